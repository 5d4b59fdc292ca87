/*
 * Fetches a list of shops for one tag id, given at construction, from a URL held in its own string
 * resource instead of the base URL plus a path. The shopList array of the reply becomes
 * YuanQuDianPuInfo objects. There is no operateSuccess check, so only a missing shopList or a bad
 * shop entry yields null.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.YuanQuDianPuInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuanQuDianPuProtocol extends BaseProtocol<List<YuanQuDianPuInfo>> {

	/**
	 * Stored by the constructor and posted as tagId; the argument to getParams is unused.
	 */
	protected String tagId;
	public YuanQuDianPuProtocol(String id) {
		tagId = id;
	}

	@Override
	public List<YuanQuDianPuInfo> paserJson(String str) {
		// Null only on parse failure, and empty when shopList has no entries.
		List<YuanQuDianPuInfo> Protocols = new ArrayList<YuanQuDianPuInfo>();
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(str);
				JSONArray jsonArray = json.getJSONArray("shopList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					// All 20 keys are required on each shop and must match the reply exactly,
					// including the lowercase userid and tagid.
					String communityId = jsonObj.getString("communityId");
					String id = jsonObj.getString("id");
					String userid = jsonObj.getString("userid");
					String name = jsonObj.getString("name");
					String address = jsonObj.getString("address");
					String tel = jsonObj.getString("tel");
					String intro = jsonObj.getString("intro");
					String desc = jsonObj.getString("desc");
					String photo_thu = jsonObj.getString("photo_thu");
					String photo = jsonObj.getString("photo");
					String likenum = jsonObj.getString("likenum");
					String check = jsonObj.getString("check");
					String tagid = jsonObj.getString("tagid");
					String location = jsonObj.getString("location");
					String disabled = jsonObj.getString("disabled");
					String status =jsonObj.getString("status");
					String range = jsonObj.getString("range");
					String model = jsonObj.getString("model");
					String isUrl = jsonObj.getString("isUrl");
					// This url is a field of the shop, local to the loop, and unrelated to getUrl.
					String url = jsonObj.getString("url");
					YuanQuDianPuInfo info = new YuanQuDianPuInfo(communityId, id, userid, name, address, tel, intro, desc, photo_thu, photo, likenum, check, tagid, location, disabled, status, range, model, isUrl, url);
					Protocols.add(info);
				}
		} catch (JSONException e) {
			e.printStackTrace();
			Protocols = null;
		}
		return Protocols;
	}

	@Override
	public String getKey() {
		return "getYellowShop";
	}

	@Override
	public String getUrl() {
		// Returns the resource unchanged, with no path appended.
		return UiUtils.getContext().getString(R.string.handySerHOST_a);
	}

	@Override
	public RequestParams getParams(String id) {
		RequestParams params = new RequestParams();
		// The community id is a fixed constant, the same value hard-coded in the building request,
		// while tagId varies per instance.
		params.addBodyParameter("communityId", "5");
		params.addBodyParameter("tagId", tagId);
		return params;

	}

}
