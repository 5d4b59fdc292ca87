// Stand-in for the Meiqia SDK's OnInitCallback (answer to MQManager.init).
package com.meiqia.core.callback;

public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
