/*
 * Builds and sends the cashier client's server requests. Each public method fills a list of
 * name/value pairs from its arguments plus session values read from AppConfig: server URL,
 * terminal id, user mobile, login name and user token. That list goes to a doGet, doPost, doPut,
 * doDelete, doUpload or doGetStream helper inherited from BaseApi. The three trade-query methods
 * then turn the returned KeyValueBean into a TradeInfo by branching on its status key. The one
 * shared instance is created lazily through getInstance, and AppConfig.user must be set before any
 * call that dereferences it.
 */
package com.fenvetix.cashier.network.api;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.model.TradeInfo;
import com.fenvetix.cashier.core.FileUpload;
import com.fenvetix.cashier.core.HttpHelper;
import com.fenvetix.cashier.ui.RequestInfo;
import com.fenvetix.cashier.util.AccountUtil;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierApi extends BaseApi {
	/**
	 * Shared singleton; it stays null until getInstance first runs.
	 */
	private static CashierApi instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one object; init() is called on it
	 * before it is returned, and a NoSuchAlgorithmException from init propagates to the caller.
	 */
	public synchronized static CashierApi getInstance() throws NoSuchAlgorithmException{
	    if(instance == null){
	    	instance = new CashierApi();
	    	instance.init();
	    }
	    return instance;
	}
	
    /**
     * Private so that instances come only from getInstance.
     */
    private CashierApi(){

    }
    
    /**
     * 构造交易查询参数并发送查询请求
     */
    private KeyValueBean buildQueryTransParams(String series,String busid,String icc55,String scpic55,String tcValue,String srcsid,String acinstCode) {
    		// Posts a trade query to queryTrans.json with tc_asyflag "1", cardtype "2", an empty
    		// otrack and fixed hsmtrade and posemc values. The terminal id is taken from AppConfig
    		// rather than from an argument, and tdtm is stamped by AccountUtil.getTransTime() at
    		// the moment the list is built.
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("busid",busid));
    		params.add(new BasicNameValuePair("termid",AppConfig.termId));
    		params.add(new BasicNameValuePair("mobile",AppConfig.user.mobile));
    		params.add(new BasicNameValuePair("userToken",AppConfig.user.userToken));
    		params.add(new BasicNameValuePair("otrack", ""));
    		params.add(new BasicNameValuePair("cardtype","2"));
    		params.add(new BasicNameValuePair("series",series));
    		params.add(new BasicNameValuePair("tdtm",AccountUtil.getTransTime()));
    		params.add(new BasicNameValuePair("tcicc55", icc55));
	    	params.add(new BasicNameValuePair("scpic55", scpic55));
	    	params.add(new BasicNameValuePair("tcvalue", tcValue));
    		params.add(new BasicNameValuePair("sid",srcsid));
		    params.add(new BasicNameValuePair("acinstcode", acinstCode));
    		params.add(new BasicNameValuePair("tc_asyflag","1"));
    		params.add(new BasicNameValuePair("acinstcode", acinstCode));
    	    params.add(new BasicNameValuePair("hsmtrade", "02"));
    	    params.add(new BasicNameValuePair("posemc", "1"));
    		
    		return doPost(AppConfig.serverUrl + "queryTrans.json", params);
	}

	/**
	 * 查询交易状态
	 */
	public TradeInfo queryTransStatus(String series,String busid,SwiperInfo info,String srcsid,String acinstCode) {
		// The SwiperInfo supplies the chip data (icc55, scpic55 data and tc value), so a null info
		// throws NullPointerException before any request is sent.
		KeyValueBean retObj = buildQueryTransParams(series,busid,info.getIcc55(),info.getScpic55Data(),info.getTcValue(),srcsid,acinstCode);;
		TradeInfo tradeResult = new TradeInfo();

		// The bean's key holds the server status code, and it alone chooses which of the three
		// result shapes is built below.
		String mStatus = retObj.key;
		if(AccountUtil.isSuccessCode(mStatus)) {
		    // On success rawValue is assumed to be a JSONObject; optString returns an empty string
		    // instead of throwing when sid or sysref is absent.
		    JSONObject jsonObj =(JSONObject) retObj.rawValue;

		    tradeResult.setCardNo(jsonObj.optString("sid"));
		    tradeResult.setTime(jsonObj.optString("sysref"));
		    tradeResult.setSuccess(true);
		} else if("1030".equals(mStatus)) {
			tradeResult.setSuccess(false);
			tradeResult.setEditable(true);
		} else {
			tradeResult.setSuccess(false);
			// For any other status the bean's value string is stored in the order id field, so a
			// caller handling a failure reads it from there.
			tradeResult.setOrderId(retObj.value);
		}
		return tradeResult;
	}	
	

	
	/**
	 * 查询合作商交易订单详情
	 * @param info 刷卡信息
	 */
	public TradeInfo queryTransDetail(String series, String busid, SwiperInfo info,String srcsid,String acinstCode,String type,String userId,String orderId) throws JSONException {
		// Goes through commitPartnerTransaction, which posts to partner/commitTransactionS.json,
		// instead of queryTrans.json as the other two query methods do.
		KeyValueBean retObj = commitPartnerTransaction(series,busid,info.getIcc55(),info.getScpic55Data(),info.getTcValue(),srcsid,acinstCode,type,userId,orderId);
		TradeInfo tradeResult = new TradeInfo();
		
		String mStatus = retObj.key;
		if(AccountUtil.isSuccessCode(mStatus)) {
		    JSONObject jsonObj =(JSONObject) retObj.rawValue;
		    
		    // Unlike the sibling query methods this uses getString, so a missing sid throws
		    // JSONException out of the method, which is why the method declares it; sysref is
		    // guarded with has() instead.
		    tradeResult.setCardNo(jsonObj.getString("sid"));
		    
		    if (jsonObj.has("sysref")){
		    	tradeResult.setTime(jsonObj.getString("sysref"));
		    	
		    }
		    
		    tradeResult.setSuccess(true);
		} else if("1030".equals(mStatus)){
			tradeResult.setSuccess(false);
			tradeResult.setEditable(true);
		} else {
			tradeResult.setSuccess(false);
			tradeResult.setOrderId(retObj.value);
		}
		
		// Runs for every status, not only success: whenever rawValue is a JSONObject, the whole
		// response object is attached as extra, so "1030" and failure results also carry the
		// server payload.
		if (retObj.rawValue instanceof JSONObject) {
			JSONObject extra = (JSONObject)retObj.rawValue;
			tradeResult.setExtra(extra);
		}
		
		return tradeResult;
	}	
	


	
	
	
	/**
	 * 根据订单号查询交易结果
	 */
	public TradeInfo queryTransByOrder(String series,String busid,String termId,SwiperInfo info,String srcsid,String time,String seqId,String acinstCode) {
		// Here the caller supplies the terminal id, and time and seqId travel on to
		// queryTransRecord as sytm and sysref; the status handling below matches queryTransStatus.
		KeyValueBean record = queryTransRecord(series,busid,termId,info.getIcc55(),info.getScpic55Data(),info.getTcValue(),srcsid,time,seqId,acinstCode);
		TradeInfo tradeResult = new TradeInfo();

		String mStatus = record.key;
		if(AccountUtil.isSuccessCode(mStatus)) {
		    JSONObject jsonObj =(JSONObject) record.rawValue;

		    tradeResult.setCardNo(jsonObj.optString("sid"));
		    tradeResult.setTime(jsonObj.optString("sysref"));
		    tradeResult.setSuccess(true);
		} else if("1030".equals(mStatus)) {
			tradeResult.setSuccess(false);
			tradeResult.setEditable(true);
		} else {
			tradeResult.setSuccess(false);
			tradeResult.setOrderId(record.value);
		}
		return tradeResult;
	}

	/**
	 * Sends the caller's ready-made parameter string as one "param" field with verifyType "1";
	 * nothing from AppConfig.user is added and prepareRequest is not called.
	 */
	public KeyValueBean submitPay(String params) {
		List<NameValuePair> param = new ArrayList<>();
		param.add(new BasicNameValuePair("param", params));
		param.add(new BasicNameValuePair("verifyType","1"));
		
		return doPost(AppConfig.serverUrl + "business/pay.json", param);
	}
	

	
	/**
	 * 获取合作银行列表
	 */
    public KeyValueBean getBankListForPay(String cardNo,String busiId) {
    	// The card number goes out as bankCode. busId is sent only when AccountUtil.isEmpty
    	// reports it non-empty, and "_1" is then appended, so "A1" becomes "A1_1".
    	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("getBankListForPay.json");
    	List<NameValuePair> param = new ArrayList<>();
    	
    	param.add(new BasicNameValuePair("bankCode", cardNo));
    	if (!AccountUtil.isEmpty(busiId)) {
    		busiId = busiId.concat("_1");
    		param.add(new BasicNameValuePair("busId",busiId));
    	}
    	
    	return doGet(url.toString(),param);
    }
	
	/**
	 * 获取费率
	 */
    public KeyValueBean getFee(String mark,String creditCardNo,String bankCode,String busiId) {
    	// mark becomes a path segment, so "x" gives getFee/x.json. The argument names differ from
    	// the wire names: creditCardNo is sent as type, bankCode as level and busiId as channel.
    	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("getFee/").append(mark).append(".json");
    	List<NameValuePair> param = new ArrayList<>();
    	
    	param.add(new BasicNameValuePair("type",creditCardNo));
    	param.add(new BasicNameValuePair("level",bankCode));
    	param.add(new BasicNameValuePair("channel",busiId));
    	
    	return doGet(url.toString(),param);
    }
	
	/**
	 * 查询用户绑定设备信息 
	 */
    public KeyValueBean checkUserDeviceInfo(String psamNo,String imei,String company_name,String mobile_type,String product_type,String manufacturer_type) {
    	// Sends the device and handset details together with the session login name from
    	// AppConfig; no token is added and prepareRequest is not called.
    	List<NameValuePair> param = new ArrayList<>();
    	param.add(new BasicNameValuePair("loginName", AppConfig.user.loginName));
    	param.add(new BasicNameValuePair("psamNo", psamNo));
    	param.add(new BasicNameValuePair("deviceId", imei));
    	param.add(new BasicNameValuePair("telecomOperators", company_name));
    	param.add(new BasicNameValuePair("mobilePhoneModel", mobile_type));
    	param.add(new BasicNameValuePair("mobilePhoneProduct", product_type));
    	param.add(new BasicNameValuePair("mobilePhoneManuFacturer", manufacturer_type));
    	
    	return doGet(AppConfig.serverUrl + "checkUserDeviceInfo.json", param);
    }
	
	/**
	 * 绑定psam卡到用户
	 */
    public KeyValueBean bindPsamCardToUser(String loginName,String psamNo,String type,String company_name,String mobile_type,String product_type,String manufacturer_type) {
    	// prepareRequest is called first, as in the other token-bearing calls; the device id comes
    	// from AccountUtil.getDeviceId() rather than from an argument.
    	prepareRequest();
    	List<NameValuePair> param = new ArrayList<>();
    	param.add(new BasicNameValuePair("userToken", AppConfig.user.userToken));
    	param.add(new BasicNameValuePair("loginName", loginName));
    	param.add(new BasicNameValuePair("psamNo", psamNo));
    	param.add(new BasicNameValuePair("deviceId", AccountUtil.getDeviceId()));
    	param.add(new BasicNameValuePair("telecomOperators", company_name));
    	param.add(new BasicNameValuePair("mobilePhoneModel", mobile_type));
    	param.add(new BasicNameValuePair("mobilePhoneProduct", product_type));
    	param.add(new BasicNameValuePair("mobilePhoneManuFacturer", manufacturer_type));
    	
    	return doPost(AppConfig.serverUrl.concat("bindPsamCardToUser.json"),param);
    }
    
    
    

    
      
    /**
     * 查询交易记录
     */
    public KeyValueBean queryTransRecord(String series,String busid,String termId,String icc55,String scpic55,String tcValue,String srcsid,String time,String seqId,String acinstcode) {
    		// Builds the same request as buildQueryTransParams with these differences: tc_asyflag
    		// is "0", the terminal id comes from the caller, the card serial is named srcsid
    		// instead of sid, and sytm and sysref carry time and seqId.
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("busid",busid));
    		params.add(new BasicNameValuePair("termid",termId));
    		params.add(new BasicNameValuePair("mobile",AppConfig.user.mobile));
    		params.add(new BasicNameValuePair("userToken",AppConfig.user.userToken));
    		params.add(new BasicNameValuePair("otrack", ""));
    		params.add(new BasicNameValuePair("cardtype","2"));
    		params.add(new BasicNameValuePair("series",series));
    		params.add(new BasicNameValuePair("tdtm",AccountUtil.getTransTime()));
    		params.add(new BasicNameValuePair("tcicc55", icc55));
	    	params.add(new BasicNameValuePair("scpic55", scpic55));
	    	params.add(new BasicNameValuePair("tcvalue", tcValue));
    		params.add(new BasicNameValuePair("srcsid",srcsid));
    		params.add(new BasicNameValuePair("tc_asyflag","0"));
    		params.add(new BasicNameValuePair("acinstcode", ""));
    	    params.add(new BasicNameValuePair("hsmtrade", "02"));
    	    params.add(new BasicNameValuePair("posemc", "1"));
			params.add(new BasicNameValuePair("sytm", time));
    		params.add(new BasicNameValuePair("sysref", seqId));
    		params.add(new BasicNameValuePair("acinstcode", acinstcode));
    		
    		return doPost(AppConfig.serverUrl + "queryTrans.json", params);
    }
    
    

    
    
	
    /**
     * 提交交易申请
     * @param info 刷卡信息
     */
	public KeyValueBean commitTransaction(String httpCode,String tradeId,String time,String srcsId,String orderId, String tradeType,String tradePriceStr,String remark,String merchantCode,String cardSq,String withdrawFee,SwiperInfo info) {
		// prepareRequest runs before the list is filled. The post goes to
		// partner/commitTransactionS.json with busid "18X", a twelve-zero fee and issms "0"; the
		// encrypted tracks, pin and rnd values come from the swipe info.
		prepareRequest();
		StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("partner/commitTransactionS.json");
		
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("busid","18X"));
		params.add(new BasicNameValuePair("lpmercd",merchantCode));
		params.add(new BasicNameValuePair("amount",tradePriceStr));
		params.add(new BasicNameValuePair("fee","000000000000"));
		params.add(new BasicNameValuePair("series",cardSq));
		params.add(new BasicNameValuePair("tdtm",AccountUtil.getTransTime()));
		params.add(new BasicNameValuePair("mobile", AppConfig.user.mobile));
		params.add(new BasicNameValuePair("userToken", AppConfig.user.userToken));
		params.add(new BasicNameValuePair("otrack", info.getEncTracks()));
		params.add(new BasicNameValuePair("pinkey", info.getPin()));
		params.add(new BasicNameValuePair("rnd", info.getRnd()));
		params.add(new BasicNameValuePair("issms", "0"));
		params.add(new BasicNameValuePair("mobileno", ""));
		params.add(new BasicNameValuePair("tips", remark));
		params.add(new BasicNameValuePair("termid", AppConfig.termId));
		params.add(new BasicNameValuePair("chntype", "02101"));
		params.add(new BasicNameValuePair("posemc", info.getPosEmc()));
        // The chip fields (masked PAN, icc55, card sequence number, track2) are added only when
        // icc55 is not the empty string. A null icc55 still enters this block, because
        // "".equals(null) is false.
        if (!"".equals(info.getIcc55())) {
		params.add(new BasicNameValuePair("pan", info.getMaskedPan()));
        params.add(new BasicNameValuePair("icc55", info.getIcc55()));
        params.add(new BasicNameValuePair("cardsn", info.getCardSn()));
        params.add(new BasicNameValuePair("track2", info.getTrack2()));
        }
		// The channel code, track1 and an empty tagCode are sent for every card, whether or not
		// the chip fields above were added.
		params.add(new BasicNameValuePair("chncode", "LAKALASH"));
		params.add(new BasicNameValuePair("track1", info.getTrack1()));
		params.add(new BasicNameValuePair("tagCode", ""));
		
		return doPost(AppConfig.serverUrl + "partner/commitTransactionS.json", params);
	}
	
	
	
	
    /**
     * 上传用户身份证信息
     * @param userName 用户名
     * @param idCardType 身份证类型
     */
	
    public KeyValueBean uploadIdCardImages(String loginName,byte[] idCardImage1Dat ,byte[] idCardImage2Dat,String userName,String idCardType,String idCardId,String email) {
        // Both images are attached as multipart files under the fixed names idcard1.jpg and
        // idcard2.jpg. The URL path uses the session login name from AppConfig, and the four text
        // fields travel alongside the files through doUpload.
        FileUpload fileUploadParams = new FileUpload();
        fileUploadParams.addFile("idcard1", "idcard1.jpg", idCardImage1Dat );
        fileUploadParams.addFile("idcard2", "idcard2.jpg", idCardImage2Dat );
    	StringBuffer actionUrl = new StringBuffer().append(AppConfig.serverUrl).append("idCardImageUploadPOS/").append(AppConfig.user.loginName).append(".json");
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("userName", userName)); 
		params.add(new BasicNameValuePair("idCardType", idCardType));
		params.add(new BasicNameValuePair("idCardId", idCardId));
		params.add(new BasicNameValuePair("email", email));
		return doUpload(actionUrl.toString(), fileUploadParams, params);
    }
    
	
    /**
     * 获取用户身份证扫描件
     */
    public InputStream getUserIdCardImage(String loginName,String userToken,String idCardImageName) {
    	// The URL ends in ".do?" after the session login name. getCommonParams(true) supplies the
    	// base fields before userToken and the image name are appended, and the stream from
    	// doGetStream is handed back for the caller to read.
    	StringBuffer actionUrl = new StringBuffer().append(AppConfig.serverUrl).append("getUserIdCardImage/").append(AppConfig.user.loginName).append(".do?");
        List<NameValuePair> params = getCommonParams(true);
        params.add(new BasicNameValuePair("userToken", userToken)); 
        params.add(new BasicNameValuePair("idCardImageName", idCardImageName));
	    return doGetStream(actionUrl.toString(), params);
    }
    
    
    /**
     * Copies the RequestInfo fields one-to-one into form fields and posts them UTF-8 encoded
     * through HttpHelper.postForm, bypassing BaseApi and AppConfig.serverUrl. The host depends on
     * AppConfig.environment: the first address is used only for TEST_INTRANET, and the second for
     * every other environment.
     */
    public JSONObject requestProxyParam(RequestInfo info) {
        	List<NameValuePair> params = new ArrayList<NameValuePair>();
        	params.add(new BasicNameValuePair("channelCode",info.getChannelCode())); 
        	params.add(new BasicNameValuePair("orderId", info.getOrderId()));
        	params.add(new BasicNameValuePair("amount",info.getAmount()));
        	params.add(new BasicNameValuePair("userId",info.getUserId())); 
            params.add(new BasicNameValuePair("phoneNumber",info.getPhoneNumber())); 
            params.add(new BasicNameValuePair("productName",info.getProductName())); 
            params.add(new BasicNameValuePair("productDesc",info.getProductDesc()));
            params.add(new BasicNameValuePair("remark",info.getRemark()));
            params.add(new BasicNameValuePair("callbackUrl",info.getCallbackUrl()));
            params.add(new BasicNameValuePair("random",info.getRandnum()));
            params.add(new BasicNameValuePair("timestamp",info.getTimestamp()));
            params.add(new BasicNameValuePair("expriredtime",info.getExpriredtime()));
            params.add(new BasicNameValuePair("optCode",info.getOptCode()));
            params.add(new BasicNameValuePair("ver",info.getVer()));
            String server = AppConfig.environment == AppConfig.Environment2.TEST_INTRANET ?  
            		"http://10.7.111.32:8280/"
            		:"http://203.0.113.10:8280/";
            
        return HttpHelper.postForm(server+"proxy/makeparam2.jsp", params,HTTP.UTF_8);
    }
    
    
    /**
     * 获取银行卡信息
     */
    public KeyValueBean getBankInfo(String cardNo){
    	// The card number, after AccountUtil.formatCardNo, becomes part of the URL path; only the
    	// user token is sent as a parameter.
    	prepareRequest();
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userToken", AppConfig.user.userToken)); 
    	StringBuffer sb = new StringBuffer().append(AppConfig.serverUrl).append("getBankInfo/").append(AccountUtil.formatCardNo(cardNo)).append(".json");
    	return doGet(sb.toString(), params);
    }
    
    /**
     * 删除绑定的银行卡
     */
    public KeyValueBean deleteUserCard(String cardId,String loginName){
    	// Issues an HTTP DELETE to a path built from the session login name and cardId; cardId "7"
    	// gives deleteUserCard/, then the login name, a slash and 7.json.
    	prepareRequest();
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	 params.add(new BasicNameValuePair("userToken", AppConfig.user.userToken));
    	StringBuffer sb = new StringBuffer().append(AppConfig.serverUrl).append("deleteUserCard/").append(AppConfig.user.loginName).append("/").append(cardId).append(".json");
    	return doDelete(sb.toString(), params);
    }
    
    /**
     * 修改绑定的银行卡信息
     * @param cardId 卡片id
     * @param loginName 用户名
     */
    public KeyValueBean updateUserCard(String cardId,String loginName,String cardMemo){
    	// Uses the same path scheme as deleteUserCard but is sent with PUT, carrying the new
    	// cardMemo and the token.
    	prepareRequest();
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("cardMemo", cardMemo));
    	 params.add(new BasicNameValuePair("userToken", AppConfig.user.userToken));
    	StringBuffer sb = new StringBuffer().append(AppConfig.serverUrl).append("updateUserCard/").append(AppConfig.user.loginName).append("/").append(cardId).append(".json");
    	return doPut(sb.toString(), params);
    }
    
    
   /**
    * Used by queryTransDetail; it fills the same core fields as buildQueryTransParams but posts to
    * partner/commitTransactionS.json, with tc_asyflag "1".
    */
   protected KeyValueBean commitPartnerTransaction(String series,String busid,String icc55,String scpic55,String tcValue,String srcsid,String acinstCode,String userId,String phone,String orderId) {
	   
	   StringBuffer url = new StringBuffer();
	   url.append(AppConfig.serverUrl).append("partner/commitTransactionS.json");
	   List<NameValuePair> params = new ArrayList<NameValuePair>();
	   params.add(new BasicNameValuePair("busid", busid));
	   params.add(new BasicNameValuePair("termid", AppConfig.termId));
	   params.add(new BasicNameValuePair("mobile", AppConfig.user.mobile));
	   params.add(new BasicNameValuePair("userToken", AppConfig.user.userToken));
	   params.add(new BasicNameValuePair("otrack", ""));
	   params.add(new BasicNameValuePair("cardtype","2"));
	   params.add(new BasicNameValuePair("series", series));
	   params.add(new BasicNameValuePair("tdtm", AccountUtil.getTransTime()));
	   params.add(new BasicNameValuePair("tcicc55", icc55));
	   params.add(new BasicNameValuePair("scpic55", scpic55));
	   params.add(new BasicNameValuePair("tcvalue", tcValue));
	   params.add(new BasicNameValuePair("sid", srcsid));
	   params.add(new BasicNameValuePair("tc_asyflag", "1"));
	   params.add(new BasicNameValuePair("acinstcode", acinstCode));
	   params.add(new BasicNameValuePair("hsmtrade", "02"));
	   params.add(new BasicNameValuePair("posemc", "1"));
	   
	   return doPost(url.toString(), params);
   }
   
   /**
    * 获取业务描述
    */
       public KeyValueBean getBusiDesc(String busId) {
       	// Plain GET carrying only busId, with no token and no prepareRequest.
       	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("getBusiDesc.json");
       	List<NameValuePair> param = new ArrayList<>();
       	
       	param.add(new BasicNameValuePair("busId", busId));
       	
       	return doGet(url.toString(),param);
       }
    
    /**
     * 查询用户卡片记录
     */
    public KeyValueBean getXykhkCardRecord(String fromBank,String mark) {
    	// Only the token is sent as a parameter; the path carries the session login name.
    	prepareRequest();
    	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("getUserCardRecordForXYKHK/").append(AppConfig.user.loginName).append(".json");
    	List<NameValuePair> param = new ArrayList<>();
    	param.add(new BasicNameValuePair("userToken", AppConfig.user.userToken));
    	return doGet(url.toString(), param);
    }
    
    /**
     * 修改手机号码备注
     */
    public KeyValueBean updateRechargeMobileMark(String mobile,String mobileNo,String mobileMark) {
    	// Sent through doGet with the three values as query parameters and no token.
    	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("updateRechargeMobileMark.json");
    	List<NameValuePair> param = new ArrayList<>();
    	
    	param.add(new BasicNameValuePair("mobile",mobile));
    	param.add(new BasicNameValuePair("mobileNo",mobileNo));
    	param.add(new BasicNameValuePair("mobileMark",mobileMark));
    	
    	return doGet(url.toString(), param);
    }
    
    /**
     * 获取充值金额
     */
    public KeyValueBean getRechargeAmount(String mobile) {
    	// Plain GET with the mobile number as the only parameter.
    	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("getRechargeAmount.json");
    	List<NameValuePair> param = new ArrayList<>();
    	
    	param.add(new BasicNameValuePair("mobile", mobile));
    	
    	return doGet(url.toString(),param);
    }
    
    /**
     * 查询银行卡所属银行
     */
    public KeyValueBean getBankByCardNo(String cardNo,String bankCodeTl) {
    	// The URL is built before prepareRequest is called. Parameters start from
    	// getCommonParams(false), where getUserIdCardImage passes true, and bankCode_tl is then
    	// added.
    	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("getbankByCardNo/").append(AccountUtil.formatCardNo(cardNo)).append(".json");
    	prepareRequest();
    	List<NameValuePair> param = getCommonParams(false);
    	param.add(new BasicNameValuePair("bankCode_tl", bankCodeTl));
    	
    	return doGet(url.toString(),param);
    }

    /**
     * 获取充值手机号码
     */
    public KeyValueBean getRechargeMobile(String mobile) {
    	// Same request shape as getRechargeAmount, pointed at getRechargeMobile.json.
    	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("getRechargeMobile.json");
    	List<NameValuePair> param = new ArrayList<>();
    	
    	param.add(new BasicNameValuePair("mobile", mobile));
    	
    	return doGet(url.toString(),param);
    }
    
    /**
     * 获取用户卡片记录
     * @param loginName 用户登录名
     * @param cardId 用户卡id
     */
    public KeyValueBean getUserCardRecord(String loginName,String cardId){
    	// Sends cardId and the token; the path uses the session login name from AppConfig.
    	prepareRequest();
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("cardId", cardId)); 
    	params.add(new BasicNameValuePair("userToken", AppConfig.user.userToken));
    	StringBuffer sb = new StringBuffer().append(AppConfig.serverUrl).append("getUserCardRecord/").append(AppConfig.user.loginName).append(".json");
    	return doGet(sb.toString(), params);
    }
    
    /**
     * 获取刷卡器列表
     */
    public KeyValueBean getShuakaqiList(String version) {
    	// Plain GET passing the version string as the only parameter.
    	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("getShuakaqiList.json");
    	List<NameValuePair> param = new ArrayList<>();
    	
    	param.add(new BasicNameValuePair("version", version));
    	
    	return doGet(url.toString(),param);
    }
    
    /**
     * 根据key查询参数
     */
    public KeyValueBean getParameter(String key,String dictCode) {
    	// dictCode is sent only when it is not the empty string; a null dictCode throws
    	// NullPointerException at equals, so callers pass "" to leave it out.
    	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("getParameter.json");
    	List<NameValuePair> param = new ArrayList<>();
    	
    	param.add(new BasicNameValuePair("key", key));
    	if (!dictCode.equals("")) {
        	param.add(new BasicNameValuePair("dictCode", dictCode));
		}
    	
    	return doGet(url.toString(),param);
    }
    
    /**
     * 删除充值手机号码历史
     */
    public KeyValueBean deleteRechargeMobileHis(String mobile,String mobileNo) {
    	// Sent with doGet, like the other recharge-mobile calls, passing both numbers as query
    	// parameters.
    	StringBuffer url = new StringBuffer().append(AppConfig.serverUrl).append("deleteRechargeMobileHis.json");
    	List<NameValuePair> param = new ArrayList<>();
    	
    	param.add(new BasicNameValuePair("mobile",mobile));
    	param.add(new BasicNameValuePair("mobileNo",mobileNo));
    	
    	return doGet(url.toString(), param);
    }


}
