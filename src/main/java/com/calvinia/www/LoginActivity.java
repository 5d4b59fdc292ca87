/*
 * Shows a login form inside a LoadingPage whose load step always succeeds, so the form appears
 * without fetching anything. Pressing login trims both fields, rejects empty ones with a toast,
 * and otherwise posts the username, password and JPush registration ID to the server's
 * Public/login endpoint. If the reply succeeds and the user's communityId is "5", the profile
 * fields are written to preferences and the activity finishes with result code 5002. MainActivity
 * reads some of these keys, such as userId, nickName and userAvatar. The register and
 * forgot-password links each open their own activity.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.UserInfo;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

//登录
public class LoginActivity extends BaseActivity {
    /**
     * Back area of the title bar; clicking it finishes the activity.
     */
    private LinearLayout titlebar_left;
    private EditText name, password;
    private Button log;
    private String usernameString;
    private String passwordString;
    private UserInfo datas;
    private TextView reg, wjp;
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void initView() {
        // The anonymous LoadingPage passes both of its hooks to this activity's load and
        // createSuccessView, so the page decides when the form is built from the result of load.
        LoadingPage mLoadingPage = new LoadingPage(this) {
            @Override
            protected LoadResult load() {
                return LoginActivity.this.load();
            }

            @Override
            public View createSuccessView() {
                return LoginActivity.this.createSuccessView();
            }
        };
        mLoadingPage.show();
        setContentView(mLoadingPage);
    }

    /**
     * Inflates the form, binds the views and makes the activity the click listener for all four
     * controls. onClick reads the name and password fields, so they are only usable once this has
     * run.
     */
    protected View createSuccessView() {
        View view = UiUtils.inflate(R.layout.activity_login);
        titlebar_left = (LinearLayout) view
                .findViewById(R.id.titlebar_left);
        name = (EditText) view.findViewById(R.id.et_username);
        password = (EditText) view.findViewById(R.id.et_password);
        log = (Button) view.findViewById(R.id.bt_login);
        reg = (TextView) view.findViewById(R.id.bt_active_reg);
        wjp = (TextView) view.findViewById(R.id.bt_active_wjp);

        titlebar_left.setOnClickListener(this);
        log.setOnClickListener(this);
        reg.setOnClickListener(this);
        wjp.setOnClickListener(this);
        return view;
    }

    /**
     * Nothing has to be fetched, so returning success unconditionally lets LoadingPage go straight
     * to createSuccessView.
     */
    protected LoadingPage.LoadResult load() {
        return LoadingPage.LoadResult.success;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls wrap the whole switch. No case returns early, so every
        // click reaches the exit call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.bt_login:
                // Trimming comes first, so input of only spaces counts as empty: "   " becomes ""
                // and triggers the username toast.
                usernameString = name.getText().toString().trim();
                passwordString = password.getText().toString().trim();
                // The username is checked before the password, so when both are empty only the
                // "username cannot be empty" toast appears.
                if (usernameString.isEmpty()) {
                    UiUtils.Toast("用户名不能为空！");

                } else if (passwordString.isEmpty()) {
                    UiUtils.Toast("密码不能为空！");
                } else {
                    login(usernameString, passwordString);
                }
                break;
            case R.id.bt_active_reg:
                Intent intent = new Intent(UiUtils.getContext(), RegisterActivity.class);
                UiUtils.startActivity(intent);
                break;
            case R.id.bt_active_wjp:
                Intent passwordIntent = new Intent(UiUtils.getContext(), zhPasswordActivity.class);
                UiUtils.startActivity(passwordIntent);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Sends the credentials asynchronously. The activity stays open until onSuccess accepts the
     * user and calls finish.
     */
    private void login(String name, String ps) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", name);
        params.addBodyParameter("password", ps);
        // The device's JPush registration ID is sent along with the credentials in the same POST
        // body.
        params.addBodyParameter("registrationId", JPushInterface.getRegistrationID(getApplicationContext()));
        // The endpoint is the base URL from the url string resource with "Public/login" appended.
        httpUtils.send(HttpRequest.HttpMethod.POST, UiUtils.getContext().getString(R.string.url) + "Public/login", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    // A malformed body, or any key missing further down, throws into the catch,
                    // which shows the "login failed" toast.
                    JSONObject jo = NBSJSONObjectInstrumentation.init(result);
                    // When operateSuccess is false, the user sees the "wrong username or password"
                    // toast and nothing is stored.
                    if (jo.getBoolean("operateSuccess")) {
                        JSONObject user = jo.getJSONObject("user");
                        String communityId = user.getString("communityId");
                        // Only a communityId of exactly "5" is accepted. Any other value shows the
                        // "account does not exist" toast and writes no preferences.
                        if (communityId.equals("5")) {
                            // Every getString below throws if its key is absent. All the reads
                            // happen before the first write, so a reply missing any field leaves
                            // the stored preferences unchanged.
                            String userId = user.getString("id");
                            String loginName = user.getString("loginName");
                            String cityId = user.getString("cityId");
                            String countyId = user.getString("countyId");
                            String buildingId = user.getString("buildingId");
                            String roomId = user.getString("roomId");
                            String realName = user.getString("realName");
                            String nickName = user.getString("nickName");
                            String integral = user.getString("integral");
                            // The server's "cellphone" value is stored under the preference key
                            // "telephone".
                            String telephone = user.getString("cellphone");
                            String email1 = user.getString("email1");
                            String userAvatar = user.getString("userAvatar");
                            // The community name and estate come from the nested "community"
                            // object, not from the user object itself.
                            String communityName = user.getJSONObject("community").getString("name");
                            String estate = user.getJSONObject("community").getString("estate");
                            // These keys are the ones other screens read back; for example,
                            // MainActivity's onResume takes "userId" from here.
                            PrefUtils.setString(UiUtils.getContext(),
                                    "userId", userId);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "loginName", loginName);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "buildingId", buildingId);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "roomId", roomId);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "realName", realName);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "nickName", nickName);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "integral", integral);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "telephone", telephone);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "communityName", communityName);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "estate", estate);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "email1", email1);
                            PrefUtils.setString(UiUtils.getContext(),
                                    "userAvatar", userAvatar);
                            // The result is set before finish so the calling activity receives
                            // 5002 in onActivityResult.
                            setResult(5002);
                            finish();
                        } else UiUtils.Toast("账号不存在！");
                    } else UiUtils.Toast("用户名或密码错误！");
                } catch (Exception e) {
                    UiUtils.Toast("登录失败！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the loading dialog is closed and the network-error string
                // resource is shown as a toast.
                UiUtils.gb_loadingDialog();
                UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
            }
        });
    }


}
