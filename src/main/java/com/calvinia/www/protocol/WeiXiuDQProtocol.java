/*
 * Requests the current user's repair orders under the Repair/ path with the key unfinished, and
 * turns each entry of the records array into a WeiXiuInfo. The userId comes from preferences at
 * request time. The parser yields null both when operateSuccess is false and when the JSON cannot
 * be read, so callers cannot tell those two cases apart. The class matches the finished-order
 * request except for its key.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.WeiXiuInfo;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*  获取维修单未完成接口
 */
public class WeiXiuDQProtocol extends BaseProtocol<List<WeiXiuInfo>> {

	@Override
	public List<WeiXiuInfo> paserJson(String str) {
		// Starts empty, so a successful reply with zero records returns an empty list rather than
		// null.
		List<WeiXiuInfo> lsProtocols = new ArrayList<WeiXiuInfo>();
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(str);
			boolean operateSuccess = json.getBoolean("operateSuccess");
			if(operateSuccess){
				JSONArray jsonArray = json.getJSONArray("records");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// All 25 fields are read with getString, so each record must carry every
						// key. A single missing key throws, and the whole list becomes null, not
						// just that entry.
						String id = jsonObj.getString("id");
						String communityId = jsonObj.getString("communityId");
						String applyDate = jsonObj.getString("applyDate");
						String acceptDate = jsonObj.getString("acceptDate");
						String completeDate = jsonObj.getString("completeDate");
						String applyUserId = jsonObj.getString("applyUserId");
						String acceptAdminId = jsonObj.getString("acceptAdminId");
						String state = jsonObj.getString("state");
						String content = jsonObj.getString("content");
						String typeId = jsonObj.getString("typeId");
						String reserveDate = jsonObj.getString("reserveDate");
						String isPublic = jsonObj.getString("isPublic");
						String feedback = jsonObj.getString("feedback");
						String rejectDate = jsonObj.getString("rejectDate");
						String rejectReason = jsonObj.getString("rejectReason");
						String repairDate = jsonObj.getString("repairDate");
						String repairStartTime = jsonObj.getString("repairStartTime");
						String repairEndTime = jsonObj.getString("repairEndTime");
						String repairPerson = jsonObj.getString("repairPerson");
						String repairResult = jsonObj.getString("repairResult");
						String material = jsonObj.getString("material");
						String userRealName = jsonObj.getString("userRealName");
						String userId = jsonObj.getString("userId");
						String repairTypeName = jsonObj.getString("repairTypeName");
						String adminRealName = jsonObj.getString("adminRealName");
						// Arguments are passed in the order the keys are read, so adding a field
						// means changing this call and the WeiXiuInfo constructor together.
						WeiXiuInfo info = new WeiXiuInfo(id, communityId, applyDate, acceptDate, completeDate, applyUserId, acceptAdminId, state, content, typeId, reserveDate, isPublic, feedback, rejectDate, rejectReason, repairDate, repairStartTime, repairEndTime, repairPerson, repairResult, material, userRealName, userId, repairTypeName, adminRealName);
						lsProtocols.add(info);
					}
			}else{
				// A reply reporting failure is treated the same as a parse error.
				lsProtocols = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			lsProtocols =null;
		}		
		return lsProtocols;
	}

	@Override
	public String getKey() {
		return "unfinished";
	}

	@Override
	public String getUrl() {
		String url = UiUtils.getContext().getString(R.string.url);		
		url += "Repair/";
		return url;
	}

	@Override
	public RequestParams getParams(String id) {
		RequestParams params = new RequestParams();
		// Defaults to an empty string rather than null when no userId is stored, so the value
		// passed below is never null.
		String userId = PrefUtils.getString(UiUtils.getContext(), "userId", "");
		params.addBodyParameter("userId", userId);
		
		return params;

	}

}
