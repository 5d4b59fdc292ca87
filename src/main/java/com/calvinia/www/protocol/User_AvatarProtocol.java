/*
 * Builds the same request as the profile query: the User/ path, the getUserInfo key and the userId
 * body parameter. Its parser ignores the reply.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.UserInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;

public class User_AvatarProtocol extends BaseProtocol<UserInfo> {

	String userId;
	
	public User_AvatarProtocol(String userId) {
		this.userId = userId;
		
	}

	@Override
	public UserInfo paserJson(String str) {

		// Every response maps to null, so callers never get a UserInfo from this class.
		return null;

	}

	@Override
	public String getKey() {
		return "getUserInfo";
	}

	@Override
	public String getUrl() {
		String url = UiUtils.getContext().getString(R.string.url);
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
