/*
 * Builds the home screen. LoadingPage runs load, which fetches events and BanNerProtocol("1")
 * banners into one map inside arrayList. createSuccessView then shows that map in a MainHolder
 * header above a list whose adapter loads BanNerProtocol("2") items. Building the view also sets
 * the unread badge from preferences and requests a RongIM token, connecting when the reply code is
 * 200. onResume registers the stored userId as the JPush alias with tag "5" while the preference
 * flag allows it; a double back press that exits sets the flag again.
 */
package com.calvinia.www;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calvinia.updateutil.UpdateManager;
import com.calvinia.www.adapter.ListMainAdapter;
import com.calvinia.www.application.BaseApplication;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.domain.EventInfo;
import com.calvinia.www.holder.MainHolder;
import com.calvinia.www.protocol.BanNerProtocol;
import com.calvinia.www.protocol.EventProtocol;
import com.calvinia.www.tools.JpushUtil;
import com.calvinia.www.tools.LogUtils;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
    private BaseListView listview;
    private FrameLayout fl_menu;
    private MainHolder Mainholder;
    private List<EventInfo> Edata;
    private List<BanNerInfo> BanNerdatas;
    private TextView yuandian;
    /**
     * Badge text exactly as stored in preferences, kept as a string.
     */
    private String size;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long oldTime;

    @Override
    protected void initView() {
        // arrayList is created before the page loads because load appends its map to it.
        arrayList = new ArrayList<>();
        LoadingPage mLoadingPage = new LoadingPage(this) {
            @Override
            protected LoadResult load() {
                return MainActivity.this.load();
            }

            @Override
            public View createSuccessView() {
                return MainActivity.this.createSuccessView();
            }
        };
        mLoadingPage.show();
        setContentView(mLoadingPage);
        // The update check starts right after the page is set, whatever load returns.
        new UpdateManager(this).checkUpdate();
    }

    protected View createSuccessView() {
        View view = UiUtils.inflate(R.layout.activity_main);
        listview = (BaseListView) view.findViewById(R.id.blv_main);
        Mainholder = new MainHolder();
        // The header holder gets the same list that load fills, so it sees the map of events and
        // banners.
        Mainholder.setData(arrayList);
        listview.addHeaderView(Mainholder.getContentView());
        // The adapter starts with null data and gets its items from onload, which calls
        // BanNerProtocol("2").load(0, 2, "").
        listview.setAdapter(new ListMainAdapter(null, listview) {

            @Override
            protected List<BanNerInfo> onload() {
                BanNerProtocol protocol = new BanNerProtocol("2");
                return protocol.load(0, 2, "");
            }
        });
        // The badge view lives inside the header layout, so it can only be looked up after
        // MainHolder has created its view.
        yuandian = (TextView) Mainholder.getContentView().findViewById(R.id.xiaoxi_yuandian);
        yuan();
        token();
        return view;
    }

    protected LoadingPage.LoadResult load() {
        // If either fetch returns null, the map stays empty but is still added, so arrayList then
        // holds one empty map when checkData sees it.
        HashMap<Object, Object> map = new HashMap<>();
        final EventProtocol protocol = new EventProtocol();
        Edata = protocol.load(0, 0, "");
        final BanNerProtocol bannerProtocol = new BanNerProtocol("1");
        // Integer.parseInt("1") is just 1, so this call is bannerProtocol.load(0, 1, "").
        BanNerdatas = bannerProtocol.load(0, Integer.parseInt("1"), "");
        if (Edata != null && BanNerdatas != null) {
            map.put("BanNerdatas", BanNerdatas);
            map.put("Edata", Edata);
        }
        arrayList.add(map);
        return checkData(arrayList);
    }

    public void yuan() {
        // The badge shows only for a stored value other than null or "0": "3" shows the badge with
        // "3", while null or "0" hides it.
        size = PrefUtils.getString(this, "isYuandianSize", null);
        if (size != null && !size.equals("0")) {
            yuandian.setVisibility(View.VISIBLE);
            yuandian.setText(size);
        } else {
            yuandian.setVisibility(View.GONE);
        }
    }

    //两次按返回键的间隔小于2秒时退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long newTime = System.currentTimeMillis();
        // With oldTime 0, a press at t=10000 shows the hint and sets oldTime to 10000. A press at
        // t=11500 gives 1500 < 2000 and exits. A gap of exactly 2000 ms matches neither branch and
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && newTime - oldTime > 2000) {
            Toast.makeText(MainActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            oldTime = System.currentTimeMillis();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && newTime - oldTime < 2000) {
            // oldTime is reset, so a later instance would again need two presses.
            oldTime = 0;
            finish();
            /**下次进入时重新设置别名*/
            PrefUtils.setBoolean(UiUtils.getContext(), "setAliasAndsetTag", true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The badge is refreshed when the notification screen returns TONGZHI_C for request
        // TONGZHI.
        if (requestCode == BaseApplication.TONGZHI && resultCode == BaseApplication.TONGZHI_C) {
            yuan();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // userId is reread from preferences on every resume, so a login done in another screen is
        // picked up here.
        userId=PrefUtils.getString(UiUtils.getContext(), "userId", null);
        // The flag defaults to true, so a stored user gets registered on first run. It is cleared
        // before sending, so later resumes skip registration until a double-back exit sets it
        // again.
        boolean AliasAndsetTag = PrefUtils.getBoolean(UiUtils.getContext(), "setAliasAndsetTag", true);
        if (userId != null && AliasAndsetTag) {
            PrefUtils.setBoolean(UiUtils.getContext(), "setAliasAndsetTag", false);
            setAliasAndsetTag();
        }
        super.onResume();
    }

    /************
     * 别名，标识
     **********/
    private static final int MSG_SET_ALIAS_TAGS = 1003;
    /**
     * The no-argument Handler posts to the thread that creates the activity, the UI thread. Both
     * the first attempt and the timeout retry come through here: each builds a one-element tag set
     * and calls setAliasAndTags with the callback below.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS_TAGS:
                    LogUtils.d("Set alias tags in handler.");
                    Bundle data = msg.getData();
                    Set<String> tagSet = new LinkedHashSet<String>();
                    tagSet.add(data.getString("tag"));
                    String alias = data.getString("alias");
                    JPushInterface.setAliasAndTags(getApplicationContext(), alias, tagSet, mTagsAndAliasCallback);
                    break;
                default:
                    LogUtils.i("Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * Code 0 is logged as success. Code 6002 (timeout) re-sends the same alias and tag after
     * 60,000 ms, but only if the device is connected. Every other code is logged as an error.
     */
    private final TagAliasCallback mTagsAndAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtils.i(logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtils.i(logs);
                    if (JpushUtil.isConnected(getApplicationContext())) {
                        // Only the first tag is carried into the retry, which covers everything
                        // here because setAliasAndsetTag only ever sends one tag.
                        String[] tag = tags.toArray(new String[1]);
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_SET_ALIAS_TAGS;
                        Bundle bundleData = new Bundle();
                        bundleData.putString("tag", tag[0]);
                        bundleData.putString("alias", alias);
                        message.setData(bundleData);
                        mHandler.sendMessageDelayed(message, 1000 * 60);
                    } else LogUtils.i("No network");
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtils.e(logs);
            }
        }
    };

    /**
     * Sends the "5" tag and the current userId as alias through the handler immediately, so the
     * first attempt and the retry take the same path.
     */
    private void setAliasAndsetTag() {
        String tag = "5";
        String alias = userId;
        Message message = mHandler.obtainMessage();
        message.what = MSG_SET_ALIAS_TAGS;
        Bundle bundleData = new Bundle();
        bundleData.putString("tag", tag);
        bundleData.putString("alias", alias);
        message.setData(bundleData);
        mHandler.sendMessage(message);
    }


//获取融云 token
    private void token() {
        // Without a stored avatar, the default image path is used. Either way the touxiang base
        // from the string resources is prepended, so a stored "a.jpg" becomes base + "a.jpg".
        String headurl = PrefUtils.getString(UiUtils.getContext(), "userAvatar", null);
        String NickName = PrefUtils.getString(UiUtils.getContext(), "nickName", null);
        if (headurl == null) {
            headurl = getResources().getString(R.string.touxiang) + "uploads/UserAvt/default.jpg";
        } else headurl = getResources().getString(R.string.touxiang) + headurl;
        // The nickname and avatar URL are passed through Uri.encode so spaces or '&' in them do
        // not split the query string.
        String para = getResources().getString(R.string.RongYun) + "?userId=" + userId + "&name=" + Uri.encode(NickName) + "&url=" + Uri.encode(headurl);
        httpUtils.send(HttpRequest.HttpMethod.GET, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jo = NBSJSONObjectInstrumentation.init(result);
                    // Only code 200 leads to a connection. Other codes, parse errors and request
                    // failures are ignored here without a message.
                    if (jo.getInt("code") == 200) {
                        setConnect(jo.getString("token"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    private void setConnect(String token) {
        // The connection is made only when the current process name equals the package name, that
        // is, in the app's main process.
        if (getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    // The token is saved to preferences only after RongIM reports a successful
                    // connection.
                    PrefUtils.setString(MainActivity.this, "token", token);
                    Log.d("LoginActivity", "--onSuccess" + userid);
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }
}
