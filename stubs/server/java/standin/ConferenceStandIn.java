// Stand-in for the video-conference server (videoConfAddr): the token call and the conference login (GETs under
// /apis/ with JSONP replies), the conference list and the join token (form POSTs). It answers from the conference
// users and conferences under "conference" in stubs/server/data.json; tokens live in memory.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class ConferenceStandIn {

    private final JSONObject data;
    /** Token -> conference user code. */
    private final Map<String, String> tokens = new HashMap<String, String>();

    ConferenceStandIn(JSONObject data) {
        this.data = data;
    }

    /** The reply to one call; path is what follows the server's base, e.g. "/apis/token". */
    String answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "/apis/token": return "(" + token(form) + ")";
            case "/apis/conf/login": return "(" + login(form) + ")";
            case "/conf/list": return conferenceList(form);
            case "/token": return joinToken(form);
            default: return "unknown call " + path;
        }
    }

    private static String field(Map<String, String> form, String key) {
        return form.get(key) == null ? "" : form.get(key).trim();
    }

    private JSONObject conference() throws JSONException {
        return data.getJSONObject("conference");
    }

    /** A token for user u whose password hash p matches (any case); an empty token otherwise. */
    private String token(Map<String, String> form) throws JSONException {
        JSONArray users = conference().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("Code").equals(field(form, "u")) && user.getString("PasswordMD5").equalsIgnoreCase(field(form, "p"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user.getString("Code"));
                return new JSONObject().put("token", token).toString();
            }
        }
        return new JSONObject().put("token", "").toString();
    }

    private JSONObject findConference(String cid) throws JSONException {
        return StandInServer.find(conference().getJSONArray("conferences"), "cid", cid);
    }

    /** The conferences of organisation orgid, for a valid token (accessKey): {"Tables":[{"Rows":[...]}]}. */
    private String conferenceList(Map<String, String> form) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray conferences = conference().getJSONArray("conferences");
        for (int i = 0; tokens.containsKey(field(form, "accessKey")) && i < conferences.length(); i++) {
            JSONObject item = conferences.getJSONObject(i);
            if (item.getString("OrgId").equals(field(form, "orgid"))) {
                rows.put(new JSONObject(item, new String[] {"confname", "cid", "num", "etime"}));
            }
        }
        JSONArray tables = new JSONArray();
        if (rows.length() > 0) {
            tables.put(new JSONObject().put("Rows", rows));
        }
        return new JSONObject().put("Tables", tables).toString();
    }

    /** Whether the token (accessKey) is valid for joining (the app keeps this reply unread). */
    private String joinToken(Map<String, String> form) throws JSONException {
        return new JSONObject().put("result", tokens.containsKey(field(form, "accessKey")) ? "ok" : "refused").toString();
    }

    /** The room of conference cid for a valid token: its server addresses, room id and the token's user id. */
    private String login(Map<String, String> form) throws JSONException {
        String user = tokens.get(field(form, "accessKey"));
        JSONObject item = findConference(field(form, "cid"));
        if (user == null || item == null) {
            return new JSONObject().put("error", "refused").toString();
        }
        return new JSONObject().put("ips", item.getString("ips")).put("rid", item.getString("rid")).put("userid", user).toString();
    }
}
