package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.ArticleInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches articles of one type: the type id goes in a POST body to the calvinia_api resource plus
 * "articleList", and each entry of the "articleList" array becomes an ArticleInfo built from seven
 * string fields. With an empty load param, a cached copy named "articleList" plus the page number
 * is used until it expires.
 */
public class ArticleProtocol extends BaseProtocol<List<ArticleInfo>> {
    protected String typeId;

    public ArticleProtocol(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public List<ArticleInfo> paserJson(String json) {
        List<ArticleInfo> Protocols = new ArrayList<>();
        try {
            // Every listed field must be present; one missing field throws JSONException, the
            // partial list is dropped and null is returned.
            JSONArray jsonArray = NBSJSONObjectInstrumentation.init(json).getJSONArray("articleList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String id = jsonObj.getString("id");
                String title = jsonObj.getString("title");
                String content = jsonObj.getString("content");
                String image = jsonObj.getString("image");
                String date = jsonObj.getString("date");
                // The type id read from each entry is local and leaves the field untouched.
                String typeId = jsonObj.getString("typeId");
                String disabled = jsonObj.getString("disabled");
                ArticleInfo info = new ArticleInfo(id, title, content, image, date, typeId, disabled);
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
        return "articleList";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.calvinia_api);
    }

    @Override
    public RequestParams getParams(String s) {
        RequestParams params = new RequestParams();
        // The typeId field is sent whatever param string load receives.
        params.addBodyParameter("typeId", typeId);
        return params;
    }
}
