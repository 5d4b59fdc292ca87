package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.BbangHtInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the follow-up replies to one assist post: the post id and a row value go in a POST to the
 * assist_a resource plus "followAssist", and each "followAssistList" entry becomes a BbangHtInfo.
 * The row value is the param passed to load, so a non-empty row skips the cache both ways. An
 * empty row is sent as empty and may be answered from the file for that page.
 */
public class BbangHtProtocol extends BaseProtocol<List<BbangHtInfo>> {
    String assistId;

    public BbangHtProtocol(String assistId) {
        this.assistId = assistId;
    }

    @Override
    public List<BbangHtInfo> paserJson(String json) {
        List<BbangHtInfo> bbangHtProtocols = new ArrayList<>();
        try {
            JSONArray jsonArray = NBSJSONObjectInstrumentation.init(json).getJSONArray("followAssistList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String username = jsonObj.getString("username");
                String nickName = jsonObj.getString("nickName");
                String id = jsonObj.getString("id");
                String content = jsonObj.getString("content");
                String date = jsonObj.getString("date");
                String communityId = jsonObj.getString("communityId");
                // Each reply carries its own assistId, read into a local that shadows the field.
                String assistId = jsonObj.getString("assistId");
                String userId = jsonObj.getString("userId");

                // Arguments follow the read order; one missing field throws JSONException and the
                // method returns null.
                BbangHtInfo HtInfo = new BbangHtInfo(username, nickName, id, content, date, communityId,
                        assistId, userId);
                bbangHtProtocols.add(HtInfo);
            }
            return bbangHtProtocols;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getKey() {
        return "followAssist";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.assist_a);
    }

    @Override
    public RequestParams getParams(String s) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("assistId", assistId);
        // s comes straight from load's param and may be empty.
        params.addBodyParameter("row", s);

        return params;
    }
}
