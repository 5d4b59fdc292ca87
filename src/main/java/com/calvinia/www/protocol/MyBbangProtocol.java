/*
 * Loads one page of a user's help-request history and maps each entry of the historyAssist array
 * to a BbangInfo. The userId given at construction is sent with every request, and the param
 * passed to getParams goes out as the row field. Parsing fails as a whole: any missing field
 * yields null instead of a list.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邦邦
 */
public class MyBbangProtocol extends BaseProtocol<List<BbangInfo>> {
	/**
	 * Set once by the constructor and sent unchanged as the userId body field.
	 */
	private String userId;
	public MyBbangProtocol(String userId) {
		this.userId = userId;
	}
	
	@Override
	public List<BbangInfo> paserJson(String json) {
		List<BbangInfo> bbangProtocols = new ArrayList<BbangInfo>();
		BbangInfo info = null;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			JSONArray jsonArray = jsonObject.getJSONArray("historyAssist");		
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String username = jsonObj.getString("username");
				String nickName = jsonObj.getString("nickName");;
				String id = jsonObj.getString("id");
				String content = jsonObj.getString("content");;//内容
				String title = jsonObj.getString("title");//标题
				String communityId = jsonObj.getString("communityId");//社区ID
				String typeId = jsonObj.getString("typeId");//类型ID
				String photo = jsonObj.getString("photo");//邦邦照片
				String photo_thu = jsonObj.getString("photo_thu");//邦邦缩略图
				String status = jsonObj.getString("status");//邦邦状态
				String record = jsonObj.getString("record");//邦邦语音
				// Two BbangInfo arguments are not taken from the reply: an empty string after
				// typeId, and null as the last one.
				info = new BbangInfo(username, nickName, id,
						content, title, communityId, typeId, "", photo, photo_thu, status, record, null);
				bbangProtocols.add(info);
			}

		} catch (JSONException e) {
			// Returning null rather than an empty list lets callers tell a failed parse from a
			// user with no entries.
			bbangProtocols = null;
			e.printStackTrace();
		}
		return bbangProtocols;
	}

	@Override
	public String getKey() {
		return "historyAssist";
	}

	@Override
	public String getUrl() {
		return UiUtils.getContext().getString(R.string.assist_a);
	}

	@Override
	public RequestParams getParams(String param) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("row", param);
		return params;
	}
	


}
