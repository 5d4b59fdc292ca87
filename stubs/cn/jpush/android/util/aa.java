// Stand-in for a JPush SDK internal logger (cn.jpush.android.util.aa) called by location/i; logs nothing.
package cn.jpush.android.util;

public final class aa {

    public static void c() {
    }

    public static void e() {
    }

    public static void i() {
    }
}
