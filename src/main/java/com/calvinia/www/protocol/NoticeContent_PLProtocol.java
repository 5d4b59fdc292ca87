/*
 * Loads the comments on one notice from the commentList array and maps each one to a
 * NoticeContentPlInfo. The noticeId fixed at construction and the caller's param, sent as cId,
 * make up the request. Any JSON error drops the whole list and returns null.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.NoticeContentPlInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知内容界面 评论
 */
public class NoticeContent_PLProtocol extends BaseProtocol<List<NoticeContentPlInfo>> {
String noticeId;
	
public NoticeContent_PLProtocol(String noticeId) {
	this.noticeId = noticeId;
}


	@Override
	public List<NoticeContentPlInfo> paserJson(String json) {
		List<NoticeContentPlInfo> Protocols = new ArrayList<NoticeContentPlInfo>();
		NoticeContentPlInfo info = null;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			JSONArray jsonArray = jsonObject.getJSONArray("commentList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String id = jsonObj.getString("id");
				// This local hides the noticeId field inside the loop, so the value passed on
				// comes from the reply, not from the constructor.
				String noticeId = jsonObj.getString("noticeId");
				String userId = jsonObj.getString("userId");
				String comment = jsonObj.getString("comment");
				// The constructor order is noticeId, userId, id, comment, which is not the order
				// in which the keys are read.
				info = new NoticeContentPlInfo(noticeId, userId, id, comment);
				Protocols.add(info);
			}

		} catch (JSONException e) {
			Protocols = null;
			e.printStackTrace();
		}
		return Protocols;
	}

	@Override
	public String getKey() {
		return "getNoticeComm";
	}

	@Override
	public String getUrl() {
		return UiUtils.getContext().getString(R.string.util_api);
	}

	@Override
	public RequestParams getParams(String param) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cId", param);
		params.addBodyParameter("noticeId", noticeId);
		return params;
	}
}
