/*
 * Runs a two-step key download for one swiper serial and stores the results in SwiperKeyStore's
 * static maps. The TPK request goes first, and the PIK/MAC request is sent only after a "0000"
 * reply. fetchKeys reports a refused reply by appending its message to the caller's StringBuilder
 * and returning false. KeyLoadTask instead hands the reply or the exception to onPostExecute,
 * which maps it to one listener callback. Both paths clear the store when an exception is thrown.
 */
package com.fenvetix.cashier.keys;

import android.os.AsyncTask;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.KeyService;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that downloads TPKs, then PIKs and optional MACs, into SwiperKeyStore. fetchKeys does
 * this on the caller's thread; startLoad runs it on an AsyncTask and reports to the listener.
 */
public class KeyLoader {

    /**
     * Passed to onError when loading threw; FAILURE_CODE is passed when a reply carried a code
     * other than "0000".
     */
    public final static int EXCEPTION_CODE = -1;
    public final static int FAILURE_CODE = -2;
    private static KeyLoader instance;
    /**
     * One listener is shared by every task this singleton starts, and it is called without a null
     * check.
     */
    KeyLoadListener listener;
    /**
     * Written by KeyLoadTask.loadKeys: success only after both key sets are stored, error only
     * when an exception was caught.
     */
    boolean success = false;
    boolean error = false;

    private KeyLoader() {
    }

    /**
     * Each call resets both flags on the shared instance, so a getInstance call made during a load
     * wipes that load's flags.
     */
    public static synchronized KeyLoader getInstance() {
        if (instance == null) {
            instance = new KeyLoader();
        }
        instance.success = false;
        instance.error = false;
        return instance;
    }

    /**
     * rawValue must be a JSONObject holding a "TPKs" array; any other type throws
     * ClassCastException, and a missing key throws JSONException.
     */
    private void loadTpks(KeyValueBean keyValueBean) throws JSONException {
        JSONObject tpkObj = (JSONObject) keyValueBean.rawValue;
        JSONArray tpks = tpkObj.getJSONArray("TPKs");
        SwiperKeyStore.loadTpks(tpks);
    }

    /**
     * "PIKs" is required, while "MACs" is loaded only when present.
     */
    final void loadPiksAndMacs(KeyValueBean keyValueBean) throws JSONException {
        JSONObject pikObj = (JSONObject) keyValueBean.rawValue;
        JSONArray piks = pikObj.getJSONArray("PIKs");
        SwiperKeyStore.loadPiks(piks);
        if (pikObj.has("MACs")) {
            SwiperKeyStore.loadMacs(pikObj.getJSONArray("MACs"));
        }
    }

    /**
     * Must be called before startLoad, because onPreExecute calls listener.onStart right away.
     */
    public void setListener(KeyLoadListener listener) {
        this.listener = listener;
    }

    /**
     * A new task is built on each call because an AsyncTask instance can execute only once.
     */
    public void startLoad(String serial) {
        KeyLoadTask task = new KeyLoadTask(this);
        task.execute(new String[]{serial});
    }

    /**
     * Returns true only when both replies are "0000". For example, if the TPK reply is "0000" and
     * the PIK reply is not, the TPKs stay stored, the PIK reply's value is appended, and false is
     * returned.
     */
    public boolean fetchKeys(String serial, StringBuilder sbResMsg) throws NoSuchAlgorithmException, JSONException {
        try {
            Object result = null;
            KeyService keyService = KeyService.getInstance();
            result = keyService.fetchTpks(AppConfig.Endpoints.KEY_DOWNLOAD, serial);
            KeyValueBean keyValueBean = (KeyValueBean) result;
            if (!"0000".equals(keyValueBean.key)) {
                sbResMsg.append(keyValueBean.value);
                return false;
            }
            loadTpks(keyValueBean);

            result = keyService.fetchPiksAndMacs(AppConfig.Endpoints.KEY_DOWNLOAD, serial);
            keyValueBean = (KeyValueBean) result;
            if (!"0000".equals(keyValueBean.key)) {
                sbResMsg.append(keyValueBean.value);
                return false;
            }
            loadPiksAndMacs(keyValueBean);
            return true;

        } catch (Exception e) {
            // The store is cleared only for exceptions; a refused reply returns false above
            // without clearing.
            SwiperKeyStore.clearAll();
            throw e;
        }
    }

    /**
     * The empty serial selects the default keys.
     */
    public boolean fetchDefaultKeys(StringBuilder sbResMsg) throws NoSuchAlgorithmException, JSONException {
        return fetchKeys("", sbResMsg);
    }

    /**
     * Same as startLoad with the empty serial.
     */
    public void startLoadDefault() {
        KeyLoadTask task = new KeyLoadTask(this);
        task.execute(new String[]{""});
    }

    /**
     * onStart and the other callbacks run from onPreExecute and onPostExecute. onError gets either
     * an exception with a null message or a null exception with the reply message.
     */
    public interface KeyLoadListener {
        void onStart();

        void onError(int errorCode, Exception e, String resMsg);

        void onComplete();
    }

    /**
     * The raw AsyncTask result is either the last KeyValueBean reply or the caught Exception.
     */
    class KeyLoadTask extends AsyncTask {

        final KeyLoader keyLoader;

        KeyLoadTask(KeyLoader keyLoader) {
            this.keyLoader = keyLoader;
        }

        /**
         * Stops at the first reply whose key is not "0000" and returns it. On full success it
         * returns the PIK reply.
         */
        protected Object loadKeys(String... params) {
            Object result = null;
            try {
                KeyService keyService = KeyService.getInstance();
                result = keyService.fetchTpks(AppConfig.Endpoints.KEY_DOWNLOAD, params[0]);
                KeyValueBean keyValueBean = (KeyValueBean) result;
                if (!"0000".equals(keyValueBean.key)) {
                    return result;
                }
                keyLoader.loadTpks(keyValueBean);

                result = keyService.fetchPiksAndMacs(AppConfig.Endpoints.KEY_DOWNLOAD, params[0]);
                keyValueBean = (KeyValueBean) result;
                if (!"0000".equals(keyValueBean.key)) {
                    return result;
                }
                keyLoader.loadPiksAndMacs(keyValueBean);
                keyLoader.success = true;
                return result;

            } catch (Exception e) {
                keyLoader.error = true;
                return e;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because startLoad passes its String[] directly as the varargs array.
            return loadKeys((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The result's type and reply code tell the kinds of result apart. Both failure paths
            // clear every key map before notifying the listener.
            if (result instanceof Exception) {
                SwiperKeyStore.clearAll();
                keyLoader.listener.onError(EXCEPTION_CODE, (Exception) result, null);
            } else if (!"0000".equals(((KeyValueBean) result).key)) {
                SwiperKeyStore.clearAll();
                KeyValueBean keyValueBean = (KeyValueBean) result;
                keyLoader.listener.onError(FAILURE_CODE, null, keyValueBean.value);
            } else {
                keyLoader.listener.onComplete();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            keyLoader.listener.onStart();
        }
    }
}
