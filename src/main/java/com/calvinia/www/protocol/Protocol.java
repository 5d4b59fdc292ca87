/*
 * Requests banner images from the handySerHOST_a endpoint and converts each element of the "adImg"
 * array into a BanNerInfo that carries all seven of its string fields. The request body always
 * carries fixed page and communityId values, so the page argument passed to getParams does not
 * change what is sent.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner条协议
 */
public class Protocol extends BaseProtocol<List<BanNerInfo>> {
    /**
     * Yields an empty list for an empty "adImg" array. Yields null if parsing fails or any element
     * is missing one of the seven keys, because a single JSONException discards the partly built
     * list.
     */
    @Override
    public List<BanNerInfo> paserJson(String json) {
        List<BanNerInfo> banners = new ArrayList<BanNerInfo>();
        try {
            JSONObject root = NBSJSONObjectInstrumentation.init(json);
            JSONArray jsonArray = root.getJSONArray("adImg");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String id = jsonObj.getString("id");
                String path = jsonObj.getString("path");
                String page = jsonObj.getString("page");
                String disabled = jsonObj.getString("disabled");
                String desc = jsonObj.getString("desc");
                String url = jsonObj.getString("url");
                String communityId = jsonObj.getString("communityId");

                BanNerInfo info = new BanNerInfo(id, path, page, disabled, desc, url, communityId);
                banners.add(info);
            }
            return banners;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getKey() {
        return "getAdImgNew";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.handySerHOST_a);
    }

    @Override
    public RequestParams getParams(String page) {
        // The page argument is ignored; page "2" and communityId "1" are sent on every call.
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", "2");
        params.addBodyParameter("communityId", "1");
        return params;
    }
}
