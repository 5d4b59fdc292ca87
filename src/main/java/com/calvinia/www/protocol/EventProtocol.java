/*
 * Fetches the community's event list and turns the JSON reply into EventInfo objects. getUrl reads
 * the endpoint from a string resource, and getParams sends a fixed communityId body field.
 * paserJson reads two arrays from the reply, inProgress and notBeginning, and builds one EventInfo
 * per element from fourteen string fields. Any JSON error makes the whole result null rather than
 * a partial list.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.EventInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区活动
 */
public class EventProtocol extends BaseProtocol<List<EventInfo>> {

	/**
	 * In-progress events come first, then the ones not yet started: with 2 and 3 elements the list
	 * holds 5 entries, and the first 2 come from inProgress. Empty arrays give an empty list, not
	 * null.
	 */
	@Override
	public List<EventInfo> paserJson(String json) {
		List<EventInfo> Protocols = new ArrayList<EventInfo>();
		EventInfo info = null;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			
			// Both arrays are required. If either key is missing, getJSONArray throws and the
			// method returns null, even when the other array is present.
			JSONArray notBeginning = jsonObject.getJSONArray("notBeginning");
			JSONArray inProgress = jsonObject.getJSONArray("inProgress");
			
			for (int i = 0; i < inProgress.length(); i++) {
				JSONObject jsonObj = inProgress.getJSONObject(i);
				String event_id = jsonObj.getString("id");
				String event_image = jsonObj.getString("image");
				String event_name = jsonObj.getString("name");
				String event_desc = jsonObj.getString("desc");
				String event_begintime = jsonObj.getString("begintime");
				String event_endtime = jsonObj.getString("endtime");
				// Android's getString turns numeric values into their text, so fields such as
				// chance and giftNum arrive as strings.
				String event_chance = jsonObj.getString("chance");
				String event_giftNum = jsonObj.getString("giftNum");
				String event_status = jsonObj.getString("status");
				String event_rule = jsonObj.getString("rule");
				String event_shopurl = jsonObj.getString("shopurl");
				String event_type = jsonObj.getString("type");
				String event_giftTotal = jsonObj.getString("giftTotal");
				String event_eventInte = jsonObj.getString("eventInte");
				info = new EventInfo(event_id, event_image, event_name, event_desc,
						event_begintime, event_endtime, event_chance, event_giftNum, event_status, 
						event_rule, event_shopurl, event_type, event_giftTotal, event_eventInte);
				Protocols.add(info);
			}
			// This loop reads the same fields as the one above, and a missing key in any element
			// of either array aborts the whole parse.
			for (int i = 0; i < notBeginning.length(); i++) {
				JSONObject jsonObj = notBeginning.getJSONObject(i);
				String event_id = jsonObj.getString("id");
				String event_image = jsonObj.getString("image");
				String event_name = jsonObj.getString("name");
				String event_desc = jsonObj.getString("desc");
				String event_begintime = jsonObj.getString("begintime");
				String event_endtime = jsonObj.getString("endtime");
				String event_chance = jsonObj.getString("chance");
				String event_giftNum = jsonObj.getString("giftNum");
				String event_status = jsonObj.getString("status");
				String event_rule = jsonObj.getString("rule");
				String event_shopurl = jsonObj.getString("shopurl");
				String event_type = jsonObj.getString("type");
				String event_giftTotal = jsonObj.getString("giftTotal");
				String event_eventInte = jsonObj.getString("eventInte");
				info = new EventInfo(event_id, event_image, event_name, event_desc,
						event_begintime, event_endtime, event_chance, event_giftNum, event_status, 
						event_rule, event_shopurl, event_type, event_giftTotal, event_eventInte);
				Protocols.add(info);
			}

		} catch (JSONException e) {
			// Elements parsed before the error are discarded along with the list.
			Protocols = null;
			e.printStackTrace();
		}
		return Protocols;
	}

	@Override
	public String getKey() {
		return "getEventAll";
	}

	@Override
	public String getUrl() {
		return UiUtils.getContext().getString(R.string.event_api);
	}

	/**
	 * The param argument is ignored, so the request carries communityId 5 whatever the caller
	 * passes.
	 */
	@Override
	public RequestParams getParams(String param) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("communityId", "5");
		return params;
	}
	


}
