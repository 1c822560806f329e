/*
 * Runs a card payment screen that checks the merchant and order parameters with the server, waits
 * for a card reader, charges the card and then opens a receipt screen. Control passes through
 * callbacks in a fixed chain: validateTransData, onValidateTransInfoSucceed (which starts device
 * detection), device plug-in and validation, startTransaction, then startPayment once card data
 * arrives, and finally handTransResult. Magnetic-stripe results end there; chip results go back to
 * the reader for second issuance and return through requestUploadTc. Each step runs its network
 * call on a background thread and posts UI work back with runOnUiThread. The shared PaymentInfo
 * field carries the order and its outcome through every step.
 */
package com.fenvetix.cashier.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.connection.DeviceEvent;
import com.fenvetix.cashier.connection.SwiperManagerHandler;
import com.fenvetix.cashier.keys.swiper.CardType;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.model.TradeInfo;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.ui.fragment.FenvetixBillFragment;
import com.fenvetix.cashier.ui.fragment.FenvetixFailFragment;
import com.fenvetix.cashier.ui.fragment.FenvetixSwiperFragment;
import com.fenvetix.cashier.ui.phone.collection.CollectionTransInfo;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.ErrorLogger;
import com.fenvetix.cashier.util.TcSyncManager;

import org.json.JSONObject;

/**
 * Each listener callback first calls super, then forwards the same arguments to the bill, swiper
 * and fail fragments in that order, and only then runs its own step of the payment chain.
 */
public class FenvetixCashierActivity extends FenvetixBaseActivity {

	/**
	 * All three fragments come from the inflated layout in onCreate, and every callback uses them
	 * without a null check.
	 */
	private FenvetixBillFragment billFragment;

	private FenvetixSwiperFragment swiperFragment;

	private FenvetixFailFragment failFragment;

	private SwiperManagerHandler connectionManager;

	/**
	 * Used only by uploadAsyTc when the order query throws; nothing in this class assigns it.
	 */
	TcSyncManager tcSyncManager;

	/**
	 * Null until onValidateTransInfoSucceed assigns it. Any step that reads it, such as reSwipe,
	 * onValidateDeviceSucceed or the payment thread, must come after validation has succeeded. It
	 * is read and written from both the UI thread and background threads.
	 */
	PaymentInfo transInfo;

	/**
	 * Sent to submitPay in place of the launching intent's "param" extra when that extra is
	 * absent.
	 */
	private final String testPara = "eydjaGFyc2V0JzondXRmLTgnLCdjaGFubmVsQ29kZSc6J1Q0MDAwMDAxJywndmVyc2lvbkNvZGUn\n" +
			"OicxJywncGFyYW1zJzoncWl4bm9UdmRSazdZaTZ4NTJ0bGV4cWprdk5DY0lnZDg1QW1yS3pFNHhp\n" +
			"YnRhS2lHTVVCbWp5d05hc254eHdKVWN2WFJGQUNlKzAwdw0KbUhsZnpOWGZ6SXJyR1VBOEsvVXVP\n" +
			"VW1acVBNZHB1bDlOZ1VzUEtFbG5jQ1Q2eGR4UnlEeTVySjRqaGJYRjQxcmE4VkhpYXZkYU9CSw0K\n" +
			"TjNnU1ZMd1prTUNqSXZGN1hJOTNodENaUENOQVBhQ21CUVB5UDBCZFdraVFYRHJEOE9GNmVFWmJk\n" +
			"TTdEdDg4eXV0T2lRenl4UUhsbg0KWFJFTnY5ZWZwRDVHOXhsMzVmZWJvS3ZSOC9pT0QvLzlHLzhi\n" +
			"dmE4djUxZzM2K20zMTZsdEpVM3pWMmFJRFM2T2lRRUlMaktqbWxqZA0KNmtoSldoOCt0Q3VDQStt\n" +
			"OHpZRXFhY1ZuUWJUYnNHQzdTWlR4SkVUWFhMVWNpaGRVRnA4dVV2b1MxOWdwLzljT1czUWpiRXVt\n" +
			"cy82NQ0KRVpVbG9yNktoZXBqU2l6b2VpU2pOb1BNMjdCQjdEbnJ2V2lneXdOUmVXNXJDREFLdk1o\n" +
			"eG5HWS9JMGthcVl1bFduc2lZMmkyampQMg0KTFZLSE8zRmNRMEZENEVZV0pCUVo0ZWJiODNIeHhu\n" +
			"Qk1WR1lYUGNLdklQNEYzV0s2L291SlN4clonLCdzaWduJzonYjg1TGRiN29wL2pMQ1MyUjI3dnVI\n" +
			"V0l4ODQ3ZjMzd0lrS1M3U3A3anV5YTRCMXBQb3p0SUtWWE8yNkUvUjNCQ2RQSGJxTWFoS1BJRg0K\n" +
			"azJtUlRucEwwL0trOU1EeUJ0T2xKZyswWHRzRUd3Q0t5WGwwR1ozZ0FURDhHR25EcmtUb2pxZ0xn\n" +
			"bFR6ZkxXMXA4cklSM1hkei9TTw0KME55enBJdDRtMVM2RXIvM29xYz0nfQ";

	private final String productPara = "eydjaGFyc2V0JzondXRmLTgnLCdjaGFubmVsQ29kZSc6J1Q0MDAwMDAxJywndmVyc2lvbkNvZGUn\n" +
			"OicxJywncGFyYW1zJzonVEl4dHNQVWhUcnFicHhZUlczUWJCOHc0UWM0Y1pmTGNhSWVDWHcvNVdD\n" +
			"aFpzaFpTOWxHMTV5TStqK0U3ZDUwWFozeW96d2hwMTErOQ0KbmdNVnQ3SU4veHMwOFB2WEdaV1RO\n" +
			"MzE0bWp2RmtOdkJuMnEyNXllZys0OGlCbHc5cWZNWXQxTWNGeXo5NWs5SGlsK3ZBVzhkWThLdA0K\n" +
			"d25WS0xkR3NnV0p6RXN2eFI1NzZVWEZERXl2bkdLRnV5ZWx6VnRJUWxSaTRFKzVucCtOK2dDRTVJ\n" +
			"SlIzdGhTdFdvYXNOd0VvMEtWRw0KM3ZkMThWUWRaUWpzSVFGcW5wZ1FQenBFejUzbnh0Z1pVbVh5\n" +
			"bk9DWlN2dnU5VXNWbHFHQnV5a0JmMWk3QUJBc013ODZoS3p2NUhlcg0KNTZpRElZMElFKzV5eVJx\n" +
			"MlNzWWRKVGo3dXloMWJpNEZEYjhuQWZmbnk2N1dwQjVVTjZEelNxTDBRVDNscUJhQjNNeUVBWTI3\n" +
			"TXZucw0KSGpTTWF5V0NZdWZDQUNCU1IrS0w3UWswbjZURGZCcFRtM0Y5SkpwUmVLV3pNOFBiMkNE\n" +
			"Q2V6KzZBRUhFejRoUDVzMzZ4TnRsMXBTUQ0KL2JlSklwZkx0U21Vc3BJK3orLzREYmJqT2Y1RjdC\n" +
			"RzVUTmpQTkwwaWlpMGRLRDJ4TjR1U09rVmMnLCdzaWduJzonSVJHTU42ZytOS3J5L3NnQnVnMHlL\n" +
			"S0xheFV3aW1FWVlHY2Y5d1owNGt1cjFGTjQvZ2F4Y05aOXdlek0vZjJFbUpxQ1NvbGpDYVMwUQ0K\n" +
			"Q2VwWWtHVjFPZFcxL0taMnZxVnBuYkZJb0kyQ2RHVStIc0s5cERrOWZmY2trR2MvcWUzR2ZxVDJB\n" +
			"Q3dDcEFDZCtwYzgyVWc5eXoxcQ0KME96RlYyK0ZyQnBmb2pYdEFMND0nfQ==";

	private final String para134 = "eydjaGFyc2V0JzondXRmLTgnLCdjaGFubmVsQ29kZSc6J1Q0MDAwMDAxJywndmVyc2lvbkNvZGUn OicxJywncGFyYW1zJzoncWl4bm9UdmRSazdZaTZ4NTJ0bGV4cVowSzgzR0pKdytzQVh1cFh4OFVs T3hQSkZRZ0w2R0p3QTBjQ1kvRTAycHFLNUlXVU5NNzhqVg0KUzVaV1NSa1FZTmE3OVljei8rS0M3 eEx1K0JjT2Qxd0lIbzQzZlBkdHhJK2xzSVBrclBpeHp2NVlOZjdyNS9jTHFPU0VDM2J6UFc0QQ0K aTJDL24vekVKSTQ3UExEOHZzMXI3THlubVBvNG9GejRWUFNuemhEWjFlcHBwaVJOU3Zrb2x1WGox ZFpXWnVWQW9YbVUxaW1WdWJqKw0KS21Ud1RJdm15OTZQblpINC80VGxNMWxaUTdEMHdEYU45ZW9E bHJLWXUvclpRVzlUejUycE1PK0R1Mjl1UDJmWjgvZS81SEtpQjZvRA0KTXp2MjBEcWZuQ3ZiWGRn SmJ2VVpBVlVVLzFwQ2x5Vko4ZWk3dDZRc3RxcWJvSnlrWmtGNWo2bkk4a1RZSmxzRnNIelNIMzUv UXZVdQ0KSGtPOGtubE1mNkw3ZFRzc2VJTlNrRFBHZ21IWTY0UlRJeUViRlYyUXlRS3dkeFI1dk1R RVpqZTRValdjMzJzUzZVT09XelloZ0N0MA0KRjNZN240OThydk5FMCtVWWRoY2pnZXUyVTVBWDR5 M1VnRk1lNys5WVl2eUF5OTJSN09rQVQyMFAnLCdzaWduJzonUlZoUnBzVGpqN2J1bTlmTklzeW5G K21sVTVNS1k5czBPMEVhbVNDV0MzK3ZpaFA1bzAwY3AwQ2JlS01ZVDZJNE9GRjZYYWh6aWh6Yw0K UEVHNXBVNlJKOFMwcFZWNm04eGdoUEhVcVpWZmFPaXlYTjBxSUwwd0JjS3pQOUNmNVcyTjZ2a1N1 SmhhQTdjVkplZEhUUnZqNitiZA0KYU1TVTRyQzVxVnNaZVZQdTdkZz0nfQ=";

	@Override
	protected void onCreate(Bundle sis) {
		super.onCreate(sis);
		// The layout and view ids are looked up by resource name through the base class, so
		// renaming a resource breaks them at run time instead of at compile time.
		setContentView(getLayout("fenvetix_activity_cashier"));
		ImageView _back = (ImageView) findViewById(getId("fenvetix_cashier_id_titlebar_back"));
		_back.setVisibility(View.VISIBLE);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FragmentManager fm = getSupportFragmentManager();
		this.billFragment = (FenvetixBillFragment) fm.findFragmentById(getId("fenvetix_cashier_id_bill"));
		this.swiperFragment = (FenvetixSwiperFragment) fm.findFragmentById(getId("fenvetix_cashier_id_swiper"));
		this.failFragment = (FenvetixFailFragment) fm.findFragmentById(getId("fenvetix_cashier_id_fail"));
		// Only the fail fragment starts hidden. The bill and swiper fragments keep the visibility
		// set in the layout.
		this.failFragment.setVisibility(false);
		// The handler must be created and given its listener before validateTransData runs,
		// because a successful validation calls startDetection on it.
		swiperManagerHandler = new SwiperManagerHandler(this);
		swiperManagerHandler.setListener(this);
		validateTransData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the reader connection when the screen closes. The null check covers a destroy that
		// happens before onCreate got as far as creating the handler.
		if (swiperManagerHandler != null)
			swiperManagerHandler.release();
	}

	@Override
	public void onMscProcessEnd(SwiperInfo info) {
		super.onMscProcessEnd(info);
		this.billFragment.onMscProcessEnd(info);
		this.swiperFragment.onMscProcessEnd(info);
		this.failFragment.onMscProcessEnd(info);
		// The magnetic-stripe path sends the swiped data to the server right away. Chip cards
		// reach startPayment through onRequestUploadIC55 instead.
		startPayment(info);
	}

	@Override
	public void onNotifyFinish(final String msg) {
		super.onNotifyFinish(msg);
		this.billFragment.onNotifyFinish(msg);
		this.swiperFragment.onNotifyFinish(msg);
		this.failFragment.onNotifyFinish(msg);
	}

	@Override
	public void onPaymentFailed(final PaymentInfo transInfo) {
		super.onPaymentFailed(transInfo);
		this.billFragment.onPaymentFailed(transInfo);
		this.swiperFragment.onPaymentFailed(transInfo);
		this.failFragment.onPaymentFailed(transInfo);
	}

	@Override
	public void onPaymentSucceed(final PaymentInfo transInfo) {

		super.onPaymentSucceed(transInfo);
		this.billFragment.onPaymentSucceed(transInfo);
		this.swiperFragment.onPaymentSucceed(transInfo);
		this.failFragment.onPaymentSucceed(transInfo);

		// Hands the finished PaymentInfo to the print screen under its class name as the extra
		// key, so the receiving activity must read it with that same key.
		final Intent intent = new Intent(this, FenvetixPrintBillActivity.class);
		intent.putExtra(PaymentInfo.class.getName(), transInfo);
		startActivity(intent);
	}

	@Override
	public void onProcessEvent(DeviceEvent event, SwiperInfo info) {
		super.onProcessEvent(event, info);
		this.billFragment.onProcessEvent(event, info);
		this.swiperFragment.onProcessEvent(event, info);
		this.failFragment.onProcessEvent(event, info);

		// Only a reader being plugged in triggers device validation, and a successful validation
		// is what starts the swipe.
		if (event == DeviceEvent.DEVICE_PLUGGED) {
			validateSwiperDevice(SwiperManager.getInstance(me));
		}
	}

	@Override
	public void onRequestUploadIC55(final SwiperInfo swiperInfo) {
		super.onRequestUploadIC55(swiperInfo);
		this.billFragment.onRequestUploadIC55(swiperInfo);
		this.swiperFragment.onRequestUploadIC55(swiperInfo);
		this.failFragment.onRequestUploadIC55(swiperInfo);
		startPayment(swiperInfo);
	}

	@Override
	public void onValidateDeviceFailed(Exception e) {
		super.onValidateDeviceFailed(e);
		this.billFragment.onValidateDeviceFailed(e);
		this.swiperFragment.onValidateDeviceFailed(e);
		this.failFragment.onValidateDeviceFailed(e);
	}

	@Override
	public void onValidateDeviceSucceed() {
		super.onValidateDeviceSucceed();
		this.billFragment.onValidateDeviceSucceed();
		this.swiperFragment.onValidateDeviceSucceed();
		this.failFragment.onValidateDeviceSucceed();
		// Transaction type "1" and the validated order amount start the swipe. After a failed
		// attempt, reSwipe repeats this same call.
		swiperManagerHandler.startTransaction("1", this.transInfo.getAmount());
	}

	@Override
	public void onValidateTransInfoFailed(Exception e) {
		super.onValidateTransInfoFailed(e);
		this.billFragment.onValidateTransInfoFailed(e);
		this.swiperFragment.onValidateTransInfoFailed(e);
		this.failFragment.onValidateTransInfoFailed(e);
		this.showErrorMessage(e);
	}

	@Override
	public void onValidateTransInfoSucceed(PaymentInfo transInfo) {
		super.onValidateTransInfoSucceed(transInfo);
		this.billFragment.onValidateTransInfoSucceed(transInfo);
		this.swiperFragment.onValidateTransInfoSucceed(transInfo);
		this.failFragment.onValidateTransInfoSucceed(transInfo);
		Toast.makeText(getApplicationContext(), "验证通过", Toast.LENGTH_SHORT).show();
		// Storing the order here makes it available to every later step. The user token, login
		// name, phone number and code are also copied into global AppConfig, where code outside
		// this screen can read them.
		this.transInfo = transInfo;
		AppConfig.user.userToken = this.transInfo.getUserToken();
		AppConfig.user.loginName = this.transInfo.getUserId();
		AppConfig.user.mobile = this.transInfo.getPhoneNumber();
		AppConfig.minCode = this.transInfo.getMinCode();
		// Starts listening for a reader, which leads to onProcessEvent with DEVICE_PLUGGED.
		swiperManagerHandler.startDetection();
	}

	@Override
	protected void reInputPin() {
		// Both retries do nothing if the handler was never created.
		if (swiperManagerHandler != null)
			swiperManagerHandler.retryPinInput();
	}

	@Override
	protected void reSwipe() {
		if (swiperManagerHandler != null)
			swiperManagerHandler.startTransaction("1", this.transInfo.getAmount());
	}

	@Override
	public void requestUploadTc(final SwiperInfo swiperInfo) {
		super.requestUploadTc(swiperInfo);
		this.billFragment.requestUploadTc(swiperInfo);
		this.swiperFragment.requestUploadTc(swiperInfo);
		this.failFragment.requestUploadTc(swiperInfo);
		// Runs after the reader has finished second issuance for a chip card. The resultCode set
		// in startPayment then decides between the success and failure paths.
		handSecIssResult(swiperInfo);
	}
	@Override
	public void startPayment(final SwiperInfo swiperInfo) {
		// Runs on a worker thread so the network call stays off the UI thread. The finally block
		// makes sure the dialog closes and handTransResult runs on every path, including
		// exceptions.
		runOnBackThread("PaymentForCallPayment", new Runnable() {
			@Override
			public void run() {
				try {
					showProgressDialog("请求交易");
					KeyValueBean r = CashierApi.getInstance().commitTransaction("0", "", "", "", transInfo.getOrderId(),
							transInfo.getChannelCode(), transInfo.getAmount(), "", transInfo.getMerNo(),
							AccountUtil.getDeviceId(me), transInfo.getFenvetixOrderId(), swiperInfo);
					// A "0000" key means approval and sets resultCode 1. Any other key sets -1 and
					// keeps the server's message in errMsg for the failure screens.
					if ("0000".equals(r.key)) {
						transInfo.resultCode = 1;
						// A success body that cannot be unpacked is logged; the charge stays a success.
						try {
							transInfo.unpackTransResult((JSONObject) r.rawValue);
						} catch (Exception unpackError) {
							ErrorLogger.getInstance().log(unpackError);
						}
					} else {
						transInfo.resultCode = -1;
						transInfo.errMsg = r.value;
					}
				} catch (Exception e) {
					ErrorLogger.getInstance().log(e);
					// When the call throws, only the exception's simple class name is kept as the
					// message shown to the user. The full exception goes to the error log.
					transInfo.errMsg = e.getClass().getSimpleName();
					transInfo.resultCode = -1;
				} finally {
					hideProgressDialog();
					handTransResult();
				}
			}
		});
	}
	private void handSecIssResult(final SwiperInfo swiperInfo) {
		// resultCode 1 goes on to the online upload and then success. Any other value, including
		// -1, reports failure on the UI thread.
		if (this.transInfo.resultCode == 1) {
			onlineTc(swiperInfo);
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onPaymentFailed(transInfo);
				}
			});
		}
	}

	/**
	 * Asks the server about the trade by device id, terminal id and the order's reference fields.
	 * If the call throws, a sync of the chip data is queued on the UI thread and an empty
	 * TradeInfo marked editable is returned instead.
	 */
	protected TradeInfo uploadAsyTc(final SwiperInfo swiperInfo, final PaymentInfo transInfo) {
		TradeInfo command = new TradeInfo();
		try {
			command = CashierApi.getInstance().queryTransByOrder(AccountUtil.getDeviceId(me), "", AppConfig.termId, swiperInfo,
					transInfo.getSid(), transInfo.getSytm(), transInfo.getSysref(), transInfo.getAcinstcode());
		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tcSyncManager.sync("", swiperInfo.getIcc55(), swiperInfo.getScpic55Data(),
							swiperInfo.getTcValue(), transInfo.getSid(), AppConfig.termId, transInfo.getSytm(),
							transInfo.getSysref(), transInfo.getAcinstcode());
				}
			});
			command.setEditable(true);
		}
		return command;
	}

	/**
	 * Returns the given PaymentInfo unchanged and makes no network call.
	 */
	final PaymentInfo uploadTC(final SwiperInfo swiperInfo, final PaymentInfo transInfo) {
		return transInfo;
	}

	/**
	 * uploadTC runs on a worker thread, and onPaymentSucceed is posted back to the UI thread
	 * because it starts an activity and updates the fragments.
	 */
	private void onlineTc(final SwiperInfo swiperInfo) {
		runOnBackThread("tc", new Runnable() {
			@Override
			public void run() {
				uploadTC(swiperInfo, transInfo);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPaymentSucceed(transInfo);
					}
				});
			}
		});
	}

	/**
	 * Called from startPayment's finally block on a worker thread, so it reposts itself to the UI
	 * thread.
	 */
	@Override
	protected void handTransResult() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Uses the card type of the last swipe from the reader singleton. Magnetic-stripe
				// cards finish here. Chip cards instead send the server verdict, the returned IC
				// data and the auth code back to the card, and the chain continues in
				// requestUploadTc.
				if (SwiperManager.peekInstance().getSwipeResult().getCardType() == CardType.MSC) {
					if (transInfo.resultCode == 1) {
						onPaymentSucceed(transInfo);
					} else {
						onPaymentFailed(transInfo);
					}
				} else {
					swiperManagerHandler.secondIssuance(transInfo.resultCode == 1, transInfo.icc55,
							transInfo.getAuthcode());
				}
			}

		});
	}

	private void validateTransData() {
		// Without a "param" extra, the built-in testPara string is submitted instead.
		final String param = getIntent().getStringExtra("param");
		runOnBackThread("validate params", new Runnable() {

			@Override
			public void run() {
				try {
					showProgressDialog("正在验证商户信息");
					KeyValueBean r = CashierApi.getInstance().submitPay(param == null ? testPara : param);
					// Any key other than "0000" is turned into an exception, so the catch below
					// reports a rejected order and a failed request the same way.
					if (!"0000".equals(r.key))
						throw new IllegalStateException(r.value);
					final JSONObject j = (JSONObject) r.rawValue;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The PaymentInfo is built and the merchant data kept on the UI
							// thread, right before the success callback that stores it in the
							// field.
							PaymentInfo transInfo = new CollectionTransInfo();
							transInfo.unpackValidateResult(j);
							AppConfig.merchant.keep(j);
							onValidateTransInfoSucceed(transInfo);
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onValidateTransInfoFailed(e);
						}
					});
				} finally {
					// The dialog closes whether validation succeeded, was rejected or threw.
					hideProgressDialog();
				}
			}
		});
	}
}
