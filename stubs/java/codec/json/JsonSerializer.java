/*
 * Stand-in for the JSON serializer the booking pages use to write their order requests (the
 * library is not in the repository). It hands on to Gson: the object's fields become JSON members
 * under their field names, nulls included, with a backslash written as \\ as the callers expect.
 */
package codec.json;

import com.google.gson.GsonBuilder;

public class JsonSerializer {

    public static String serialize(Object value) {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(value);
    }
}
