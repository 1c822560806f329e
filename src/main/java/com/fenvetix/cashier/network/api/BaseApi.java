package com.fenvetix.cashier.network.api;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.core.FileUpload;
import com.fenvetix.cashier.core.HttpHelper;
import com.fenvetix.cashier.model.KeyValueBean;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * The cashier API's transport. Every reply is the envelope {"retCode", "retMsg", "retData"}; it comes back as a
 * KeyValueBean with key = code, value = message and rawValue = the data (a JSONObject or JSONArray, or null).
 * A transport failure is thrown on (CashierException for a bad status or a reply that is not JSON).
 */
public class BaseApi {

    protected void init() throws NoSuchAlgorithmException {
    }

    /** Nothing to prepare: the requests carry the user's token themselves and are not signed. */
    protected void prepareRequest() {
    }

    /** The user's mobile number, and verifyType=1 when asked. */
    protected List<NameValuePair> getCommonParams(boolean withVerifyType) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", AppConfig.user.mobile));
        if (withVerifyType) {
            params.add(new BasicNameValuePair("verifyType", "1"));
        }
        return params;
    }

    protected KeyValueBean doGet(String url, List<NameValuePair> params) {
        return unpack(HttpHelper.getJsonWithParams(url, params, HTTP.UTF_8));
    }

    protected KeyValueBean doPost(String url, List<NameValuePair> params) {
        return unpack(HttpHelper.postForm(url, params, HTTP.UTF_8));
    }

    protected KeyValueBean doPut(String url, List<NameValuePair> params) {
        return unpack(HttpHelper.putForm(url, params, HTTP.UTF_8));
    }

    protected KeyValueBean doDelete(String url, List<NameValuePair> params) {
        return unpack(HttpHelper.deleteWithParams(url, params, HTTP.UTF_8));
    }

    protected InputStream doGetStream(String url, List<NameValuePair> params) {
        return HttpHelper.getStreamWithParams(url, params, HTTP.UTF_8);
    }

    protected KeyValueBean doUpload(String url, FileUpload files, List<NameValuePair> params) {
        return unpack(HttpHelper.postJson(url, files.toEntity(params)));
    }

    private static KeyValueBean unpack(JSONObject reply) {
        KeyValueBean bean = new KeyValueBean();
        bean.key = reply.optString("retCode");
        bean.value = reply.optString("retMsg");
        bean.rawValue = reply.opt("retData");
        return bean;
    }
}
