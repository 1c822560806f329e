/*
 * Downloads a reader's key tables with two GET calls that share one parameter set: the mobile
 * number, the logged-in user's token, and the reader serial as psamNo. The returned arrays have
 * the {sn: key} shape that SwiperKeyStore's loaders read.
 */
package com.fenvetix.cashier.network;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.api.BaseApi;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The reader keys' download (E5) under serverUrl + url: the TPKs ({"TPKs": [{sn: key}]}), then the PIKs and MACs
 * ({"PIKs": [...], "MACs": [...]}) of the reader with this serial.
 */
public class KeyService extends BaseApi {
    private static KeyService instance;

    public static synchronized KeyService getInstance() throws NoSuchAlgorithmException {
        if (instance == null) {
            instance = new KeyService();
            // init() runs only on the call that creates the instance, and its
            // NoSuchAlgorithmException reaches that caller.
            instance.init();
        }
        return instance;
    }

    public KeyValueBean fetchTpks(String url, String serial) {
        // url is spliced between serverUrl and the file name with no separator added, so a path
        // such as keys/ must end in a slash.
        return doGet(AppConfig.serverUrl + url + "tpks.json", params(serial));
    }

    public KeyValueBean fetchPiksAndMacs(String url, String serial) {
        return doGet(AppConfig.serverUrl + url + "piks.json", params(serial));
    }

    private List<NameValuePair> params(String serial) {
        List<NameValuePair> params = getCommonParams(false);
        params.add(new BasicNameValuePair("userToken", AppConfig.user.userToken));
        params.add(new BasicNameValuePair("psamNo", serial));
        return params;
    }
}
