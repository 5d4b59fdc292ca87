/*
 * Sends one WeChat chat message linking the web page built from the extras url, name and address,
 * then closes at once; when sendReq returns false it shows a toast asking to install the app.
 */
package com.calvinia.www.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.calvinia.www.application.BaseApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 邀请好友：把extras中的网页（url, name, address）作为微信网页消息发给好友，然后关闭
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		IWXAPI api = WXAPIFactory.createWXAPI(this, BaseApplication.APP_ID, true);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = bundle.getString("url");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = bundle.getString("name");
		msg.description = bundle.getString("address");

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Time-based, so each request gets its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		if (!api.sendReq(req)) {
			Toast.makeText(this, "邀请失败，请先安装微信", Toast.LENGTH_SHORT).show();
		}
		// finish() runs either way, so the screen never stays up.
		finish();
	}
}
