// Stand-in for the RongCloud demo app's DemoContext: holds the application context.
package io.rong.app;

import android.content.Context;

public class DemoContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
