/*
 * Collects, checks and submits a merchant registration form: identity details, two ID card photos,
 * merchant name, area and address, an individual ("0") or company ("1") settlement account, the
 * bank, the branch, the account number and the account name. When AppConfig.savedRegisterInfo is
 * set, modifyModeInit fills the form from it, downloads the stored photos and locks the fields it
 * is told to lock. The submit button checks the network and then runs isInputValid, which copies
 * each accepted value into registerInfo; it then starts SubmitTask on a worker and disables
 * itself. defaultHandler receives step messages and calls postPicData, then startResgister, then
 * shows a toast and finishes. Bank, branch, photo and area choices come back through
 * onActivityResult, which routes photos by clickIndex.
 */
package com.fenvetix.cashier.ui.common;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.model.OpenBankInfo;
import com.fenvetix.cashier.model.RegisterInfo;
import com.fenvetix.cashier.model.TradeInfo;
import com.fenvetix.cashier.core.ThreadRegistry;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.network.api.CashierService;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.BaseActivity;
import com.fenvetix.cashier.ui.component.BtnWithTopLine;
import com.fenvetix.cashier.ui.component.SpaceTextWatcher;
import com.fenvetix.cashier.ui.core.BusinessCode;
import com.fenvetix.cashier.ui.custom.CustomDialog;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.ResourceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CorrectMerchantInfoActivity extends BaseActivity
{

	/**
	 * Created once by showAreaSelectionDialog and then reused, so the region list is loaded only
	 * before the first showing.
	 */
	private Dialog areaSelecitonDialog;
	/**
	 * Read from the "trans_info" extra in initUI; its security param is copied into registerInfo
	 * both there and again after modify mode swaps registerInfo.
	 */
	private PaymentInfo paymentForCallTransInfo;
	// 持卡人身份证
	private EditText idCardNo;
	private EditText email;
	private EditText realName;
	// 个人对公账户
	RadioButton individualAccount, companyAccount;
	
	String authStatus = "REJECT";
	
	private static final int REQUEST_AREA_LIST = 560;

	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity. Every
	 * step of the submit flow reaches the UI through the message codes handled here.
	 */
	Handler defaultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case POST_IMG_OK:
				postPicData();
				break;
			case PUT_DATA_DIALOG_SHOW:
				break;
			case PUT_DATA_DIALOG_CANCEL:
				break;
			case POST_IMG_FINISH:
				startResgister();
				break;
			case MESSAGE_WHAT_RESULT_SUCCESS:
				CustomToastDialog toastDialog = new CustomToastDialog(
						CorrectMerchantInfoActivity.this);
				toastDialog.setTitle("提示");
				toastDialog.setMessage("提交成功");
				toastDialog.show();
				finish();
				break;
			case MESSAGE_WHAT_ENABLE_BUTTON:
				enableView(registerComfirm);
				break;
			case LOADING_ID_PIC_FINISHED:
			    // 照片载入完成
			    new IdPhotoHandler(CorrectMerchantInfoActivity.this).handleMessage(msg);
				break;
			}
		}
	};
	private final String COMPANY_ACCOUNT = "1";// 对公
	private final String INDIVIDUAL_ACCOUNT = "0";// 个人
	private final int MESSAGE_WHAT_RESULT_SUCCESS = 21;
	private final int MESSAGE_WHAT_ENABLE_BUTTON = 24;
	private final int LOADING_ID_PIC_FINISHED = 26;
	private static final int REQUEST_OPENBANK_LIST = 99;
	public static final int QUERY_BANK_BRANCH_RESULT = 816;
	private OpenBankInfo mOpenBankInfo;
	// 商户名称
	private EditText mrchName;
	// 经营地址
	private EditText mrchAddress;

	private final int REQ_CODE_CAMERA = 0;
	private final int REQ_CODE_PICTURE = 1;

	private final int POST_IMG_OK = 11;
	private final int POST_IMG_FINISH = 12;
	private final int ERROR_MSG = 13;
	/**
	 * Records which photo slot (front or back) opened the picker or camera, so onActivityResult
	 * knows where to put the returned image; it is reset to PHOTO_CLICK_START once the image is
	 * stored.
	 */
	int clickIndex = 0;

	private Uri imgUri;
	protected Bitmap frontPhoto, backPhoto;
	public static final int PHOTO_CLICK_START = 0;
	public static final int PHOTO_1_CLICK_1 = 1;
	public static final int PHOTO_2_CLICK_1 = 2;
	public static final int PHOTO_1_CLICK_2 = 3;
	public static final int PHOTO_2_CLICK_2 = 4;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	// 身份证照片
	ImageView idPhotoFront, idPhotoBack;
	/**
	 * Longest side, in pixels, allowed for each ID image before upload; see decodeBitmap(Bitmap,
	 * Bitmap).
	 */
	private static int BITMAP_SIZE = 600;

	// 开户行
	TextView mOpenBankEdit;
	// 开户支行
	TextView mOpenBankBranchEdit;

	/**
	 * Bank, area and branch details are kept apart per account type; accountType chooses which
	 * holder is read and written.
	 */
	BankInfo personBankInfo = new BankInfo();
	BankInfo companyBankInfo = new BankInfo();

	// 银行卡帐户信息
	EditText bankAccountNo, bankAccountName;

	BtnWithTopLine registerComfirm;
	/**
	 * Filled field by field by isInputValid and sent by startResgister; in modify mode it is
	 * replaced by the saved object.
	 */
	RegisterInfo registerInfo = new RegisterInfo();

	/**
	 * Holds INDIVIDUAL_ACCOUNT or COMPANY_ACCOUNT; initUI sets it and modifyModeInit may override
	 * it, so it is non-null by the time onResume reads it.
	 */
	String accountType;

	protected final int PUT_DATA_DIALOG_SHOW = 7;
	protected final int PUT_DATA_DIALOG_CANCEL = 8;

	/**
	 * Checks the fields in form order and stops at the first failure, showing a tip dialog and
	 * returning false. Each value that passes is trimmed and written to registerInfo at once, so a
	 * failed check still leaves the earlier fields updated.
	 */
	protected boolean isInputValid()
	{
		// These locals hide the fields of the same names; later in the method, realName means the
		// text read from the name box.
		Editable idCard = null;
		Editable realName = null;
		Editable email = null;
		Editable mrchName = null;

		boolean unPass = false;

		registerInfo.setIdCardType("ID");

		idCard = this.idCardNo.getText();
		if (null == idCard
				|| TextUtils.isEmpty((idCard.toString().trim()))
				|| !AccountUtil.isIdCardNo(idCard.toString().trim()))
		{
			showInputTipsDialog("您未输入身份证号,或者输入不正确");
			return unPass;
		}
		else
		{
			registerInfo.setIdCardNo(idCard.toString().trim());
		}

		realName = this.realName.getText();
		if (null == realName || TextUtils.isEmpty((realName.toString().trim())))
		{
			showInputTipsDialog("您未输入真实姓名,或者输入不正确");
			return unPass;
		}
		else
		{
			registerInfo.setRealName(realName.toString().trim());
		}

		email = this.email.getText();
		if (null == email
				|| TextUtils.isEmpty((email.toString().trim()))
				|| !AccountUtil.isEmail(email.toString()
						.trim()))
		{
			showInputTipsDialog("您未输入电子邮件,或者输入不正确");
			return unPass;
		}
		else
		{
			registerInfo.setEmail(email.toString().trim());
		}
		// Both photo flags must be true; setUsrInfoUnEditable sets them when identity data is
		// locked, so saved photos count as submitted.
		if (!frontPhotoModified || !backPhotoModified)
		{ // 身份证正反面未都修改过
			showInputTipsDialog("您未提交身份证正反面");
			return unPass;
		}

		mrchName = this.mrchName.getText();
		if (null == mrchName
				|| TextUtils.isEmpty((mrchName.toString().trim())))
		{
			showInputTipsDialog("您未输入商户名,或者输入不正确");
			return unPass;
		}
		else
		{
			String errorMsg = "商户名称过长";
			try
			{
				// Encoding to GBK and decoding as ISO8859_1 turns each byte into one char, so this
				// length is the GBK byte count. For example, 32 Chinese characters at 2 bytes each
				// give 64 and pass, while 33 give 66 and are rejected. If the encoding throws, the
				// length check is skipped and the name is kept.
				int nameLenght = new String(mrchName.toString().trim()
						.getBytes("GBK"), "ISO8859_1").length();
				if (nameLenght > 64)
				{
					showInputTipsDialog(errorMsg);
					return unPass;
				}
			}
			catch (Exception e)
			{
				Log.d(this.getClass().getName(), "Unsupported encoding", e);
			}
			registerInfo.setBusinessName(mrchName.toString().trim());
			// Only a province equal to the empty string triggers the area prompt.
			if ("".equals(registerInfo.getProvince()))
			{
				showInputTipsDialog("请选择地区");
				return unPass;
			}
		}

		String mrchAddr = this.mrchAddress.getText().toString().trim();
		if ("".equals(mrchAddr))
		{
			showInputTipsDialog("您未输入经营地址,或者输入不正确");
			return unPass;
		}
		else
		{
			registerInfo.setBusinessAddr(mrchAddr);
		}

		// 对公还是个人结算
		registerInfo.setAccountType(this.accountType);

		// The bank number is set only through updateBankInfo (or the saved info), and initBankInfo
		// resets it to "", so this fails until a bank is chosen again after an account type
		// switch.
		if (registerInfo.getBankNo() == null
				|| registerInfo.getBankNo().length() == 0)
		{
			showInputTipsDialog("未选择开户行");
			return unPass;
		}

		// The branch text is cleared whenever the bank changes. The branch code is then taken from
		// the BankInfo holder for the current account type.
		String openbankBranchName = mOpenBankBranchEdit.getText()
				.toString().trim();
		if (openbankBranchName == null
				|| "".equals(openbankBranchName))
		{
			showInputTipsDialog("未选择支行");
			return unPass;
		}
		else if (INDIVIDUAL_ACCOUNT.equals(accountType))
		{
			registerInfo.setSubBankCode(personBankInfo.bankBranchCode);
		}
		else
		{// 对公账户
			registerInfo.setSubBankCode(companyBankInfo.bankBranchCode);
		}

		// Spaces are removed before the length check, so "6222 0000 1111" counts as 12 digits; 1
		// to 32 characters are accepted.
		String bankAccount = bankAccountNo.getText().toString().trim()
				.replace(" ", "");
		if (bankAccount.length() <= 0 || bankAccount.length() > 32)
		{
			showInputTipsDialog("您未输入银行帐号,或者输入不正确");
			return unPass;
		}
		else
		{
			registerInfo.setAccountNo(bankAccount);
		}

		String bankAccountname = bankAccountName.getText().toString().trim();
		if (bankAccountname.length() == 0)
		{
			showInputTipsDialog("您未输入开户名,或者输入不正确");
			return unPass;
		}
		else
		{
			// For individual accounts the account holder name must exactly match the trimmed real
			// name read above; company accounts skip this check.
			if (INDIVIDUAL_ACCOUNT.equals(accountType))
			{
				if (!bankAccountname.equals(realName.toString().trim()))
				{
					showInputTipsDialog("真实姓名和开户姓名必须一致");
					return unPass;
				}
			}
			registerInfo.setAccountName(bankAccountname);

		}

		return true;
	}

	/**
	 * This performs a blocking network upload, so it must run off the main thread. It requires
	 * frontPhoto and backPhoto to be non-null. The key "0000" counts as success.
	 */
	final boolean postPicData()
	{
		// Calls uploadIdCardImages with both images as JPEG bytes along with the name, ID type, ID
		// number and email already stored in registerInfo by isInputValid.
		InputStream isFront = null, isBack = null;
		boolean result = true;

		try
		{
			CashierApi api = CashierApi.getInstance();

			// Shrinks each photo so its longest side is at most BITMAP_SIZE before encoding; it
			// throws if either photo is null, and the catch below handles that.
			Bitmap[] bmps = decodeBitmap(frontPhoto, backPhoto);

			ByteArrayOutputStream baosFront = new ByteArrayOutputStream();
			bmps[0].compress(Bitmap.CompressFormat.JPEG, 100, baosFront);
			isFront = new ByteArrayInputStream(baosFront.toByteArray());
			// ByteArrayInputStream.available() returns all remaining bytes, so this single read
			// copies the whole encoded image.
			byte[] imgBytesFront = new byte[isFront.available()];
			isFront.read(imgBytesFront);

			ByteArrayOutputStream baosBack = new ByteArrayOutputStream();
			bmps[1].compress(Bitmap.CompressFormat.JPEG, 100, baosBack);
			isBack = new ByteArrayInputStream(baosBack.toByteArray());
			byte[] imgBytesBack = new byte[isBack.available()];
			isBack.read(imgBytesBack);

			final KeyValueBean kv = api.uploadIdCardImages(AppConfig.endpoints.idCardUpload,
					imgBytesFront,
					imgBytesBack, registerInfo.getRealName(),
					registerInfo.getIdCardType(), registerInfo.getIdCardNo(),
					registerInfo.getEmail());
			if (!kv.key.equals("0000"))
			{
				showErrorMsgAndExitSdk(kv.value);
				result = false;
			}

		}
		catch (Exception e)
		{
			// Any failure re-enables the submit button through the handler, so the user can try
			// again.
			Log.d("***", "Exception", e);
			defaultHandler.sendEmptyMessage(MESSAGE_WHAT_ENABLE_BUTTON);
			showErrorMessage("网络异常,请稍后重试");
			result = false;
		}
		finally
		{
			try
			{
				if (isFront != null)
				{
					isFront.close();
				}
				if (isBack != null)
				{
					isBack.close();
				}
			}
			catch (IOException e)
			{
				Log.e("postPicData", e.toString());
			}
		}
		return result;
	}

	/**
	 * Re-encodes the bitmap as JPEG and decodes it again with a power-of-two inSampleSize. If an
	 * IOException occurs it returns the input bitmap unchanged.
	 */
	private Bitmap decodeBitmap(Bitmap bm)
	{
		Bitmap bmp = bm;
		InputStream isBm = null;
		ByteArrayOutputStream baos = null;

		try
		{
			// 将所有bmp转为jpg
			baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			isBm = new ByteArrayInputStream(baos.toByteArray());

			// compress
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image bounds, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(isBm, null, options);
			isBm.close();

			int imgWidthHeight = 1256;

			int scale = 1;
			if (options.outHeight > imgWidthHeight
					|| options.outWidth > imgWidthHeight)
			{
				// scale is 2 raised to the rounded log base 2 of (largest side / 1256). For 5024
				// px: 1256/5024 = 0.25, which gives 2 and so inSampleSize 4. For 2000 px the
				// exponent 0.67 rounds to 1, giving 2. For 1500 px it rounds to 0, so scale stays
				// 1 even though the image is larger than 1256.
				scale = (int) Math
						.pow(
								2.0,
								(int) Math
										.round(Math
												.log(imgWidthHeight
														/ (double) Math
																.max(
																		options.outHeight,
																		options.outWidth))
												/ Math.log(0.5)));
			}

			// Fresh options are needed, since inJustDecodeBounds would otherwise still stop pixel
			// decoding. The stream is reopened because the bounds pass used up the first one.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			isBm = new ByteArrayInputStream(baos.toByteArray());
			bmp = BitmapFactory.decodeStream(isBm, null, options);

		}
		catch (IOException e)
		{

		}
		finally
		{
			try
			{
				baos.close();
				isBm.close();

			}
			catch (IOException e)
			{

			}
		}
		return bmp;
	}

	/**
	 * Same two-pass sampling as above, but reading from a content Uri that is opened twice.
	 * Returns null if either open or decode fails, which callers treat as an unreadable image.
	 */
	private Bitmap decodeBitmap(ContentResolver cr, Uri uri)
	{
		Bitmap bmp = null;
		InputStream isBm = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			isBm = cr.openInputStream(uri);
			BitmapFactory.decodeStream(isBm, null, options);
			isBm.close();

			int imgWidthHeight = 1256;

			int scale = 1;
			if (options.outHeight > imgWidthHeight
					|| options.outWidth > imgWidthHeight)
			{
				scale = (int) Math
						.pow(
								2.0,
								(int) Math
										.round(Math
												.log(imgWidthHeight
														/ (double) Math
																.max(
																		options.outHeight,
																		options.outWidth))
												/ Math.log(0.5)));
			}

			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			isBm = cr.openInputStream(uri);
			bmp = BitmapFactory.decodeStream(isBm, null, options);
			isBm.close();
		}
		catch (IOException e)
		{

		}
		return bmp;
	}

	/**
	 * Both bitmaps must be non-null. Each one stays as it is only when both its sides are below
	 * BITMAP_SIZE; otherwise it is scaled so its longer side equals BITMAP_SIZE. For example,
	 * 800x1200 becomes 400x600, and 600x600 goes through scaling at the same size.
	 */
	private Bitmap[] decodeBitmap(Bitmap frontBmp, Bitmap backBmp)
	{

		Bitmap[] bmps = new Bitmap[2];

		int frontHeight = frontBmp.getHeight();
		int frontWidth = frontBmp.getWidth();
		int backHeight = backBmp.getHeight();
		int backWidth = backBmp.getWidth();

		if (frontHeight < BITMAP_SIZE && frontWidth < BITMAP_SIZE)
		{
			bmps[0] = frontBmp;
		}
		else
		{
			bmps[0] = setBitmapSize(frontBmp, frontWidth, frontHeight,
					BITMAP_SIZE);
		}

		if (backWidth < BITMAP_SIZE && backHeight < BITMAP_SIZE)
		{
			bmps[1] = backBmp;
		}
		else
		{
			bmps[1] = setBitmapSize(backBmp, backWidth, backHeight, BITMAP_SIZE);
		}

		return bmps;
	}

	/**
	 * Keeps the aspect ratio by dividing both sides by longer/maxSize. For example, 1200x900 with
	 * maxSize 600 gives ratio 2 and a result of 600x450. Ties use the height branch, and the
	 * result is not filtered.
	 */
	private Bitmap setBitmapSize(Bitmap bmp, int oldWidth, int oldHeight,
			int maxSize)
	{
		// 按比例排放
		if (oldWidth > oldHeight)
		{
			double ratio = oldWidth / (double) maxSize;
			return Bitmap.createScaledBitmap(bmp, maxSize, (int) (oldHeight
					/ ratio), false);
		}
		else
		{
			double ratio = oldHeight / (double) maxSize;
			return Bitmap.createScaledBitmap(bmp, (int) (oldWidth / ratio),
					maxSize, false);
		}

	}

	/**
	 * 获取中国地省市地址
	 */
	final void getChina()
	{
		// The first call loads regions on a background task. Later calls reuse the cached dialog,
		// so the null list passed below is never used to build it.
		if (areaSelecitonDialog == null)
		{
			ThreadRegistry.start("get china", new RegionLoadTask(this));
		}
		else
		{
			showAreaSelectionDialog(null);
		}
	}

	/**
	 * 获取更新身份证照片
	 */
	private void getIdCardPicture(final String frontPhotoPath, final String backPhotoPath)
	{
		// A plain thread loads the two saved photos by path; the LOADING_ID_PIC_FINISHED case of
		// defaultHandler delegates its result to IdPhotoHandler.
		new Thread(new IdPhotoDownloadTask(this, frontPhotoPath, backPhotoPath)).start();
	}

	@Override
	protected void initUI()
	{
		initNavigation();
		setTitle("商户开通");

		// The "trans_info" extra must be present, because its security param is read on the next
		// lines.
		paymentForCallTransInfo = (PaymentInfo) getIntent().getSerializableExtra("trans_info");

		fenvetixPayment.setBusinessCode(BusinessCode.DEVICE_BIND);
		registerInfo.setParam(paymentForCallTransInfo.getSecurityParam());
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		((TextView) findViewById(getId("fenvetix_cashier_id_titlebar_title"))).setText("商户开通");

		idCardNo = (EditText) findViewById(getId("idCardId"));
		realName = (EditText) findViewById(getId("realName"));
		email = (EditText) findViewById(getId("email"));

		idCardNo.addTextChangedListener(new SpaceTextWatcher());
		realName.addTextChangedListener(new SpaceTextWatcher());
		email.addTextChangedListener(new SpaceTextWatcher());

		idPhotoFront = (ImageView) findViewById(getId("shoudan_id_photo_front"));
		idPhotoFront.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				// The photo taps only set the target slot; takePhotos then lets the user choose
				// gallery or camera.
				clickIndex = PHOTO_1_CLICK_2;
				takePhotos();
			}
		});
		idPhotoBack = (ImageView) findViewById(getId("shoudan_id_photo_back"));
		idPhotoBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				clickIndex = PHOTO_2_CLICK_2;
				takePhotos();
			}
		});
		mrchName = (EditText) findViewById(getId("businessName"));
		mrchName.addTextChangedListener(new SpaceTextWatcher());
		mrchAddress = (EditText) findViewById(getId("userAddress_homeAddr"));
		mrchAddress.addTextChangedListener(new SpaceTextWatcher());

		mOpenBankEdit = (TextView) findViewById(getId("bankName"));
		mOpenBankEdit.setOnClickListener(new OnClickListener() {

			public void onClick(View v)
			{
				Intent intent = new Intent(CorrectMerchantInfoActivity.this,
						OpenBankListActivity.class);
				// Passes the current bank, if one is set, to the bank list screen.
				if (mOpenBankInfo != null)
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("openBankInfo", mOpenBankInfo);
					intent.putExtras(bundle);
				}
				startActivityForResult(intent, REQUEST_OPENBANK_LIST);
			}
		});

		mOpenBankBranchEdit = (TextView) findViewById(getId("subBankCode"));
		mOpenBankBranchEdit.setOnClickListener(new OnClickListener() {

			public void onClick(View v)
			{
				// A branch can be picked only once the bank name text is longer than 3 characters.
				// The branch screen gets the bank and area codes of the holder that matches the
				// account type.
				if (mOpenBankEdit.getText().toString().length() <= 3)
				{
					showTipsDialog("请选择正确的开户行");
					return;
				}
				else
				{
					Intent intent = new Intent(CorrectMerchantInfoActivity.this,
							FenvetixRegisterBankBranchActivity.class);

					if ("0".equals(accountType))
					{
						intent.putExtra("openBankBranchCode", personBankInfo.bankCode);// 开户行
						intent.putExtra("openProviceCode", personBankInfo.provinceCode);
						intent.putExtra("openAreaCode", personBankInfo.areaCode);
						intent.putExtra("openBankProviceName", personBankInfo.provinceName);
						intent.putExtra("openBankAreaName", personBankInfo.areaName);
						intent.putExtra("openBankName", mOpenBankEdit.getText().toString());
					}
					else
					{
						intent.putExtra("openBankBranchCode", companyBankInfo.bankCode);// 开户行
						intent.putExtra("openProviceCode", companyBankInfo.provinceCode);
						intent.putExtra("openAreaCode", companyBankInfo.areaCode);
						intent.putExtra("openBankProviceName", companyBankInfo.provinceName);
						intent.putExtra("openBankAreaName", companyBankInfo.areaName);
						intent.putExtra("openBankName", mOpenBankEdit.getText().toString());
					}
					// The branch screen's reply is matched in onActivityResult by this same value
					// used as the result code.
					startActivityForResult(intent, QUERY_BANK_BRANCH_RESULT);
				}

			}
		});

		bankAccountNo = (EditText) findViewById(getId("accountNo"));
		bankAccountNo.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{

				// Bank lookup starts at 15 digits once spaces are removed. Shorter input clears
				// the bank name, so deleting digits removes a bank that was looked up earlier.
				String cardNo = s.toString().replace(" ", "");

				if (cardNo.length() < 15)
				{
					mOpenBankEdit.setText("");
					return;
				}

				// If the local card-prefix lookup finds a bank, it fills the holder for the
				// current account type and builds mOpenBankInfo. updateBankInfo then also clears
				// the branch.
				final OpenBankInfo openBankInfo = cashierDataDao.queryBankNameByCardId(cardNo);

				if (openBankInfo != null)
				{

					if ("0".equals(accountType))
					{
						// 个人账户
						personBankInfo.provinceCode = openBankInfo.provinceCode;
						personBankInfo.provinceName = openBankInfo.provinceName;
						personBankInfo.areaCode = openBankInfo.areaCode;
						personBankInfo.areaName = openBankInfo.areaName;
						personBankInfo.bankCode = openBankInfo.bankCode;
						personBankInfo.bankbranch = openBankInfo.bankName;
					}
					else
					{
						companyBankInfo.provinceCode = openBankInfo.provinceCode;
						companyBankInfo.provinceName = openBankInfo.provinceName;
						companyBankInfo.areaCode = openBankInfo.areaCode;
						companyBankInfo.areaName = openBankInfo.areaName;
						companyBankInfo.bankCode = openBankInfo.bankCode;
						companyBankInfo.bankbranch = openBankInfo.bankName;
					}

					mOpenBankInfo = new OpenBankInfo();
					mOpenBankInfo.bankCode = openBankInfo.bankCode;
					mOpenBankInfo.bankName = openBankInfo.bankName;
					mOpenBankInfo.bankNo = openBankInfo.bankNo;
					updateBankInfo();
				}

			}
		});

		bankAccountName = (EditText) findViewById(getId("accountName"));

		// Registered after the lookup watcher above, so both watchers run on each change to the
		// account number.
		bankAccountNo.addTextChangedListener(new SpaceTextWatcher());
		bankAccountName.addTextChangedListener(new SpaceTextWatcher());

		registerComfirm = (BtnWithTopLine) findViewById(getId("shoudan_register_comfirm"));
		registerComfirm.setBtnText("确定");
		registerComfirm.setOnClickListener(new OnClickListener() {

			public void onClick(View v)
			{
				if (!NetworkUtil.isNetworkAvailable(CorrectMerchantInfoActivity.this)) {
					showErrorMessage("网络不可用");
					return;
				}
				// The network check runs before validation, so no tip dialogs appear while
				// offline.
				if (!isInputValid())
				{
					return;
				}
				registerThread();
				// The button stays disabled until MESSAGE_WHAT_ENABLE_BUTTON arrives or onResume
				// runs, which blocks double submission.
				disableView(registerComfirm);
			}
		});

		// Individual is the default; modifyModeInit below may replace it with the saved type.
		accountType = INDIVIDUAL_ACCOUNT;
		companyAccount = (RadioButton) findViewById(getId("radio_enterprise_account"));
		individualAccount = (RadioButton) findViewById(getId("radio_private_account"));

		companyAccount.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{

				// Clicking the type that is already selected does nothing. Switching clears all
				// bank data so that no bank from the other account type is carried over.
				if (COMPANY_ACCOUNT.equals(accountType))
				{
				}
				else
				{
					initBankInfo();
					mOpenBankBranchEdit.setText("");
					mOpenBankEdit.setText("");
					bankAccountNo.setText("");
					CorrectMerchantInfoActivity.this.accountType = COMPANY_ACCOUNT;
					companyAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_right_selected"));
					disableView(companyAccount);
					individualAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_left_normal"));
					enableView(individualAccount);
				}
			}
		});

		individualAccount.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				if (INDIVIDUAL_ACCOUNT.equals(accountType))
				{

				}
				else
				{
					initBankInfo();
					mOpenBankBranchEdit.setText("");
					mOpenBankEdit.setText("");
					bankAccountNo.setText("");
					CorrectMerchantInfoActivity.this.accountType = INDIVIDUAL_ACCOUNT;
					companyAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_right_normal"));
					enableView(companyAccount);
					individualAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_left_selected"));
					disableView(individualAccount);
				}
			}
		});

		// The area label opens the region dialog, which writes the chosen address into
		// registerInfo.
		findViewById(getId("userAddress_province")).setOnClickListener(new OnClickListener() {

			public void onClick(View v)
			{
				getChina();

			}
		});

		// Called last, so the listeners above are already attached when the saved values are
		// filled in.
		modifyModeInit();
	}

	/**
	 * For each label whose tag names a field that the saved info flags with hasErrorField, sets
	 * the text colour to orange.
	 */
	private void setEditTagRed()
	{
		if (AppConfig.savedRegisterInfo != null)
		{
			int[] resText = { getId("id_tag"), getId("name_tag"),
					getId("email_tag"), getId("mer_name_tag"),
					getId("mer_addr_tag"), getId("bank_tag"),
					getId("bank_account_tag"), getId("account_name_tag") };

			for (int i = 0; i < resText.length; i++)
			{

				if (AppConfig.savedRegisterInfo.hasErrorField((String) findViewById(resText[i]).getTag()))
				{
					((TextView) findViewById(resText[i])).setTextColor(getResources().getColor(getId("fenvetix_orange")));
				}
			}
		}
	}

	private void modifyModeInit()
	{

		RegisterInfo modifyModeInfo = AppConfig.savedRegisterInfo;
		if (modifyModeInfo != null)
		{
			// From here on, registerInfo and AppConfig.savedRegisterInfo are the same object, so
			// isInputValid writes straight into the saved info.
			registerInfo = modifyModeInfo;
			getIdCardPicture(modifyModeInfo.getPicPath1(),
					modifyModeInfo.getPicPath2());
			idCardNo.setText(modifyModeInfo.getIdCardNo());
			realName.setText(modifyModeInfo.getRealName());
			email.setText(modifyModeInfo.getEmail());
			((TextView) findViewById(getId("userAddress_province"))).setText(registerInfo.getAddressText());

			mrchName.setText(modifyModeInfo.getBusinessName());
			mrchAddress.setText(modifyModeInfo.getHomeAddr());

			// A null or unknown saved account type falls back to "0" (individual).
			accountType = modifyModeInfo.getAccountType();

			if (accountType != null)
			{
				if (!accountType.equals("0") && !accountType.equals("1"))
				{
					accountType = "0";
				}
			}
			else
			{
				accountType = "0";
			}

			// The saved branch code and the branch name shown (read from getErrorCode) go into the
			// holder for the saved account type. onResume later sets the tab backgrounds again
			// from accountType.
			if (accountType.equals("0"))
			{

				companyAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_right_selected"));
				individualAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_left_normal"));
				individualAccount.setChecked(true);
				disableView(individualAccount);
				enableView(companyAccount);
				personBankInfo.bankBranchCode = registerInfo.getSubBankCode();
				personBankInfo.bankbranch = registerInfo.getErrorCode();
			}
			else
			{

				companyAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_right_normal"));
				individualAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_left_selected"));
				companyAccount.setChecked(true);
				disableView(companyAccount);
				enableView(individualAccount);
				companyBankInfo.bankBranchCode = registerInfo.getSubBankCode();
				companyBankInfo.bankbranch = registerInfo.getErrorCode();
			}
			// Only the bank name text is set here; the saved bank number is already in
			// registerInfo.
			this.setOpenBackInfo(modifyModeInfo.getBankName(), modifyModeInfo.getBankNo());
			bankAccountNo.setText(modifyModeInfo.getAccountNo());
			bankAccountName.setText(modifyModeInfo.getAccountName());

			// Identity fields lock when AppConfig.usrInfoEditable is false; merchant fields lock
			// when merchantStatus is 1, 2 or 4.
			if (!AppConfig.usrInfoEditable)
			{
				this.setUsrInfoUnEditable();
			}
			if (AppConfig.merchantStatus == 2 || AppConfig.merchantStatus == 1 || AppConfig.merchantStatus == 4)
			{
				this.setMerchantInfoUnEdita();
			}
			mOpenBankBranchEdit.setText(registerInfo.getErrorCode());

			// 判断是否允许编辑
			List<String> editbleItems = registerInfo.getLockedItems();
			// Each locked item is a view id name. "accountType" locks both radio buttons, and the
			// loop makes every other named view that exists unclickable and unfocusable.
			if (editbleItems.contains("accountType"))
			{
				individualAccount.setClickable(false);
				individualAccount.setFocusable(false);
				companyAccount.setClickable(false);
				companyAccount.setFocusable(false);
			}

			for (String idName : editbleItems)
			{
				if (findViewById(getId(idName)) != null)
				{
					findViewById(getId(idName)).setClickable(false);
					findViewById(getId(idName)).setFocusable(false);
				}
			}
			// Set again because registerInfo was replaced above, after initUI had set the param on
			// the old object.
			registerInfo.setParam(paymentForCallTransInfo.getSecurityParam());
		}

	}

	/**
	 * 身份信息不可编辑
	 */
	private void setUsrInfoUnEditable()
	{
		// Marking both photos as modified lets isInputValid accept the saved photos, since the
		// photo views can no longer be tapped.
		this.frontPhotoModified = true;
		this.backPhotoModified = true;
		this.idPhotoFront.setClickable(false);
		this.idPhotoBack.setClickable(false);
		this.idCardNo.setFocusable(false);
		this.realName.setFocusable(false);
	}

	/**
	 * 商户信息不可编辑
	 */
	private void setMerchantInfoUnEdita()
	{

		// The bank name view is made unclickable here, but the branch view is not.
		email.setFocusable(false);
		mrchName.setFocusable(false);
		mrchAddress.setFocusable(false);
		companyAccount.setClickable(false);
		companyAccount.setFocusable(false);
		individualAccount.setClickable(false);
		individualAccount.setFocusable(false);
		bankAccountNo.setClickable(false);
		bankAccountNo.setFocusable(false);
		bankAccountName.setClickable(false);
		bankAccountName.setFocusable(false);
		findViewById(getId("bankName")).setClickable(false);

		findViewById(getId("userAddress_province")).setFocusable(false);
		findViewById(getId("userAddress_province")).setClickable(false);

	}

	/**
	 * The dialog is built only on the first call, so areas matters only then. Confirming stores
	 * the address in registerInfo and shows its text on the area label.
	 */
	final void showAreaSelectionDialog(List areas)
	{
		if (areaSelecitonDialog == null)
		{
			final SpinnerDialog spinnerDialog = new SpinnerDialog(this, this, areas);
			spinnerDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							registerInfo.setAddress(spinnerDialog.getAddress());
							((TextView) findViewById(getId("userAddress_province"))).setText(spinnerDialog.getAddressText());
						}
					});
			spinnerDialog.setNegativeButton("取消", new Dialog.OnClickListener() {

				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			areaSelecitonDialog = spinnerDialog.create();
		}
		areaSelecitonDialog.show();
	}

	final void showInputTipsDialog(String str)
	{
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage(str);

		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * mOpenBankInfo must be non-null. Clearing the branch text forces a new branch to be chosen
	 * for the new bank, because isInputValid rejects an empty branch.
	 */
	private void updateBankInfo()
	{
		mOpenBankEdit.setText(mOpenBankInfo.bankName);
		registerInfo.setBankName(mOpenBankInfo.bankName);
		registerInfo.setBankNo(mOpenBankInfo.bankNo);
		mOpenBankBranchEdit.setText("");
	}

	private void setOpenBackInfo(String openBankName, String openback)
	{
		mOpenBankEdit.setText(openBankName);
	}

	/**
	 * 初始化银行卡信息
	 */
	final void initBankInfo()
	{
		// Setting the bank name and number to "" makes isInputValid report that no bank is chosen
		// until one is picked again.
		mOpenBankInfo = null;
		mOpenBankEdit.setText("");
		mOpenBankBranchEdit.setText("");
		bankAccountNo.setText("");
		bankAccountName.setText("");
		registerInfo.setBankName("");
		registerInfo.setBankNo("");

	}

	private boolean isNeedUploadPic = false;

	final void registerThread()
	{
		// SubmitTask runs on a registered worker thread and drives the steps handled by
		// defaultHandler.
		ThreadRegistry.start("Register", new SubmitTask(this));

	}

	/**
	 * Sends registerInfo with a blocking call. On success, it passes the "securityParam" from the
	 * response extra (null if there is no extra) to the payment flow, starts retryPay, whose
	 * dialog button finishes the activity, and posts the success message. On failure it shows the
	 * response's order id text as the error.
	 */
	final void startResgister()
	{

		try
		{
			CashierService service = CashierService.getInstance();
			final TradeInfo finalEntry = service.submitMerchantInfo(registerInfo);

			if (finalEntry.isSuccess())
			{
				String opreatorId = null;
				if (finalEntry.getExtra() != null)
				{
					opreatorId = finalEntry.getExtra().optString("securityParam");
				}
				fenvetixPayment.onPaymentSuccess(opreatorId);

				fenvetixPayment.setIfFinish(true);
				
				fenvetixPayment.retryPay(CorrectMerchantInfoActivity.this, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						finish();
					}
				}, opreatorId);
				
				defaultHandler.sendEmptyMessage(MESSAGE_WHAT_RESULT_SUCCESS);
			}
			else
			{
				showErrorMsgAndExitSdk(finalEntry.getOrderId());
			}
		}
		catch (Exception e)
		{
			AccountUtil.printException(e);
			showErrorMessage("网络连接错误");
		}

	}

	/**
	 * 获取照片控件
	 */
	final void takePhotos()
	{
		if (getCurrentFocus() == null)
		{
		}
		else
		{
			if (getCurrentFocus().getWindowToken() == null)
			{
			}
			else
			{
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		// Index 0 opens the gallery and index 1 opens the camera; the dialog closes after either
		// choice.
		String[] photoNumbers = { "用户相册", "拍照" };

		ListView lv = new ListView(this);
		lv.setBackgroundColor(Color.WHITE);
		ListAdapter adapter = new ArrayAdapter<String>(this, ResourceUtil.getLayoutId(this,
				"fenvetix_select_phone_number_item"), photoNumbers);
		lv.setAdapter(adapter);

		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle("请选择身份证照片来源");
		dialog.setView(lv);

		lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					public void onItemClick(AdapterView<?> parent, View view, int index, long rowId)
					{

						if (index == 0)
						{
							// 从相册选择
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType(IMAGE_UNSPECIFIED);
							intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
							startActivityForResult(intent, REQ_CODE_PICTURE);
						}
						else if (index == 1)
						{
							// 拍照
							boolean isFrontCameraIsUse = !PermissionChecker
									.checkCameraPermission();

							// The camera opens only when checkCameraPermission returns false.
							// Otherwise the message depends on whether the device reports a front
							// camera.
							if (isFrontCameraIsUse)
							{
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(openCameraIntent,
										REQ_CODE_CAMERA);
							}
							else if (!getPackageManager().hasSystemFeature(
									PackageManager.FEATURE_CAMERA_FRONT))
							{
								showTipsDialog("您的设备无摄像头!");
							}
							else
							{
								showTipsDialog("您的设备摄相头被占用!");
							}

						}

						dialog.dismiss();
					}
				});

		dialog.setNegativeButton("取消", new Dialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		ContentResolver cr = this.getContentResolver();

		// Only RESULT_OK results reach the photo handling. The bank list reply uses result code
		// 2457 instead, so it skips this block and is handled further down.
		if (resultCode == RESULT_OK)
		{
			// The old bitmap for the target slot is dropped before decoding the new one, to lower
			// peak memory use.
			if (clickIndex == PHOTO_1_CLICK_2)
			{
				if (frontPhoto != null)
				{
					frontPhoto = null;
					System.gc();
				}
			}
			else if (clickIndex == PHOTO_2_CLICK_2)
			{
				if (backPhoto != null)
				{
					backPhoto = null;
					System.gc();
				}
			}

			try
			{
				switch (requestCode)
				{
				case REQ_CODE_CAMERA:

					Bitmap backImage = null;
					Bitmap imageTemp = null;
					Bitmap bitmap1 = null;
					Bitmap bitmap2 = null;
					// The camera may return a small "data" bitmap in its extras; without extras,
					// the image is decoded from the returned Uri.
					Bundle extras = data.getExtras();
					if (extras == null)
					{
						imageTemp = decodeBitmap(cr, data.getData());
					}
					else
					{
						imageTemp = (Bitmap) extras.get("data");
					}

					// Storing a front photo resets clickIndex to PHOTO_CLICK_START, so the back
					// photo check that follows does not also fire.
					if (clickIndex == PHOTO_1_CLICK_2)
					{
						frontPhoto = imageTemp;
						bitmap1 = Bitmap.createScaledBitmap(frontPhoto, idPhotoFront
								.getWidth(), idPhotoFront.getHeight(), false);
						idPhotoFront
								.setImageBitmap(bitmap1);
						frontPhotoModified = true;
						System.gc();
						idPhotoFront
								.setAdjustViewBounds(true);
						clickIndex = PHOTO_CLICK_START;
						System.gc();
					}
					else
					{
						backImage = imageTemp;
					}

					if (clickIndex == PHOTO_2_CLICK_2)
					{
						backPhoto = backImage;
						System.gc();
						bitmap2 = Bitmap.createScaledBitmap(backPhoto, idPhotoBack
								.getWidth(), idPhotoBack.getHeight(), false);
						idPhotoBack
								.setImageBitmap(bitmap2);
						backPhotoModified = true;
						idPhotoBack
								.setAdjustViewBounds(true);
						clickIndex = PHOTO_CLICK_START;
						System.gc();
					}

					break;

				case REQ_CODE_PICTURE:
					Uri originalUri = data.getData();
					try
					{
						Bitmap pickedBack = null;
						Bitmap scaled = null;

						boolean isExtraImage = true;
						Bitmap picked = null;

						String[] proj = { MediaStore.Images.Media.DATA };

						// The file path decides the format: only paths ending in jpg or png are
						// decoded, and any other path leaves picked null, which leads to the
						// toast. Without a cursor, the Uri is decoded straight away.
						Cursor cursor = managedQuery(originalUri, proj, null, null, null);
						if (cursor != null)
						{
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

							cursor.moveToFirst();

							String path = cursor.getString(column_index);// 图片在的SD卡中的路径
							if (path.endsWith("jpg") || path.endsWith("png"))
							{
								isExtraImage = true;
							}
							else
							{
								isExtraImage = false;
							}

							picked = null;
							if (isExtraImage)
							{
								picked = decodeBitmap(cr, originalUri);
							}
						}
						else
						{
							picked = decodeBitmap(cr, originalUri);

						}
						if (picked == null)
						{
							showToast("图片无法读取，请选择jpg或png格式的图片");
							break;
						}

						// The preview is scaled to the front view's size, and the same preview is
						// used for either slot.
						scaled = Bitmap.createScaledBitmap(picked, idPhotoFront.getWidth(),
								idPhotoFront.getHeight(), false);

						if (clickIndex == PHOTO_1_CLICK_2)
						{
							frontPhoto = picked;
							idPhotoFront.setImageBitmap(scaled);
							frontPhotoModified = true;
							System.gc();

							idPhotoFront
									.setAdjustViewBounds(true);
							clickIndex = PHOTO_CLICK_START;
							scaled = null;
							System.gc();
						}
						else
						{
							pickedBack = picked;
						}

						if (clickIndex == PHOTO_2_CLICK_2)
						{
							backPhoto = pickedBack;

							idPhotoBack.setImageBitmap(scaled);
							backPhotoModified = true;
							System.gc();

							idPhotoBack.setAdjustViewBounds(true);
							clickIndex = PHOTO_CLICK_START;
							System.gc();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					break;

				default:
					break;
				}
			}
			catch (Exception e)
			{
				AccountUtil.printException(e);
			}
		}

		// mOpenBankInfo comes from the bank list; only its bank code goes into the holder for the
		// current account type, and updateBankInfo then clears the branch.
		if (requestCode == REQUEST_OPENBANK_LIST && 2457 == resultCode)
		{
			mOpenBankInfo = (OpenBankInfo) data.getSerializableExtra("openBankInfo");
			("0".equals(accountType) ? personBankInfo : companyBankInfo).bankCode = mOpenBankInfo.bankCode;
			updateBankInfo();
		}
		if (requestCode == REQUEST_AREA_LIST)
		{
			System.out.println("地区选择");
		}
		// Matched on the result code alone. Only the branch code, stored per account type, and the
		// branch name are kept.
		if (resultCode == QUERY_BANK_BRANCH_RESULT)
		{

			Bundle extras = data.getExtras();
			String proviceName = extras.getString("provice_name");
			String proviceCode = extras.getString("provice_code");
			String areaName = extras.getString("area_name");
			String areaCode = extras.getString("area_code");
			String bankBranchName = extras.getString("bank_branch_name");
			String bankBranchCode = extras.getString("bank_branch_code");

			if ("0".equals(accountType))
			{
				personBankInfo.bankBranchCode = bankBranchCode;
			}
			else
			{
				companyBankInfo.bankBranchCode = bankBranchCode;
			}
			mOpenBankBranchEdit.setText(bankBranchName);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume()
	{
		// Re-enabling here lets the user submit again after returning from another screen, even
		// while the button is disabled after a submit.
		enableView(registerComfirm);

		// Sets the two tab backgrounds again from accountType each time the activity resumes,
		// replacing those set in modifyModeInit.
		if (accountType.equals("0"))
		{
			companyAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_right_normal"));
			individualAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_left_selected"));

		}
		else
		{
			companyAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_right_selected"));
			individualAccount.setBackgroundResource(getDrawable("fenvetix_tab_2way_left_normal"));
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI, because initUI looks up every view by id.
		int layoutId = getLayout("fenvetix_activity_correct_merchant_info");
		setContentView(layoutId);
		initUI();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch down that reaches the activity hides the soft keyboard, but only if a focused
		// view with a window token exists.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (getCurrentFocus() == null)
			{
			}
			else
			{
				if (getCurrentFocus().getWindowToken() == null)
				{
				}
				else
				{
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void disableView(View view)
	{
		if (view != null)
		{
			// Only an enabled view is changed. It is also kept in the pressed state while
			// disabled; enableView reverses both.
			if (view.isEnabled())
			{
				view.setEnabled(false);
				view.setPressed(true);
			}
		}
		else
		{
			return;
		}
	}

	@Override
	protected void enableView(View view)
	{
		if (view != null)
		{
			if (!view.isEnabled())
			{
				view.setEnabled(true);
				view.setPressed(false);
			}
		}
		else
		{
			return;
		}
	}

	@Override
	protected void onDestroy()
	{

		// Frees the full-size photos kept for upload; the preview bitmaps are not recycled here.
		if (frontPhoto != null)
		{
			frontPhoto.recycle();
		}

		if (backPhoto != null)
		{
			backPhoto.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Set to true when a photo is stored in onActivityResult or when identity data is locked;
	 * isInputValid needs both to be true.
	 */
	boolean frontPhotoModified = false;
	boolean backPhotoModified = false;
	/**
	 * Set in initUI and used to hide the keyboard in takePhotos and onTouchEvent.
	 */
	InputMethodManager imm;
}
