// Stand-in for the JPush SDK internal base of location reporters (superclass of location/i); gathers nothing.
package cn.jpush.android.location;

import android.content.Context;

import org.json.JSONArray;

public abstract class d {

    public d(Context context, String reportType, boolean sendOnce, boolean cacheEnabled) {
    }

    protected String a() {
        return null;
    }

    protected JSONArray b() {
        return new JSONArray();
    }

    protected JSONArray c() {
        return new JSONArray();
    }

    public void d() {
    }

    protected void g() {
    }
}
