package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one assist post by id: the id goes in a POST to the assist_a resource plus "assistNew1",
 * and the "assist" object in the reply becomes a single BbangInfo. Unlike the list protocols, the
 * result is one object, or null when the reply lacks any of the thirteen fields.
 */
public class BbangContentProtocol extends BaseProtocol<BbangInfo> {


    String assistId;

    public BbangContentProtocol(String assistId) {
        this.assistId = assistId;
    }

    @Override
    public BbangInfo paserJson(String json) {
        try {
            // getJSONObject throws if "assist" is absent or not an object, which ends in the null
            // return below.
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json).getJSONObject("assist");

            String username = jsonObj.getString("username");
            String nickName = jsonObj.getString("nickName");
            String id = jsonObj.getString("id");
            String userId = jsonObj.getString("userId");
            String content = jsonObj.getString("content");
            String title = jsonObj.getString("title");
            String communityId = jsonObj.getString("communityId");
            String typeName = jsonObj.getString("typeName");
            String typeId = jsonObj.getString("typeId");
            String photo = jsonObj.getString("photo");
            String photo_thu = jsonObj.getString("photo_thu");
            String status = jsonObj.getString("status");
            String record = jsonObj.getString("record");
            // The constructor takes typeId before typeName and userId last, an order that differs
            // from the reads above.
            return new BbangInfo(username, nickName, id, content, title, communityId, typeId, typeName,
                    photo, photo_thu, status, record, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getKey() {
        // Cache files for this request are named "assistNew1" plus the page number and expire 100
        // seconds after saving.
        return "assistNew1";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.assist_a);
    }

    @Override
    public RequestParams getParams(String s) {
        RequestParams params = new RequestParams();
        // The cache key does not include assistId, so all posts share the same cache file for a
        // given page; BbangContentActivity passes assistId as the page, so each post has its own.
        params.addBodyParameter("assistId", assistId);
        return params;
    }
}
