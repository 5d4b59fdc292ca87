package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.TypeInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the assist post categories: a request to the assist_a resource plus "getType" with no body
 * parameters, whose "typeList" array becomes TypeInfo name-and-id pairs.
 */
public class BbangTypeProtocol extends BaseProtocol<List<TypeInfo>> {


    @Override
    public List<TypeInfo> paserJson(String json) {
        List<TypeInfo> BbTypeProtocols = new ArrayList<>();
        try {
            // If "typeList" is missing or any entry lacks name or id, JSONException ends in a null
            // return, not an empty list.
            JSONArray typeList = NBSJSONObjectInstrumentation.init(json).getJSONArray("typeList");
            for (int i = 0; i < typeList.length(); i++) {
                JSONObject jsonObj = typeList.getJSONObject(i);
                String name = jsonObj.getString("name");
                String id = jsonObj.getString("id");
                // TypeInfo takes name first, then id.
                TypeInfo info = new TypeInfo(name, id);
                BbTypeProtocols.add(info);
            }
            return BbTypeProtocols;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getKey() {
        return "getType";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.assist_a);
    }

    @Override
    public RequestParams getParams(String s) {
        // With no parameters, index 0 posts an empty body while index 1 sends a GET; both go to
        // the same URL.
        return new RequestParams();
    }
}
