/*
 * Lists the topics of one plate from the LTindexHOST endpoint ("cardList"). The plate id, crange
 * and frange given to the constructor are all sent in the request, with the page argument sent as
 * "row". paserJson turns each "cardList" element into a QzTzInfo. The frange stored on each item
 * comes from this object rather than from the reply, so every item carries the range it was
 * requested with.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 板块下话题协议
 */
public class QzTzProtocol extends BaseProtocol<List<QzTzInfo>> {


    String plateId;// 板块的id
    /**
     * crange and frange are passed to the server unchanged, and frange is also copied into every
     * parsed item.
     */
    String crange;
    String frange;

    public QzTzProtocol(String plateId, String crange, String frange) {
        this.plateId = plateId;
        this.crange = crange;
        this.frange = frange;
    }

    /**
     * An empty "cardList" gives an empty list. Any JSONException gives null, including one thrown
     * because a single element is missing a key.
     */
    @Override
    public List<QzTzInfo> paserJson(String json) {
        List<QzTzInfo> qzTzProtocols = new ArrayList<QzTzInfo>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            JSONArray jsonArray = jsonObject.getJSONArray("cardList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String sendCardId = jsonObject1.getString("sendCardId");
                String nickName = jsonObject1.getString("nickName");
                String topiceTitle = jsonObject1.getString("title");
                // The reply count is read from the literal key "count(*)"; the parentheses and
                // asterisk are part of the key name.
                String fcCount = jsonObject1.getString("count(*)");
                String pageView = jsonObject1.getString("pageView");
                String path_thu = jsonObject1.getString("path_thu");
                String path = jsonObject1.getString("path");
                String cardContent = jsonObject1.getString("cardContent");
                String date = jsonObject1.getString("date");
                String userName = jsonObject1.getString("userName");
                String userId = jsonObject1.getString("userId");
                QzTzInfo info = new QzTzInfo(sendCardId, nickName, topiceTitle, fcCount, pageView, path_thu, path, date,
                        cardContent, userName, userId, frange);
                qzTzProtocols.add(info);
            }
            return qzTzProtocols;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getKey() {
        return "cardList";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.LTindexHOST);// 圈子接口
    }

    @Override
    public RequestParams getParams(String page) {
        RequestParams params = new RequestParams();
        // communityId is fixed to "5".
        params.addBodyParameter("communityId", "5");
        params.addBodyParameter("plateId", plateId);
        params.addBodyParameter("crange", crange);
        params.addBodyParameter("frange", frange);
        params.addBodyParameter("row", page);
        return params;
    }


}
