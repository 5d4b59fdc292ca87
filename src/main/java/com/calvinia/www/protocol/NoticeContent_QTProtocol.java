/*
 * Loads one notice of the other kind and wraps it in a NoticeContentInfo of kind "qt". Title,
 * content, like, dislike and typeId come from the notice object of the reply. The userId and
 * noticeId from the constructor are the request fields.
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
 * 通知内容界面 其他
 */
public class NoticeContent_QTProtocol extends BaseProtocol<NoticeContentInfo> {
String userId;
String noticeId;

public NoticeContent_QTProtocol(String userId, String noticeId) {
	this.userId = userId;
	this.noticeId = noticeId;
}
	
	/**
	 * If the notice object is absent, or any of its five keys is missing, the result is null.
	 */
	@Override
	public NoticeContentInfo paserJson(String json) {
		NoticeContentInfo info = null;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			JSONObject jsonObj = jsonObject.getJSONObject("notice");
			String title = jsonObj.getString("title");
			String content = jsonObj.getString("content");
			String type_qg = "qt";
			String like = jsonObj.getString("like");
			String dislike = jsonObj.getString("dislike");
			String typeId = jsonObj.getString("typeId");
			info = new NoticeContentInfo(title, content, type_qg ,like, dislike, typeId);
		} catch (JSONException e) {
			info = null;
			e.printStackTrace();
		}
		return info;
	}

	@Override
	public String getKey() {
		return "getOne";
	}

	@Override
	public String getUrl() {
		// The Notice/ path is joined directly to the url resource, as NoticeContent_GRProtocol
		// does with PushMessage/.
		return UiUtils.getContext().getString(R.string.url)+"Notice/";
	}

	@Override
	public RequestParams getParams(String param) {
		RequestParams params = new RequestParams();		
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("noticeId", noticeId);
		return params;
	}
}
