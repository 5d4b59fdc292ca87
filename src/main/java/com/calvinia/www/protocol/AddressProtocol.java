/*
 * Fetches a user's saved addresses: BaseProtocol.load posts the user id to the shopMall_a string
 * resource plus "getAddress", and paserJson turns the "address" array into AddressInfo objects.
 * When load gets an empty param, the answer may instead come from the cached file for that page.
 */
package com.calvinia.www.protocol;

import com.calvinia.www.R;
import com.calvinia.www.domain.AddressInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressProtocol extends BaseProtocol<List<AddressInfo>> {
    private String userId;

    public AddressProtocol(String userId) {
        this.userId = userId;
    }

    @Override
    public List<AddressInfo> paserJson(String json) {
        List<AddressInfo> Protocols = new ArrayList<>();
        try {
            // Any missing key or wrongly typed value throws JSONException, which drops the whole
            // list and returns null rather than a partial list.
            JSONArray Jaddress = NBSJSONObjectInstrumentation.init(json).getJSONArray("address");
            for (int i = 0; i < Jaddress.length(); i++) {
                JSONObject MyAddress = (JSONObject) Jaddress.get(i);
                int id = MyAddress.getInt("id");
                // Per-entry owner id from the response; it shadows the field, which is only sent
                // in the request.
                String userId = MyAddress.getString("userId");
                String name = MyAddress.getString("name");
                String tel = MyAddress.getString("tel");
                String address = MyAddress.getString("address");
                String def = MyAddress.getString("def");
                AddressInfo info = new AddressInfo(id, userId, name, tel, address, def);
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
        return "getAddress";
    }

    @Override
    public String getUrl() {
        // The request URL is this value with getKey() appended.
        return UiUtils.getContext().getString(R.string.shopMall_a);
    }

    @Override
    public RequestParams getParams(String s) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        return params;
    }
}
