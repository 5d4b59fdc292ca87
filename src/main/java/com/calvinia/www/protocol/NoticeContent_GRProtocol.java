/*
 * Loads one personal push message and wraps it in a NoticeContentInfo of kind "gr". The userId and
 * noticeId from the constructor form the request, and paserJson reads brief and content from the
 * message object.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.NoticeContentInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知内容界面
 */
public class NoticeContent_GRProtocol extends BaseProtocol<NoticeContentInfo> {
String userId;
String noticeId;

public NoticeContent_GRProtocol(String userId, String noticeId) {
	this.userId = userId;
	this.noticeId = noticeId;
}
	
	@Override
	public NoticeContentInfo paserJson(String json) {
		NoticeContentInfo info = null;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			JSONObject jsonObj = jsonObject.getJSONObject("message");
			String title = jsonObj.getString("brief");
			String content = jsonObj.getString("content");
			// The kind is fixed here. The last three constructor arguments are empty strings,
			// because only brief and content are read from this reply.
			String type_qg = "gr";
			info = new NoticeContentInfo(title, content, type_qg, "", "", "");
		} catch (JSONException e) {
			info = null;
			e.printStackTrace();
		}
		return info;
	}

	@Override
	public String getKey() {
		return "getMessage";
	}

	@Override
	public String getUrl() {
		// Built on every call from the url resource. No separator is added, so the resource text
		// is joined directly to PushMessage/.
		return UiUtils.getContext().getString(R.string.url)+"PushMessage/";
	}

	@Override
	public RequestParams getParams(String param) {
		RequestParams params = new RequestParams();		
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("id", noticeId);
		return params;
	}
}
