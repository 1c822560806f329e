/*
 * Collects a recipient name, address and postcode and returns them to the caller as a result
 * Intent. onCreate sets appContext and the layout before initViews binds the header and the
 * inputs. The title comes from an optional "title" extra. On OK, validateInput fills the fields
 * and reports the first empty one. Otherwise the activity finishes with result code codeAddAddress
 * and the extras name, address and postcode; cancel finishes without calling setResult.
 */
package com.garbevia.phone.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.R;
import com.garbevia.phone.util.AppConstants;

public class AddressAddActivity extends Activity implements View.OnClickListener
{
  TextView cancelButton = null;  //取消button
  TextView titleView = null;
  TextView okButton = null;

  EditText nameInput = null;
  EditText addressInput = null;
  EditText postcodeInput = null;

  String name = null;
  String address = null;
  String postcode = null;

  Context appContext;

  void initViews()
  {
    this.cancelButton = ((TextView)findViewById(R.id.common_head_cancel));
    this.cancelButton.setText("取消");
    this.cancelButton.setOnClickListener(this);

    this.titleView = ((TextView)findViewById(R.id.common_head_title));

    this.okButton = ((TextView)findViewById(R.id.common_head_ok));
    this.okButton.setText("确定");
    this.okButton.setOnClickListener(this);

    this.nameInput = ((EditText)findViewById(R.id.addressinfo_name));
    this.addressInput = ((EditText)findViewById(R.id.addressinfo_address));
    this.postcodeInput = ((EditText)findViewById(R.id.addressinfo_postcode));

    Bundle params = getIntent().getExtras();
    if (params != null) {
      String title = params.getString("title");
      this.titleView.setText(title);
    }
  }

  /**
   * Returns "ok" or the prompt for the first empty field, in order name, address, postcode.
   * Comparing with "" through equalsIgnoreCase is a plain emptiness test, so whitespace-only input
   * passes.
   */
  String validateInput() {
    this.name = this.nameInput.getText().toString();
    this.address = this.addressInput.getText().toString();
    this.postcode = this.postcodeInput.getText().toString();

    String retval = "ok";

    if ("".equalsIgnoreCase(this.name)) {
      retval = "请输入姓名";
    }
    else if ("".equalsIgnoreCase(this.address)) {
      retval = "请输入地址";
    }
    else if ("".equalsIgnoreCase(this.postcode)) {
      retval = "请输入邮编";
    }

    return retval;
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();

    if (id == R.id.common_head_cancel) {
      finish();
    } else if (id == R.id.common_head_ok) {
      String message = validateInput();

      if (!"ok".equalsIgnoreCase(message)) {
        // appContext is set in onCreate before any click can arrive.
        Toast.makeText(this.appContext, message, Toast.LENGTH_SHORT).show();
      }
      else {
        Intent data = new Intent();
        data.putExtra("name", this.name);
        data.putExtra("address", this.address);
        data.putExtra("postcode", this.postcode);

        // codeAddAddress is passed as the result code instead of RESULT_OK, so the caller has to
        // compare against this constant.
        setResult(AppConstants.codeAddAddress, data);
        finish();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.appContext = this;

    // The layout must be set before initViews, or its findViewById calls return null.
    setContentView(R.layout.add_address);

    initViews();
  }
}
