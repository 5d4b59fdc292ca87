// Stand-in for a JPush SDK internal (cn.jpush.android.util.a) called by location/i; builds nothing.
package cn.jpush.android.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public final class a {

    public static JSONObject a(String type, JSONArray content) {
        return null;
    }

    public static String c(Context context) {
        return null;
    }

    public static String d() {
        return null;
    }
}
