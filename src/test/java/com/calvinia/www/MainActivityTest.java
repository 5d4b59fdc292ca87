/*
 * Robolectric tests of the home screen against a ParkServer fixture: the events, banners and
 * totals it fetches, its two carousels and their timer, the tiles, the unread dot, exiting on
 * back, chat token and push setup, and the update download. home opens MainActivity and returns
 * once blv_main exists. tapPage selects a page without animation, runs the main looper, and then
 * sends a raw touch to the pager. Expected values are read back from the server's tables through
 * row, so the tests follow the fixture data rather than copies of it.
 */
package com.calvinia.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.tools.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class MainActivityTest extends ServerCase {
    private MainActivity home() {
        MainActivity a = open(MainActivity.class, null);
        waitFor(() -> a.findViewById(R.id.blv_main) != null);
        return a;
    }

    private static void tap(View v) {
        // Touches are dispatched instead of using performClick. Down and up share the same time
        // and point (20, 20), so the pager sees no movement between them.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /** Taps the carousel's page and answers the screen it opened. */
    private Intent tapPage(ViewPager vp, int page) {
        vp.setCurrentItem(page, false);
        // Idling runs the posted layout work of the page change before the touch arrives.
        ShadowLooper.idleMainLooper();
        tap(vp);
        return nextStarted();
    }

    private JSONObject row(String table, int i) throws Exception {
        return server.rows(table).getJSONObject(i);
    }

    private static ImageView image(ViewPager vp) {
        View page = vp.getChildAt(0);
        // A page is either a bare ImageView or a layout holding iv_i6_d1. getChildAt(0) is the
        // first attached child, not necessarily the current page.
        return page instanceof ImageView ? (ImageView) page : (ImageView) page.findViewById(R.id.iv_i6_d1);
    }

    @Test
    public void homeShowsTheServersEventsAndBanners() throws Exception {
        MainActivity a = home();
        String shown = screen(a);
        assertTrue(shown.contains(row("events", 0).getString("name")));
        assertTrue(shown.contains("总量：30件"));
        ViewPager banners = (ViewPager) a.findViewById(R.id.vp), events = (ViewPager) a.findViewById(R.id.vp_event);
        // Both adapters are counted right after home returns, so the carousels must already be
        // filled by then.
        assertEquals(3, banners.getAdapter().getCount()); // the page-1 banners
        assertEquals(5, events.getAdapter().getCount()); // 4 in progress, 1 not begun
        // The wait ends only once the first page of each carousel has loaded its image.
        waitFor(() -> image(banners).getDrawable() != null && image(events).getDrawable() != null);
    }

    @Test
    public void withNoEventsTheHomeShowsTheRestAndTheEmptyCarouselOpensNothing() throws Exception {
        while (server.rows("events").length() > 0) server.rows("events").remove(0);
        MainActivity a = home();
        assertTrue(screen(a).contains("招商服务"));
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp)).getAdapter().getCount());
        tap(a.findViewById(R.id.vp_event));
        // A tap on the empty event pager must start no activity.
        assertNull(nextStarted());
    }

    @Test
    public void bannerTapOpensItsPageButNotWithoutUrl() throws Exception {
        ViewPager vp = (ViewPager) home().findViewById(R.id.vp);
        Intent web = tapPage(vp, 0);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(row("banners", 0).getString("url"), web.getStringExtra("url"));
        assertEquals(row("banners", 0).getString("desc"), web.getStringExtra("name"));
        // getString yields "null" both for a JSON null and for the text "null". Either way, banner
        // 2 has no usable url, and tapping it opens nothing.
        assertEquals("null", row("banners", 2).getString("url"));
        assertNull(tapPage(vp, 2));
    }

    @Test
    public void eventTapOpensTheScreenOfItsTypeInProgressFirst() throws Exception {
        // Events in progress come first, followed by those not yet begun. Pages 0 to 2 map to the
        // GJ, CY and BK screens by event type.
        row("events", 0).put("begintime", "2098-01-01 09:00:00"); // event 1 not begun yet: 2, 3, 4, 1, 5
        ViewPager vp = (ViewPager) home().findViewById(R.id.vp_event);
        assertEquals(EventGJActivity.class.getName(), tapPage(vp, 0).getComponent().getClassName());
        assertEquals(EventCYActivity.class.getName(), tapPage(vp, 1).getComponent().getClassName());
        assertEquals(EventBKActivity.class.getName(), tapPage(vp, 2).getComponent().getClassName());
        Intent cy = tapPage(vp, 3);
        assertEquals(EventCYActivity.class.getName(), cy.getComponent().getClassName());
        Bundle x = cy.getExtras();
        // 14 extras are expected: eventId, status, the eleven keys checked below, and shopUrl.
        assertEquals(14, x.size());
        JSONObject e = row("events", 0);
        assertEquals("1", x.getString("eventId"));
        // status is "0" for the event that has not begun.
        assertEquals("0", x.getString("status"));
        // Each key is passed as the assertion message, so a failure names the field that differs.
        for (String k : new String[]{"chance", "endtime", "begintime", "name", "desc", "giftNum", "rule", "image", "giftTotal", "eventInte", "type"})
            assertEquals(k, e.getString(k), x.getString(k));
        assertEquals(e.getString("shopurl"), x.getString("shopUrl"));
    }

    @Test
    public void loadMoreRowAddsThePage2Banners() throws Exception {
        ListView list = (ListView) home().findViewById(R.id.blv_main);
        int head = list.getHeaderViewsCount();
        // The row right after the headers is tapped. The two page-2 banners, rows 3 and 4, must
        // then appear first in the adapter, in that order.
        list.performItemClick(null, head, 0);
        waitFor(() -> list.getAdapter().getCount() == head + 3);
        assertEquals(row("banners", 3).getString("id"), ((BanNerInfo) list.getAdapter().getItem(head)).getId());
        assertEquals(row("banners", 4).getString("id"), ((BanNerInfo) list.getAdapter().getItem(head + 1)).getId());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        loginAs("1");
        MainActivity a = home();
        // tiles and screens are paired by index, so both arrays must keep the same length and
        // order. Each click's started intent is taken before the next click.
        int[] tiles = {R.id.rl_i1_d1, R.id.rl_i1_s2, R.id.rl_i1_s3, R.id.rl_i1_s4, R.id.rl_i1_d2, R.id.rl_i3_d2,
                R.id.rl_i4_d1, R.id.rl_i4_s1, R.id.rl_i4_s2, R.id.rl_i4_s3, R.id.rl_i4_s4, R.id.rl_i4_d2, R.id.rl_i6_d3,
                R.id.rl_i7_d1, R.id.rl_i7_d2, R.id.rl_i7_d3, R.id.rl_i8_d1, R.id.rl_i8_d2, R.id.rl_i8_d3};
        Class<?>[] screens = {ZhaoshangfwActivity.class, WebActivity.class, QzTzActivity.class, ArticleActivity.class,
                YuanqujjActivity.class, MipcaActivityCapture.class, FuHuaQifwActivity.class, WebActivity.class,
                ShangPuPTActivity.class, ArticleActivity.class, WebActivity.class, YuanqufwActivity.class, QzBkActivity.class,
                WebActivity.class, WebActivity.class, WeiliaoActivity.class, address_ManagementActivity.class,
                BbangActivity.class, WoDeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutUserTappingTheNoticeBoardGetsTheLogin() {
        // With no login, the notice tile must open LoginActivity instead of the notice board.
        home().findViewById(R.id.rl_i1_s1).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unreadDotGoesWhenTheNoticeBoardAnswers8002() throws Exception {
        loginAs("1");
        // The stored count "3" is what the dot shows before the notice board is opened.
        PrefUtils.setString(ctx, "isYuandianSize", "3");
        MainActivity a = home();
        TextView dot = (TextView) a.findViewById(R.id.xiaoxi_yuandian);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("3", dot.getText().toString());
        a.findViewById(R.id.rl_i1_s1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The notice board is started for result with request code 8001. Its own result code is
        // then passed back to the home, which must hide the dot.
        assertEquals(8001, started.requestCode);
        ActivityController<NoticeActivity> c = Robolectric.buildActivity(NoticeActivity.class, started.intent).setup();
        NoticeActivity notice = c.get();
        waitFor(() -> notice.findViewById(R.id.titlebar_left) != null);
        notice.findViewById(R.id.titlebar_left).performClick();
        c.pause().stop().destroy(); // its tab fragments outlive it (NoticeFragmentFactory)
        shadowOf(a).receiveResult(started.intent, shadowOf(notice).getResultCode(), null);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsEndTheApp() {
        MainActivity a = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The clock is never advanced here, so the second press lands within the two seconds and
        // finishes the activity.
        a.dispatchKeyEvent(back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void chatConnectsWithTheServersTokenAndPushGetsAliasAndTag() throws Exception {
        loginAs("1");
        home();
        // The token must equal users row 0's token. Push gets alias "1", the user id, and the
        // single tag "5".
        waitFor(() -> PrefUtils.getString(ctx, "token", null) != null);
        assertEquals(row("users", 0).getString("token"), PrefUtils.getString(ctx, "token", null));
        SharedPreferences push = ctx.getSharedPreferences("jpush", 0);
        assertEquals("1", push.getString("alias", null));
        assertEquals(Collections.singleton("5"), push.getStringSet("tags", null));
    }

    @Test
    public void aNicknameWithSpaceAndAmpersandStillGetsTheChatToken() throws Exception {
        // The space and the "&" in the nickname must not stop the token request from succeeding.
        row("users", 0).put("nickName", "Ming & Co");
        loginAs("1");
        home();
        waitFor(() -> PrefUtils.getString(ctx, "token", null) != null);
        assertEquals(row("users", 0).getString("token"), PrefUtils.getString(ctx, "token", null));
    }

    @Test
    public void carouselsTurnEveryThreeSecondsAndStopWhenTheHomeIsClosed() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> c.get().findViewById(R.id.blv_main) != null);
        ViewPager banners = (ViewPager) c.get().findViewById(R.id.vp), events = (ViewPager) c.get().findViewById(R.id.vp_event);
        // After three seconds, each carousel has moved from page 0 to page 1.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, banners.getCurrentItem());
        assertEquals(1, events.getCurrentItem());
        c.pause().stop().destroy();
        // After destroy, another three seconds must leave both carousels on page 1.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, banners.getCurrentItem());
        assertEquals(1, events.getCurrentItem());
    }

    @Test
    public void newerVersionIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        // External storage is set as mounted first; the download is expected to run once the home
        // opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A one-element array holds the intent, because the lambda can only assign into
        // effectively final locals.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        byte[] apk = Files.readAllBytes(new File(install[0].getData().getPath()).toPath());
        // The installed file must match the server's files/calvinia.apk byte for byte, and the
        // dialog's progress must read "100%".
        assertArrayEquals(server.file("files/calvinia.apk"), apk);
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.progress_textview)).getText().toString());
    }
}
