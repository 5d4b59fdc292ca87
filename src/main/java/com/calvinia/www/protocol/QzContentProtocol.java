/*
 * Fetches a single topic post by sendCardId from the LTindexHOST endpoint ("showCard") and maps
 * the first element of the "card" array to one QzTzInfo. The id given to the constructor is stored
 * and sent as the only body parameter, and the page argument is ignored.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击话题item 请求话题内容协议
 */
public class QzContentProtocol extends BaseProtocol<QzTzInfo> {


    /**
     * Id of the post to load; set once by the constructor and sent by getParams.
     */
    String sendCardId;

    public QzContentProtocol(String sendCardId) {
        this.sendCardId = sendCardId;
    }

    @Override
    public QzTzInfo paserJson(String json) {

        // Stays null unless every step succeeds. An empty "card" array makes getJSONObject(0)
        // throw, a missing key throws too, and in both cases the exception leaves info unassigned.
        // Elements after index 0 are never read.
        QzTzInfo info = null;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            JSONArray jsonArray = jsonObject.getJSONArray("card");
            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
            // This local shadows the field, so the id stored in the result is the one the server
            // returned, not the one that was requested.
            String sendCardId = jsonObject1.getString("sendCardId");
            String nickName = jsonObject1.getString("nickName");
            String userName = jsonObject1.getString("userName");// 显示用的花名取userName
            String title = jsonObject1.getString("title");
            String pageView = jsonObject1.getString("pageView");
            String path_thu = jsonObject1.getString("path_thu");
            String path = jsonObject1.getString("path");
            String cardContent = jsonObject1.getString("cardContent");
            String date = jsonObject1.getString("date");
            String userId = jsonObject1.getString("userId");
            // Same argument layout as the list items in QzTzProtocol, with the reply count and
            // frange slots set to null because they are not read here; the poster is also the
            // htUserId that a reply notifies.
            info = new QzTzInfo(sendCardId, nickName, title, null, pageView, path_thu, path, date,
                    cardContent, userName, userId, null, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public String getKey() {
        return "showCard";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.LTindexHOST);// 圈子接口
    }

    @Override
    public RequestParams getParams(String page) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sendCardId", sendCardId);
        return params;
    }


}
