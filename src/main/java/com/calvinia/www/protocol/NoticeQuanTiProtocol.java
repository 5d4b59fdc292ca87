/*
 * Loads one page of notices for the whole community and maps each element of the notice array to a
 * NoticeInfo. A fixed communityId of 5 and the caller's param as nId are the only request fields.
 * Any JSON error returns null instead of a partial list.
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
 * 通知的全体界面
 */
public class NoticeQuanTiProtocol extends BaseProtocol<List<NoticeInfo>> {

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
				// The type id is left empty for every entry, where NoticeQiTaProtocol sets "1".
				String fianltypeId = "";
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
		return "getNotice_all";
	}

	@Override
	public String getUrl() {
		return UiUtils.getContext().getString(R.string.util_api);
	}

	/**
	 * No typeId is sent, unlike NoticeQiTaProtocol; the two requests differ in that field and in
	 * the key.
	 */
	@Override
	public RequestParams getParams(String param) {
		
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("communityId", "5");
		params.addBodyParameter("nId", param);
		return params;
	}
	


}
