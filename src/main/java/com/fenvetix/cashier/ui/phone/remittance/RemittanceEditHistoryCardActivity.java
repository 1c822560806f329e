/*
 * Shows one saved payee card and lets the user delete it. onCreate loads the layout, reads the
 * card id from the intent extra "id", and starts HistoryCardLoader. The delete button opens a
 * confirmation dialog whose positive button starts DeleteCardTask. Both tasks run off the main
 * thread, write the activity's fields and post codes 0–4, which handleMessage turns into progress,
 * card display, result or error UI.
 */
package com.fenvetix.cashier.ui.phone.remittance;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.fenvetix.cashier.datadefine.KeyValueItem;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.ui.BaseActivity;
import com.fenvetix.cashier.ui.component.BtnWithTopLine;
import com.fenvetix.cashier.ui.custom.CustomDialog;
import com.fenvetix.cashier.ui.custom.CustomOrderListAdapter;

import java.util.ArrayList;

/**
 * 删除历史收款人信息-手机
 * 
 */
public class RemittanceEditHistoryCardActivity extends BaseActivity implements
		View.OnClickListener {

	private BtnWithTopLine deleteBtn;
	/**
	 * HistoryCardLoader sets these on its worker thread and initData reads them; cardId starts
	 * from the intent and both tasks send it to the server.
	 */
	String name = null;
	String cardNo = null;
	String bank = null;
	String cardId = null;

	String info = "";

	/**
	 * These values must match the literal numbers sent by HistoryCardLoader and DeleteCardTask.
	 */
	private final int DIALOG_SHOW = 0;
	private final int DIALOG_CANCEL = 1;
	private final int INIT_DATA = 2;
	private final int NEXT_STEP = 3;
	private final int ERROR_MSG = 4;

	private DialogInterface.OnClickListener deleteListener = new DeleteConfirmListener(this);

	/**
	 * 删除历史收款人信息
	 */
	final void deleteData() {
		Thread thread = new Thread(new DeleteCardTask(this));
		thread.start();
	}

	/**
	 * 获取收款人信息
	 */
	private void getHistoryCard() {
		Thread thread = new Thread(new HistoryCardLoader(this));
		thread.start();
	}
	
	private void initData() {
		ArrayList<KeyValueItem> content = new ArrayList<KeyValueItem>();
		KeyValueItem bankInfo = new KeyValueItem("收款银行", bank);
		KeyValueItem cardnoInfo = new KeyValueItem("收款账号", AccountUtil.formatCardNo(cardNo));
		KeyValueItem nameInfo = new KeyValueItem("真实姓名", name);
		content.add(bankInfo);
		content.add(cardnoInfo);
		content.add(nameInfo);
		CustomOrderListAdapter adapter = new CustomOrderListAdapter(this,
				content);
		adapter.setFormatString(false);
		adapter.setTextSize(16);
		adapter.setDataToLayout();
	}

	/**
	 * 删除历史收款人信息确认对话框
	 */
	public void createDeleteDataDialog() {
		DialogInterface.OnClickListener cancelListener = new DeleteCancelListener(this);

		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setNegativeButton(cancelListener);
		customDialog.setMessage("确定删除记录的收款人信息?");
		customDialog.setPositiveButton(deleteListener);
		customDialog.show();
	}

	@Override
	public boolean handleMessage(Message msg) {

		// This runs before every case, so codes 2, 3 and 4 also close the progress dialog shown
		// for code 0, and code 1 does nothing else.
		hideProgressDialog();

		switch (msg.what) {
		case DIALOG_SHOW:
			showProgressDialog(null);
			break;
		case INIT_DATA:
			initData();
			break;
		case NEXT_STEP:
			nextStep();
			break;
		case ERROR_MSG:
			AccountUtil.showMessage(info);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		navigationBar.setTitle("收款账号");
		deleteBtn = (BtnWithTopLine) findViewById(getId("id_common_guide_button"));
		deleteBtn.setBtnText("删除");
		deleteBtn.setOnClickListener(new DeleteButtonListener(this));
		// This must be set before getHistoryCard runs, since the loader sends this id to the
		// server.
		cardId = getIntent().getStringExtra("id");
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.getLayout("fenvetix_activity_remittance_edit_history_card"));
		initUI();
		getHistoryCard();
	}

	protected void nextStep() {
		Intent intent = new Intent();
		intent.putExtra("isdelete", true);
		intent.putExtra("id", cardId);
		// Returns result code 990 to the starting activity, with isdelete set and the deleted
		// card's id.
		setResult(990, intent);
		this.finish();
	}
	@Override
	public void onClick(View v) {
	}
}
