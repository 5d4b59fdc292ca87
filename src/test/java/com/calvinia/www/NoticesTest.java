/*
 * Drives the notice screens under Robolectric against the test server held in server: it starts
 * activities, clicks their views, and then checks adapters, toast text and the rows the server
 * stores. Every screen goes through start, which records its controller for closeAll. tab and
 * tabList reach the list inside the fragment NoticeFragmentFactory returns for a tab index, and
 * titles reduces an adapter to its NoticeInfo titles. The tests cover paging and pull-to-refresh
 * of the tabs, the detail screen's like, dislike and comment actions, the phone list, and push
 * broadcasts feeding the personal message list. Most checks wait on a condition because the
 * screens fill in after network replies.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvinia.www.domain.NoticeContentPlInfo;
import com.calvinia.www.domain.NoticeInfo;
import com.calvinia.www.fragment.NoticeFragmentFactory;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.HttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class NoticesTest extends ServerCase {
    /**
     * Every controller built by start, in start order, so closeAll can take each one down after
     * the test whether it passed or failed.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Leaves every screen, as NoticeFragmentFactory's fragments outlive them for the whole process. */
    @After
    public void closeAll() {
        // Steps each controller down in Android's own order, pause before stop before destroy,
        // even when the test already finished the activity.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /**
     * Resolves the activity class from the intent's component name, so an intent captured from
     * nextStarted can be launched unchanged. setup runs the activity through create, start and
     * resume before it is returned. An intent without a component, or one naming a non-Activity
     * class, throws here instead.
     */
    private <T extends Activity> T start(Intent intent) throws Exception {
        // buildActivity is typed by the runtime class, not by T, so the cast is unchecked; a wrong
        // T only fails where the caller assigns the result.
        @SuppressWarnings("unchecked")
        ActivityController<T> c = (ActivityController<T>) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Recorded before the activity is handed back, so closeAll still reaches it if the rest of
        // the test throws.
        opened.add(c);
        return c.get();
    }

    /** The list of notice tab n (0-5) once it shows rows. */
    private static ListView tab(int n) {
        // tabList is looked up again on every poll because the fragment's view is null until it is
        // created. The condition needs at least one NoticeInfo title, so a tab that stays empty
        // never satisfies it.
        waitFor(() -> tabList(n) != null && titles(tabList(n)).size() > 0);
        return tabList(n);
    }

    private static ListView tabList(int n) {
        // Reads the view of whatever fragment createFragment returns for n. A fragment whose view
        // has not been created yet yields null, which callers treat as not ready.
        View v = NoticeFragmentFactory.createFragment(n, null).getView();
        return v == null ? null : (ListView) v.findViewById(R.id.ListView);
    }

    private static List<String> titles(ListView lv) {
        List<String> t = new ArrayList<>();
        // Only NoticeInfo items count, so headers, the load-more row and other items are skipped;
        // an index into the result is therefore not an adapter position.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i) instanceof NoticeInfo) t.add(((NoticeInfo) lv.getAdapter().getItem(i)).getTitle());
        return t;
    }

    /** Taps "load more" and waits until the list has grown to size rows. */
    private static void more(ListView lv, int size) {
        // The load-more row is expected right after the header views and the title rows. With one
        // header and 10 titles, the click lands on position 11.
        lv.performItemClick(null, lv.getHeaderViewsCount() + titles(lv).size(), 0);
        // Uses >= so a page larger than expected still ends the wait; settle then lets the
        // remaining work finish before the caller asserts.
        waitFor(() -> titles(lv).size() >= size);
        settle();
    }

    /** The refresh header's spinner shows while a pull-down is in progress. */
    private static boolean refreshing(ListView lv) {
        // Adapter position 0 is taken as the refresh header, and its first child as the spinner
        // whose visibility marks a pull in progress.
        ViewGroup header = (ViewGroup) lv.getAdapter().getView(0, null, lv);
        return header.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /**
     * Opens NoticeContentActivity with the two ids as extras and returns once its notice_display
     * list can be found.
     */
    private <T extends Activity> T detail(String noticeId, String typeId) throws Exception {
        T a = start(to(NoticeContentActivity.class, "noticeId", noticeId, "typeId", typeId));
        waitFor(() -> a.findViewById(R.id.notice_display) != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsListPageAndRefreshTheirTypeAndBackAnswers8002() throws Exception {
        // Logs in as user 1. Tab 0's first page is then expected to hold 10 rows, newest first,
        // and load more to add the remaining 2.
        loginAs("1");
        NoticeActivity a = start(to(NoticeActivity.class));
        ListView fh = tab(0);
        assertEquals("孵化通知第12期", titles(fh).get(0));
        assertEquals(10, titles(fh).size());
        more(fh, 12);
        assertEquals("孵化通知第1期", titles(fh).get(11));
        assertEquals(12, titles(fh).size());

        a.findViewById(R.id.notice_zs).performClick();
        assertEquals("[招商公告二, 招商通知一]", titles(tab(4)).toString());
        a.findViewById(R.id.notice_qt).performClick();
        assertEquals(10, titles(tab(5)).size());
        assertEquals("招商公告二", titles(tab(5)).get(0));

        // The row goes straight into the server's notices table, so tab 0 can only show it after a
        // pull-down refresh.
        server.rows("notices").put(new JSONObject().put("id", "21").put("communityId", "5").put("typeId", "95")
                .put("style", "1").put("title", "孵化新通知").put("content", "x").put("createDate", "2016-06-01"));
        a.findViewById(R.id.notice_fh).performClick();
        fh = tab(0);
        pull(fh);
        // Re-reads tab 0's list on each poll instead of using fh, so the check follows the list
        // the fragment shows now.
        waitFor(() -> titles(tabList(0)).get(0).equals("孵化新通知"));
        assertEquals(ctx.getString(R.string.sx_cg), ShadowToast.getTextOfLatestToast());
        assertFalse(refreshing(tabList(0)));

        // Position 1 is the first row after the header, which the refresh made the new notice 21.
        // The expected typeId is "1", not the row's "95".
        tabList(0).performItemClick(null, 1, 0);
        Intent open = nextStarted();
        assertEquals(NoticeContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("21", open.getStringExtra("noticeId"));
        assertEquals("1", open.getStringExtra("typeId"));

        a.findViewById(R.id.titlebar_left).performClick();
        // The back button is expected to finish the screen with result code 8002.
        assertEquals(8002, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loadMoreOfTwoTabsShowsEachTabsOwnRows() throws Exception {
        // Ten type-96 rows are stored before the screen opens, so tab 1 has more than one page.
        // Its twelfth row is then a seeded notice, not one of these.
        for (int i = 1; i <= 10; i++)
            server.rows("notices").put(new JSONObject().put("id", String.valueOf(20 + i)).put("communityId", "5")
                    .put("typeId", "96").put("style", "1").put("title", "宣传" + i).put("content", "x").put("createDate", "2016-06-01"));
        loginAs("1");
        NoticeActivity a = start(to(NoticeActivity.class));
        a.findViewById(R.id.notice_xc).performClick();
        ListView xc = tab(1);
        more(xc, 12);
        assertEquals("宣传通知一", titles(xc).get(11));
        // Paging tab 0 after tab 1 checks that each tab's load more brings its own rows, not the
        // other tab's.
        a.findViewById(R.id.notice_fh).performClick();
        ListView fh = tab(0);
        more(fh, 12);
        assertEquals("孵化通知第1期", titles(fh).get(11));
    }

    @Test
    public void refreshFailureSaysSoAndEndsThePullDown() throws Exception {
        loginAs("1");
        NoticeActivity a = start(to(NoticeActivity.class));
        tab(0);
        // ids and tabs are parallel arrays: clicking ids[i] shows tab tabs[i]. The last pair
        // returns to tab 0 so fh is the shown list.
        int[] ids = {R.id.notice_xc, R.id.notice_pt, R.id.notice_fw, R.id.notice_qt, R.id.notice_fh}, tabs = {1, 2, 3, 5, 0};
        for (int i = 0; i < ids.length; i++) { // each tab's first page is now cached
            a.findViewById(ids[i]).performClick();
            tab(tabs[i]);
        }
        ListView fh = tab(0);
        // The server stops only after every tab's first page has loaded, so the failed refresh
        // runs against rows already on screen.
        server.stop();
        pull(fh);
        waitFor(() -> ctx.getString(R.string.wlyc).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refreshing(fh));
        // The failed refresh keeps the 10 rows that were already loaded.
        assertEquals(10, titles(fh).size());
        // Covers the first four pairs, tabs 1, 2, 3 and 5; each pull must show the spinner and
        // then end it without a server.
        for (int i = 0; i < 4; i++) {
            a.findViewById(ids[i]).performClick();
            ListView lv = tab(tabs[i]);
            pull(lv);
            assertTrue(refreshing(lv));
            waitFor(() -> !refreshing(lv));
        }
    }

    @Test
    public void anEscapedMessageLinkingTheContentHostShowsAsHtml() throws Exception {
        // The message content is stored HTML-escaped, and the test expects the detail to load it
        // unescaped.
        server.rows("messages").put(new JSONObject().put("id", "2").put("userId", "1").put("brief", "图片通知")
                .put("content", "&lt;p&gt;见图&lt;img src=&quot;http://content.example/a.png&quot;&gt;&lt;/p&gt;"));
        loginAs("1");
        // Message 2 is opened with typeId "4", under which the detail is expected to read from the
        // messages table.
        WebView w = detail("2", "4").findViewById(R.id.content_webview);
        assertEquals("<p>见图<img src=\"http://content.example/a.png\"></p>", shadowOf(w).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void detailShowsNoticeAndCommentsAndCountsALike() throws Exception {
        loginAs("1");
        Activity a = detail("12", "1");
        String shown = screen(a);
        assertTrue(shown.contains("孵化通知第12期"));
        assertTrue(shown.contains("收到，谢谢") && shown.contains("已报名"));
        assertEquals("点赞(0)", text(a, R.id.tongzhi_like));
        // The dislike button is expected to stay hidden for notice 12.
        assertFalse(shown(a, R.id.tongzhifandui));

        a.findViewById(R.id.tongzhidianzan).performClick();
        waitFor(() -> text(a, R.id.tongzhi_like).equals("点赞(1)"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // Index 11 is the server row the test expects for notice 12; its like count goes from 0 to
        // 1.
        assertEquals("1", server.rows("notices").getJSONObject(11).getString("like"));

        a.findViewById(R.id.tongzhiwuye).performClick();
        // The wuye button opens a dialog whose positive button is expected to start TelActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
        assertEquals(TelActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void buttonsFollowTheServersTypeId() throws Exception {
        loginAs("1");
        // Both notices are opened with typeId "1", yet their buttons differ, so the buttons follow
        // the type the server stores for each notice. Notice 1 shows comment and dislike, labelled
        // 同意 and 反对.
        Activity agree = detail("1", "1");
        assertTrue(shown(agree, R.id.tongzhipinglun) && shown(agree, R.id.tongzhifandui));
        assertEquals("同意(0)", text(agree, R.id.tongzhi_like));
        assertEquals("反对(0)", text(agree, R.id.tongzhi_dislike));
        agree.findViewById(R.id.tongzhidianzan).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("同意(1)", text(agree, R.id.tongzhi_like));

        Activity vote = detail("16", "1");
        assertTrue(shown(vote, R.id.tongzhifandui) && shown(vote, R.id.tongzhiwuye));
        assertFalse(shown(vote, R.id.tongzhipinglun));
        vote.findViewById(R.id.tongzhifandui).performClick();
        waitFor(() -> text(vote, R.id.tongzhi_dislike).equals("反对(1)"));
        // Index 15 is the server row expected for notice 16.
        assertEquals("1", server.rows("notices").getJSONObject(15).getString("dislike"));
    }

    @Test
    public void commentIsCheckedSentAndShownOnTheDetail() throws Exception {
        loginAs("2");
        // The comment count before sending tells whether any send reached the server.
        int before = server.rows("noticeComments").length();
        Activity a = detail("12", "1");
        a.findViewById(R.id.tongzhipinglun).performClick();
        // The intent sent for a result is kept so the same one can be answered at receiveResult
        // below.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity c = start(ask);
        waitFor(() -> c.findViewById(R.id.huzhu_fankui) != null);
        c.findViewById(R.id.huzhu_fankui).performClick();
        assertEquals("请输入內容", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.comment_huzhu_content)).setText(new String(new char[201]).replace('\0', '长'));
        c.findViewById(R.id.huzhu_fankui).performClick();
        assertEquals("內容超出上线", ShadowToast.getTextOfLatestToast());
        settle();
        // After settle the count is unchanged, so neither the empty nor the too-long comment was
        // sent.
        assertEquals(before, server.rows("noticeComments").length());

        ((EditText) c.findViewById(R.id.comment_huzhu_content)).setText("几点开始？");
        c.findViewById(R.id.huzhu_fankui).performClick();
        waitFor(c::isFinishing);
        assertEquals(3002, shadowOf(c).getResultCode());
        assertEquals("几点开始？", server.rows("noticeComments").getJSONObject(before).getString("comment"));

        // Answering the detail with 3002 is expected to start a fresh detail screen, which the
        // test then opens.
        shadowOf(a).receiveResult(ask, 3002, null);
        Activity again = start(nextStarted());
        waitFor(() -> again.findViewById(R.id.notice_display) != null);
        ListView lv = again.findViewById(R.id.notice_display);
        // The new comment is expected as the fourth item after the headers.
        Object last = lv.getAdapter().getItem(lv.getHeaderViewsCount() + 3);
        assertEquals("几点开始？", ((NoticeContentPlInfo) last).getComment());
    }

    @Test
    public void phoneListRowDialsItsNumber() throws Exception {
        Activity a = start(to(TelActivity.class));
        waitFor(() -> a.findViewById(R.id.ListView) != null);
        assertTrue(screen(a).contains("物业服务中心"));
        ListView lv = a.findViewById(R.id.ListView);
        // The second row after the headers is expected to open the dialer with its number, using
        // ACTION_DIAL, not a direct call.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:022-58000002", dial.getDataString());
    }

    @Test
    public void aMessagePushedWhileTheListIsOpenShowsUnderPersonal() throws Exception {
        loginAs("1");
        Activity list = start(to(NoticeListActivity.class));
        waitFor(() -> list.findViewById(R.id.tongzhi_geren) != null);
        // Tz calls the server's pushNotice address; the next step waits until the server holds two
        // messages.
        UiUtils.Tz(ctx.getString(R.string.util_api) + "pushNotice/?type=hf_c&communityId=0&userId=1&noticeId=3&frange=1",
                new HttpUtils(), ctx);
        waitFor(() -> server.rows("messages").length() == 2);
        // setPackage limits the broadcast to this app. Sending it with JPUSH_MESSAGE means only
        // receivers holding that permission get it, as a push from the service would.
        ctx.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.calvinia.www")
                .setPackage(ctx.getPackageName()), Manifest.permission.JPUSH_MESSAGE);
        settle();
        list.findViewById(R.id.tongzhi_geren).performClick();
        ListView lv = list.findViewById(R.id.ListView);
        // The list opened before the push is expected to show both messages under the personal
        // tab.
        waitFor(() -> titles(lv).toString().equals("[您的帖子有了新回复, 物业费缴纳提醒]"));
    }

    @Test
    public void pushCountsUpOpensTheListAndTheMessageTakesFeedback() throws Exception {
        loginAs("1");
        UiUtils.Tz(ctx.getString(R.string.util_api) + "pushNotice/?type=hf_c&communityId=0&userId=1&noticeId=3&frange=1",
                new HttpUtils(), ctx);
        waitFor(() -> server.rows("messages").length() == 2);
        // Two received notifications are expected to raise the home screen's badge to "2".
        for (int i = 0; i < 2; i++)
            ctx.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.calvinia.www")
                    .setPackage(ctx.getPackageName()), Manifest.permission.JPUSH_MESSAGE);
        settle();
        MainActivity home = start(to(MainActivity.class));
        waitFor(() -> home.findViewById(R.id.xiaoxi_yuandian) != null);
        assertEquals("2", text(home, R.id.xiaoxi_yuandian));
        ctx.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.calvinia.www")
                .setPackage(ctx.getPackageName()), Manifest.permission.JPUSH_MESSAGE);
        settle();
        Intent open = nextStarted();
        assertEquals(NoticeListActivity.class.getName(), open.getComponent().getClassName());
        // The opened notification starts the list from a non-Activity context, which Android only
        // allows with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity list = start(open);
        waitFor(() -> list.findViewById(R.id.tongzhi_geren) != null);
        ListView lv = list.findViewById(R.id.ListView);
        assertEquals(10, titles(lv).size());
        assertTrue(screen(list).contains(ctx.getString(R.string.la_grtz)));
        // The adapter is captured so the switch to the quanti tab can be detected by the adapter
        // object changing.
        Object before = lv.getAdapter();
        list.findViewById(R.id.tongzhi_quanti).performClick();
        waitFor(() -> lv.getAdapter() != before);
        more(lv, 20);
        assertEquals(20, titles(lv).size());

        list.findViewById(R.id.tongzhi_geren).performClick();
        waitFor(() -> titles(lv).toString().equals("[您的帖子有了新回复, 物业费缴纳提醒]"));
        // The first row after the headers is the newest message, expected to open with typeId "4".
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent msg = nextStarted();
        assertEquals("4", msg.getStringExtra("typeId"));
        Activity d = start(msg);
        waitFor(() -> d.findViewById(R.id.notice_display) != null);
        assertTrue(screen(d).contains("您的帖子有了新回复"));
        assertEquals("反馈", text(d, R.id.tongzhi_pinglun));
        // For a message, the action button reads 反馈 and the tzpl section is hidden.
        assertFalse(d.findViewById(R.id.tzpl).isShown());
        ListView none = d.findViewById(R.id.notice_display);
        // A load-more tap on the empty comment list is expected to end with the 没有更多 text.
        none.performItemClick(null, none.getHeaderViewsCount(), 0);
        waitFor(() -> screen(d).contains("没有更多"));

        d.findViewById(R.id.tongzhipinglun).performClick();
        Activity c = start(shadowOf(d).getNextStartedActivityForResult().intent);
        waitFor(() -> c.findViewById(R.id.huzhu_fankui) != null);
        ((EditText) c.findViewById(R.id.comment_huzhu_content)).setText("已看到");
        c.findViewById(R.id.huzhu_fankui).performClick();
        waitFor(c::isFinishing);
        // Feedback on a message lands in noticeFeedback, not in noticeComments.
        assertEquals("已看到", server.rows("noticeFeedback").getJSONObject(0).getString("content"));
    }
}
