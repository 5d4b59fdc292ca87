/*
 * Loads the building list from the Register/ path as TypeInfo name and id pairs, returning it only
 * when operateSuccess is true. Its request body always carries the same fixed id, whatever
 * argument is passed.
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

public class WuYeBuildProtocol extends BaseProtocol<List<TypeInfo>> {

	@Override
	public List<TypeInfo> paserJson(String str) {
		// Null for a failed operation or unreadable JSON; an empty building array gives an empty
		// list.
		List<TypeInfo> BuildProtocols = new ArrayList<TypeInfo>();
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(str);
			boolean success=json.getBoolean("operateSuccess");
			if(success){
				// The array key is building, singular, unlike the types, records and shopList keys
				// used by the other parsers.
				JSONArray jsonArray = json.getJSONArray("building");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String name = jsonObj.getString("name");
					String id = jsonObj.getString("id");
					TypeInfo build = new TypeInfo(name, id);
					BuildProtocols.add(build);

				}
			}else{
				BuildProtocols=null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			BuildProtocols = null;
		}
		return BuildProtocols;
	}

	@Override
	public String getKey() {
		return "getBuilding";
	}

	@Override
	public String getUrl() {
		String url = UiUtils.getContext().getString(R.string.url);
		// base/ becomes base/Register/.
		url += "Register/";
		return url;
	}

	@Override
	public RequestParams getParams(String id) {
		// The id argument is ignored in favour of the constant below.
		RequestParams params = new RequestParams();
		 //通过ID传递参数,此处写死了小区ID
		params.addBodyParameter("id", "5");
		return params;

	}

}
