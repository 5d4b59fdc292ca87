// Stand-in for the WeChat SDK's IWXAPIEventHandler (requests from and answers by WeChat).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
