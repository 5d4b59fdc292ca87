/*
 * Loads the circle's plate list from the LTindexHOST endpoint for a fixed communityId and returns
 * it as QzBkInfo items. paserJson first inserts a placeholder entry whose only non-empty field is
 * a name taken from the q_zt string resource. It then appends one entry per element of
 * "plateList", so real plates start at index 1 and callers must allow for that offset.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.QzBkInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求圈子板块数据协议
 */
public class QzBkProtocol extends BaseProtocol<List<QzBkInfo>> {

    /**
     * With a three-element "plateList" the result has four items: the placeholder at 0 and the
     * plates at 1 to 3. An empty array still yields the single placeholder. Returns null on any
     * JSONException, including one raised after the placeholder was added.
     */
    @Override
    public List<QzBkInfo> paserJson(String json) {
        List<QzBkInfo> qzBkProtocols = new ArrayList<QzBkInfo>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            JSONArray jsonArray = jsonObject.getJSONArray("plateList");

            // 在第一个位置先加一个只有板块名的项
            String q_plateId = "";
            String q_crange = "";
            String q_frange = "";
            String q_communityId = "";
            // The name is read from resources through UiUtils.getContext, so parsing depends on
            // that context.
            String q_plateName = UiUtils.getContext().getString(R.string.q_zt);
            String q_count = "";
            String q_plateImg = "";
            QzBkInfo info = new QzBkInfo(q_plateId, q_crange, q_frange, q_communityId, q_plateName, q_count, q_plateImg);
            qzBkProtocols.add(info);

            for (int i = 0; i < jsonArray.length(); i++) {
                // 创建一个item
                JSONObject jobbject1 = jsonArray.getJSONObject(i);
                String plateId = jobbject1.getString("plateId");
                String crange = jobbject1.getString("crange");
                String frange = jobbject1.getString("frange");
                String communityId = jobbject1.getString("communityId");
                String plateName = jobbject1.getString("plateName");
                String count = jobbject1.getString("count");
                String plateImg = jobbject1.getString("plateImg");
                QzBkInfo info1 = new QzBkInfo(plateId, crange, frange, communityId, plateName, count, plateImg);
                qzBkProtocols.add(info1);
            }
            return qzBkProtocols;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getKey() {
        return "showPlateListByC";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.LTindexHOST);// 圈子接口
    }

    @Override
    public RequestParams getParams(String page) {
        RequestParams params = new RequestParams();
        // communityId is fixed to "5", and the page argument is not sent.
        params.addBodyParameter("communityId", "5");
        return params;
    }


}
