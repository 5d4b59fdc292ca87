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
 * Loads banner images for one page: the page value and a fixed community id go in a POST to the
 * handySerHOST_a resource plus "getAdImgNew", and each "adImg" entry becomes a BanNerInfo. Parsing
 * stops at the first missing field and returns null, not a partial list.
 */
public class BanNerProtocol extends BaseProtocol<List<BanNerInfo>> {
    protected String page;

    public BanNerProtocol(String page) {
        this.page = page;
    }

    @Override
    public List<BanNerInfo> paserJson(String json) {
        List<BanNerInfo> appInfos = new ArrayList<>();
        try {
            JSONArray jsonArray = NBSJSONObjectInstrumentation.init(json).getJSONArray("adImg");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String id = jsonObj.getString("id");
                String path = jsonObj.getString("path");
                // Local page from the entry, separate from the field that is sent in the request.
                String page = jsonObj.getString("page");
                String disabled = jsonObj.getString("disabled");
                String desc = jsonObj.getString("desc");
                String url = jsonObj.getString("url");
                String communityId = jsonObj.getString("communityId");
                BanNerInfo info = new BanNerInfo(id, path, page, disabled, desc, url, communityId);
                appInfos.add(info);
            }
            return appInfos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getKey() {
        // Also names the cache file, so cached banners are read back from "getAdImgNew" plus the
        // page number given to load, for up to 100 seconds after saving.
        return "getAdImgNew";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.handySerHOST_a);
    }

    @Override
    public RequestParams getParams(String s) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page);
        // The community id is fixed at 5, and the param passed to load is not used here.
        params.addBodyParameter("communityId", "5");
        return params;
    }
}
