// Stand-in for a JPush SDK internal string check (cn.jpush.android.util.ai) called by location/i: is it empty.
package cn.jpush.android.util;

public final class ai {

    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
