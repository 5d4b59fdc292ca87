// Stand-in for a JPush SDK internal (cn.jpush.android.a) called by location/i; reports are never enabled.
package cn.jpush.android;

public final class a {

    public static boolean t() {
        return false;
    }

    public static String j() {
        return null;
    }
}
