/*
 * Tests the event screens: sign-up events, scratch cards, points exchange, the hot-sale page,
 * event comments and the coupon list with its redeem page. Extras are built the way the home
 * carousel builds them, by loading events through EventProtocol and copying the fields of the
 * chosen one. The screens therefore see the server's current event rows, including fields a test
 * changed just before. Each test acts through clicks, touches and confirm dialogs, waits for the
 * dialog or toast the screen shows, and then reads or counts rows in the server's tables to check
 * what was stored.
 */
package com.calvinia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvinia.www.domain.EventInfo;
import com.calvinia.www.protocol.EventProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EventsTest extends ServerCase {

    /** The 14 extras that the home carousel (BaseEvent) puts on a tap of this event. */
    private static Bundle carousel(String eventId) throws Exception {
        // EventProtocol.load runs on its own thread, joined at once; the list holds its result
        // because the lambda cannot assign a local.
        List<List<EventInfo>> got = new ArrayList<>();
        Thread worker = new Thread(() -> got.add(new EventProtocol().load(0, 0, "")));
        worker.start();
        worker.join();
        // If load threw on the worker nothing was added, so got.get(0) fails here with
        // IndexOutOfBoundsException.
        for (EventInfo e : got.get(0))
            if (e.getEvent_id().equals(eventId))
                return extras("eventId", e.getEvent_id(), "chance", e.getEvent_chance(), "status", e.getEvent_status(),
                        "endtime", e.getEvent_endtime(), "begintime", e.getEvent_begintime(), "name", e.getEvent_name(),
                        "desc", e.getEvent_desc(), "giftNum", e.getEvent_giftNum(), "rule", e.getEvent_rule(),
                        "image", e.getEvent_image(), "shopUrl", e.getEvent_shopurl(), "giftTotal", e.getEvent_giftTotal(),
                        "eventInte", e.getEvent_eventInte(), "type", e.getEvent_type());
        throw new AssertionError("no event " + eventId);
    }

    /**
     * Finds a row by its id column with a linear scan; a missing id fails the test and names the
     * table and id.
     */
    private JSONObject row(String table, String id) throws Exception {
        JSONArray rows = server.rows(table);
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("id").equals(id)) return rows.getJSONObject(i);
        throw new AssertionError(table + " " + id);
    }

    /**
     * Compares as strings through optString, so a row without the key reads as an empty string and
     * never matches a non-empty value.
     */
    private int count(String table, String key, String value) throws Exception {
        int n = 0;
        JSONArray rows = server.rows(table);
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).optString(key).equals(value)) n++;
        return n;
    }

    /** Waits for a confirm dialog with this title and presses its OK button. */
    private static void confirm(String title) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The title is read only while the newest dialog is showing, so a dismissed dialog
            // with the same title is not matched.
            TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_title);
            return t != null && title.equals(t.getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void joiningGivesAGiftThatOpensMyCoupons() throws Exception {
        loginAs("2");
        EventCYActivity a = ready(EventCYActivity.class, to(EventCYActivity.class).putExtras(carousel("1")), R.id.huodongcanyu);
        assertTrue(screen(a).contains("春季报名送代金券"));
        a.findViewById(R.id.huodongcanyu).performClick();
        // OK on the e_dhcg dialog opens my coupons, which must list the new 20 元 voucher.
        confirm(ctx.getString(R.string.e_dhcg));
        assertEquals(YouHuiActivity.class.getName(), nextStarted().getComponent().getClassName());
        YouHuiActivity mine = ready(YouHuiActivity.class, null, R.id.yhListview);
        assertTrue(screen(mine).contains("20\n元\n元代金券\n截止日期:2099-12-31"));
        assertEquals(1, count("eventJoins", "userId", "2"));
        assertEquals(1, count("giftLogs", "userId", "2"));
        // Giving the gift takes one from the event's giftNum, leaving 19.
        assertEquals("19", row("events", "1").getString("giftNum"));
    }

    @Test
    public void joinRefusals() throws Exception {
        loginAs("1");
        // User 1 is refused with the e_ycy toast.
        ready(EventCYActivity.class, to(EventCYActivity.class).putExtras(carousel("1")), R.id.huodongcanyu).findViewById(R.id.huodongcanyu).performClick();
        toast(ctx.getString(R.string.e_ycy));
        loginAs("2");
        // With giftNum at 0, user 2 gets e_lwl; event 5 then gives e_hwks, and none of the
        // refusals stores a join.
        row("events", "1").put("giftNum", "0");
        ready(EventCYActivity.class, to(EventCYActivity.class).putExtras(carousel("1")), R.id.huodongcanyu).findViewById(R.id.huodongcanyu).performClick();
        toast(ctx.getString(R.string.e_lwl));
        ready(EventCYActivity.class, to(EventCYActivity.class).putExtras(carousel("5")), R.id.huodongcanyu).findViewById(R.id.huodongcanyu).performClick();
        toast(ctx.getString(R.string.e_hwks));
        assertEquals(0, count("eventJoins", "userId", "2"));
    }

    @Test
    public void pointsExchangeSpendsPointsOrShowsTheRefusal() throws Exception {
        loginAs("1");
        EventCYActivity a = ready(EventCYActivity.class, to(EventCYActivity.class).putExtras(carousel("3")), R.id.huodongcanyu);
        assertEquals("积分兑换", ((TextView) a.findViewById(R.id.huodong_canyu)).getText().toString());
        a.findViewById(R.id.huodongcanyu).performClick();
        // Two dialogs in turn: the 10-point question, then the success dialog.
        confirm("确定要消费10积分吗？");
        confirm(ctx.getString(R.string.e_dhcg));
        // 90 points are left after the 10-point exchange, and one gift log is stored for event 3.
        assertEquals("90", row("users", "1").getString("integral"));
        assertEquals(1, count("giftLogs", "eventId", "3"));

        loginAs("2");
        // 5 points, fewer than the 10 needed: the question still shows, then 积分不足, and the points
        // stay at 5.
        row("users", "2").put("integral", "5");
        // The same screen is reused after switching login, so this click is made as user 2.
        a.findViewById(R.id.huodongcanyu).performClick();
        confirm("确定要消费10积分吗？");
        toast("积分不足");
        assertEquals("5", row("users", "2").getString("integral"));
    }

    /**
     * Scratches the card as a finger does: down, a stroke across, up. Slow: one stroke that waits for the
     * answer with the finger down; else two quick strokes, both before the answer is in.
     */
    private static EventGJActivity scratch(Bundle extras, boolean slow) {
        EventGJActivity a = ready(EventGJActivity.class, to(EventGJActivity.class).putExtras(extras), R.id.eraseView1);
        View card = a.findViewById(R.id.eraseView1);
        // Slow makes one stroke at y 20; quick makes two, at y 20 and y 60.
        for (int y = 20; y <= (slow ? 20 : 60); y += 40) {
            long t = SystemClock.uptimeMillis();
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
            // Settling with the finger still down lets the answer arrive in the middle of the
            // stroke.
            if (slow) settle();
            // Five moves at x 40, 80, 120, 160 and 200, each stamped t + x milliseconds, then the
            // up at t + 240.
            for (int x = 40; x <= 200; x += 40)
                card.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 200, y, 0));
        }
        // Both modes end when the result image iv2 is visible, and the card view must then be
        // gone.
        waitFor(() -> a.findViewById(R.id.iv2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card.getVisibility());
        return a;
    }

    private static int image(Activity a) {
        // Results are compared by the resource id the drawable was created from.
        return shadowOf(((ImageView) a.findViewById(R.id.iv2)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scratchingWinsAGiftWhoseImageOpensMyCoupons() throws Exception {
        loginAs("1");
        EventGJActivity a = scratch(carousel("2"), false);
        assertEquals(R.drawable.zhongjiang, image(a));
        assertEquals("50 元购物券  点击查看详情", ((TextView) a.findViewById(R.id.ckxq)).getText().toString());
        assertEquals(1, count("scratches", "userId", "1"));
        assertEquals(1, count("giftLogs", "eventId", "2"));
        a.findViewById(R.id.iv2).performClick();
        assertEquals(YouHuiActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void scratchResultsByStatus() throws Exception {
        loginAs("1");
        Bundle card = carousel("2");
        scratch(card, false);
        // Of three attempts by user 1, the first wins, the slow second shows weizhongjiang and the
        // quick third biezaigua; only two scratches are stored.
        assertEquals(R.drawable.weizhongjiang, image(scratch(card, true)));
        assertEquals(R.drawable.biezaigua, image(scratch(card, false)));
        assertEquals(2, count("scratches", "userId", "1"));
        loginAs("2");
        // With giftNum at 0 user 2 gets laichile; with a future begintime, huodongmeikaishi;
        // neither stores a scratch.
        row("events", "2").put("giftNum", "0");
        assertEquals(R.drawable.laichile, image(scratch(carousel("2"), true)));
        row("events", "2").put("begintime", "2098-01-01 00:00:00");
        assertEquals(R.drawable.huodongmeikaishi, image(scratch(carousel("2"), false)));
        assertEquals(0, count("scratches", "userId", "2"));
    }

    @Test
    public void buyingAChanceSpendsPointsAndReopensTheCard() throws Exception {
        loginAs("1");
        Bundle card = carousel("2");
        EventGJActivity a = ready(EventGJActivity.class, to(EventGJActivity.class).putExtras(card), R.id.jfdh);
        a.findViewById(R.id.jfdh).performClick();
        confirm("确定要消费5积分吗？");
        // After buying, the screen finishes and starts itself again with the same 14 extras.
        waitFor(a::isFinishing);
        Intent again = nextStarted();
        assertEquals(EventGJActivity.class.getName(), again.getComponent().getClassName());
        for (String key : card.keySet()) assertEquals(card.getString(key), again.getStringExtra(key));
        // 5 points spent leaves 95, with one chance row stored.
        assertEquals("95", row("users", "1").getString("integral"));
        assertEquals(1, count("chances", "userId", "1"));

        // 2 points, fewer than the 5 needed: the toast shows, no chance is stored, and the button
        // stays clickable for another try.
        row("users", "1").put("integral", "2");
        EventGJActivity b = ready(EventGJActivity.class, to(EventGJActivity.class).putExtras(card), R.id.jfdh);
        b.findViewById(R.id.jfdh).performClick();
        confirm("确定要消费5积分吗？");
        toast("积分不足");
        assertTrue(b.findViewById(R.id.jfdh).isClickable());
        assertEquals(1, count("chances", "userId", "1"));
    }

    @Test
    public void hotSaleShowsItsPageAndJoinOpensTheShop() throws Exception {
        loginAs("1");
        Bundle extras = carousel("4");
        EventBKActivity a = ready(EventBKActivity.class, to(EventBKActivity.class).putExtras(extras), R.id.huodongcanyu);
        assertEquals("爆款特卖", ((TextView) a.findViewById(R.id.baokuan_title)).getText().toString());
        // The description goes into the WebView as data with a base URL, so the last such load
        // must hold the sale text.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.baokuan_content)).getLastLoadDataWithBaseURL().data.contains("限量抢购"));
        a.findViewById(R.id.huodongcanyu).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Joining opens WebActivity with the shop URL taken from the extras.
        assertEquals(extras.getString("shopUrl"), web.getStringExtra("url"));
        a.findViewById(R.id.huodongpinglun).performClick();
        assertEquals("4", nextStarted().getStringExtra("eventId"));
    }

    @Test
    public void eventCommentChecksItsInputAndIsPosted() throws Exception {
        loginAs("2");
        EventCommentActivity a = ready(EventCommentActivity.class, to(EventCommentActivity.class, "eventId", "1"), R.id.huzhu_fankui);
        EditText text = a.findViewById(R.id.comment_huzhu_content);
        a.findViewById(R.id.huzhu_fankui).performClick();
        toast("请输入內容");
        // 201 characters, one over the 200 limit: the counter shows 超出上线 and sending is refused.
        text.setText(new String(new char[201]).replace('\0', 'x'));
        assertEquals("超出上线", ((TextView) a.findViewById(R.id.ft_num)).getText().toString());
        a.findViewById(R.id.huzhu_fankui).performClick();
        toast("內容超出上线");
        text.setText("活动很好");
        a.findViewById(R.id.huzhu_fankui).performClick();
        // A successful post finishes the screen and stores the feed row for user 2.
        toast("提交成功！");
        assertTrue(a.isFinishing());
        // Read at index 0, so this test relies on the table holding no feed rows before.
        JSONObject feed = server.rows("eventFeeds").getJSONObject(0);
        assertEquals("活动很好", feed.getString("content"));
        assertEquals("2", feed.getString("userId"));
    }

    @Test
    public void scrolledCouponRowsShowTheirOwnUnit() throws Exception {
        // Gift 9's name holds an amount and a unit text split by a comma, shown as 9, 折 and 咖啡券.
        server.rows("gifts").put(new JSONObject().put("id", "9").put("eventId", "1").put("name", "9折,咖啡券").put("desc", "").put("giftDate", "null"));
        // Nine more unused logs for user 1, ids 2 to 10, the last for gift 9, make the list long
        // enough to scroll.
        for (int i = 2; i <= 10; i++)
            server.rows("giftLogs").put(new JSONObject().put("id", "" + i).put("userId", "1").put("giftId", i == 10 ? "9" : "1")
                    .put("rule", "").put("type", "1").put("used", "0"));
        loginAs("1");
        YouHuiActivity a = ready(YouHuiActivity.class, null, R.id.yhListview);
        ListView lv = a.findViewById(R.id.yhListview);
        assertTrue(screen(a).contains("9\n折\n咖啡券"));
        // Dragging from y 400 up to 0 in 40-pixel steps scrolls the list, so row views are reused
        // for other coupons.
        touch(lv, MotionEvent.ACTION_DOWN, 400);
        for (int y = 360; y >= 0; y -= 40) touch(lv, MotionEvent.ACTION_MOVE, y);
        touch(lv, MotionEvent.ACTION_UP, 0);
        settle();
        // After the scroll, the gift 9 row is off screen and no reused row shows 折 next to the
        // amount 20.
        assertFalse(screen(a).contains("咖啡券"));
        assertFalse(screen(a).contains("20\n折"));
    }

    @Test
    public void redeemingACouponTakesItOffMyCoupons() throws Exception {
        loginAs("1");
        YouHuiActivity list = ready(YouHuiActivity.class, null, R.id.yhListview);
        ListView lv = list.findViewById(R.id.yhListview);
        assertTrue(screen(list).contains("元代金券"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent detail = nextStarted();
        // Built directly with Robolectric and then waited on until the duihuan button exists.
        YouHuiQuanActivity q = Robolectric.buildActivity(YouHuiQuanActivity.class, detail).setup().get();
        waitFor(() -> q.findViewById(R.id.duihuan) != null);
        assertTrue(screen(q).contains("20元代金券\n园区餐厅代金券\n截止日期:2099-12-31"));
        q.findViewById(R.id.duihuan).performClick();
        confirm("确定兑换？");
        waitFor(q::isFinishing);
        // Redeeming returns result code 7002 and marks gift log 1 as used.
        assertEquals(7002, shadowOf(q).getResultCode());
        assertEquals("1", row("giftLogs", "1").getString("used"));

        // Handing 7002 back makes the list finish and start again, and the new list is empty.
        shadowOf(list).receiveResult(detail, 7002, null);
        assertTrue(list.isFinishing());
        YouHuiActivity again = Robolectric.buildActivity(YouHuiActivity.class, nextStarted()).setup().get();
        waitFor(() -> again.findViewById(R.id.yhListview) != null);
        assertEquals(0, ((ListView) again.findViewById(R.id.yhListview)).getCount());
    }
}
