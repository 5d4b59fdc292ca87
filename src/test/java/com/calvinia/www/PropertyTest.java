/*
 * Drives the property screens (room choice, complaints and repairs) against the local park server,
 * checking both what each screen shows and what ends up in the server's tables. Tests log in
 * through loginAs, open screens with ready, tap views, and read results back through row, screen
 * and nextStarted. The server's tables are shared live state: a test changes a row in place to
 * alter the server's next answer, then pulls a list down to reload it. Pickers are read through
 * spinner, which takes a frame's newest child, because each answer can replace the picker in its
 * frame.
 */
package com.calvinia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.calvinia.www.domain.TouSuInfo;
import com.calvinia.www.domain.WeiXiuInfo;
import com.calvinia.www.tools.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PropertyTest extends ServerCase {

    /**
     * Scans the server's table for the row whose id string matches and gives that object itself,
     * or null when none does. Writes to it change what the server answers next, which the tests
     * rely on before a pull.
     */
    private JSONObject row(String table, String id) throws Exception {
        for (int i = 0; i < server.rows(table).length(); i++)
            if (server.rows(table).getJSONObject(i).getString("id").equals(id)) return server.rows(table).getJSONObject(i);
        return null;
    }

    /**
     * The frame with this id hosts a picker that answers can replace, so its newest (last) child
     * is read. Inside that child the Spinner has the id type, whichever frame it is.
     */
    private static Spinner spinner(Activity a, int frame) {
        FrameLayout f = (FrameLayout) a.findViewById(frame);
        return (Spinner) f.getChildAt(f.getChildCount() - 1).findViewById(R.id.type);
    }

    /**
     * Opens the room screen as user 2 and chooses the building at this index. Robolectric reports
     * the selection twice: setSelection calls onItemSelected at once and the next layout calls it
     * again, so the building's rooms are asked for twice. Waiting for both answers keeps a late
     * picker from replacing the one that 提交 reads.
     */
    private WuYeZZActivity chooseBuilding(int index) throws Exception {
        loginAs("2");
        WuYeZZActivity a = ready(WuYeZZActivity.class, null, R.id.room_Spinner);
        FrameLayout rooms = (FrameLayout) a.findViewById(R.id.room_Spinner);
        // The first room picker must be in place before the listener is set, or its arrival would
        // count as one of the two answers awaited below.
        waitFor(() -> rooms.getChildCount() > 0);
        // A one-slot array lets the anonymous listener change a counter that the lambda below
        // reads.
        int[] answers = {0};
        rooms.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                answers[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Each of the two selection callbacks asks for the building's rooms, and each answer adds
        // a child to the rooms frame.
        spinner(a, R.id.build_Spinner).setSelection(index);
        waitFor(() -> answers[0] == 2);
        return a;
    }

    /** Taps the row of the record with this id and gives the screen it starts. */
    private Intent tapRow(ListView list, String id) {
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            // Complaint lists hold TouSuInfo and repair lists hold WeiXiuInfo; any other item
            // gives a null id and never matches.
            String rowId = o instanceof TouSuInfo ? ((TouSuInfo) o).getId() : o instanceof WeiXiuInfo ? ((WeiXiuInfo) o).getId() : null;
            if (id.equals(rowId)) {
                // No row view is passed. Position and id are both the index, which is enough for
                // the list's item-click listener.
                list.performItemClick(null, i, i);
                // The started Intent is taken off Robolectric's queue here, so the caller gets it
                // once.
                return nextStarted();
            }
        }
        // Thrown when no row carries the id, for example when the list has not loaded that record.
        throw new AssertionError("no row " + id);
    }

    private static void confirm() {
        // Presses the positive button of the dialog shown last. The tests use this to accept the
        // app's confirmation prompts.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.bt_positive).performClick();
    }

    @Test
    public void menuAsksForALoginThenOpensRepairComplaintAndRoom() throws Exception {
        // With no userId in the prefs yet, the first tile must route to the login screen instead
        // of its own.
        WuYeGLActivity a = ready(WuYeGLActivity.class, null, R.id.rl_i19_d1);
        a.findViewById(R.id.rl_i19_d1).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        loginAs("2");
        // Tiles and screens pair by index: the first tile opens repairs, the second complaints,
        // the third the room screen.
        int[] tiles = {R.id.rl_i19_d1, R.id.rl_i19_d2, R.id.rl_i19_d3};
        Class<?>[] screens = {WuYeWXActivity.class, WuYeTSActivity.class, WuYeZZActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void roomIsChosenAndSaved() throws Exception {
        // Index 1 is the second building. After both room answers, only one picker is left in the
        // frame.
        WuYeZZActivity a = chooseBuilding(1);
        assertEquals(1, ((FrameLayout) a.findViewById(R.id.room_Spinner)).getChildCount());
        assertEquals("201", spinner(a, R.id.room_Spinner).getSelectedItem());
        // The title bar's right button submits. On success the screen finishes, and the toast must
        // match exactly, including its half-width '!'.
        a.findViewById(R.id.titlebar_right).performClick();
        waitFor(a::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        // The server must now hold building 2 and room 3 for user 2, and the prefs must carry the
        // room id for later screens.
        assertEquals("2", row("users", "2").getString("buildingId"));
        assertEquals("3", row("users", "2").getString("roomId"));
        assertEquals("3", PrefUtils.getString(ctx, "roomId", null));
    }

    @Test
    public void submitWithoutARoomClosesTheDialogAndSendsNothing() throws Exception {
        // Appends a building to the server's data. The test picks index 2 and expects submitting
        // only to close the dialog, with nothing saved.
        server.rows("buildings").put(new JSONObject().put("id", "3").put("communityId", "5").put("name", "3号楼"));
        WuYeZZActivity a = chooseBuilding(2);
        a.findViewById(R.id.titlebar_right).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Offline, the buildings come from the cache and no room list arrives.
        server.stop();
        // Cleared so the wait below fires on the offline screen's own toast, not on one left from
        // the first screen.
        ShadowToast.reset();
        WuYeZZActivity b = ready(WuYeZZActivity.class, null, R.id.room_Spinner);
        // The toast shows that the failed request has been handled; only then is 提交 pressed.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        b.findViewById(R.id.titlebar_right).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither screen may finish, and user 2's buildingId must still be empty on the server, so
        // no submit reached it.
        assertFalse(a.isFinishing() || b.isFinishing());
        assertEquals("", row("users", "2").getString("buildingId"));
    }

    @Test
    public void listsEndThePullDownWhenTheNetworkFails() throws Exception {
        // The lists are opened while the server runs; then it stops, so each pull-down fails.
        // pullFails checks the toast and that the header closes.
        loginAs("1");
        Activity[] lists = {ready(WuYeTS_LSActivity.class, null, R.id.ListView),
                ready(WuYeWX_DQActivity.class, null, R.id.ListView), ready(WuYeWX_LSActivity.class, null, R.id.ListView)};
        server.stop();
        for (Activity a : lists) pullFails((ListView) a.findViewById(R.id.ListView));
    }

    @Test
    public void withoutARoomBothMenusSendTheUserToChooseOne() throws Exception {
        loginAs("2");
        for (Class<? extends Activity> menu : new Class[]{WuYeTSActivity.class, WuYeWXActivity.class}) {
            // The complaint menu and the repair menu each have their own entry tile. User 2 has no
            // room, so either tap must show the prompt to pick one.
            Activity a = ready(menu, null, R.id.titlebar_left);
            a.findViewById(menu == WuYeTSActivity.class ? R.id.repair_tousu : R.id.repair_current_rl).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(texts(d.getWindow().getDecorView()).contains("楼号房间号不存在请补全！"));
            // Accepting the prompt must start the room screen and close the dialog.
            confirm();
            assertEquals(WuYeZZActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void complaintIsFiledAndListed() throws Exception {
        loginAs("1");
        WuYeTSActivity menu = ready(WuYeTSActivity.class, null, R.id.repair_tousu);
        menu.findViewById(R.id.repair_tousu).performClick();
        Intent form = nextStarted();
        assertEquals(WuYeTS_FBActivity.class.getName(), form.getComponent().getClassName());
        WuYeTS_FBActivity a = ready(WuYeTS_FBActivity.class, form, R.id.content);
        // Position 2 of the complaint types is stored as typeId 3 and listed under its type name,
        // per the asserts below.
        spinner(a, R.id.type).setSelection(2);
        fill(a, R.id.content, "电梯口有人吸烟");
        a.findViewById(R.id.submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject f = server.rows("feedbacks").getJSONObject(server.rows("feedbacks").length() - 1);
        assertEquals("3", f.getString("typeId"));
        assertEquals("电梯口有人吸烟", f.getString("content"));

        // A freshly opened list already shows the new complaint as pending.
        WuYeTS_LSActivity list = ready(WuYeTS_LSActivity.class, null, R.id.ListView);
        assertTrue(screen(list).contains("电梯口有人吸烟\n类型：服务态度\n当前状态：待受理"));
        // Record 1's state is changed in place; pulling the list down must reload it with its new
        // status text.
        row("feedbacks", "1").put("state", "1");
        pull((ListView) list.findViewById(R.id.ListView));
        waitFor(() -> screen(list).contains("楼道垃圾未清理\n类型：环境卫生\n当前状态：已受理"));
    }

    @Test
    public void handledComplaintIsAcceptedOrRejected() throws Exception {
        loginAs("1");
        // State 2 is shown as 已整改, the state in which the resident may accept or reject the
        // handling.
        row("feedbacks", "1").put("state", "2");
        WuYeTS_LSActivity list = ready(WuYeTS_LSActivity.class, null, R.id.ListView);
        // Each case gives the record id, the button's view id as a string, the confirmation text,
        // and the state the server must hold afterwards. Record 2 accepted gives 5; record 1
        // rejected gives 4.
        String[][] cases = {{"2", R.id.feedback_accept + "", "确定接受该投诉的处理？", "5", "业主接受"},
                {"1", R.id.feedback_reject + "", "确定拒绝该投诉的处理？", "4", "业主拒绝"}};
        for (String[] c : cases) {
            Intent detail = tapRow((ListView) list.findViewById(R.id.ListView), c[0]);
            WuYeTS_LS_ContentActivity a = ready(WuYeTS_LS_ContentActivity.class, detail, R.id.ll_hide);
            waitFor(() -> screen(a).contains("1号楼-1-101"));
            assertTrue(screen(a).contains("已整改"));
            a.findViewById(Integer.parseInt(c[1])).performClick();
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(c[2]));
            confirm();
            waitFor(() -> "反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(c[3], row("feedbacks", c[0]).getString("state"));
            // Cleared so the next case waits for its own 反馈成功！ and not this one.
            ShadowToast.reset();
        }
    }

    @Test
    public void eachFormShowsItsOwnTypes() {
        WuYeTS_FBActivity complaint = ready(WuYeTS_FBActivity.class, null, R.id.content);
        // Each form starts on its first type, and the complaint form's first type differs from the
        // repair form's.
        assertEquals("环境卫生", spinner(complaint, R.id.type).getSelectedItem());
        WuYeWX_SBActivity repair = ready(WuYeWX_SBActivity.class, null, R.id.content);
        assertEquals("水电维修", spinner(repair, R.id.repair_type).getSelectedItem());
    }

    @Test
    public void repairIsReportedAndMovesBetweenLists() throws Exception {
        loginAs("1");
        WuYeWXActivity menu = ready(WuYeWXActivity.class, null, R.id.repair_current_rl);
        menu.findViewById(R.id.repair_current_rl).performClick();
        WuYeWX_SBActivity a = ready(WuYeWX_SBActivity.class, nextStarted(), R.id.content);
        // Position 1 on both pickers is sent as isPublic 1 and typeId 2.
        spinner(a, R.id.is_public).setSelection(1);
        spinner(a, R.id.repair_type).setSelection(1);
        fill(a, R.id.content, "走廊灯不亮");
        a.findViewById(R.id.repair_submit).performClick();
        waitFor(a::isFinishing);
        JSONObject r = server.rows("repairs").getJSONObject(server.rows("repairs").length() - 1);
        assertEquals("1", r.getString("isPublic"));
        assertEquals("2", r.getString("typeId"));

        WuYeWX_DQActivity open = ready(WuYeWX_DQActivity.class, null, R.id.ListView);
        // The new repair shows as pending in the current list, beside record 1.
        assertTrue(screen(open).contains("走廊灯不亮\n类型：公告报修\n当前状态：待受理"));
        assertTrue(screen(open).contains("卫生间漏水"));
        // State 3 takes record 1 out of the current list after a pull. It then shows as 已驳回 in the
        // history list, where the new repair is absent.
        row("repairs", "1").put("state", "3");
        pull((ListView) open.findViewById(R.id.ListView));
        waitFor(() -> !screen(open).contains("卫生间漏水"));
        WuYeWX_LSActivity done = ready(WuYeWX_LSActivity.class, null, R.id.ListView);
        assertTrue(screen(done).contains("卫生间漏水\n类型：私人报修\n当前状态：已驳回"));
        assertTrue(screen(done).contains("网络无法连接\n类型：私人报修\n当前状态：已完成"));
        assertFalse(screen(done).contains("走廊灯不亮"));
    }

    @Test
    public void repairedRecordTakesTheResidentsFeedback() throws Exception {
        loginAs("1");
        WuYeWX_DQActivity list = ready(WuYeWX_DQActivity.class, null, R.id.ListView);
        // Record 2 is in the current list and is awaiting the resident's feedback.
        Intent detail = tapRow((ListView) list.findViewById(R.id.ListView), "2");
        WuYeWX_LS_DQ_ContentActivity a = ready(WuYeWX_LS_DQ_ContentActivity.class, detail, R.id.submit);
        waitFor(() -> screen(a).contains("1号楼-1-101"));
        assertTrue(screen(a).contains("待反馈"));
        assertTrue(screen(a).contains("2016-04-26 09:00-10:30"));
        a.findViewById(R.id.submit).performClick();
        // An empty feedback is refused with a toast at once, without waiting on the server.
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        fill(a, R.id.khx_fankui, "修得很好");
        a.findViewById(R.id.submit).performClick();
        waitFor(() -> "反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A sent feedback moves the record to state 4 and stores the text.
        assertEquals("4", row("repairs", "2").getString("state"));
        assertEquals("修得很好", row("repairs", "2").getString("feedback"));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        loginAs("1");
        WuYeTS_FBActivity complaint = ready(WuYeTS_FBActivity.class, null, R.id.submit);
        complaint.findViewById(R.id.submit).performClick();
        assertEquals("请输入內容", ShadowToast.getTextOfLatestToast());
        WuYeWX_SBActivity repair = ready(WuYeWX_SBActivity.class, null, R.id.repair_submit);
        ShadowToast.reset();
        repair.findViewById(R.id.repair_submit).performClick();
        assertEquals("请输入內容", ShadowToast.getTextOfLatestToast());
        // Gives any request already sent time to arrive, so the counts below would catch it.
        settle();
        assertFalse(complaint.isFinishing() || repair.isFinishing());
        // The seeded tables hold 2 feedbacks and 3 repairs, and neither count may grow.
        assertEquals(2, server.rows("feedbacks").length());
        assertEquals(3, server.rows("repairs").length());
    }
}
