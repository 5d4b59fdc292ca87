/*
 * Loads rooms from Register/getRoom, posting the id passed to getParams. When operateSuccess is
 * true, the room array is parsed into TypeInfo name and id pairs; otherwise the result is null.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.TypeInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuYeRoomProtocol extends BaseProtocol<List<TypeInfo>> {

	@Override
	public List<TypeInfo> paserJson(String str) {
		// Null for failure or bad JSON, empty for an empty room array.
		List<TypeInfo> RoomProtocols = new ArrayList<TypeInfo>();
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(str);
			boolean success=json.getBoolean("operateSuccess");
			if(success){
				JSONArray jsonArray = json.getJSONArray("room");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String name = jsonObj.getString("name");
					String id = jsonObj.getString("id");
					TypeInfo roomInfo = new TypeInfo(name, id);
					RoomProtocols.add(roomInfo);
				}
			}else{
				RoomProtocols=null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			RoomProtocols = null;
		}
		return RoomProtocols;
	}

	@Override
	public String getKey() {
		return "getRoom";
	}

	@Override
	public String getUrl() {
		String url = UiUtils.getContext().getString(R.string.url);
		// Unlike the other requests, the path itself ends in getRoom, so base/ becomes
		// base/Register/getRoom.
		url += "Register/getRoom";
		return url;
	}

	@Override
	public RequestParams getParams(String id) {
		RequestParams params = new RequestParams();
		// This is the only request here whose body uses the caller's argument rather than a field,
		// a constant or a stored preference.
		params.addBodyParameter("id", id);
		return params;

	}

}
