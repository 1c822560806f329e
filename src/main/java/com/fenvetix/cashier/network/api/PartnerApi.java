/*
 * Sends partner bank-customer requests. Each method calls prepareRequest, starts from
 * getCommonParams(true), adds the fixed channel code and the caller's customer fields, and issues
 * a GET to AppConfig.serverUrl plus an endpoint. The KeyValueBean from BaseApi is returned
 * unchanged. The single instance is built lazily.
 */
package com.fenvetix.cashier.network.api;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.util.AccountUtil;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 合作商网络接口请求封装类
 * 
 */
public class PartnerApi extends BaseApi {
	/**
	 * Channel code sent as chncode by every request in this class.
	 */
	private final String chnCode = "LAKALASH";//渠道号
	
	private static PartnerApi instance = null;

	/**
	 * The new object is stored in instance only after init() returns, so a
	 * NoSuchAlgorithmException leaves instance null and the next call tries again.
	 */
	public static synchronized PartnerApi getInstance() throws NoSuchAlgorithmException{
	    if(instance == null){
	    	PartnerApi api = new PartnerApi();
	    	api.init();
	    	instance = api;
	    }
	    return instance;
	}
	
    private PartnerApi(){

    }
    
    /**
     * 交易受理
     */
    public KeyValueBean commitBankCustomerTrans(String busid,String mobile,String terId,String bankCustId,String bandCustLv,String rownum) {
    	// Sends a GET to partner/commitTransactionS.json; bankCustId and bandCustLv go out as
    	// bkcustid and bkcustlev, and rownum is passed through unchanged.
    	prepareRequest();
    	String url = AppConfig.serverUrl;
    	
    	List<NameValuePair> param = getCommonParams(true);
		param.add(new BasicNameValuePair("busid", busid));
		param.add(new BasicNameValuePair("mobile", mobile));
    	param.add(new BasicNameValuePair("chncode", chnCode));
    	param.add(new BasicNameValuePair("bkcustid", bankCustId));
    	param.add(new BasicNameValuePair("bkcustlev", bandCustLv));
    	param.add(new BasicNameValuePair("rownum", rownum));
    	
    	return doGet(url+"partner/commitTransactionS.json", param);
    }
    
    /**
     * 查询银行订单
     */
    public KeyValueBean queryBankTrans(String busid,String mobile,String terId,String bankCustId,String bandCustLv,String ebkName, String ebkCode,String blName,String pan,String curCode) {
    	// Adds bank name, bank code, branch name and currency filters; the card number is
    	// normalised with AccountUtil.formatCardNo before being sent as pan.
    	prepareRequest();
    	String url = AppConfig.serverUrl;
    	
    	List<NameValuePair> param = getCommonParams(true);
    	//基础参数
    	param.add(new BasicNameValuePair("busid", busid));
    	param.add(new BasicNameValuePair("mobile", mobile));
    	param.add(new BasicNameValuePair("chncode", chnCode));
    	//查询条件
    	param.add(new BasicNameValuePair("bkcustid", bankCustId));
    	param.add(new BasicNameValuePair("bkcustlev", bandCustLv));
    	param.add(new BasicNameValuePair("ebkname", ebkName));
    	param.add(new BasicNameValuePair("ebkcode", ebkCode));
    	param.add(new BasicNameValuePair("blname", blName));
    	param.add(new BasicNameValuePair("pan",AccountUtil.formatCardNo(pan)));
    	param.add(new BasicNameValuePair("curcode",curCode));
    	
		return doGet(url+"queryTrans.json", param);
    }
    
    
    /**
     * 根据银行卡号查询交易订单
     */
    public KeyValueBean queryTransByPan(String busid,String mobile,String terId,String bankCustId,String bandCustLv,String pan) {
    	// Same request as queryBankTrans without the bank, branch and currency filters, so only
    	// the customer fields and the formatted card number narrow the query.
    	prepareRequest();
    	String url = AppConfig.serverUrl;
    	
    	List<NameValuePair> param = getCommonParams(true);
    	//基础参数
    	param.add(new BasicNameValuePair("busid", busid));
    	param.add(new BasicNameValuePair("mobile", mobile));
    	param.add(new BasicNameValuePair("chncode", chnCode));
    	//查询条件
    	param.add(new BasicNameValuePair("bkcustid", bankCustId));
    	param.add(new BasicNameValuePair("bkcustlev", bandCustLv));
    	param.add(new BasicNameValuePair("pan",AccountUtil.formatCardNo(pan)));
    	
		return doGet(url+"queryTrans.json", param);
    }
}
