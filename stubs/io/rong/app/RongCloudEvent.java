// Stand-in for the RongCloud demo app's RongCloudEvent: the stand-in RongIM raises no events to listen to.
package io.rong.app;

import android.content.Context;

public class RongCloudEvent {

    public static void init(Context context) {
    }
}
