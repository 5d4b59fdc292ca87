package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.ApplyInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the list of application types: the request goes to the yuanqu_api string resource plus
 * "getApplyType", and the "typeList" array becomes ApplyInfo objects with every field read as a
 * string. No body parameters are sent, so a POST and a GET carry the same request.
 */
public class ApplyProtocol extends BaseProtocol<List<ApplyInfo>> {
    @Override
    public List<ApplyInfo> paserJson(String json) {
        List<ApplyInfo> Protocols = new ArrayList<>();
        try {
            // An empty array gives an empty list; a missing "typeList" or a missing field in any
            // entry throws JSONException and the method returns null.
            JSONArray jsonArray = NBSJSONObjectInstrumentation.init(json).getJSONArray("typeList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String id = jsonObj.getString("id");
                String name = jsonObj.getString("name");
                String step = jsonObj.getString("step");
                String user = jsonObj.getString("user");
                String desc = jsonObj.getString("desc");
                ApplyInfo info = new ApplyInfo(id, name, step, user, desc);
                Protocols.add(info);
            }
            return Protocols;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getKey() {
        return "getApplyType";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.yuanqu_api);
    }

    @Override
    public RequestParams getParams(String s) {
        // The param string is ignored here, though BaseProtocol.load still uses it to decide
        // whether to read the cache.
        return new RequestParams();
    }
}
