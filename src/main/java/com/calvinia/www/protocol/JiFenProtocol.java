/*
 * Fetches the user's points total. getUrl names the endpoint from a string resource, getParams
 * sends an empty body, and paserJson reads the integral field of the status object into a
 * JiFenInfo.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.JiFenInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class JiFenProtocol extends BaseProtocol<JiFenInfo> {

	/**
	 * Returns null if the reply lacks the status object or its integral field.
	 */
	@Override
	public JiFenInfo paserJson(String json) {
		JiFenInfo info = null;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			JSONObject status = jsonObject.getJSONObject("status");
			String integral = status.getString("integral");
			info = new JiFenInfo(integral);
		} catch (JSONException e) {
			info = null;
			e.printStackTrace();
		}
		return info;
	}

	@Override
	public String getKey() {
		return "2";
	}

	@Override
	public String getUrl() {
		return UiUtils.getContext().getString(R.string.handySerHOST_i_g);
	}

	@Override
	public RequestParams getParams(String param) {
		return new RequestParams();
	}


}
