/*
 * Fetches a phone directory from the util_api endpoint ("telList") for a fixed communityId and
 * turns each "telList" element into a TelInfo holding its title and number.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.TelInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelProtocol extends BaseProtocol<List<TelInfo>> {
    /**
     * An empty "telList" yields an empty list. Null is returned when parsing fails or any entry
     * lacks "title" or "num". Because getString converts non-string values, a numeric "num" still
     * arrives as text.
     */
    @Override
    public List<TelInfo> paserJson(String json) {
        List<TelInfo> Protocols = new ArrayList<TelInfo>();

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            JSONArray jsonArray = jsonObject.getJSONArray("telList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tel = jsonArray.getJSONObject(i);
                String title = tel.getString("title");
                String num = tel.getString("num");
                TelInfo info = new TelInfo(title, num);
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
        return "telList";
    }

    @Override
    public String getUrl() {
        return UiUtils.getContext().getString(R.string.util_api) ;
    }

    @Override
    public RequestParams getParams(String page) {
        RequestParams params = new RequestParams();
        // The page argument is ignored; only communityId "5" is sent.
        params.addBodyParameter("communityId", "5");
        return params;
    }

}
