/*
 * Fetches a list of recommended add-on entries from the handySerHOST_a endpoint and turns the
 * "sort" array of the reply into PeiTaoInfo items. No request parameters are sent. paserJson
 * stores each field of the current element in instance fields before it builds the item, so after
 * a call those fields hold the values of the last element. Only id, icon, name, isurl and aurl
 * reach PeiTaoInfo.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.PeiTaoInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeiTaoProtocol extends BaseProtocol<List<PeiTaoInfo>> {

    private String id;
    private String name;// 推荐配套名称
    private String icon;// 推荐配套图片
    private String desc;// 描述
    private String disable;// 暂时用不到
    private String order;// 暂时用不到
    private String sortId;// 暂时用不到
    private String isurl;// 是否是外链
    private String url;// 外连url
    private String aurl;// 安卓需要跳转的界面
    private String isindex;// 暂时用不到
    /**
     * Last PeiTaoInfo built by paserJson; each loop pass replaces it after adding it to the list.
     */
    private PeiTaoInfo info;

    /**
     * Returns an empty list when "sort" is empty. Returns null when the text is not valid JSON,
     * when "sort" is missing, or when any element lacks one of the eleven keys read, because
     * getString throws JSONException and the whole list is dropped.
     */
    @Override
    public List<PeiTaoInfo> paserJson(String json) {
        List<PeiTaoInfo> Protocols = new ArrayList<PeiTaoInfo>();

        try {
            JSONObject jsonObject1 = NBSJSONObjectInstrumentation.init(json);
            JSONArray jsonArray = jsonObject1.getJSONArray("sort");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                id = jsonObject.getString("id");
                name = jsonObject.getString("name");
                icon = jsonObject.getString("icon");
                desc = jsonObject.getString("desc");
                disable = jsonObject.getString("disable");
                order = jsonObject.getString("order");
                sortId = jsonObject.getString("sortId");
                isurl = jsonObject.getString("isurl");
                url = jsonObject.getString("url");
                aurl = jsonObject.getString("aurl");
                isindex = jsonObject.getString("isindex");
                // The argument order is id, icon, name, isurl, aurl, so name and icon are swapped
                // compared with the order they are read in.
                info = new PeiTaoInfo(id, icon, name, isurl, aurl);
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
        return "getBigSort";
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
