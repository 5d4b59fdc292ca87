package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the assist post list for community 5: a POST to the assist_a resource plus "assistAll"
 * carries that id and a row value, and each "assistList" entry becomes a BbangInfo with thirteen
 * string fields. The row is load's param, so only a request with an empty row is read from or
 * saved to the cache, under "assistAll" plus the page number, for 100 seconds. A non-empty row
 * skips the cache, and its answer is not saved.
 */
public class BbangProtocol extends BaseProtocol<List<BbangInfo>> {
    @Override
    public List<BbangInfo> paserJson(String json) {
        List<BbangInfo> bbangProtocols = new ArrayList<>();
        try {
            // An empty array yields an empty list; a missing field in any entry throws
            // JSONException and null is returned, dropping entries already parsed.
            JSONArray jsonArray = NBSJSONObjectInstrumentation.init(json).getJSONArray("assistList");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObj = jsonArray.getJSONObject(i);

                String username = jsonObj.getString("username");
                String nickName = jsonObj.getString("nickName");
                String id = jsonObj.getString("id");
                String content = jsonObj.getString("content");
                String title = jsonObj.getString("title");
                String communityId = jsonObj.getString("communityId");
                String typeName = jsonObj.getString("typeName");
                String typeId = jsonObj.getString("typeId");
                String photo = jsonObj.getString("photo");
                String photo_thu = jsonObj.getString("photo_thu");
                String status = jsonObj.getString("status");
                String record = jsonObj.getString("record");
                String userId = jsonObj.getString("userId");
                // Same argument order as BbangContentProtocol, with userId last.
                BbangInfo info = new BbangInfo(username, nickName, id, content, title, communityId,
                        typeId, typeName, photo, photo_thu, status, record, userId);
                bbangProtocols.add(info);
            }
            return bbangProtocols;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getKey() {
        return "assistAll";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.assist_a);
    }

    @Override
    public RequestParams getParams(String s) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("communityId", "5");
        // With an empty param this sends an empty row.
        params.addBodyParameter("row", s);

        return params;
    }
}
