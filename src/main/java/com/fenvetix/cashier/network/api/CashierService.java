/*
 * Singleton client that turns card-swipe data and merchant requests into calls on the inherited
 * request helpers, then converts most KeyValueBean replies into app models. Replies are judged by
 * their key: "0000" (or AccountUtil.isSuccessCode) means success with a JSON rawValue to parse,
 * "1030" marks a trade result as editable in the trade methods, and other keys put the reply value
 * into orderId. Several endpoint methods call checkSession and build a URL from AppConfig.baseUrl
 * plus the merchant id before sending. parseMerchantInfo writes merchant fields into static
 * AppConfig state that later calls read, such as submitCollection sending AppConfig.businessNo.
 */
package com.fenvetix.cashier.network.api;

import android.graphics.Bitmap;
import android.util.Log;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.model.BankInfo;
import com.fenvetix.cashier.model.CardInfo;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.model.LocalCache;
import com.fenvetix.cashier.model.RegisterInfo;
import com.fenvetix.cashier.model.TradeDetail;
import com.fenvetix.cashier.model.TradeInfo;
import com.fenvetix.cashier.core.FileUpload;
import com.fenvetix.cashier.ui.common.FenvetixRegisterBankBranchActivity.LocalInfo;
import com.fenvetix.cashier.ui.phone.recordsquery.RecordDetail;
import com.fenvetix.cashier.ui.phone.recordsquery.RecordDetail.EPosStatus;
import com.fenvetix.cashier.ui.phone.recordsquery.SerializableRecords;
import com.fenvetix.cashier.ui.phone.recordsquery.SerializableRecords.TransTotal;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierService extends BaseService {
	/**
	 * Keys parseRecordDetail reads from each deal record with getString, so a record lacking any
	 * one of them makes the whole parse throw JSONException.
	 */
	public static final String DEAL_START_DATE_TIME = "dealStartDateTime";
	public static final String DEAL_TYPE_NAME = "dealTypeName";
	public static final String DEAL_TYPE_CODE = "dealTypeCode2";
	public static final String DEAL_AMOUNT = "dealAmount";
	public static final String HANDLING_CHARGE = "handlingCharge";
	public static final String PAYMENT_ACCOUNT = "paymentAccount";
	public static final String COLLECTION_ACCOUNT = "collectionAccount";
	public static final String STATUS = "status";
	public static final String SYS_SEQ = "sysSeq";
	public static final String SID = "sid";
	public static final String PASM = "pasm";
	public static final String PAYMENT_MOBILE = "paymentMobile";
	public static final String SERIES = "series";
	public static final String WITHDRAW = "withdraw";
	public static final String AUTH_CODE = "authCode";
	public static final String POS_STATUS = "posStatus";
	public static final String MERCHANT_CODE = "merchantCode";
	public static final String POS_OG_NAME = "posOgName";
	public static final String BATCH_NO = "batchNo";
	public static final String VOUCHER_CODE = "voucherCode";
	public static final String NEED_CANCEL_PASSWD = "needCancelPasswd";
	public static final String BUS_NAME = "busName";

	/**
	 * Summary keys read with optString in queryTransactionPage, so a missing one gives an empty
	 * string rather than an exception; MERCHANT_NAME is instead read per record in
	 * parseRecordDetail.
	 */
	private final String SUCCESS_COUNT = "successCount";
	private final String SUCCESS_AMOUNT = "successAmount";
	private final String CANCEL_COUNT = "cancelCount";
	private final String CANCEL_AMOUNT = "cancelAmount";
	private final String MERCHANT_NAME = "merchantName";

	private static final String EMPTY = "";

	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static CashierService instance = null;
	/**
	 * Sent as the page size on every requestRecords call, so each page request asks for 20 rows.
	 */
	private String pageSize = "20";

	private CashierService() {
	}

	/**
	 * Synchronized so concurrent first callers create and initialise only one instance; init runs
	 * once, right after construction, and its NoSuchAlgorithmException reaches the caller.
	 */
	public static synchronized CashierService getInstance()
			throws NoSuchAlgorithmException {
		if (instance == null) {
			instance = new CashierService();
			instance.init();
		}
		return instance;
	}

	/**
	 * Shared reply mapper for refunds, collections and result queries. On success it keeps the raw
	 * JSON as extra and copies each field that is present into a TradeInfo setter, leaving setters
	 * untouched for absent fields; parse errors are only logged and success stays true. Key "1030"
	 * also sets the editable flag, and every non-success key puts the reply value into orderId.
	 */
	private TradeInfo buildTransResult(KeyValueBean result) {
		TradeInfo tradeInfo = new TradeInfo();
		// Calling equals on the literal means a null key does not throw; it falls through to the
		// last branch as a plain failure.
		if ("0000".equals(result.key)) {
			tradeInfo.setSuccess(true);
			try {
				tradeInfo.setSuccess(true);
				// A rawValue that is not a JSONObject fails this cast inside the try, so it is
				// only logged and the result stays successful with no fields copied.
				JSONObject jObject = (JSONObject) result.rawValue;
				tradeInfo.setExtra(jObject);
				if (jObject != null) {
					if (jObject.has("sid")) {
						tradeInfo.setCardNo(jObject.getString("sid"));
					}
					if (jObject.has("pan")) {
						tradeInfo.setMessage(jObject.getString("pan"));
					}
					if (jObject.has("sysref")) {
						tradeInfo.setMerchantNo(jObject.getString("sysref"));
					}
					if (jObject.has("authcode")) {
						tradeInfo.setAmount(jObject.getString("authcode"));
					}
					if (jObject.has("posOgName")) {
						tradeInfo.setTraceNo(jObject.getString("posOgName"));
					}
					if (jObject.has("batchno")) {
						tradeInfo.setBatchNo(jObject.getString("batchno"));
					}
					if (jObject.has("sysSeq")) {
						tradeInfo.setDate(jObject.getString("sysSeq"));
					}

				}
			} catch (Exception e) {
				Log.e("err", "ShoudanService", e);
			}
		} else if ("1030".equals(result.key)) {
			tradeInfo.setSuccess(false);
			tradeInfo.setEditable(true);
			tradeInfo.setOrderId(result.value);
		} else {
			tradeInfo.setSuccess(false);
			tradeInfo.setOrderId(result.value);
		}
		return tradeInfo;
	}

	/**
	 * Rebuilds a refund request from a stored record plus a fresh swipe: the record supplies
	 * merchant code, card, sequence numbers, amount and mobile, and the swipe supplies encrypted
	 * tracks, PIN, random value and chip data. A null PIN is sent as an empty string.
	 */
	public TradeInfo refundRecord(RecordDetail detail, SwiperInfo swiperInfo) {
		String businessNo = detail.getMerChantCode();
		String cardNo = detail.getSid();
		String tradeSysSeq = detail.getPaymentAccount();
		String amount = detail.getDealAmount();
		String batchNo = detail.getSeries();
		String sysSeq = detail.getSysSeq();
		String mobile = detail.getPaymentMobile();
		String pin = swiperInfo.getPin();
		if (pin == null) {
			pin = "";
		}
		KeyValueBean r = requestRecordRefund(businessNo, cardNo, tradeSysSeq,
				amount, swiperInfo.getEncTracks(), pin, swiperInfo.getRnd(),
				batchNo, sysSeq, "", mobile, swiperInfo.getPosEmc(),
				swiperInfo.getIcc55(), swiperInfo.getCardSn(),
				swiperInfo.getTrack2(), swiperInfo.getChnType(),
				swiperInfo.getTrack1());

		return buildTransResult(r);
	}

	/**
	 * Sends a chip-card trade built from the swipe's ICC field 55, TC value and masked PAN. On
	 * success "sid" must be present, because getString throws JSONException without it, and
	 * "sysref" goes into time only when present. "1030" only flags the result editable and leaves
	 * orderId unset; any other key carries the reply value in orderId.
	 */
	public TradeInfo submitTransaction(String businessNo,
			SwiperInfo swiperInfo, String amount, String traceNo)
			throws JSONException {
		KeyValueBean kv = requestTrade(businessNo, swiperInfo.getIcc55(),
				swiperInfo.getTcValue(), swiperInfo.getMaskedPan(),
				amount, traceNo);

		TradeInfo tradeInfo = new TradeInfo();

		String key = kv.key;
		if (AccountUtil.isSuccessCode(key)) {
			JSONObject tradeResult = (JSONObject) kv.rawValue;
			String cardNo = tradeResult.getString("sid");
			tradeInfo.setCardNo(cardNo);
			if (tradeResult.has("sysref")) {
				tradeInfo.setTime(tradeResult.getString("sysref"));
			}
			tradeInfo.setSuccess(true);
		} else if ("1030".equals(kv.key)) {
			tradeInfo.setSuccess(false);
			tradeInfo.setEditable(true);
		} else {
			tradeInfo.setSuccess(false);
			tradeInfo.setOrderId(kv.value);
		}
		return tradeInfo;
	}

	/**
	 * Same branching as submitTransaction with three extra request values; afterwards any
	 * JSONObject reply is attached as extra whatever the key, so failed replies carry their JSON
	 * too.
	 */
	public TradeInfo submitTransactionWithExtras(String businessNo,
			SwiperInfo swiperInfo, String amount, String traceNo,
			String transAmount, String posOgName, String handingCharge)
			throws JSONException {
		KeyValueBean kv = requestTradeWithExtras(businessNo, swiperInfo.getIcc55(),
				swiperInfo.getTcValue(), swiperInfo.getMaskedPan(),
				amount, traceNo, transAmount, posOgName, handingCharge);

		TradeInfo tradeInfo = new TradeInfo();

		String key = kv.key;
		if (AccountUtil.isSuccessCode(key)) {
			JSONObject tradeResult = (JSONObject) kv.rawValue;
			String cardNo = tradeResult.getString("sid");
			tradeInfo.setCardNo(cardNo);
			if (tradeResult.has("sysref")) {
				tradeInfo.setTime(tradeResult.getString("sysref"));
			}
			tradeInfo.setSuccess(true);
		} else if ("1030".equals(kv.key)) {
			tradeInfo.setSuccess(false);
			tradeInfo.setEditable(true);
		} else {
			tradeInfo.setSuccess(false);
			tradeInfo.setOrderId(kv.value);
		}

		if (kv.rawValue instanceof JSONObject) {
			tradeInfo.setExtra((JSONObject) kv.rawValue);
		}
		return tradeInfo;
	}

	/**
	 * Collection request sent under AppConfig.businessNo, which holds whatever parseMerchantInfo
	 * last stored there. The literal "0", "1" and EMPTY arguments are passed as they stand, and
	 * the reply is mapped by buildTransResult.
	 */
	public TradeInfo submitCollection(String sysSeq, SwiperInfo swiperInfo,
			String amount, String batchNo, String posOgName,
			String merchantCode, String merchantName, String phone) {
		KeyValueBean r = requestCollection(AppConfig.businessNo, sysSeq, "0",
				swiperInfo.getEncTracks(), swiperInfo.getPin(),
				swiperInfo.getRnd(), "1", amount, EMPTY, batchNo,
				posOgName, merchantCode, merchantName, phone,
				swiperInfo.getMaskedPan(), swiperInfo.getTrack1());
		return buildTransResult(r);
	}

	/**
	 * Withdraw request built like submitTransaction plus merchantAccountno, batchNo, posOgName and
	 * voucherCode; reply handling matches submitTransaction except that sysref is read with
	 * optString instead of getString.
	 */
	public TradeInfo submitWithdraw(String merchantCode,
			String merchantAccountno, SwiperInfo swiperInfo, String amount,
			String batchNo, String posOgName, String voucherCode)
			throws JSONException {
		KeyValueBean kv = requestWithdraw(merchantCode, merchantAccountno,
				swiperInfo.getIcc55(), swiperInfo.getTcValue(),
				swiperInfo.getMaskedPan(), amount, batchNo, posOgName,
				voucherCode);

		TradeInfo tradeInfo = new TradeInfo();

		String key = kv.key;
		if (AccountUtil.isSuccessCode(key)) {
			JSONObject tradeResult = (JSONObject) kv.rawValue;
			String cardNo = tradeResult.getString("sid");
			tradeInfo.setCardNo(cardNo);
			if (tradeResult.has("sysref")) {
				tradeInfo.setTime(tradeResult.optString("sysref", ""));
			}
			tradeInfo.setSuccess(true);
		} else if ("1030".equals(kv.key)) {
			tradeInfo.setSuccess(false);
			tradeInfo.setEditable(true);
		} else {
			tradeInfo.setSuccess(false);
			tradeInfo.setOrderId(kv.value);
		}
		return tradeInfo;
	}

	/**
	 * Fetches one page of records for a time range into a TradeDetail. The top-level totals land
	 * in the generic name, code, phone and address fields, holding success count, success amount,
	 * cancel count and cancel amount in that order. Records are attached only when dealDetails is
	 * an array; a failed key copies the reply value into orderId.
	 */
	@SuppressWarnings("rawtypes")
	public TradeDetail queryTransactionPage(String startTime, String endTime,
			String merchantCode, String pageNo, String voucherCode,
			String needCancelPassword, String payMobile) throws JSONException {
		TradeDetail detail = new TradeDetail();
		KeyValueBean queryResult = requestRecords(merchantCode, pageNo, pageSize,
				startTime, endTime, voucherCode, needCancelPassword, payMobile,
				"", null);
		SerializableRecords sReRecords = new SerializableRecords();
		if (queryResult.key.equals("0000")) {
			detail.setSuccess(true);
			// Success has already been set here, so a non-object reply throws out of the method
			// instead of returning a failed detail.
			if (!(queryResult.rawValue instanceof JSONObject)) {
				throw new JSONException("**JSONException**");
			}
			JSONObject results = (JSONObject) queryResult.rawValue;
			JSONObject pageResult = results.getJSONObject("pageResult");
			String totalpage = pageResult.getString("totalPage");
			String page = pageResult.getString("pageNo");
			sReRecords.setTotalPage(Integer.parseInt(totalpage));
			sReRecords.setPrePage(Integer.parseInt(page));
			// The total count is read from the top level of the reply, whereas queryWithdrawPage
			// reads it from pageResult.
			int totalCount = Integer.parseInt(results.getString("totalCount"));
			sReRecords.setTotalCount(totalCount);

			detail.setName(AccountUtil.normalize(results
					.optString(SUCCESS_COUNT)));
			detail.setCode(AccountUtil.normalize(results
					.optString(SUCCESS_AMOUNT)));
			detail.setPhone(AccountUtil.normalize(results
					.optString(CANCEL_COUNT)));
			detail.setAddress(AccountUtil.normalize(results
					.optString(CANCEL_AMOUNT)));

			// dealCount is fetched with getJSONArray only inside this branch, so it must also be
			// an array whenever dealDetails is one, or JSONException is thrown.
			if (results.get("dealDetails") instanceof JSONArray) {
				JSONArray records = results.getJSONArray("dealDetails");
				JSONArray dealCount = results.getJSONArray("dealCount");
				List<TransTotal> myTransTotals = new ArrayList<TransTotal>();
				for (int i = 0; i < dealCount.length(); i++) {
					JSONObject emp = dealCount.getJSONObject(i);
					TransTotal tTotal = new TransTotal();
					tTotal.setDealTypeName(emp.getString("dealTypeName"));
					tTotal.setSuccessCount(emp.getString("successCount"));
					tTotal.setSuccessAmount(emp.getString("successAmount"));
					myTransTotals.add(tTotal);
				}
				// When no per-type total carries the fixed Chinese deal type label and there is at
				// least one record, a total under that label is appended from the top-level
				// success count and amount. Example: dealCount lists one other type, totalCount is
				// 7, successCount "5" and successAmount "120", so a second entry with that label,
				// 5 and 120 is added.
				boolean isContant = false;
				for (int i = 0; i < myTransTotals.size(); i++) {
					if (myTransTotals.get(i).getDealTypeName()
							.equals("收款")) {
						isContant = true;
					}
				}
				if (isContant == false && totalCount != 0) {
					TransTotal tTotal = new TransTotal();
					tTotal.setDealTypeName("收款");
					tTotal.setSuccessCount(detail.getName());
					tTotal.setSuccessAmount(detail.getCode());
					myTransTotals.add(tTotal);
				}
				sReRecords.setTransTotalList(myTransTotals);

				// Only records kept by filterReceivedRecords survive, so the list can be shorter
				// than the page size, or empty, even when totalCount is non-zero.
				List<RecordDetail> rds = new ArrayList<RecordDetail>();
				rds.addAll(filterReceivedRecords(records));
				sReRecords.setRecordDetailList(rds);
				detail.setRecords(sReRecords);
			}
		} else {
			detail.setOrderId(queryResult.value);
			detail.setSuccess(false);
		}
		return detail;
	}

	/**
	 * Page fetch for withdraw records, passing the literal "18X" and lableValues through
	 * unchanged. Records are attached only when pageResult's totalCount is non-zero, and only
	 * those filterWithdrawRecords keeps; with a zero count the SerializableRecords built here is
	 * never set on detail.
	 */
	@SuppressWarnings("rawtypes")
	public TradeDetail queryWithdrawPage(String merchantCode, String pageNo,
			String startTime, String endTime, String type, List lableValues)
			throws JSONException {
		TradeDetail detail = new TradeDetail();
		SerializableRecords sReRecords = new SerializableRecords();
		KeyValueBean queryResult = requestRecords(merchantCode, pageNo, pageSize,
				startTime, endTime, EMPTY, EMPTY, type, "18X", lableValues);
		if (queryResult.key.equals("0000")) {
			detail.setSuccess(true);
			if (!(queryResult.rawValue instanceof JSONObject)) {
				throw new JSONException("**JSONException**");
			}
			JSONObject results = (JSONObject) queryResult.rawValue;
			JSONObject pageResult = results.getJSONObject("pageResult");
			String totalpage = pageResult.getString("totalPage");
			String page = pageResult.getString("pageNo");
			sReRecords.setTotalPage(Integer.parseInt(totalpage));
			sReRecords.setPrePage(Integer.parseInt(page));
			int totalCount = Integer.parseInt(pageResult.getString("totalCount"));
			sReRecords.setTotalCount(totalCount);
			if (totalCount != 0) {
				JSONArray records = results.getJSONArray("dealDetails");
				List<RecordDetail> rds = new ArrayList<RecordDetail>();
				rds.addAll(filterWithdrawRecords(records));
				sReRecords.setRecordDetailList(rds);
				detail.setRecords(sReRecords);
			}
		} else {
			detail.setOrderId(queryResult.value);
			detail.setSuccess(false);
		}
		return detail;
	}

	/**
	 * Looks up today's records by paging through queryWithdrawPage from page 1, returning the
	 * first page that yields at least one kept record, the last page tried, or the failed reply.
	 * Example: with totalPage 3, page 1 has rows but none pass the filter and page 2 has one, so
	 * page 2's detail is returned after two requests.
	 */
	@SuppressWarnings("rawtypes")
	public TradeDetail queryAllRecords(String merchantCode, String type,
			List lableValues) throws JSONException {
		// Digits and colons are not pattern letters in SimpleDateFormat, so the time part is
		// copied literally and the range spans today from midnight to 23:59:59 in the device's
		// time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		String startTime = sdf.format(new Date());
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		String endTime = sdf1.format(new Date());
		int currentPageNo = 1;
		int pages = 0;
		TradeDetail tradeDetail_reduce = new TradeDetail();
		// pages forward until a page holds records or the pages run out
		while (true) {
			tradeDetail_reduce = queryWithdrawPage(merchantCode,
					String.valueOf(currentPageNo), startTime, endTime, type,
					lableValues);
			tradeDetail_reduce.getRecords().getRecordDetailList();
			if (!tradeDetail_reduce.isSuccess())
				break;
			pages = tradeDetail_reduce.getRecords().getTotalPage();
			// The counter is resynced from the page number the server reports on each pass and
			// then incremented below; the loop ends once it would pass totalPage.
			currentPageNo = tradeDetail_reduce.getRecords().getPrePage();

			if (tradeDetail_reduce.getRecords().getTotalCount() == 0) {
				break;
			}
			if (tradeDetail_reduce.getRecords().getRecordDetailList().size() > 0) {
				break;
			} else if (++currentPageNo > pages) {
				break;
			}
		}
		return tradeDetail_reduce;
	}

	/**
	 * Refund of an earlier chip transaction identified by succDealSysSeq and orderTime; the reply
	 * is handled exactly as in submitWithdraw.
	 */
	public TradeInfo submitRefund(String succDealSysSeq, String orderTime,
			SwiperInfo swiperInfo, String posFlow, String batchNo,
			String traceNo, String amount) throws JSONException {
		KeyValueBean kv = requestRefund(succDealSysSeq, orderTime,
				swiperInfo.getIcc55(), swiperInfo.getTcValue(),
				swiperInfo.getMaskedPan(), posFlow, batchNo, traceNo, amount);

		TradeInfo tradeInfo = new TradeInfo();

		String key = kv.key;
		if (AccountUtil.isSuccessCode(key)) {
			JSONObject tradeResult = (JSONObject) kv.rawValue;
			String cardNo = tradeResult.getString("sid");
			tradeInfo.setCardNo(cardNo);
			if (tradeResult.has("sysref")) {
				tradeInfo.setTime(tradeResult.optString("sysref", ""));
			}
			tradeInfo.setSuccess(true);
		} else if ("1030".equals(kv.key)) {
			tradeInfo.setSuccess(false);
			tradeInfo.setEditable(true);
		} else {
			tradeInfo.setSuccess(false);
			tradeInfo.setOrderId(kv.value);
		}
		return tradeInfo;
	}

	/**
	 * Keeps records whose POS status is RECEIVE_SUCCESS or whose deal type name equals the fixed
	 * Chinese label; a parse failure on any record throws and discards the whole page.
	 */
	@SuppressWarnings("rawtypes")
	private List filterReceivedRecords(JSONArray records) throws JSONException {
		int total = records.length();
		List<RecordDetail> result = new ArrayList<RecordDetail>();
		for (int i = 0; i < total; i++) {
			RecordDetail detail = parseRecordDetail(records.getJSONObject(i));
			if ((detail.getPosStatus() == EPosStatus.RECEIVE_SUCCESS)
					|| "收款".equals(detail.getDealTypeName())) {
				result.add(detail);
			}
		}
		return result;
	}

	/**
	 * Keeps only records whose withdraw field is exactly "true"; null and every other value,
	 * including other casings, are dropped.
	 */
	@SuppressWarnings("rawtypes")
	private List filterWithdrawRecords(JSONArray records) throws JSONException {
		int total = records.length();
		List<RecordDetail> result = new ArrayList<RecordDetail>();
		for (int i = 0; i < total; i++) {
			RecordDetail detail = parseRecordDetail(records.getJSONObject(i));
			if (detail.getIsWithDraw() != null
					&& detail.getIsWithDraw().equals("true")) {
				result.add(detail);
			}
		}
		return result;
	}

	/**
	 * Maps one deal record into a RecordDetail. Every field but notesdesc is read with getString,
	 * so one missing key aborts the record with JSONException.
	 */
	private RecordDetail parseRecordDetail(JSONObject json)
			throws JSONException {
		RecordDetail detail = new RecordDetail();
		detail.setDealDateTime(AccountUtil.normalize(json
				.getString(DEAL_START_DATE_TIME)));
		detail.setDealTypeName(AccountUtil.normalize(json.getString(DEAL_TYPE_NAME)));
		detail.setDealTyepCode(AccountUtil.normalize(json.getString(DEAL_TYPE_CODE)));
		String amount = AccountUtil.normalize(json.getString(DEAL_AMOUNT));
		// Amounts arrive in hundredths, are divided by 100 and turned into text with default
		// double formatting: "1250" becomes "12.5" and "100" becomes "1.0". A non-numeric amount
		// throws NumberFormatException.
		detail.setDealAmount(Double.parseDouble(amount) / 100 + "");
		String handlingCharge = AccountUtil.normalize(json
				.getString(HANDLING_CHARGE));
		// An empty charge is stored as it is; otherwise it is scaled the same way, "300" giving
		// "3.0", before AccountUtil.formatAmount shapes it.
		if (handlingCharge != null && !handlingCharge.equals("")) {
			handlingCharge = "" + Double.parseDouble(handlingCharge) / 100;
			handlingCharge = AccountUtil.formatAmount(handlingCharge);

		}
		detail.setHandlingCharge(handlingCharge);
		detail.setPaymentAccount(AccountUtil.normalize(json
				.getString(PAYMENT_ACCOUNT)));
		detail.setCollectionAccount(AccountUtil.normalize(json
				.getString(COLLECTION_ACCOUNT)));
		detail.setStatus(AccountUtil.normalize(json.getString(STATUS)));
		detail.setSysSeq(AccountUtil.normalize(json.getString(SYS_SEQ)));
		detail.setSid(AccountUtil.normalize(json.getString(SID)));
		detail.setPasm(AccountUtil.normalize(json.getString(PASM)));
		detail.setPaymentMobile(AccountUtil.normalize(json
				.getString(PAYMENT_MOBILE)));
		detail.setSeries(AccountUtil.normalize(json.getString(SERIES)));
		detail.setIsWithDraw(AccountUtil.normalize(json.getString(WITHDRAW)));
		detail.setAuthCode(AccountUtil.normalize(json.getString(AUTH_CODE)));
		detail.setPosStatus(AccountUtil.normalize(json.getString(POS_STATUS)));
		detail.setMerChantCode(AccountUtil.normalize(json
				.getString(MERCHANT_CODE)));
		detail.setMechantName(AccountUtil.normalize(json
				.getString(MERCHANT_NAME)));
		detail.setPosOGName(AccountUtil.normalize(json.getString(POS_OG_NAME)));
		detail.setBatchNo(AccountUtil.normalize(json.getString(BATCH_NO)));
		detail.setVoucherCode(AccountUtil.normalize(json.getString(VOUCHER_CODE)));
		detail.setNeedCancelPwd(AccountUtil.normalize(json
				.getString(NEED_CANCEL_PASSWD)));
		detail.setBusname(AccountUtil.normalize(json.getString(BUS_NAME)));
		// isNull is true for both an absent key and a JSON null, so tips stay unset in either
		// case.
		if (!json.isNull("notesdesc")) {
			detail.setTips(json.getString("notesdesc"));
		}
		return detail;
	}

	public TradeInfo emptyResult() {
		return new TradeInfo();
	}

	/**
	 * Fetches the outcome of an earlier trade by order id and maps it with buildTransResult, so
	 * the same success, "1030" and failure rules apply.
	 */
	public TradeInfo queryResult(String orderId) {
		KeyValueBean leShuaResponse = requestTradeResult(orderId);
		return buildTransResult(leShuaResponse);
	}

	/**
	 * Builds up to three levels of Region from the dictionary entry named verifyType, each node
	 * holding name and code with "children" arrays nested below. A non-"0000" key or a missing
	 * entry gives an empty list; a parse error is logged and the top-level regions added before it
	 * are still returned.
	 */
	@SuppressWarnings("rawtypes")
	public List queryRegionTree(String verifyType) {
		KeyValueBean leShuaResponse = requestDictionary(verifyType);
		new LocalCache();
		List list = new ArrayList();
		if (leShuaResponse.key.equals("0000")) {
			JSONObject results = (JSONObject) leShuaResponse.rawValue;
			try {
				if (results.has(verifyType)) {
					JSONArray jsonArray = results.getJSONArray(verifyType);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray
								.getJSONObject(i);
						String name = jsonObject.getString("name");
						String code = jsonObject.getString("code");

						Region region = new Region();

						// Children are attached before the node's own name and code are set, and
						// the node joins the list only after all its descendants have parsed.
						if (jsonObject.has("children")) {
							JSONArray array = jsonObject
									.getJSONArray("children");
							for (int j = 0; j < array.length(); j++) {
								JSONObject jsonObject2 = array
										.getJSONObject(j);
								String name2 = jsonObject2
										.getString("name");
								String code2 = jsonObject2
										.getString("code");
								Region region2 = new Region();

								if (jsonObject2.has("children")) {
									JSONArray array2 = jsonObject2
											.getJSONArray("children");

									for (int k = 0; k < array2.length(); k++) {
										JSONObject jsonObject3 = array2
												.getJSONObject(k);
										String name3 = jsonObject3
												.getString("name");
										String code3 = jsonObject3
												.getString("code");
										Region region3 = new Region();
										region3.setCode(code3);
										region3.setName(name3);
										region2.getChildren().add(region3);

									}
								}
								region2.setCode(code2);
								region2.setName(name2);
								region.getChildren().add(region2);
							}
						}
						region.setCode(code);
						region.setName(name);
						list.add(region);
					}
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "Get Dict Failed", e);
			}
		}
		return list;
	}

	/**
	 * Returns one Region per key of the dictionary object, with only the name set from that key
	 * and the code left unset; order follows the JSONObject keys() iterator, and errors are logged
	 * with the regions added so far kept.
	 */
	@SuppressWarnings("rawtypes")
	public List queryDictionary(String verifyType) {
		KeyValueBean leShuaResponse = requestDictionary(verifyType);
		List list = new ArrayList();
		if (leShuaResponse.key.equals("0000")) {
			JSONObject results = (JSONObject) leShuaResponse.rawValue;
			try {
				if (results.has(verifyType)) {
					JSONObject bankObject = results.getJSONObject(verifyType);
					Iterator it = bankObject.keys();
					while (it.hasNext()) {
						Region region = new Region();

						String name = (String) it.next();
						region.setName(name);
						list.add(region);
					}
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "Get Dict Failed", e);
			}
		}
		return list;
	}

	/**
	 * queriedCardNo is set whatever the outcome. On success with an object reply, accounttype and
	 * bankname must both be present or JSONException is thrown; a non-object reply is still a
	 * success with no card details.
	 */
	public CardInfo queryBankInfo(String cardNo) throws JSONException {
		CardInfo tradeInfo = new CardInfo();
		KeyValueBean leShuaResponse = requestCardInfo(cardNo);
		tradeInfo.setQueriedCardNo(cardNo);
		if (leShuaResponse.key.equals("0000")) {
			tradeInfo.setSuccess(true);
			if (leShuaResponse.rawValue instanceof JSONObject) {
				JSONObject result = (JSONObject) leShuaResponse.rawValue;
				String cardType = result.getString("accounttype");
				String cardBank = result.getString("bankname");
				tradeInfo.setCardType(cardType);
				tradeInfo.setCardName(cardBank);
			}
		} else {
			tradeInfo.setSuccess(false);
			tradeInfo.setOrderId(leShuaResponse.value);
		}
		return tradeInfo;
	}

	/**
	 * Reads the support phone from the "G_CSH" dictionary entry without checking the reply key.
	 * org.json's getString turns a JSON null into the text "null", which is why that text is
	 * treated as absent and mapped to EMPTY.
	 */
	public String queryCustomerTel() throws JSONException {
		JSONObject result = (JSONObject) requestDictionary("G_CSH").rawValue;
		JSONObject G_CSHjson = result.getJSONObject("G_CSH");
		String tel = G_CSHjson.getString("tel");
		if (tel == null || "null".equals(tel)) {
			return EMPTY;
		}
		return tel;
	}

	/**
	 * Posts to accountInfo/<merchantId>.json after checkSession, sending the user token,
	 * verifyType "1" and an empty token, and returns the raw reply.
	 */
	public KeyValueBean queryAccountInfo() {
		checkSession();
		StringBuffer urlBuff = new StringBuffer();
		urlBuff.append(AppConfig.baseUrl).append("accountInfo/")
				.append(AppConfig.endpoints.merchantId).append(".json");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken",
				AppConfig.endpoints.userToken));
		nvps.add(new BasicNameValuePair("verifyType", "1"));
		nvps.add(new BasicNameValuePair("token", ""));
		return sendPost(urlBuff.toString(), nvps);
	}

	/**
	 * On success rawValue must be a JSONArray whose items each carry code and name, or the cast or
	 * getString throws.
	 */
	@SuppressWarnings("rawtypes")
	public List queryCategories() throws JSONException {
		List list = new ArrayList();
		KeyValueBean leShuaResponse = requestBanks();
		if (leShuaResponse.key.equals("0000")) {
			JSONArray results = (JSONArray) leShuaResponse.rawValue;
			for (int i = 0; i < results.length(); i++) {
				JSONObject jsonObject = results.getJSONObject(i);
				BankInfo bankInfo = new BankInfo();
				bankInfo.setBankCode(jsonObject.getString("code"));
				bankInfo.setBankName(jsonObject.getString("name"));
				list.add(bankInfo);
			}
		}
		return list;
	}

	/**
	 * Lists areas under bankcode as LocalInfo items. A name containing a double quote is cut at
	 * the first quote, so Main"x gives Main; a missing name or code becomes an empty string
	 * through optString.
	 */
	@SuppressWarnings("rawtypes")
	public List queryBankBranches(String bankcode) throws JSONException {
		List list = new ArrayList();
		KeyValueBean lshua = queryAreas(bankcode);

		if (lshua.key.equals("0000") && lshua.rawValue instanceof JSONArray) {
			JSONArray results = (JSONArray) lshua.rawValue;
			for (int i = 0; i < results.length(); i++) {
				JSONObject jsonObject = results.getJSONObject(i);
				LocalInfo lInfo = new LocalInfo();
				String name = jsonObject.optString("name");
				if (name.contains("\"")) {
					String[] names = name.split("\"");
					lInfo.setName(names[0]);
				} else {
					lInfo.setName(name);
				}
				lInfo.setCode(jsonObject.optString("code"));
				list.add(lInfo);
			}
		}
		return list;
	}

	/**
	 * GET to business/status/<merchantId>.json after checkSession; the raw value is also printed
	 * to standard output before the reply is returned.
	 */
	public KeyValueBean queryBusinessStatus() {
		checkSession();
		StringBuffer urlBuff = new StringBuffer();
		urlBuff.append(AppConfig.baseUrl).append("business/status/")
				.append(AppConfig.endpoints.merchantId).append(".json");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken",
				AppConfig.endpoints.userToken));
		nvps.add(new BasicNameValuePair("verifyType", "1"));
		KeyValueBean kv = sendGet(urlBuff.toString(), nvps);
		System.out.println(kv.rawValue);
		return kv;
	}

	/**
	 * GET of the area list without checkSession; the code parameter is added only for a non-null,
	 * non-empty parentCode.
	 */
	public KeyValueBean queryAreas(String parentCode) {
		StringBuffer urlBuff = new StringBuffer();
		urlBuff.append(AppConfig.baseUrl).append("business/conf/area.json");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("verifyType", "1"));
		if (parentCode != null && !"".equals(parentCode)) {
			nvps.add(new BasicNameValuePair("code", parentCode));
		}
		return sendGet(urlBuff.toString(), nvps);
	}

	/**
	 * Posts p_user as loginName, p_code as channelCode, p_v as param and p_pw as password, while
	 * the field named p_v itself is sent empty; no checkSession call is made.
	 */
	public KeyValueBean bindThirdPartner(String p_code, String matchstr,
			String p_user, String p_v, String p_pw) {
		StringBuffer urlBuf = new StringBuffer();
		urlBuf.append(AppConfig.baseUrl).append(
				"business/thirdPartner/bind.json");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("p_v", ""));
		nvps.add(new BasicNameValuePair("loginName", p_user));
		nvps.add(new BasicNameValuePair("channelCode", p_code));
		nvps.add(new BasicNameValuePair("param", p_v));
		nvps.add(new BasicNameValuePair("password", p_pw));
		return sendPost(urlBuf.toString(), nvps);
	}

	/**
	 * Fills a RegisterInfo in five independent try blocks, so a failure in one section leaves the
	 * others intact. It also writes static AppConfig state: merchantStatus, usrInfoEditable,
	 * businessName and businessNo.
	 */
	private RegisterInfo parseMerchantInfo(JSONObject result) {
		RegisterInfo merchantInfo = new RegisterInfo();

		try {
			// optString returns an empty string for a missing key, never null, so a missing status
			// fails Integer.valueOf, is logged, and leaves AppConfig.merchantStatus unchanged.
			String merchantStatus = result.optString("merchantStatus");
			if (merchantStatus != null) {
				AppConfig.merchantStatus = Integer.valueOf(merchantStatus);
			}
		} catch (Exception e) {
			AccountUtil.logException(e);
		}

		// usrInfoEditable is forced true when there is no user object, no idCardInfo object, or
		// any error in this block; with idCardInfo it mirrors RegisterInfo.isStatusPending for
		// authStatus.
		try {
			Object userObj = result.opt("user");
			if (userObj != null && userObj instanceof JSONObject) {
				JSONObject userInfo = (JSONObject) userObj;
				merchantInfo.setRealName(AccountUtil.normalize(userInfo
						.getString("realName")));
				merchantInfo.setMobileNo(AccountUtil.normalize(userInfo
						.getString("mobileNum")));
				if (userInfo.get("idCardInfo") instanceof JSONObject) {
					JSONObject idCardInfo = userInfo
							.getJSONObject("idCardInfo");

					merchantInfo.setIdCardNo(AccountUtil.normalize(idCardInfo
							.getString("idCardId")));

					String picpaths = idCardInfo.getString("picPaths");
					// A JSON null picPaths reads as the text "null" and is skipped; otherwise the
					// array needs at least two entries, or getString throws, the remaining fields
					// of this block are lost and editability falls back to true.
					if (picpaths != null && !picpaths.equals("null")) {
						JSONArray picPaths = idCardInfo
								.getJSONArray("picPaths");
						merchantInfo.setPicPath1(AccountUtil.normalize(picPaths
								.getString(0)));
						merchantInfo.setPicPath2(AccountUtil.normalize(picPaths
								.getString(1)));
					}
					merchantInfo.setAuthRemark(AccountUtil.normalize(idCardInfo
							.getString("authRemark")));
					merchantInfo
							.setUsrInfoEditable(RegisterInfo
									.isStatusPending(AccountUtil
											.normalize(idCardInfo
													.getString("authStatus"))));
					AppConfig.usrInfoEditable = merchantInfo
							.isUsrInfoEditable();
				} else {
					AppConfig.usrInfoEditable = true;
				}
			} else {
				AppConfig.usrInfoEditable = true;
			}
		} catch (Exception e) {
			Log.e(" ** ", "Exceptions" + e);
			AppConfig.usrInfoEditable = true;
		}

		try {
			// get throws for a missing businessAddress, which is only logged; the three codes are
			// stored without normalize, unlike the names.
			Object addressObj = result.get("businessAddress");
			if (addressObj instanceof JSONObject) {
				JSONObject address = (JSONObject) addressObj;

				merchantInfo.setProvince(AccountUtil.normalize(address
						.getString("provinceName")));
				merchantInfo.setCity(AccountUtil.normalize(address
						.getString("cityName")));
				merchantInfo.setDistrict(AccountUtil.normalize(address
						.getString("districtName")));
				merchantInfo.setHomeAddr(AccountUtil.normalize(address
						.getString("homeAddr")));
				merchantInfo.setProvinceCode(address.getString("province"));
				merchantInfo.setCityCode(address.getString("city"));
				merchantInfo.setDistrictCode(address.getString("district"));
				merchantInfo.setZipCode(AccountUtil.normalize(address
						.getString("zipCode")));
			}

		} catch (Exception e) {
			Log.e("**", "Exeception" + e);
		}

		try {
			merchantInfo.setBusinessName(AccountUtil.normalize(result
					.getString("businessName")));
			merchantInfo.setBusinessNo(AccountUtil.normalize(result
					.getString("merNo")));
			// The business name and number reach AppConfig right after being read, so a later
			// missing field such as email still leaves them stored.
			AppConfig.businessName = merchantInfo.getBusinessName();
			AppConfig.businessNo = merchantInfo.getBusinessNo();

			merchantInfo.setAccountType(AccountUtil.normalize(result
					.getString("accountType")));
			merchantInfo.setBankNo(AccountUtil.normalize(result.getString("bankNo")));
			merchantInfo.setBankName(AccountUtil.normalize(result
					.getString("bankName")));
			merchantInfo.setAccountName(AccountUtil.normalize(result
					.getString("accountName")));
			merchantInfo.setAccountNo(AccountUtil.normalize(result
					.getString("accountNo")));
			merchantInfo.setEmail(AccountUtil.normalize(result.getString("email")));
		} catch (Exception e) {
			Log.e("ex", "", e);
		}

		try {
			// Error fields reach putErrorFields only when "error" is a JSON array; any other type
			// is ignored.
			if (result.has("error")) {
				Object errorsObj = result.get("error");
				JSONArray errors;
				if (errorsObj instanceof JSONArray) {
					errors = (JSONArray) errorsObj;
					merchantInfo.putErrorFields(errors);
				}
			}

		} catch (Exception e) {
			Log.e(this.getClass().getName(), "unpackerror", e);
		}
		return merchantInfo;
	}

	/**
	 * Posts the ticket code to business/info/upTicket/<merchantId>.json; queryTicketDetail sends
	 * the same parameters to the same URL with GET.
	 */
	public KeyValueBean queryTicket(String tikectCode) {
		checkSession();
		StringBuffer urlBuff = new StringBuffer();
		urlBuff.append(AppConfig.baseUrl);
		urlBuff.append("business/info/upTicket/")
				.append(AppConfig.endpoints.merchantId).append(".json");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken",
				AppConfig.endpoints.userToken));
		nvps.add(new BasicNameValuePair("verifyType", "1"));
		nvps.add(new BasicNameValuePair("code", tikectCode));
		return sendPost(urlBuff.toString(), nvps);
	}

	public KeyValueBean queryTicketDetail(String param) {
		checkSession();
		StringBuffer urlBuff = new StringBuffer();
		urlBuff.append(AppConfig.baseUrl);
		urlBuff.append("business/info/upTicket/")
				.append(AppConfig.endpoints.merchantId).append(".json");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken",
				AppConfig.endpoints.userToken));
		nvps.add(new BasicNameValuePair("verifyType", "1"));
		nvps.add(new BasicNameValuePair("code", param));
		return sendGet(urlBuff.toString(), nvps);
	}

	/**
	 * The verifyType argument is sent under "code" while the verifyType parameter itself is fixed
	 * to "1"; parentCode goes as areaCode.
	 */
	public KeyValueBean queryBankList(String verifyType, String parentCode) {
		StringBuffer urlBuff = new StringBuffer();
		urlBuff.append(AppConfig.baseUrl).append("business/conf/bank.json");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("verifyType", "1"));
		nvps.add(new BasicNameValuePair("code", verifyType));
		nvps.add(new BasicNameValuePair("areaCode", parentCode));

		return sendGet(urlBuff.toString(), nvps);
	}

	/**
	 * Parses merchant info with parseMerchantInfo, which also updates AppConfig. A "0000" reply
	 * whose value is not a JSONObject returns a fresh RegisterInfo whose success is never set.
	 */
	public RegisterInfo queryMerchantInfo() {
		KeyValueBean keyValue = requestMerchantInfo("1", "");
		RegisterInfo registerInfo = new RegisterInfo();
		if (keyValue.key.equals("0000")) {
			if (keyValue.rawValue instanceof JSONObject) {
				JSONObject res = (JSONObject) keyValue.rawValue;
				registerInfo = parseMerchantInfo(res);
				registerInfo.setSuccess(true);
			}
		} else {
			registerInfo.setSuccess(false);
			registerInfo.setOrderId(keyValue.value);
		}
		return registerInfo;
	}

	public TradeInfo submitMerchantInfo(RegisterInfo registerInfo) {
		TradeInfo tradeInfo = new TradeInfo();
		KeyValueBean keyValue = postMerchantInfo(registerInfo);
		if ("0000".equals(keyValue.key)) {
			tradeInfo.setSuccess(true);
			if (keyValue.rawValue != null) {
				if (keyValue.rawValue instanceof JSONObject) {
					JSONObject res = (JSONObject) keyValue.rawValue;
					tradeInfo.setExtra(res);
				}
			}
		} else {
			tradeInfo.setSuccess(false);
			tradeInfo.setOrderId(keyValue.value);

		}
		return tradeInfo;
	}

	/**
	 * Posts the image references in lvs as pic_N fields. Three entries go out as pic_0, pic_1 and
	 * pic_2; more than three need at least five, sent as pic_0, pic_1, pic_3, pic_4 and pic_5, and
	 * a list of four throws IndexOutOfBoundsException. Every entry used must be a String.
	 */
	@SuppressWarnings("rawtypes")
	public KeyValueBean uploadMerchantPics(List lvs) {
		checkSession();
		StringBuffer urlBuff = new StringBuffer();
		urlBuff.append(AppConfig.baseUrl).append("business/mer/upapply/").append(
				AppConfig.endpoints.merchantId).append(".json");
		String imagetype = "pic_";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userToken",
				AppConfig.endpoints.userToken));
		nvps.add(new BasicNameValuePair("verifyType", "1"));
		nvps.add(new BasicNameValuePair(imagetype + 0, (String) lvs.get(0)));
		nvps.add(new BasicNameValuePair(imagetype + 1, (String) lvs.get(1)));

		if (lvs.size() > 3) {
			nvps.add(new BasicNameValuePair(imagetype + 3, (String) lvs.get(2)));
			nvps.add(new BasicNameValuePair(imagetype + 4, (String) lvs.get(3)));
			nvps.add(new BasicNameValuePair(imagetype + 5, (String) lvs.get(4)));
		} else {
			nvps.add(new BasicNameValuePair(imagetype + 2, (String) lvs.get(2)));
		}
		return sendPost(urlBuff.toString(), nvps);
	}

	/**
	 * The bitmap is compressed with compressBitmap before the request; only key "0000" counts as
	 * success.
	 */
	public TradeInfo uploadPhoto(String businessNo, String remark,
			String traceNo, String picType, Bitmap myBitmap) throws IOException {
		TradeInfo tradeInfo = new TradeInfo();
		KeyValueBean kv = requestPhotoUpload(businessNo, remark, traceNo,
				picType, compressBitmap(myBitmap));

		if ("0000".equals(kv.key)) {
			tradeInfo.setSuccess(true);
		} else {
			tradeInfo.setSuccess(false);
			tradeInfo.setOrderId(kv.value);
		}
		return tradeInfo;
	}

	/**
	 * Scales through ImageUtils.scaleBitmap with 600, then encodes as JPEG at quality 100. Copying
	 * through ByteArrayInputStream yields every byte, since its available() reports all remaining
	 * bytes and a single read fills the buffer.
	 */
	public byte[] compressBitmap(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap = ImageUtils.scaleBitmap(bitmap, 600);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		byte[] buffer;

		int lenght = isBm.available();
		buffer = new byte[lenght];
		isBm.read(buffer);
		return buffer;
	}

	/**
	 * Uploads JPEG bytes as multipart field "data" named data.jpg after checkSession and returns
	 * the reply's fileName, or an empty string when it is absent. A non-"0000" key becomes an
	 * exception carrying the reply value, and it and any other failure are rethrown through
	 * sneakyThrow without wrapping.
	 */
	public String uploadImageBytes(byte[] imageByte) {
		try {
			checkSession();

			StringBuffer urlBuff = new StringBuffer();
			urlBuff.append(AppConfig.baseUrl).append("business/pic/upload/").append(
					AppConfig.endpoints.merchantId).append(".json");
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("userToken",
					AppConfig.endpoints.userToken));
			nvps.add(new BasicNameValuePair("verifyType", "1"));
			nvps.add(new BasicNameValuePair("token", ""));
			FileUpload fileUpload = new FileUpload();
			fileUpload.addFile("data", "data.jpg", imageByte);

			KeyValueBean fenvetixResponse = uploadFile(urlBuff.toString(),
					fileUpload, nvps);

			if (!fenvetixResponse.key.equals("0000")) {
				throw new Exception(fenvetixResponse.value);
			}
			JSONObject jObject = (JSONObject) fenvetixResponse.rawValue;
			return jObject.optString("fileName");
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the original throwable escape as itself; the RuntimeException
		// return type exists only so callers can write throw.
		throw (T) thrown;
	}

}
