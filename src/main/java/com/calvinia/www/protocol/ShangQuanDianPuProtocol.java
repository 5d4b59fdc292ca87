/*
 * Retrieves a shop list from the handySerHOST_a endpoint ("getDmyShop") with an empty request body
 * and logs the raw reply. Each "shopList" element becomes a ShangQuanDianPuInfo. PeiTaoProtocol
 * reads the same eleven keys, but here every value is passed to the info object. The values are
 * held in locals, so no state stays on the protocol after parsing.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.ShangQuanDianPuInfo;
import com.calvinia.www.tools.LogUtils;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangQuanDianPuProtocol extends BaseProtocol<List<ShangQuanDianPuInfo>> {

    /**
     * Returns an empty list for an empty "shopList" and null on any JSONException, so one element
     * missing a key drops every shop.
     */
    @Override
    public List<ShangQuanDianPuInfo> paserJson(String json) {
        LogUtils.e(json);
        List<ShangQuanDianPuInfo> Protocols = new ArrayList<ShangQuanDianPuInfo>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            JSONArray jsonArray = jsonObject.getJSONArray("shopList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String id = jsonObject1.getString("id");
                String name = jsonObject1.getString("name");
                String icon = jsonObject1.getString("icon");
                String desc = jsonObject1.getString("desc");
                String disable = jsonObject1.getString("disable");
                String order = jsonObject1.getString("order");
                String sortId = jsonObject1.getString("sortId");
                String isurl = jsonObject1.getString("isurl");
                String url = jsonObject1.getString("url");
                String aurl = jsonObject1.getString("aurl");
                String isindex = jsonObject1.getString("isindex");
                // The argument order (id, icon, name, desc, disable, isurl, aurl, url, order,
                // sortId, isindex) differs from the order the keys are read in.
                ShangQuanDianPuInfo info = new ShangQuanDianPuInfo(id, icon, name, desc, disable, isurl, aurl, url, order, sortId, isindex);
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
        return "getDmyShop";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.handySerHOST_a);
    }

    @Override
    public RequestParams getParams(String page) {
        return new RequestParams();
    }


}
