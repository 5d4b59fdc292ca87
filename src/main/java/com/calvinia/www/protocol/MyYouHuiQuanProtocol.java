/*
 * Fetches a user's coupons from the event endpoint and turns each log entry that has a gift into a
 * YHQInfo. The userId from the constructor is the only request field. paserJson returns null when
 * the reply's log is JSON null or when any field is missing.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.YHQInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class MyYouHuiQuanProtocol extends BaseProtocol<List<YHQInfo>> {
	String userId;
	public MyYouHuiQuanProtocol(String userId) {
		this.userId = userId;
	}
	@Override
	public List<YHQInfo> paserJson(String json) {
		List<YHQInfo> Protocols = new ArrayList<YHQInfo>();
		YHQInfo info = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = NBSJSONObjectInstrumentation.init(json);
			// Android's getString turns a JSON null into the text "null", so this test catches a
			// null log before getJSONArray is tried. A null log yields null, not an empty list.
			if(!jsonObject.getString("log").equals("null")){
				JSONArray log = jsonObject.getJSONArray("log");
				for (int i = 0; i < log.length(); i++) {
					JSONObject logs = (JSONObject) log.get(i);
					// Entries whose gift is null are skipped, so three entries with one null gift
					// give two coupons.
					if(!logs.getString("gift").equals("null")){
						JSONObject gift = logs.getJSONObject("gift");
						String giftDate = gift.getString("giftDate");
						String name = gift.getString("name");
						// id, rule and type come from the log entry itself; giftDate, name and
						// desc come from its nested gift object.
						String logId = logs.getString("id");
						String desc = gift.getString("desc");
						String rule = logs.getString("rule");
						String type = logs.getString("type");
						info = new YHQInfo(giftDate, name, logId, desc, rule, type);
						Protocols.add(info);
					}
				}
			}else{
				Protocols = null;
			}
			return Protocols;
		} catch (JSONException e) {
			Protocols = null;
			e.printStackTrace();
		}
		return Protocols;
	}

	
	@Override
	public String getKey() {
		return "getGift";
	}

	@Override
	public String getUrl() {
		return  UiUtils.getContext().getString(R.string.event_api);
	}

	@Override
	public RequestParams getParams(String param) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		return params;
	}


}
