/*
 * Collects a passenger's name, certificate type and number and returns them to
 * SelectPassengerActivity. initViews reuses the add_customer layout, hides its single-name section
 * and the header cancel button, and prepares a bottom popup listing certificate types. Tapping the
 * type row loads that list, checks paperIndex and shows the popup. On OK, validatePassenger checks
 * the name, the certificate number's format and duplicates against the stored FlightCustomers
 * list. The first failure shows as a toast; otherwise a bundle tagged codeAddTraveller is stored
 * in frameGroup before going back.
 */
package com.garbevia.phone.book;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.IdCardValidator;

public class AddPassengerActivity extends BaseActivity implements View.OnClickListener
{
	TextView cancelButton = null;
    TextView okButton = null;
    
    View normalLayout = null;
    View singleNameLayout = null;
    EditText editName = null;
    FrameLayout paperTypeLayout = null;
    TextView paperTextView = null;
    EditText paperNoInput = null;
    
    String title = "";
    
    EditText nameInput = null;

    //证件类型
    int paperIndex = 0;
    ArrayAdapter paperAdapter = null;
    String[] paperTypes = null;

    PopupWindow paperPopup = null; //弹出窗口
    ListView paperList = null;
    
    /**
     * Returns the first failure or "", checking in order: empty name, listed ASCII punctuation,
     * empty number, IdCardValidator, then duplicates. The duplicate scan runs only for a number
     * the validator accepts.
     */
    private String validatePassenger(String name, String paperNo)
    {
    	String result = "";
    	
        name = name.trim();

        if (name.equals(""))
        {
          result = "乘机人名不能为空。";
          return result;
        }
        
        String[] tokens = { "~", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "+", "=", "-", "{", "}", "[", "]", ":", "\"", ";", "'", ",", ".", "<", ">", "/", "?" };
        
        String item = "";
        for (int i = 0; i < tokens.length; i++) {
          item = tokens[i];

          if (name.indexOf(item) >= 0) {
            result = "入住人名不能含有标点符号。";
            return result;
          }
        }
        
        paperNo = paperNo.trim();

        if (paperNo.equals("")) {
          result = "身份证号码不能为空。";
          return result;
        }

        IdCardValidator validator = new IdCardValidator();
        if (!validator.isValid(paperNo)) {
          result = "身份证号码不正确.";
        }
        else {
            //验证身份证是否存在
            String customers = ZkbrApplication.getUserInfo("FlightCustomers");
            
            if(!"".equalsIgnoreCase(customers))
            {
                // Entries are separated by ";". Each non-empty entry must have a second comma
                // field containing a "/". The stored number is the text after that slash minus its
                // first character, so "x,y/Z123" yields "123". The comparison ignores case.
                String[] customerList = customers.split(";");
                for (int i = 0; i < customerList.length; i++) {
                    if (!"".equalsIgnoreCase(customerList[i])
                            && customerList[i].split(",")[1].split("/")[1].substring(1).equalsIgnoreCase(paperNo)) {
                        result = "该身份证已存在";
                        return result;
                    }
                }
            }
        }
        
        return result;
    }

    private void initPopupWindow()
    {
        View popLayout = getLayoutInflater().inflate(R.layout.popup_multicheck_list, null);

        // The transparent background lets an outside touch dismiss the popup.
        this.paperPopup = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.paperPopup.setAnimationStyle(R.style.bottomPopupwinAnimation);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.paperPopup.setBackgroundDrawable(dw);
        this.paperPopup.setTouchable(true);

        TextView title = (TextView) popLayout.findViewById(R.id.bottom_popup_title);
        title.setText("证件选择");

        this.paperList = (ListView) popLayout.findViewById(R.id.popup_multicheck_list);
        this.paperList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Uses the same string-array resource as the credit card form, so both screens offer the
        // same types.
        this.paperTypes = getResources().getStringArray(R.array.papers_type_forcreditcard);
        this.paperAdapter = new ArrayAdapter(this, R.layout.checklist_item, R.id.checklist_item_text, this.paperTypes);

        // The label starts at index 0, but the adapter is attached to the list only when the type
        // row is tapped.
        setPaperType(this.paperIndex);

        View confirm = popLayout.findViewById(R.id.bottom_popup_confirm);
        confirm.setOnClickListener(new AddPassengerConfirmListener(this));

        View cancel = popLayout.findViewById(R.id.bottom_popup_cancel);
        cancel.setOnClickListener(new AddPassengerCancelListener(this));
    }

    private View getRootView()
    {
        return findViewById(R.id.rootView);
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.add_customer);
        Bundle params = getIntent().getExtras();
        if (params != null) {
            title = params.getString("title");
        }
        openPage(title);

        nameInput = ((EditText)findViewById(R.id.add_customer_name));

        cancelButton = ((TextView)findViewById(R.id.common_head_cancel));
        // Hidden but still wired, so the goBack branch in onClick runs only if this button is
        // shown.
        cancelButton.setVisibility(View.GONE);
        cancelButton.setText("取消");
        cancelButton.setClickable(true);
        cancelButton.setOnClickListener(this);

        okButton = ((TextView)findViewById(R.id.common_head_ok));
        okButton.setText("确定");
        okButton.setClickable(true);
        okButton.setOnClickListener(this);

        normalLayout = findViewById(R.id.add_customer_normal);
        // The name is read from this field in the normal section; nameInput belongs to the hidden
        // single-name section.
        editName = ((EditText)findViewById(R.id.add_customer_editname));
        paperTypeLayout = ((FrameLayout)findViewById(R.id.paper_type));
        paperTypeLayout.setOnClickListener(this);
        paperTextView = ((TextView)findViewById(R.id.paper_text));
        paperNoInput = ((EditText)findViewById(R.id.paper_no_text));

        singleNameLayout = findViewById(R.id.add_customer_singlename);
        singleNameLayout.setVisibility(View.GONE);

        initPopupWindow();
    }

    public final void setPaperType(int index)
    {
        TextView paperType = (TextView)findViewById(R.id.paper_text);

        // index must lie within paperTypes, or the array access throws.
        paperType.setText(this.paperTypes[index]);
    }

@Override
public void onClick(View v)
{
    int id = v.getId();
    if (id == R.id.paper_type){
        this.paperList.setAdapter(this.paperAdapter);
        this.paperList.setItemChecked(this.paperIndex, true);
        this.paperPopup.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
    }
    else if(id == R.id.common_head_cancel) {   	  	
    	this.frameGroup.goBack();   	
    }
    else if (id == R.id.common_head_ok) {
    	// 验证数据
    	String name = editName.getText().toString();
    	
        // The chosen type's label is sent as cardtype, while validation treats the number as an ID
        // card number whatever the type.
        String type = paperTextView.getText().toString();
        String text = paperNoInput.getText().toString();
        String message = validatePassenger(name, text);
        if (!message.equals(""))
          Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
        else
        {
          Bundle params = new Bundle();
          // The untrimmed name and number are stored, even though validation checked trimmed
          // copies.
          params.putString("name", name);
          params.putString("cardtype", type);
          params.putString("cardno", text);
          params.putInt("resultCode", AppConstants.codeAddTraveller);
          
          this.frameGroup.putBundleExtra(SelectPassengerActivity.class.getName(), params);
          this.frameGroup.goBack();
        }
    }
}
}
