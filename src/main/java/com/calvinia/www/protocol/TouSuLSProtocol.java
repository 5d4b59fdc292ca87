/*
 * Loads the current user's complaint history from the "all" action under the Feedback/ path of the
 * url resource. getParams reads the stored userId from preferences. paserJson accepts the reply
 * only when its "operateSuccess" flag is true, then maps every "feedbacks" element to a TouSuInfo
 * of twenty-five string fields.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.TouSuInfo;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouSuLSProtocol extends BaseProtocol<List<TouSuInfo>> {
    /**
     * Null has two causes a caller cannot tell apart: operateSuccess is false, or a JSONException
     * is thrown. The exception covers a missing or non-boolean "operateSuccess" and any element
     * lacking one of the twenty-five keys. An empty "feedbacks" array with a true flag gives an
     * empty list.
     */
    @Override
    public List<TouSuInfo> paserJson(String json) {
        List<TouSuInfo> lsProtocols = new ArrayList<TouSuInfo>();

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // getBoolean also accepts the strings "true" and "false", so a quoted flag is read the
            // same way.
            if (jsonObject.getBoolean("operateSuccess")){
                JSONArray jsonArray = jsonObject.getJSONArray("feedbacks");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String id = jsonObject1.getString("id");
                    String communityId = jsonObject1.getString("communityId");
                    String applyDate = jsonObject1.getString("applyDate");
                    String acceptDate = jsonObject1.getString("acceptDate");
                    String completeDate = jsonObject1.getString("completeDate");
                    String reviewDate = jsonObject1.getString("reviewDate");
                    String confirmDate = jsonObject1.getString("confirmDate");
                    String applyUserId = jsonObject1.getString("applyUserId");
                    String acceptAdminId = jsonObject1.getString("acceptAdminId");
                    String state = jsonObject1.getString("state");
                    String content = jsonObject1.getString("content");
                    String typeId = jsonObject1.getString("typeId");
                    String defendant = jsonObject1.getString("defendant");
                    String rejectDate = jsonObject1.getString("rejectDate");
                    String rejectReason = jsonObject1.getString("rejectReason");
                    String rejectAdminId = jsonObject1.getString("rejectAdminId");
                    String measure = jsonObject1.getString("measure");
                    String opinion = jsonObject1.getString("opinion");
                    String preCompleteDate = jsonObject1.getString("preCompleteDate");
                    String bosshead = jsonObject1.getString("bosshead");
                    String reviewContent = jsonObject1.getString("reviewContent");
                    String userRealName = jsonObject1.getString("userRealName");
                    String feedbackTypeName = jsonObject1.getString("feedbackTypeName");
                    String acceptAdminRealName = jsonObject1.getString("acceptAdminRealName");
                    String rejectAdminRealName = jsonObject1.getString("rejectAdminRealName");

                    // The order differs from the read order: applyUserId and state come before
                    // reviewDate and confirmDate, and acceptAdminId follows them. Adding a field
                    // means matching the TouSuInfo constructor rather than this list of reads.
                    TouSuInfo info = new TouSuInfo(id, communityId, applyDate, acceptDate, completeDate, applyUserId, state, reviewDate, confirmDate, acceptAdminId, content, typeId, defendant, rejectDate, rejectReason, rejectAdminId, measure, opinion, preCompleteDate, bosshead, reviewContent, userRealName, feedbackTypeName, acceptAdminRealName, rejectAdminRealName);
                    lsProtocols.add(info);
                }

                return lsProtocols;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getKey() {
        return "all";
    }

    @Override
    public String getUrl() {
        // Appends "Feedback/" directly to the url string resource with no separator added.
        return UiUtils.getContext().getString(R.string.url)+"Feedback/";
    }

    @Override
    public RequestParams getParams(String page) {
        RequestParams params = new RequestParams();
        // If no userId is stored, the fallback empty string is sent as userId; the request is not
        // skipped.
        params.addBodyParameter("userId", PrefUtils.getString(UiUtils.getContext(),"userId",""));
        return params;
    }

}
