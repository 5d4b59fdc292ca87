/*
 * Loads the replies under one topic from the LTindexHOST endpoint ("followCardList") and maps each
 * element of "fcList" to a QzHtInfo. The topic id and frange come from the constructor, and
 * getParams sends its page argument as the "row" value. Callers page through replies by calling
 * with different page strings while the other parameters stay fixed.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.QzHtInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题下跟帖内容协议
 */
public class QzHtProtocol extends BaseProtocol<List<QzHtInfo>> {

    String sendCardId;
    /**
     * Sent unchanged as the frange body parameter.
     */
    String frange;

    public QzHtProtocol(String sendCardId, String frange) {
        this.sendCardId = sendCardId;
        this.frange = frange;
    }

    /**
     * Returns an empty list when "fcList" is empty. Returns null on any JSONException, such as a
     * reply missing one of the eight keys read, so a partial list is never returned.
     */
    @Override
    public List<QzHtInfo> paserJson(String json) {
        List<QzHtInfo> qzHtProtocols = new ArrayList<QzHtInfo>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            JSONArray jsonArray = jsonObject.getJSONArray("fcList");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String userName = jsonObject1.getString("userName");
                String nickName = jsonObject1.getString("nickName");
                String userId = jsonObject1.getString("userId");
                String followCardId = jsonObject1.getString("followCardId");
                String followCardContent = jsonObject1.getString("followCardContent");
                String date = jsonObject1.getString("date");
                String path = jsonObject1.getString("path");
                String path_thu = jsonObject1.getString("path_thu");
                // followCardId fills both id slots.
                QzHtInfo info = new QzHtInfo(userName, nickName, date, followCardContent, followCardId, followCardId,
                        path_thu, path, userId);
                qzHtProtocols.add(info);
            }

            return qzHtProtocols;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getKey() {
        return "followCardList";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.LTindexHOST);// 圈子接口
    }

    @Override
    public RequestParams getParams(String page) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sendCardId", sendCardId);
        // communityId is fixed to "2" here, unlike the "5" used by the plate and topic requests.
        params.addBodyParameter("communityId", "2");
        params.addBodyParameter("frange", frange);
        params.addBodyParameter("row", page);

        return params;
    }


}
