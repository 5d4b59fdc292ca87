/*
 * Fetches one user's profile for the userId given at construction. getParams posts that id, and
 * getUrl points at the User/ path under the base URL string resource. paserJson turns the reply
 * into a UserInfo, but only when operateSuccess is true and the reply holds a userInfo object with
 * a nested community object; otherwise the result is null.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.UserInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProtocol extends BaseProtocol<UserInfo> {

	/**
	 * Set once by the constructor and posted as the only body parameter; the params argument of
	 * getParams is ignored.
	 */
	String userId;
	public UserProtocol(String userId) {
		this.userId = userId;
		
	}

	@Override
	public UserInfo paserJson(String str) {
		// Stays null unless every field below is read: a false operateSuccess or any missing key
		// leaves null as the result.
		UserInfo userInfo = null;
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(str);
			boolean success = json.getBoolean("operateSuccess");
			if (success) {
				JSONObject userObj = json.getJSONObject("userInfo");
				String userId = userObj.getString("id");
				String loginName = userObj.getString("loginName");
				String communityId = userObj.getString("communityId");
				String buildingId = userObj.getString("buildingId");
				String roomId = userObj.getString("roomId");
				String realName = userObj.getString("realName");
				String nickName = userObj.getString("nickName");
				String integral = userObj.getString("integral");
				String telephone = userObj.getString("cellphone");
				String email = userObj.getString("email1");
				String userAvatar = userObj.getString("userAvatar");
				// Community name and estate come from a nested object, so a userInfo without
				// community throws and the method returns null.
				String communityName = userObj.getJSONObject("community").getString("name");
				String estate = userObj.getJSONObject("community").getString("estate");

				// The argument order differs from the read order above (realName, nickName and
				// userAvatar come before telephone), so it must follow the UserInfo constructor,
				// not the JSON.
				userInfo = new UserInfo(userId, loginName, realName, nickName,
						userAvatar, telephone, integral, email, communityId,
						buildingId, roomId, estate, communityName);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;

	}

	@Override
	public String getKey() {
		return "getUserInfo";
	}

	@Override
	public String getUrl() {
		String url = UiUtils.getContext().getString(R.string.url);
		// The resource string is used as a prefix, so a base of base/ gives base/User/.
		url += "User/";
		return url;
	}

	@Override
	public RequestParams getParams(String params) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("userId", userId);
		return requestParams;

	}
}
