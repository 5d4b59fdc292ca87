// Stand-in for the RongCloud demo app's DemoContext: nothing to set up without a chat server.
package io.rong.app;

import android.content.Context;

public class DemoContext {

    public static void init(Context ctx) {
    }
}
