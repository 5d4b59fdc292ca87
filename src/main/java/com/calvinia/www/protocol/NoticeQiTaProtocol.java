/*
 * Loads one page of notices for a given type and maps each element of the notice array to a
 * NoticeInfo. The typeId from the constructor, a fixed communityId of 5 and the caller's param as
 * nId form the request. Any JSON error returns null instead of a partial list.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.NoticeInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知的其他界面
 */
public class NoticeQiTaProtocol extends BaseProtocol<List<NoticeInfo>> {
String typeId;

public NoticeQiTaProtocol(String typeId) {
	this.typeId = typeId;
}

	@Override
	public List<NoticeInfo> paserJson(String json) {
		List<NoticeInfo> Protocols = new ArrayList<NoticeInfo>();
		NoticeInfo info = null;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			JSONArray jsonArray = jsonObject.getJSONArray("notice");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String title = jsonObj.getString("title");
				String sentTime = jsonObj.getString("createDate");
				// Every entry gets the type id "1" whatever typeId was requested;
				// NoticeQuanTiProtocol uses an empty string in this place.
				String fianltypeId = "1";
				String fianlnoticeId = jsonObj.getString("id");
				info = new NoticeInfo(title, sentTime, fianltypeId ,fianlnoticeId);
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
		return "getNoticeForDmyByTypeId";
	}

	@Override
	public String getUrl() {
		return UiUtils.getContext().getString(R.string.util_api);
	}

	@Override
	public RequestParams getParams(String param) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("communityId", "5");
		params.addBodyParameter("typeId", typeId);
		// The caller's param is sent unchanged as nId, alongside the type filter.
		params.addBodyParameter("nId", param);
		return params;
	}
	


}
