/*
 * Searches the topics of one plate by title keyword through the LTindexHOST endpoint
 * ("selectCardNew"). It sends the same fields as the plate topic list plus likeTitle, with the
 * page argument sent as "row". It parses the "sendcardList" array into QzTzInfo items with the
 * same layout, each carrying the frange given to the constructor.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.tools.LogUtils;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 板块下话题搜索协议
 */
public class QzTzSearchProtocol extends BaseProtocol<List<QzTzInfo>> {


    String plateId;// 板块的id
    String crange;
    String frange;
    String likeTitle;// 搜索的标题关键字

    public QzTzSearchProtocol(String plateId, String crange, String frange, String likeTitle) {
        this.plateId = plateId;
        this.crange = crange;
        this.frange = frange;
        this.likeTitle = likeTitle;
    }

    /**
     * Logs the raw reply through LogUtils.e before parsing. The result is an empty list when
     * nothing matched and "sendcardList" is empty. It is null when the reply is not valid JSON,
     * lacks "sendcardList", or has an element missing one of the eleven keys read.
     */
    @Override
    public List<QzTzInfo> paserJson(String json) {

        LogUtils.e(json);
        List<QzTzInfo> qzTzProtocols = new ArrayList<QzTzInfo>();

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // This array key differs from the "cardList" key of the plain topic list, so the two
            // parsers cannot be swapped for each other.
            JSONArray jsonArray = jsonObject.getJSONArray("sendcardList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String sendCardId = jsonObject1.getString("sendCardId");
                String nickName = jsonObject1.getString("nickName");
                String topiceTitle = jsonObject1.getString("title");
                // Read from the literal key "count(*)", as in the plain topic list.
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
        return "selectCardNew";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.LTindexHOST);// 圈子接口
    }

    @Override
    public RequestParams getParams(String page) {
        RequestParams params = new RequestParams();
        // likeTitle is sent as given, and communityId is fixed to "5".
        params.addBodyParameter("likeTitle", likeTitle);
        params.addBodyParameter("communityId", "5");
        params.addBodyParameter("plateId", plateId);
        params.addBodyParameter("crange", crange);
        params.addBodyParameter("frange", frange);
        params.addBodyParameter("row", page);
        return params;
    }


}
