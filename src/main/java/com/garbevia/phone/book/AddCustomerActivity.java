/*
 * Asks for one guest name and hands it back to SelectCustomerActivity. initViews shows only the
 * single-name part of the shared layout and wires the header buttons to onClick. On OK the name is
 * validated, and a failure shows a toast. Otherwise a bundle with the name and codeAddTraveller is
 * stored in frameGroup before going back. Cancel simply finishes.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.util.AppConstants;

public class AddCustomerActivity extends BaseActivity implements View.OnClickListener {
  TextView cancelButton = null;
  TextView okButton = null;

  View normalLayout = null;
  View singleNameLayout = null;

  String title = "";

  EditText nameInput = null;

  /**
   * Returns "" when the name is valid. The trim applies only to the checks. An empty name contains
   * no punctuation, so its message survives the loop. Only the listed ASCII symbols are refused;
   * for example, "A.B" fails on ".".
   */
  private String validateName(String name) {
    String result = "";

    name = name.trim();

    if (name.equals("")) {
      result = "入住人名不能为空。";
    }

    String[] tokens = { "~", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "+", "=", "-", "{", "}", "[", "]", ":", "\"", ";", "'", ",", ".", "<", ">", "/", "?" };

    String item = "";
    for (int i = 0; i < tokens.length; i++) {
      item = tokens[i];

      if (name.indexOf(item) >= 0) {
        result = "入住人名不能含有标点符号。";
        break;
      }
    }

    return result;
  }

  @Override
  protected void initViews() {
    setContentView(R.layout.add_customer);
    Bundle params = getIntent().getExtras();
    if (params != null) {
      title = params.getString("title");
    }
    openPage(title);

    nameInput = ((EditText)findViewById(R.id.add_customer_name));

    cancelButton = ((TextView)findViewById(R.id.common_head_cancel));
    cancelButton.setText("取消");
    cancelButton.setClickable(true);
    cancelButton.setOnClickListener(this);

    okButton = ((TextView)findViewById(R.id.common_head_ok));
    okButton.setText("确定");
    okButton.setClickable(true);
    okButton.setOnClickListener(this);

    normalLayout = findViewById(R.id.add_customer_normal);
    // This screen shows only the single-name part of the shared add_customer layout.
    normalLayout.setVisibility(View.GONE);
    singleNameLayout = findViewById(R.id.add_customer_singlename);
    singleNameLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    if (id == R.id.common_head_cancel) {
      finish();
    }
    else if (id == R.id.common_head_ok) {
      String name = nameInput.getText().toString();
      String message = validateName(name);
      if (!message.equals(""))
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
      else {
        Bundle params = new Bundle();
        // The untrimmed text is stored, so leading or trailing spaces pass through to the
        // receiver.
        params.putString("name", name);
        params.putInt("resultCode", AppConstants.codeAddTraveller);

        this.frameGroup.putBundleExtra(SelectCustomerActivity.class.getName(), params);

        this.frameGroup.goBack();
      }
    }
  }
}
