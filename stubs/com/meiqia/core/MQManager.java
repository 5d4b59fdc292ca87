// Stand-in for the Meiqia SDK's MQManager: init hands out a client id kept for the install in prefs "meiqia".
package com.meiqia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQManager {

    public static void init(Context context, String appKey, final OnInitCallback callback) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("meiqia", Context.MODE_PRIVATE);
        String id = sp.getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientId", id).commit();
        }
        final String clientId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(clientId);
            }
        });
    }
}
