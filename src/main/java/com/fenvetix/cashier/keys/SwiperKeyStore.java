/*
 * Keeps TPK, PIK and MAC strings in three static maps, keyed by the names found in the downloaded
 * JSON arrays. KeyLoader fills them and clears them on failure. Each map is created on its first
 * load, and later loads add to it rather than replace it.
 */
package com.fenvetix.cashier.keys;

import com.fenvetix.cashier.util.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwiperKeyStore {

    private static Map tpkMap;
    private static Map pikMap;
    private static Map macMap;

    /**
     * Throws NullPointerException if no TPKs were ever loaded, because the map is still null, and
     * returns null for an unknown sn. getPik and getMac behave the same way, while hasPik
     * tolerates a null map.
     */
    public static String getTpk(String sn) {
        return (String) tpkMap.get(sn);
    }

    /**
     * Empties the maps but keeps the objects, so later loads reuse them.
     */
    public static void clearAll() {
        if (tpkMap != null && !tpkMap.isEmpty()) {
            tpkMap.clear();
        }
        if (pikMap != null && !pikMap.isEmpty()) {
            pikMap.clear();
        }
        if (macMap != null && !macMap.isEmpty()) {
            macMap.clear();
        }
    }

    /**
     * Each element is expected to be a one-key object such as {"name":"value"}, and only the first
     * key is read. An element that throws JSONException is logged and skipped, so the rest still
     * load. With duplicate names, the later element wins.
     */
    private static void fillMap(Map map, JSONArray results) {
        for (int i = 0; i < results.length(); i++) {
            try {
                JSONObject entry = results.getJSONObject(i);
                String key = (String) entry.keys().next();
                String value = (String) entry.get(key);
                map.put(key, value);
            } catch (JSONException e) {
                ErrorLogger.getInstance().log(e);
            }
        }
    }

    public static void loadTpks(JSONArray results) {
        if (tpkMap == null) {
            tpkMap = new HashMap();
        }
        fillMap(tpkMap, results);
    }

    public static String getPik(String sn) {
        return (String) pikMap.get(sn);
    }

    public static void loadPiks(JSONArray results) {
        if (pikMap == null) {
            pikMap = new HashMap();
        }
        fillMap(pikMap, results);
    }

    public static String getMac(String sn) {
        return (String) macMap.get(sn);
    }

    public static void loadMacs(JSONArray results) {
        if (macMap == null) {
            macMap = new HashMap();
        }
        fillMap(macMap, results);
    }

    public static boolean hasPik(String sn) {
        return pikMap != null && pikMap.containsKey(sn);
    }
}
