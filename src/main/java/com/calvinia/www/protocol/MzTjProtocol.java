/*
 * Loads one page of recommended hot posts from the hotList array and maps each element to a
 * QzTzInfo. getParams sends a fixed communityId of 5, plus the caller's param as row. A JSON error
 * anywhere gives null instead of a partial list.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热帖推荐
 */
public class MzTjProtocol extends BaseProtocol<List<QzTzInfo>> {

	/**
	 * frange, crange and plateId are package-private fields; only frange is read here, when each
	 * QzTzInfo is built.
	 */
	String frange;
	String crange;
	String plateId;
	@Override
	public List<QzTzInfo> paserJson(String json) {
		List<QzTzInfo> qzTzProtocols = new ArrayList<QzTzInfo>();
		QzTzInfo cardProtocol = null;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			JSONArray jsonArray = jsonObject.getJSONArray("hotList");		
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String sendCardId = jsonObj.getString("sendCardId");
				String nickName = jsonObj.getString("nickName");;
				String title = jsonObj.getString("title");
				// The key is the literal text count(*) and must be written exactly so.
				String count = jsonObj.getString("count(*)");
				String pageView = jsonObj.getString("pageView");
				String path_thu = jsonObj.getString("path_thu");;//图片
				String path = jsonObj.getString("path");
				String cardContent = jsonObj.getString("cardContent");
				String date = jsonObj.getString("date");
				String userName = jsonObj.getString("userName");
				// Unlike MyQzTzProtocol, frange is not read from the element; the field's value is
				// passed for every entry.
				cardProtocol = new QzTzInfo(sendCardId, nickName, title,
						count, pageView, path_thu, path, date, cardContent, userName, frange);
				qzTzProtocols.add(cardProtocol);
			}

		} catch (JSONException e) {
			qzTzProtocols = null;
			e.printStackTrace();
		}
		return qzTzProtocols;
	}
	

	@Override
	public String getKey() {
		return "hotCard";
	}

	@Override
	public String getUrl() {
		return UiUtils.getContext().getString(R.string.LTindexHOST);
	}

	@Override
	public RequestParams getParams(String param) {
		RequestParams params = new RequestParams();		
		params.addBodyParameter("communityId", "5");
		params.addBodyParameter("row", param);
		return params;
	}
	


}
