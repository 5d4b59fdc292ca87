/*
 * Sets up the app process and the SDKs it uses at startup, and exposes the instance, the main
 * thread id and a main-thread Handler through static getters. Android calls onCreate once per
 * process, so these static fields are filled there; read earlier, they are null or 0. Push,
 * WeChat, MQManager and ImageLoader setup run in every process, but RongIM setup depends on
 * getCurProcessName. The main package process and "io.rong.push" get RongIM.init, and only the
 * main process goes on to register events, context, the crash handler and message templates. The
 * int and String constants are shared IDs and settings read by other classes.
 */
package com.calvinia.www.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.app.DemoContext;
import io.rong.app.RongCloudEvent;
import io.rong.app.message.AgreedFriendRequestMessage;
import io.rong.app.message.provider.ContactNotificationMessageProvider;
import io.rong.app.message.provider.NewDiscussionConversationProvider;
import io.rong.app.message.provider.RealTimeLocationMessageProvider;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.ipc.RongExceptionHandler;

public class BaseApplication extends Application {
    public static final String CALVINIA = "CALVINIA";
    /**
     * 程序中使用的一些命名ID
     */
    public static final int TONGZHI = 8001;
    /**
     * Each *_C constant is its base ID plus one, e.g. TONGZHI 8001 and TONGZHI_C 8002, and each
     * group of IDs shares one block of thousands.
     */
    public static final int TONGZHI_C = 8002;
    public static final int YHQ = 7001;
    public static final int YHQ_C = 7002;
    public static final int DIANPU_PL = 9001;
    public static final int DIANPU_PL_C = 9002;
    public static final int EVENT_GJ = 4001;
    public static final int EVENT_GJ_C = 4002;
    public static final int NOTICE_PL = 3001;
    public static final int NOTICE_PL_C = 3002;
    public static final int WODE_LOG = 5001;
    public static final int WODE_LOG_C = 5002;
    public static final int WODE_XGXX = 5003;
    public static final int WODE_XGXX_C = 5004;
    public static final int QUANZI_FABIAO = 2001;
    public static final int QUANZI_FABIAO_C = 2002;
    public static final int QUANZI_COMMENT = 2003;
    public static final int QUANZI_COMMENT_C = 2004;
    public static final int BANGBANG_FABIAO = 1001;
    public static final int BANGBANG_FABIAO_C = 1002;
    public static final int BANGBANG_COMMENT = 1003;
    public static final int BANGBANG_COMMENT_C = 1004;
    public static final int ADDRESS_XG = 6001;
    public static final int ADDRESS_XG_C = 6002;

    public static final String TINGYUNKEY ="YOUR_TINGYUN_KEY";// 听云

    /**
     * 数据全局变量(jar包)
     */
    public static final String MQAPPKEY = "YOUR_MEIQIA_APP_KEY";// 美洽客服的APPkey

    /**
     * 数据全局变量(发图)
     */
    public static final int FaTu_NUM = 4;//发图数量
    public static final int FaTu_Touxiang = 1;

    public static final int NUM = 200;// 每次刷新列表请求的数量

    /**
     * 目录字段
     */
    public static final String FW = "98";// 服务
    public static final String ZS = "99";// 招商
    public static final String PT = "97";// 平台
    public static final String XC = "96";// 乡村
    public static final String FH = "95";// 封号

    /**
     * 社区的信息值
     */

    public static final String communityId = "5";//社区的ID

    public static final String page1 = "1";
    public static final String page2 = "2";
    public static final String page3 = "3";
    public static final String page4 = "4";
    public static final String page5 = "5";
    public static final String page6 = "6";
    public static final String page7 = "7";
    public static final String page8 = "8";
    public static final String page9 = "9";
    public static final String ACTION_DMEO_RECEIVE_MESSAGE = "action_demo_receive_message";
    public static final String ACTION_DMEO_AGREE_REQUEST = "action_demo_agree_request";
    /**
     * 微信
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 每次刷新列表请求的数量
     */
    public static final int F_NUM = 1500;
    /**
     * 用于保存上下文环境
     */
    private static BaseApplication application;
    /**
     * 主线程的id
     */
    private static int mainTid;
    /**
     * 主线程的handler
     */
    private static Handler handler;
    private IWXAPI wxApi;

    /**
     * Returns the instance stored in onCreate, typed as Context; it is null if read before this
     * process has created the Application.
     */
    public static Context getApplication() {
        return application;
    }

    /**
     * 获取主线程的id
     */
    public static int getMainTid() {
        return mainTid;
    }

    /**
     * 获取主线程的handler
     */
    public static Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // onCreate runs on the main thread, so myTid records that thread's id for getMainTid, and
        // the no-arg Handler binds to the main looper.
        mainTid = android.os.Process.myTid();
        handler = new Handler();

        // These SDK calls come before the process check, so they run in every process that creates
        // this Application, the push process included.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // The WXAPI is created with APP_ID and then registered under the same id; the instance
        // stays in a private field.
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        wxApi.registerApp(APP_ID);

        // Both callbacks are empty, so a failed MQManager init goes unreported and startup carries
        // on.
        MQManager.init(this, MQAPPKEY, new OnInitCallback() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(String clientId) {
            }
        });

        // 图片加载(xguserinfoActivity用)
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // getCurProcessName is called up to three times here; if it returns null because no
        // running entry matches this pid, both comparisons are false and all RongIM setup is
        // skipped.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {


             /*
             * 注意：
             * Push 进程会运行 BroadcastReceiver
             * 如果在 Push 进程加载 Application，会初始化两次融云 sdk，所以在 Application
             * 增加了进程判断。
             * 如果开发者使用 startService 的方式在 Push 进程启动了一个 Service ，也会起一个 App
             * 进程，所以也会初始化两次融云sdk，所以为了防止这种情况，您也需要在非 App 进程中跳过 sdk 初始化。
             *
             */


            /**
             * 融云即时通讯初始化
             */
            RongIM.init(this);

            // Only the main package process gets the event, context and template setup; the
            // "io.rong.push" process stops after RongIM.init.
            if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {

                /**
                 * 融云事件及上下文初始化
                 */

                RongCloudEvent.init(this);
                DemoContext.init(this);

                // The RongExceptionHandler becomes the default handler for uncaught exceptions on
                // every thread, but only in the main process.
                Thread.setDefaultUncaughtExceptionHandler(new RongExceptionHandler(this));
                // If any registration throws, the stack trace is printed and the later
                // registrations in this block are skipped, while startup continues.
                try {
                    RongIM.registerMessageType(AgreedFriendRequestMessage.class);
                    RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
                    RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());
                    RongContext.getInstance().registerConversationTemplate(
                            new NewDiscussionConversationProvider());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    }

    // 获得当前进程的名字
    public static String getCurProcessName(Context context) {

        // Finds this process's name by matching myPid against the running app processes that
        // ActivityManager reports, and returns null when no entry matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }

}
