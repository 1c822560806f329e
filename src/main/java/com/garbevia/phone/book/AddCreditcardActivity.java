/*
 * Lets the user enter a credit card's bank, number, expiry month, verify code, holder and
 * certificate, then hands the entry back as JSON. One bottom PopupWindow with a single-choice list
 * serves both the bank and the certificate-type choices. onClick swaps in the matching adapter and
 * checks the stored index before showing it. A MonthPickerDialog reports the expiry through
 * onMonthSelected, which keeps calendar and the expiry label in step. On confirm,
 * buildCreditcardJson returns either an error message or a JSON string, and onClick tells them
 * apart by a leading "{".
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.component.MessageDialog;
import com.garbevia.phone.component.MonthPickerDialog;
import com.garbevia.phone.component.OnMonthSelectedListener;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.BankEntry;
import com.garbevia.phone.util.IdCardValidator;
import com.garbevia.phone.util.LookupTables;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCreditcardActivity extends BaseActivity implements View.OnClickListener, OnMonthSelectedListener {
  TextView placeholderView = null;
  PopupWindow choicePopup = null;
  ListView popupList = null;
  int bankIndex = 0;
  int certTypeIndex = 0;
  ArrayAdapter bankAdapter = null;
  ArrayAdapter certTypeAdapter = null;
  List bankList = null;
  String[] certTypes = null;

  MonthPickerDialog datePicker = null;
  Calendar calendar = null;

  TextView expireTimeView = null;

  /**
   * Reseeding from calendar makes a reopened picker show the last chosen month; before any choice,
   * calendar holds the time set in initViews.
   */
  private void showDatePicker() {
    datePicker.setDate(calendar);
    datePicker.show();
  }

  private void initPopupWindow() {
    View popLayout = getLayoutInflater().inflate(R.layout.popup_multicheck_list, null);

    // The final true makes the popup focusable.
    this.choicePopup = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.choicePopup.setAnimationStyle(R.style.bottomPopupwinAnimation);
    ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
    this.choicePopup.setBackgroundDrawable(dw);
    this.choicePopup.setTouchable(true);

    TextView title = (TextView) popLayout.findViewById(R.id.bottom_popup_title);

    title.setText("舱位选择");

    this.popupList = (ListView) popLayout.findViewById(R.id.popup_multicheck_list);
    // Only one row can be checked at a time.
    this.popupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    // The returned instance is discarded, and banks is then read as a static field.
    LookupTables.getInstance();
    this.bankList = LookupTables.banks;
    this.bankAdapter = new ArrayAdapter(this, R.layout.checklist_item, R.id.checklist_item_text, this.bankList);

    this.certTypes = getResources().getStringArray(R.array.papers_type_forcreditcard);
    this.certTypeAdapter = new ArrayAdapter(this, R.layout.checklist_item, R.id.checklist_item_text, this.certTypes);

    this.popupList.setAdapter(this.bankAdapter);

    // The labels show the starting choices, index 0 for both, so this must follow the loading of
    // certTypes and bankList; an empty bank list would make setBankName's get(0) throw.
    setCertificateType(this.certTypeIndex);

    setBankName(this.bankIndex);

    if (this.bankIndex != -1) {
      this.popupList.setItemChecked(this.bankIndex, true);
      this.popupList.setSelection(this.bankIndex);
    }

    View confirm = popLayout.findViewById(R.id.bottom_popup_confirm);
    confirm.setOnClickListener(new CreditcardTypeConfirmListener(this));

    View cancel = popLayout.findViewById(R.id.bottom_popup_cancel);
    cancel.setOnClickListener(new AddCreditcardDismissListener(this));
  }

  private View getRootView() {
    return findViewById(R.id.rootView);
  }

  /**
   * Walks three parallel arrays in which entry i of controlIds, names and addressKeys describe the
   * same field, so they must keep the same length and order. A JSONException yields "".
   */
  private String buildCreditcardJson() {
    String output = "";

    int[] controlIds = {R.id.credit_type, R.id.creditcard_number, R.id.common_newcreditcard_expire_time, R.id.verify_code, R.id.certificate_type, R.id.holder_name, R.id.certificate_number};

    String[] names = {"发卡行", "卡号", "有效期", "验证码", "证件类型", "持卡人", "证件号码"};

    String[] addressKeys = {"bank", "cardno", "expiredate", "verifycode", "certype", "name", "certno"};

    try
    {
      JSONObject json = new JSONObject();

      // stops at the first empty field, or an expiry date without a month
      for (int counter = 0; counter < controlIds.length; ++counter) {
        View view = findViewById(controlIds[counter]);

        String value = "";

        if ((view instanceof TextView))
          value = ((TextView)view).getText().toString();
        if ((view instanceof EditText)) {
          value = ((EditText)view).getText().toString();
        }

        // A value is stored before it is checked, but a failed check returns only the message, so
        // the partly filled object is dropped.
        json.put(addressKeys[counter], value);

        // An expiry label not ending in 月 fails. Text written by onMonthSelected always ends that
        // way, so the check passes only once a month has been picked in that format.
        if ((value.equals("")) || ((controlIds[counter] == R.id.common_newcreditcard_expire_time) && (!value.endsWith("月")))) {
          output = String.format("请输入%1$s！", new Object[] { names[counter] });
          break;
        }
      }

      if (!output.equals("")) {
        return output;
      }

      // The certificate number is checked only with IdCardValidator, whatever certificate type was
      // chosen.
      String ret = json.get("certno").toString();

      if (!new IdCardValidator().isValid(ret)) {
        return "请输入正确的身份证号码";
      }

      // lastno holds the last four characters of the certificate number, not of the card number;
      // for a number ending "1234" it is "1234".
      json.put("lastno", ret.substring(ret.length() - 4));

      output = json.toString();
    } catch (JSONException ex) {
      ex.printStackTrace();
      output = "";
    }
    return output;
  }

  @Override
  protected void initViews() {
    setContentView(R.layout.common_newcreditcard);
    openPage(getString(R.string.add_creditcard));

    this.expireTimeView = ((TextView)findViewById(R.id.common_newcreditcard_expire_time));

    TextView cancel = (TextView)findViewById(R.id.common_head_cancel);
    cancel.setText("取消");
    cancel.setOnClickListener(this);

    TextView ok = (TextView)findViewById(R.id.common_head_ok);
    ok.setText("确定");
    ok.setOnClickListener(this);

    View bankSelect = findViewById(R.id.creditcard_bankselect);
    bankSelect.setOnClickListener(this);

    View certificateTypeSelect = findViewById(R.id.certificate_type_select);
    certificateTypeSelect.setOnClickListener(this);

    View dateSelect = findViewById(R.id.creditcard_expiretime_select);
    dateSelect.setOnClickListener(this);

    this.datePicker = new MonthPickerDialog(this);
    this.datePicker.setOnMonthSelectedListener(this);

    this.calendar = Calendar.getInstance();

    initPopupWindow();
  }

  @Override
  public void onMonthSelected(String date)
  {
    // Expects "year-month" with a 1-based month and at least two parts. Field 2 is Calendar.MONTH,
    // which is 0-based, hence the minus one; field 1 is Calendar.YEAR.
    String[] dates = date.split("-");

    this.calendar.set(2, Integer.valueOf(dates[1]).intValue() - 1);
    this.calendar.set(1, Integer.valueOf(dates[0]).intValue());

    // The array is passed as varargs, so the label uses the raw text. A month part "05" becomes
    // "05月", while calendar gets 4.
    String ret = String.format("%1$s年%2$s月", dates);

    this.expireTimeView.setText(ret);
  }

  public final void setCertificateType(int index) {
    TextView certType = (TextView)findViewById(R.id.certificate_type);

    // index must lie within certTypes, or the array access throws.
    certType.setText(this.certTypes[index]);
  }

  public final void setBankName(int index) {
    TextView pageTitle = (TextView)findViewById(R.id.credit_type);

    // bankList is a raw List, so each element is cast to BankEntry to read its name.
    pageTitle.setText(((BankEntry)this.bankList.get(index)).name);
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();

    // Each opening reloads the shared list with this choice's adapter and rechecks the saved
    // index, because the other choice may have replaced it.
    if (id == R.id.creditcard_bankselect) {
      this.popupList.setAdapter(this.bankAdapter);
      this.popupList.setItemChecked(this.bankIndex, true);
      // The list slides up from the bottom of the root view.
      this.choicePopup.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
    } else if (id == R.id.certificate_type_select) {
      this.popupList.setAdapter(this.certTypeAdapter);
      this.popupList.setItemChecked(this.certTypeIndex, true);
      this.choicePopup.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
    } else if (id == R.id.creditcard_expiretime_select) {
      showDatePicker();
    }
    else if (id == R.id.common_head_cancel) {
      this.frameGroup.goBack();
    } else if (id == R.id.common_head_ok) {
      String json = buildCreditcardJson();
      // Anything not starting with "{" is treated as a message, including the "" from a
      // JSONException, which opens a dialog with empty text.
      if (!json.startsWith("{")) {
        MessageDialog dialog = new MessageDialog(this, json);

        dialog.show();
      } else {
        Bundle params = new Bundle();
        params.putString("json", json);
        params.putInt("resultCode", AppConstants.codeAddCreditCard);

        // The bundle is keyed by CreditCardPayActivity's class name and tagged with
        // codeAddCreditCard before goBack leaves this page.
        this.frameGroup.putBundleExtra(CreditCardPayActivity.class.getName(), params);
        this.frameGroup.goBack();
      }
    }
  }

  @Override
  public void onDestroy()
  {
    // The picker is dismissed before super.onDestroy so that its window is not left open on a
    // finished activity.
    this.datePicker.dismiss();
    System.gc();

    super.onDestroy();
  }
}
