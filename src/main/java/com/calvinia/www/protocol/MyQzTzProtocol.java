/*
 * Loads one page of the posts a user has sent, read from the sendcardList array, and turns each
 * element into a QzTzInfo. The userId from the constructor and the row value passed to getParams
 * form the request body. Any JSON error during parsing turns the whole result into null.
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

public class MyQzTzProtocol extends BaseProtocol<List<QzTzInfo>> {
	/**
	 * Package-private and set by the constructor; getParams sends it as the userId field.
	 */
	String userId;
	public MyQzTzProtocol(String userId) {
		this.userId = userId;
	}

	@Override
	public List<QzTzInfo> paserJson(String json) {
		List<QzTzInfo> qzTzProtocols = new ArrayList<QzTzInfo>();
		QzTzInfo cardProtocol = null;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			JSONArray jsonArray = jsonObject.getJSONArray("sendcardList");		
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String sendCardId = jsonObj.getString("sendCardId");
				String nickName = jsonObj.getString("nickName");;
				String title = jsonObj.getString("title");
				// The key is the literal text count(*), and it must match the reply character for
				// character.
				String count = jsonObj.getString("count(*)");
				String pageView = jsonObj.getString("pageView");
				String path_thu = jsonObj.getString("path_thu");;//图片
				String path = jsonObj.getString("path");
				String cardContent = jsonObj.getString("cardContent");
				String date = jsonObj.getString("date");
				String userName = jsonObj.getString("userName");
				String frange = jsonObj.getString("frange");
				// The argument order differs from the read order: date comes before cardContent.
				// Here frange is read from each element, unlike in MzTjProtocol.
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
		return "historyCard";
	}

	@Override
	public String getUrl() {
		return UiUtils.getContext().getString(R.string.LTindexHOST);
	}

	@Override
	public RequestParams getParams(String param) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		
		params.addBodyParameter("row", param);
		return params;
	}
	


}
