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
	 * Only status.integral is read. A missing status object or integral field gives null.
	 */
	@Override
	public JiFenInfo paserJson(String json) {
		JiFenInfo protocol = null;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			JSONObject status = jsonObject.getJSONObject("status");
			String integral = status.getString("integral");
			protocol = new JiFenInfo(integral);
		} catch (JSONException e) {
			protocol = null;
			e.printStackTrace();
		}
		return protocol;
	}

	@Override
	public String getKey() {
		return "2";
	}

	@Override
	public String getUrl() {
		return UiUtils.getContext().getString(R.string.handySerHOST_i_g);
	}

	/**
	 * No body parameters are sent, and the param argument is ignored.
	 */
	@Override
	public RequestParams getParams(String param) {
		RequestParams params = new RequestParams();
		return params;
	}


}
