/*
 * Lets the user rename or delete one saved mobile top-up number. initUI fills the screen from the
 * phone, name and position extras. The confirm button sends a changed alias, and the navigation
 * action opens a delete prompt. Both requests run on a new thread and report back only by posting
 * a message code to defaultHandler, which handleMessage turns into a toast or a result Intent. On
 * success the Intent carries isdelete and position, plus the new name after an update, so the
 * caller can update its list.
 */
package com.fenvetix.cashier.ui.phone.mobilecharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.util.CommonUtil;
import com.fenvetix.cashier.ui.BaseActivity;
import com.fenvetix.cashier.ui.custom.CustomDialog;

/**
 * 编辑手机的充值信息。比如修改名字
 */
public class RechargeEditHistoryDataActivity extends BaseActivity implements View.OnClickListener{

    private final int DELETE_TAG = 1;
    private final int CONFIRM_TAG = 2;
    /**
     * Message codes posted by the worker threads. RESULT_ERROR carries the server's message text
     * in obj, while the update and delete ERROR codes mean the request threw.
     */
    private final int MESSAGE_WHAT_UPDATE_OK = 3;
    private final int MESSAGE_WHAT_UPDATE_ERROR = 4;
    private final int MESSAGE_WHAT_DELETE_OK = 5;
    private final int MESSAGE_WHAT_DELETE_ERROR = 6;
    private final int MESSAGE_WHAT_RESULT_ERROR = 7;

    TextView phoneNumber;
    private EditText nameAlias;
    /**
     * Alias as it arrived in the extras; confirm compares the edited text against it to decide
     * whether any request is needed.
     */
    private String name = "";
    /**
     * Value received from the caller in the extras and echoed back unchanged in both success
     * Intents.
     */
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("fenvetix_activity_mobile_recharge_edit_history_data"));
        initUI();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every branch hides the progress dialog, since each code ends a request that opened it.
        // The returned name is read from the field trimmed, the same way confirm read it.
        if ( msg.what == MESSAGE_WHAT_UPDATE_OK){
            this.hideProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("isdelete",false);
            intent.putExtra("position",position);
            intent.putExtra("name", nameAlias.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }else if ( msg.what == MESSAGE_WHAT_UPDATE_ERROR ){
            this.hideProgressDialog();
            CommonUtil.showToast("更新姓名失败");
        }else if ( msg.what == MESSAGE_WHAT_DELETE_OK ){
            this.hideProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("isdelete",true);
            intent.putExtra("position",position);
            setResult(RESULT_OK,intent);
            finish();
        }else if ( msg.what == MESSAGE_WHAT_RESULT_ERROR ){
            this.hideProgressDialog();
            CommonUtil.showToast((String)msg.obj);
        }else if ( msg.what == MESSAGE_WHAT_DELETE_ERROR ){
            this.hideProgressDialog();
            CommonUtil.showToast("删除失败");
        }
        // Returns true for every code, so the message counts as handled even when no branch
        // matched.
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initNavigation();
        showNavigationBack();

        this.position = getIntent().getStringExtra("position");
        TextView texCombinationLabelValueLabel = (TextView)findViewById(getId("id_combination_label_value_label"));
        View labelTextEditInclude = findViewById(getId("id_edit_history_include2"));
        TextView editCombinationTextEditEdit = (TextView)labelTextEditInclude.findViewById(getId("id_combinatiion_text_edit_text"));


        navigationBar.setActionBtnText("删除");
        navigationBar.setTitle("编辑手机号码信息");
        navigationBar.setActionBtnVisibility(View.VISIBLE);
        navigationBar.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDeleteDialog();
            }
        });

        texCombinationLabelValueLabel.setText(CommonUtil.localize("手机号码"));
        editCombinationTextEditEdit.setText(CommonUtil.localize("无法获取号码，请输入"));

        String phone = getIntent().getStringExtra("phone");
        // The name extra must be non-null, because its length is read below to put the cursor
        // after the existing alias.
        name = getIntent().getStringExtra("name");
        position =  getIntent().getStringExtra("position");
        phoneNumber = (TextView)findViewById(getId("id_combination_label_value_value"));
        phoneNumber.setText(phone);

        nameAlias = (EditText)findViewById(getId("id_combination_text_edit_edit"));
        nameAlias.setInputType(InputType.TYPE_CLASS_TEXT);
        nameAlias.setGravity(Gravity.CENTER_VERTICAL);
        InputFilter[] FilterArray = new InputFilter[1];
        // Caps the alias at 20 characters; longer typed or pasted input is cut by the filter
        // rather than rejected.
        FilterArray[0] = new InputFilter.LengthFilter(20);
        nameAlias.setFilters(FilterArray);
        nameAlias.setText(name);
        nameAlias.setSelection(name.length());

        View includeView = this.findViewById(getId("id_xykhk1_edit_history_include4"));
        Button mActionButton = (Button) includeView.findViewById(getId("id_common_guide_button"));
        mActionButton.setText("确定");
        mActionButton.setOnClickListener(this);
        mActionButton.setTag(CONFIRM_TAG);
    }

    private void confirm(){
        final String _name = nameAlias.getText().toString().trim();
        final String phone = phoneNumber.getText().toString().trim();
        // Only the trimmed text is compared, against the stored alias as given. With a stored
        // "Tom", an input of " Tom " trims to "Tom" and matches, so the screen closes with
        // RESULT_CANCELED and sends no request.
        if ( !_name.equals(name)){
            showProgressDialog(null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // 调用数据，方法来修改名字
                        KeyValueBean result = CashierApi.getInstance().updateRechargeMobileMark(AppConfig.user.mobile, phone, _name);
                        // A key of "0000" is the only success. Any other key shows result.value as
                        // the toast, and a thrown exception falls back to a fixed failure message.
                        if ("0000".equals(result.key)) {
                            defaultHandler.sendEmptyMessage(MESSAGE_WHAT_UPDATE_OK);
                        } else {
                            Message msg = new Message();
                            msg.what = MESSAGE_WHAT_RESULT_ERROR;
                            msg.obj = result.value;
                            defaultHandler.sendMessage(msg);
                        }
                    }catch (Exception e){
                        Log.e("confirm",e.toString());
                        defaultHandler.sendEmptyMessage(MESSAGE_WHAT_UPDATE_ERROR);
                    }
                }
            }).start();
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
    }



    @Override
    public void onClick(View v) {
        // The button is matched by resolving its resource name through getId, the same lookup
        // initUI used to find it.
        if (v.getId() == getId("id_common_guide_button") ){
            confirm();
        }
    }

    /**
     * Runs the delete before dismissing the prompt; deleteThisRecord only opens the progress
     * dialog and starts a thread, so it returns at once.
     */
    private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteThisRecord();
            dialog.dismiss();
        }
    };

    /**
     * 删除这个记录
     */
    final void deleteThisRecord(){
        // The entry is picked by the account's mobile and the number shown on screen, not by
        // position. The outcome comes back through handleMessage as DELETE_OK, RESULT_ERROR or
        // DELETE_ERROR.
        showProgressDialog(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    KeyValueBean result = CashierApi.getInstance().deleteRechargeMobileHis(AppConfig.user.mobile, phoneNumber.getText().toString().trim());
                    if ("0000".equals(result.key)) {
                        defaultHandler.sendEmptyMessage(MESSAGE_WHAT_DELETE_OK);
                    } else {
                        Message msg = new Message();
                        msg.what = MESSAGE_WHAT_RESULT_ERROR;
                        msg.obj = result.value;
                        defaultHandler.sendMessage(msg);
                    }
                }catch (Exception e){
                    Log.e("deleteThisRecord", e.toString());
                    defaultHandler.sendEmptyMessage(MESSAGE_WHAT_DELETE_ERROR);
                }
            }
        }).start();
    }

    public void showConfirmDeleteDialog(){
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确认删除该充值号码？");
        dialog.setPositiveButton(deleteListener);
        // Cancel only closes the prompt and leaves the record untouched.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
