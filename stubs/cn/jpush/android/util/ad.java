// Stand-in for a JPush SDK internal reporter (cn.jpush.android.util.ad) called by location/i; sends nothing.
package cn.jpush.android.util;

import android.content.Context;

import org.json.JSONObject;

public final class ad {

    public static void a(Context context, JSONObject content) {
    }
}
