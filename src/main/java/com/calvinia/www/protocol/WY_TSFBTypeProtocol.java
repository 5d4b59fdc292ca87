/*
 * Loads the list of categories from the Feedback/ path. It posts the userId saved in preferences
 * and turns the types array of the reply into TypeInfo name and id pairs. Unlike the user and
 * repair-order requests, it does not check an operateSuccess flag.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.TypeInfo;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 物业投诉发布的类型获取协议
 */
public class WY_TSFBTypeProtocol extends BaseProtocol<List<TypeInfo>> {

	@Override
	public List<TypeInfo> paserJson(String str) {
		// An empty types array gives an empty list. A parse error anywhere discards the entries
		// already added and returns null.
		List<TypeInfo> BbTypeProtocols = new ArrayList<TypeInfo>();
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(str);
			JSONArray jsonArray = json.getJSONArray("types");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String name = jsonObj.getString("name");
				String id = jsonObj.getString("id");
				TypeInfo info = new TypeInfo(name, id);
				BbTypeProtocols.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			BbTypeProtocols = null;
		}
		return BbTypeProtocols;
	}

	@Override
	public String getKey() {
		return "types";
	}

	@Override
	public String getUrl() {
		String url = UiUtils.getContext().getString(R.string.url);
		// The path is appended to the base URL resource, so base/ becomes base/Feedback/.
		url += "Feedback/";
		return url;
	}

	@Override
	public RequestParams getParams(String id) {
		RequestParams params = new RequestParams();
		// Read fresh on each call; with no stored userId the lookup yields null. The id argument
		// is not used.
		String userId = PrefUtils.getString(UiUtils.getContext(), "userId",
				null);
		params.addBodyParameter("userId", userId);

		return params;

	}

}
