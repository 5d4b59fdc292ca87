/*
 * Posts a runnable to run on a view's next animation frame, available from API level 16.
 */
package com.calvinia.www.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View imageView, Runnable r) {
        imageView.postOnAnimation(r);
    }
}
