/*
 * Drives the park service screens (menus, articles, shops, web pages, forms, reviews and payment)
 * against ParkServer and checks both the screens and the rows the server stores. Served pages are
 * also fetched directly with get, and their links are passed to the WebView's client through
 * follow as if tapped. This shows where each link leads without loading it. AnsweringPayTask
 * replaces PayTask's account check and pay call under @Config, so one test can script what payment
 * returns.
 */
package com.calvinia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calvinia.www.tools.FileUtils;
import com.photoselector.model.PhotoModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parkserver.ParkServer;

public class ParkServicesTest extends ServerCase {

    /** The payment service answering as told. */
    @Implements(PayTask.class)
    public static class AnsweringPayTask {
        /**
         * What checkAccountIfExist reports; static because Robolectric creates the shadow instance
         * itself, so the test sets values through the class.
         */
        static boolean account;
        /**
         * The raw result string pay hands back to the app.
         */
        static String answer;

        @Implementation
        protected boolean checkAccountIfExist() {
            return account;
        }

        @Implementation
        protected String pay(String orderInfo) {
            return answer;
        }
    }

    private String base() {
        // Loopback address on the running server's port; tests build expected URLs from it.
        return "http://127.0.0.1:" + server.port() + "/";
    }

    /**
     * Reads the whole body as UTF-8. An HTTP error status makes openStream throw, so calling get
     * alone checks that a page is served.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's links whose address holds this text, as WebView hands them over. */
    private static String link(String page, String holding) throws Exception {
        // Only double-quoted href values are matched, and the first one containing the text wins.
        // &amp; is turned back into &, so href="a?x=1&amp;y=2" gives a?x=1&y=2.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(get(page));
        while (m.find()) if (m.group(1).contains(holding)) return m.group(1).replace("&amp;", "&");
        throw new AssertionError("no link " + holding);
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    private static String lastUrl(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    private WebActivity shopPage() {
        // The shop page for typeId "1" at webShop/1/1/5; tests read its links and follow them.
        return ready(WebActivity.class, to(WebActivity.class, "name", "园区超市", "url", base() + "handy/api/webShop/1/1/5",
                "typeId", "1"), R.id.webview);
    }

    private static void follow(WebActivity a, String url) {
        // Calls the client's shouldOverrideUrlLoading directly, so only the app's URL routing runs
        // and no page is fetched.
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
    }

    /** Taps the row that shows this text and gives the screen it starts. */
    private Intent tap(AdapterView<?> list, String text) {
        // Each row is built fresh with getView to read its texts. The first row whose texts
        // contain the string is clicked, with its index as both position and id.
        for (int i = 0; i < list.getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                return nextStarted();
            }
        throw new AssertionError("no row " + text);
    }

    /** The next screen of this class started. */
    private Intent started(Class<?> type) {
        // Discards started intents of other classes until one matches; when nextStarted returns
        // null the search ends in an error.
        for (Intent i = nextStarted(); i != null; i = nextStarted())
            if (type.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError("not started: " + type);
    }

    private static void tiles(View v, List<View> into) {
        // Walks the view tree depth-first, parents before children, collecting every view with a
        // click listener except the back button.
        if (v.hasOnClickListeners() && v.getId() != R.id.titlebar_left) into.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tiles(((ViewGroup) v).getChildAt(i), into);
    }

    @Test
    public void menuTilesOpenServedPagesArticlesAndScreens() throws Exception {
        loginAs("1");
        // menus and opened are parallel: opened[m] is the sorted set of short class names the
        // tiles of menus[m] start.
        Class<?>[] menus = {YuanqufwActivity.class, YuanqujjActivity.class, FuHuaQifwActivity.class, ZhaoshangfwActivity.class};
        String[] opened = {"[ArticleActivity, WebActivity, WuYeGLActivity, YeWuShenQingActivity, YuanQuPTActivity]",
                "[ArticleActivity, NoticeActivity, WebActivity]", "[ArticleActivity, NoticeActivity, WebActivity]",
                "[ArticleActivity, WebActivity]"};
        for (int m = 0; m < menus.length; m++) {
            Activity a = ready(menus[m].asSubclass(Activity.class), to(menus[m]), R.id.titlebar_left);
            List<View> tiles = new ArrayList<>();
            tiles(a.getWindow().getDecorView(), tiles);
            TreeSet<String> screens = new TreeSet<>();
            for (View tile : tiles) {
                tile.performClick();
                Intent i = nextStarted();
                // Tiles that start no screen, such as ones that only show a toast, are skipped.
                if (i == null) continue;
                // getShortClassName gives ".Name" for classes in the app's package; substring(1)
                // drops the dot. The TreeSet sorts and removes repeats.
                screens.add(i.getComponent().getShortClassName().substring(1));
                String url = i.getStringExtra("url");
                // Fetching the URL checks that the server serves every page a tile points at.
                if (url != null) get(url);
                // Application pages under gjdmysq must end with the typeId extra the tile passes
                // along.
                if (url != null && url.contains("gjdmysq")) assertTrue(url.endsWith("/" + i.getStringExtra("typeId")));
            }
            assertEquals(opened[m], screens.toString());
        }
        assertEquals(2, ((ViewGroup) ready(YuanqujjActivity.class, null, R.id.pointgroup).findViewById(R.id.pointgroup)).getChildCount());
        // Cleared so that an older toast cannot satisfy the wait below.
        ShadowToast.reset();
        ready(ZhaoshangfwActivity.class, null, R.id.rl_i14_d2).findViewById(R.id.rl_i14_d2).performClick();
        waitFor(() -> "暂未开放，敬请期待".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void articleListRefreshesAndShowsAnArticle() throws Exception {
        ArticleActivity a = ready(ArticleActivity.class, to(ArticleActivity.class, "typeId", "5", "name", "政策资料"), R.id.ListView);
        assertTrue(screen(a).contains("税收优惠政策"));
        server.rows("articles").put(new JSONObject().put("id", "20").put("typeId", "5").put("title", "人才公寓政策")
                .put("content", "<p>申请条件</p><img src=\"x.png\">").put("image", "").put("date", "2016-06-01").put("disabled", "0"));
        ListView list = a.findViewById(R.id.ListView);
        pull(list);
        waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the refresh, the cache file articleList5 in FileUtils.getCacheDir is expected to
        // hold the new title.
        assertTrue(new String(Files.readAllBytes(new File(FileUtils.getCacheDir(), "articleList5").toPath()),
                StandardCharsets.UTF_8).contains("人才公寓政策"));
        ArticleContentActivity c = ready(ArticleContentActivity.class, tap(list, "人才公寓政策"), R.id.content_webview);
        assertEquals("人才公寓政策", ((TextView) c.findViewById(R.id.title_tv)).getText().toString());
        // Images in the article body are expected to be rewritten to full width before the HTML is
        // loaded.
        assertTrue(shadowOf((WebView) c.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL().data
                .contains("<img style=\"width:100%\" src=\"x.png\">"));
    }

    @Test
    public void facilityOpensItsShopsAndAShopItsPage() throws Exception {
        YuanQuPTActivity a = ready(YuanQuPTActivity.class, null, R.id.gv_words);
        AdapterView<?> grid = a.findViewById(R.id.gv_words);
        Intent map = tap(grid, "园区地图");
        // Class name and URL are compared as one string, so a failure shows both.
        assertEquals(WebActivity.class.getName() + " " + base() + "page/yqgk", map.getComponent().getClassName() + " " + map.getStringExtra("url"));
        Intent shops = tap(grid, "餐饮美食");
        YuanQuPT_DianPuListActivity l = ready(YuanQuPT_DianPuListActivity.class, shops, R.id.ListView);
        // The shop list shows only the shops of the tapped category.
        assertTrue(screen(l).contains("咖啡厅") && !screen(l).contains("洗衣店"));
        WebActivity w = ready(WebActivity.class, tap((AdapterView<?>) l.findViewById(R.id.ListView), "咖啡厅"), R.id.webview);
        assertTrue(get(lastUrl(w)).contains("现磨咖啡"));
        assertEquals("评论", ((TextView) w.findViewById(R.id.tv_fb)).getText().toString());
    }

    @Test
    public void businessCircleShopIsReviewedFromItsPage() throws Exception {
        loginAs("1");
        ShangPuPTActivity a = ready(ShangPuPTActivity.class, null, R.id.ListView);
        WebActivity w = ready(WebActivity.class, tap((AdapterView<?>) a.findViewById(R.id.ListView), "商圈书店"), R.id.webview);
        String page = lastUrl(w);
        // The business circle shop's page address is built from shop 5, user 1 and community 5.
        assertEquals(base() + "handy/api/webShop/5/1/5", page);
        w.findViewById(R.id.titlebar_right).performClick();
        Intent review = shadowOf(w).getNextStartedActivityForResult().intent;
        DianPuCommentActivity c = ready(DianPuCommentActivity.class, review, R.id.submit);
        fill(c, R.id.comment_shop_content, "书很全，店员热情");
        ((RatingBar) c.findViewById(R.id.ratingBar1)).setRating(5);
        c.findViewById(R.id.submit).performClick();
        waitFor(c::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject row = server.rows("shopComments").getJSONObject(server.rows("shopComments").length() - 1);
        // shopId, userId and star are joined so one assertion checks all three fields.
        assertEquals("5|1|5", row.getString("shopId") + "|" + row.getString("userId") + "|" + row.getString("star"));
        // Feeding the review's result back is expected to reload the same page, which now carries
        // the review text.
        shadowOf(w).receiveResult(review, shadowOf(c).getResultCode(), null);
        assertEquals(page, lastUrl(w));
        assertTrue(get(page).contains("书很全，店员热情"));
    }

    /** Chooses one photo from the album, then fills the form. */
    private void withPhoto(web_tijiaoActivity f) throws Exception {
        ((AdapterView<?>) f.findViewById(R.id.gd)).performItemClick(null, 0, 0);
        // The second dialog item is expected to open the photo picker for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File photo = new File(ctx.getCacheDir(), "licence.png");
        // A three-byte file is enough to stand as the chosen photo's file.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        PhotoModel m = new PhotoModel();
        m.setOriginalPath(photo.getPath());
        // The picker's answer is a list holding one PhotoModel under "photos", wrapped in an
        // ArrayList for the intent extra.
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("photos", new ArrayList<>(List.of(m))));
        fill(f, R.id.xingming, "王五");
        fill(f, R.id.shouji, "13900000009");
        fill(f, R.id.youxiang, "wangwu@example.com");
        fill(f, R.id.dizhi, "园区1号楼");
    }

    @Test
    public void applicationFormIsSentWithAPhotoAndShownOnItsPage() throws Exception {
        loginAs("1");
        YeWuShenQingActivity a = ready(YeWuShenQingActivity.class, null, R.id.ListView);
        WebActivity w = ready(WebActivity.class, tap((AdapterView<?>) a.findViewById(R.id.ListView), "入驻申请"), R.id.webview);
        String page = base() + "gjdmysq/phone/index/1/1/5";
        assertEquals(page, lastUrl(w));
        w.findViewById(R.id.titlebar_right).performClick();
        // Other screens started along the way are skipped until the form screen.
        web_tijiaoActivity f = ready(web_tijiaoActivity.class, started(web_tijiaoActivity.class), R.id.xingming);
        withPhoto(f);
        f.findViewById(R.id.titlebar_right).performClick();
        waitFor(f::isFinishing);
        JSONObject form = server.rows("forms").getJSONObject(0);
        assertEquals("1|1|王五", form.getString("userId") + "|" + form.getString("typeId") + "|" + form.getString("name"));
        // One uploaded photo gives one thumbnail path, uploads/up plus a number plus _thu.png,
        // followed by a comma.
        assertTrue(form.getString("path_thu").matches("uploads/up\\d+_thu.png,"));
        // After the form finishes, a WebActivity is expected to open on the same application page,
        // which now lists the name.
        WebActivity back = ready(WebActivity.class, started(WebActivity.class), R.id.webview);
        assertEquals(page, lastUrl(back));
        assertTrue(get(page).contains("王五"));
    }

    @Test
    public void formAndReviewRefuseBadInput() throws Exception {
        loginAs("1");
        web_tijiaoActivity f = ready(web_tijiaoActivity.class, to(web_tijiaoActivity.class, "typeId", "1", "name", "入驻申请",
                "url", base() + "gjdmysq/phone/index/1"), R.id.xingming);
        // Each row gives name, phone, email, address and the expected toast; each breaks exactly
        // one field, in the order the checks run. "w@example" lacks a domain dot and is refused.
        String[][] cases = {{"", "13900000009", "w@example.com", "1号楼", "请输入姓名！"},
                {"王五", "", "w@example.com", "1号楼", "请输入手机号！"},
                {"王五", "1390000000a", "w@example.com", "1号楼", "请输入正确的手机号！"},
                {"王五", "13900000009", "", "1号楼", "请输入邮箱号!"},
                {"王五", "13900000009", "w@example", "1号楼", "请输入正确的邮箱号!"},
                {"王五", "13900000009", "w@example.com", "", "请输入地址！"}};
        for (String[] c : cases) {
            fill(f, R.id.xingming, c[0]);
            fill(f, R.id.shouji, c[1]);
            fill(f, R.id.youxiang, c[2]);
            fill(f, R.id.dizhi, c[3]);
            f.findViewById(R.id.titlebar_right).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        DianPuCommentActivity c = ready(DianPuCommentActivity.class, to(DianPuCommentActivity.class, "shopId", "1"), R.id.submit);
        c.findViewById(R.id.submit).performClick();
        assertEquals("请输入內容", ShadowToast.getTextOfLatestToast());
        // At 201 characters the counter reads 超出上线, and at 200 it reads 还可以输入0个字符, so 200 is the
        // most accepted.
        fill(c, R.id.comment_shop_content, "好".repeat(201));
        assertEquals("超出上线", ((TextView) c.findViewById(R.id.ft_num)).getText().toString());
        c.findViewById(R.id.submit).performClick();
        assertEquals("內容超出上线", ShadowToast.getTextOfLatestToast());
        fill(c, R.id.comment_shop_content, "好".repeat(200));
        assertEquals("还可以输入0个字符", ((TextView) c.findViewById(R.id.ft_num)).getText().toString());
        settle();
        // The form table stays empty and shopComments is expected at 1 after these attempts.
        assertEquals(0, server.rows("forms").length());
        assertEquals(1, server.rows("shopComments").length());
    }

    /**
     * Waits until the latest dialog, the loading dialog, is no longer showing.
     */
    private static void loadingCloses() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reviewAndFormCanBeSentAgainAfterANetworkFailure() throws Exception {
        loginAs("1");
        DianPuCommentActivity c = ready(DianPuCommentActivity.class, to(DianPuCommentActivity.class, "shopId", "1"), R.id.submit);
        web_tijiaoActivity f = ready(web_tijiaoActivity.class, to(web_tijiaoActivity.class, "typeId", "1", "name", "入驻申请",
                "url", base() + "gjdmysq/phone/index/1"), R.id.xingming);
        withPhoto(f);
        // The server stops after the photo is chosen, so both the review and the form submit while
        // the network is down.
        server.stop();
        fill(c, R.id.comment_shop_content, "断网了");
        c.findViewById(R.id.submit).performClick();
        loadingCloses();
        f.findViewById(R.id.titlebar_right).performClick();
        loadingCloses();
        assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
        // A new server is assigned to server so the rest of the test and the base class use it;
        // the form is then sent again without refilling.
        server = ParkServer.start();
        f.findViewById(R.id.titlebar_right).performClick();
        waitFor(f::isFinishing);
        // up1 shows that the retried photo is the first upload the fresh server received.
        assertEquals("uploads/up1_thu.png,", server.rows("forms").getJSONObject(0).getString("path_thu"));
    }

    @Test
    public void listsEndThePullDownWhenTheNetworkFails() throws Exception {
        // All three lists load before the server stops, so each pull then fails against a list
        // that already has rows.
        ListView[] lists = {ready(ShangPuPTActivity.class, null, R.id.ListView).findViewById(R.id.ListView),
                ready(YuanQuPT_DianPuListActivity.class, to(YuanQuPT_DianPuListActivity.class, "id", "1"), R.id.ListView).findViewById(R.id.ListView),
                ready(ArticleActivity.class, to(ArticleActivity.class, "typeId", "5", "name", "政策资料"), R.id.ListView).findViewById(R.id.ListView)};
        server.stop();
        for (ListView list : lists) pullFails(list);
    }

    @Test
    public void webPageLinksReviewChatCallAndPayUnpaid() throws Exception {
        loginAs("1");
        WebActivity plain = ready(WebActivity.class, to(WebActivity.class, "name", "园区官网", "url", base() + "page/gw"), R.id.webview);
        // Plain pages get the user and community appended: page/gw becomes
        // page/gw?userid=1&communityid=5.
        assertEquals(base() + "page/gw?userid=1&communityid=5", lastUrl(plain));
        WebActivity w = shopPage();
        String page = lastUrl(w);
        // A range= link opens the review screen for shop 1, and a shopUserId= link opens a
        // conversation with user 2.
        follow(w, link(page, "range="));
        assertEquals("1", started(DianPuCommentActivity.class).getStringExtra("shopId"));
        follow(w, link(page, "shopUserId="));
        assertEquals("2", started(io.rong.imkit.ConversationStandInActivity.class).getStringExtra("targetId"));
        follow(w, link(page, "tel:"));
        assertEquals("tel:022-58000001", nextStarted().getDataString());
        // Without a scripted PayTask, a productname= link ends in 支付失败 and records no order.
        follow(w, link(page, "productname="));
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(0, server.rows("orders").length());
        // An ordinary site address loads in the same WebView and shows the close button. Back then
        // leaves the screen open, and only the close button finishes it.
        follow(w, base() + "page/yqgk");
        assertEquals(base() + "page/yqgk", lastUrl(w));
        assertEquals(View.VISIBLE, w.findViewById(R.id.guanbi_web).getVisibility());
        w.findViewById(R.id.titlebar_left).performClick();
        assertFalse(w.isFinishing());
        w.findViewById(R.id.guanbi_web).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    @Config(shadows = AnsweringPayTask.class)
    public void onlyAConfirmedPaymentIsRecorded() throws Exception {
        loginAs("1");
        WebActivity w = shopPage();
        String buy = link(lastUrl(w), "productname=");
        // Each pair is a pay result string and the toast it must give: status 8000 is pending, and
        // 9000 depends on success being true. Only the last pair should save an order.
        String[][] answers = {{"resultStatus={8000};memo={};result={}", "支付结果确认中"},
                {"resultStatus={9000};memo={};result={out_trade_no=\"1\"&success=\"false\"&sign=\"s\"}", "支付失败"},
                {"resultStatus={9000};memo={};result={out_trade_no=\"1\"&success=\"true\"&sign=\"s\"}", "订单保存成功！"}};
        // With no account the buy link shows no toast at all.
        AnsweringPayTask.account = false;
        follow(w, buy);
        settle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        AnsweringPayTask.account = true;
        for (String[] a : answers) {
            AnsweringPayTask.answer = a[0];
            follow(w, buy);
            waitFor(() -> a[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(1, server.rows("orders").length());
        JSONObject order = server.rows("orders").getJSONObject(0);
        assertEquals("1|9.90", order.getString("shopId") + "|" + order.getString("price"));
        // The buy link carries the trade number that the saved order stores as orderNum.
        assertTrue(buy.endsWith("tradeNO=" + order.getString("orderNum")));
    }
}
