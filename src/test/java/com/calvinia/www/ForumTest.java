/*
 * Robolectric tests that drive the forum screens against a ParkServer fixture: the board grid,
 * topic lists, topic detail, the post and reply forms, and the recommended and own-topic lists.
 * Each test reads or edits the server's JSON tables before acting, then checks those tables or the
 * screens afterwards. The static helpers bundle repeated UI steps: paging a list by tapping its
 * last row, reading every row's text through the adapter, faking a photo pick, and sending a form
 * while the server is stopped. Tests that call uploadFails must assign its result back to the
 * inherited server field, so that later table reads go to the restarted server.
 */
package com.calvinia.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import parkserver.ParkServer;

public class ForumTest extends ServerCase {

    /**
     * On an empty array the index is -1, so getJSONObject throws instead of returning null.
     */
    static JSONObject last(JSONArray rows) throws Exception {
        return rows.getJSONObject(rows.length() - 1);
    }

    /** Adds a copy of row i with these fields changed. */
    static void add(JSONArray rows, int i, String... kv) throws Exception {
        // The toString round trip makes a deep copy, so row i itself is left unchanged. kv is read
        // as key, value pairs; for example, add(rows, 0, "id", "20") appends row 0 with id "20".
        // kv must have an even length, or the last key reads past the array.
        JSONObject o = new JSONObject(rows.getJSONObject(i).toString());
        for (int k = 0; k < kv.length; k += 2) o.put(kv[k], kv[k + 1]);
        rows.put(o);
    }

    /** Taps the grid's last cell, chooses the album and picks one PNG written to the app's files. */
    static void pickPhoto(Activity a, AdapterView<?> grid, byte[] png) throws Exception {
        // The tap must come right before the dialog lookup, because the latest alert dialog is the
        // one this tap opened.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The selector screen is never run; only its started intent is checked, and its result is
        // faked below.
        assertEquals("com.photoselector.ui.PhotoSelectorActivity", pick.getComponent().getClassName());
        // The bytes go to a real file in the app's files directory so the form can read the path
        // it is given; each call overwrites the same pic.png.
        File f = new File(a.getFilesDir(), "pic.png");
        Files.write(f.toPath(), png);
        PhotoModel p = new PhotoModel();
        p.setOriginalPath(f.getPath());
        // The result is delivered against the same intent that was started, with an ArrayList of
        // one PhotoModel under "photos".
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", new ArrayList<>(List.of(p))));
    }

    static void more(ListView list) {
        // n is taken before the tap so that the wait can tell new rows from old ones; the tapped
        // position is the list's final row.
        int n = list.getCount();
        list.performItemClick(null, n - 1, n - 1);
        waitFor(() -> list.getCount() > n);
    }

    /** The text of every row of the list, as its adapter draws them. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // getView is called for every adapter position with a null convertView, so rows that are
        // not attached to the ListView are drawn and included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    /** Sends the form while the server is away: the upload fails and says so; then the server is back. */
    static ParkServer uploadFails(ParkServer server, View send) throws Exception {
        // The server is stopped before the click so the upload cannot reach it. The stopped
        // instance is not reused, and the returned new one must replace the caller's reference.
        server.stop();
        send.performClick();
        waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        // By the time the failure toast appears, the latest dialog must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ParkServer.start();
    }

    /** Sends the form of a user whom the server no longer knows: the screen says the post failed. */
    static void refused(Activity a, int text, int send) {
        // Clearing the toast first keeps an earlier "提交失败！" from satisfying the wait.
        ShadowToast.reset();
        fill(a, text, "x");
        a.findViewById(send).performClick();
        waitFor(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    static String str(int id) {
        // Used to build the expected full image paths from the app's LT string resource.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Empty title, empty text, too long a text, on the post form and then the reply form. */
    static void checks(Activity post, int send, Activity reply, int text, int replySend) {
        // Each case holds a title, a content and the expected toast. The content for the post form
        // is 1501 characters long, while the reply form gets 201 characters instead (see the reply
        // step below).
        String[][] cases = {{"", "x", "请输入标题"}, {"t", "", "请输入內容"}, {"t", "长".repeat(1501), "內容超出上线"}};
        for (String[] k : cases) {
            fill(post, R.id.writetopic_title, k[0]);
            fill(post, R.id.writetopic_content, k[1]);
            post.findViewById(send).performClick();
            assertEquals(k[2], ShadowToast.getTextOfLatestToast());
            // The reply form has no title, so the empty-title case is only tried on the post form.
            if (k[0].isEmpty()) continue;
            // The reply text is empty for the empty-content case and 201 "长" otherwise. The third
            // case therefore expects the over-long toast on the reply form as well.
            fill(reply, text, k[1].isEmpty() ? "" : "长".repeat(201));
            reply.findViewById(replySend).performClick();
            assertEquals(k[2], ShadowToast.getTextOfLatestToast());
        }
        // The post form still holds the 1501-character content from the last case, so its counter
        // reads "超出上线".
        assertEquals("超出上线", ((TextView) post.findViewById(R.id.ft_num)).getText().toString());
    }

    private QzTzActivity board() {
        // Opens board 55 with crange and frange "1", and returns once its ListView exists.
        return ready(QzTzActivity.class, to(QzTzActivity.class, "plateId", "55", "crange", "1", "frange", "1"), R.id.ListView);
    }

    /**
     * Grid position 0 is the recommended tile, which opens MzTuijianActivity. Position 2 opens the
     * topic list with plateId 56 and frange 2.
     */
    @Test
    public void boardsOpenTheirTopicsAfterTheRecommendedTile() {
        QzBkActivity a = ready(QzBkActivity.class, null, R.id.gv_words);
        assertTrue(screen(a).contains("推荐\n发言中心\n二手交易\n拼车出行"));
        AdapterView<?> grid = a.findViewById(R.id.gv_words);
        grid.performItemClick(null, 2, 2);
        Intent t = nextStarted();
        // substring(1) drops the leading "." of the short class name, giving "QzTzActivity 56 2".
        assertEquals("QzTzActivity 56 2", t.getComponent().getShortClassName().substring(1) + " " + t.getStringExtra("plateId") + " " + t.getStringExtra("frange"));
        grid.performItemClick(null, 0, 0);
        assertEquals(MzTuijianActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void topicsPageAndRefresh() throws Exception {
        QzTzActivity a = board();
        ListView list = a.findViewById(R.id.ListView);
        assertEquals(12, list.getCount());
        more(list);
        assertTrue(rows(list).contains("园区话题1\n"));
        // The new topic is a copy of topics row 0 with id 20. It only reaches the list through the
        // pull-to-refresh, and after the refresh it sits at list position 1.
        add(server.rows("topics"), 0, "id", "20", "title", "新来的话题");
        pull(list);
        waitFor(() -> screen(a).contains("新来的话题"));
        list.performItemClick(null, 1, 1);
        assertEquals("20", nextStarted().getStringExtra("sendCardId"));
    }

    /**
     * With the server stopped, both the board list and the recommended list must end their
     * pull-down on a failed refresh.
     */
    @Test
    public void refreshFailureEndsThePullDown() {
        QzTzActivity a = board();
        MzTuijianActivity hot = ready(MzTuijianActivity.class, null, R.id.ListView);
        server.stop();
        pullFails(a.findViewById(R.id.ListView));
        pullFails(hot.findViewById(R.id.ListView));
    }

    @Test
    public void topicShowsFullSizePhotosRepliesAndChats() throws Exception {
        // Path fields hold comma-terminated lists; this row gets one full-size image and one
        // thumbnail.
        server.rows("topics").getJSONObject(10).put("path", "uploads/big.png,").put("path_thu", "uploads/small.png,");
        server.rows("replies").getJSONObject(0).put("path", "uploads/rbig.png,").put("path_thu", "uploads/rsmall.png,");
        // Nine copies of reply row 1, with ids 10 to 18, give the reply list enough rows that
        // paging has more to load.
        for (int i = 0; i < 9; i++) add(server.rows("replies"), 1, "id", "" + (10 + i));
        QzContentActivity a = ready(QzContentActivity.class, to(QzContentActivity.class, "sendCardId", "11", "frange", "1"), R.id.fasixin);
        assertTrue(screen(a).contains("园区话题11") && screen(a).contains("沙发"));
        ListView list = a.findViewById(R.id.card_comment_display);
        ((AdapterView<?>) list.getChildAt(0).findViewById(R.id.card_photolist_display)).performItemClick(null, 0, 0);
        // Tapping a thumbnail must open the full-size path, prefixed with the LT string and
        // without its trailing comma.
        assertArrayEquals(new String[]{str(R.string.LT) + "uploads/big.png"}, nextStarted().getStringArrayExtra("images"));
        ((AdapterView<?>) list.getChildAt(1).findViewById(R.id.card_photolist_display)).performItemClick(null, 0, 0);
        assertArrayEquals(new String[]{str(R.string.LT) + "uploads/rbig.png"}, nextStarted().getStringArrayExtra("images"));
        a.findViewById(R.id.fasixin).performClick();
        // The chat button targets the topic's author 2, while tapping reply position 2 targets
        // user 1.
        assertEquals("2", nextStarted().getStringExtra("targetId"));
        list.performItemClick(null, 2, 2);
        assertEquals("1", nextStarted().getStringExtra("targetId"));
        more(list);
        assertEquals(1 + 12 + 1, list.getCount());
    }

    @Test
    public void replyWithPhotoIsSentAgainAfterAFailedUploadAndShows() throws Exception {
        loginAs("1");
        QzContentActivity topic = ready(QzContentActivity.class, to(QzContentActivity.class, "sendCardId", "11", "frange", "1"), R.id.fasixin);
        topic.findViewById(R.id.titlebar_right).performClick();
        // peek leaves the intent queued, so it can still be taken when the result is delivered to
        // the topic.
        Intent form = shadowOf(topic).peekNextStartedActivityForResult().intent;
        assertEquals("2", form.getStringExtra("htUserId"));
        QzCommentActivity a = ready(QzCommentActivity.class, form, R.id.card_submit);
        fill(a, R.id.comment_card_content, "我来回复");
        pickPhoto(a, a.findViewById(R.id.gd), server.file("uploads/topic1.png"));
        server = uploadFails(server, a.findViewById(R.id.card_submit));
        // The messages are counted on the restarted server before the resend, so only messages
        // caused by the successful send raise the count.
        int sent = server.rows("messages").length();
        a.findViewById(R.id.card_submit).performClick();
        waitFor(a::isFinishing);
        JSONObject r = last(server.rows("replies"));
        assertEquals("我来回复 uploads/up1.png, uploads/up1_thu.png,", r.getString("followCardContent") + " " + r.getString("path") + " " + r.getString("path_thu"));
        waitFor(() -> server.rows("messages").length() > sent && server.rows("integralLog").length() > 0);
        assertEquals("hf_c 2", last(server.rows("messages")).getString("type") + " " + last(server.rows("messages")).getString("userId"));
        assertEquals("4", last(server.rows("integralLog")).getString("typeId"));
        // Result code 2004 must make the topic screen start a fresh QzContentActivity that shows
        // the new reply.
        shadowOf(topic).receiveResult(shadowOf(topic).getNextStartedActivityForResult().intent, 2004, null);
        QzContentActivity again = ready(QzContentActivity.class, nextStarted(), R.id.fasixin);
        assertTrue(rows(again.findViewById(R.id.card_comment_display)).contains("我来回复"));
    }

    @Test
    public void newTopicWithPhotoIsSentAgainAfterAFailedUploadAndJoinsItsBoard() throws Exception {
        loginAs("1");
        QzTzActivity list = board();
        list.findViewById(R.id.titlebar_right).performClick();
        Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
        Qz_fatieActivity a = ready(Qz_fatieActivity.class, form, R.id.card_submit);
        fill(a, R.id.writetopic_title, "周末羽毛球");
        fill(a, R.id.writetopic_content, "有人一起吗");
        pickPhoto(a, a.findViewById(R.id.gd), server.file("uploads/topic1.png"));
        // The same pattern as the reply test: a failed send with the server down, then a resend on
        // the restarted server.
        server = uploadFails(server, a.findViewById(R.id.card_submit));
        a.findViewById(R.id.card_submit).performClick();
        waitFor(a::isFinishing);
        JSONObject t = last(server.rows("topics"));
        // The new topic must carry the board's plateId 55 and the uploaded path, and its integral
        // log entry has type 3.
        assertEquals("55", t.getString("plateId"));
        assertEquals("uploads/up1.png,", t.getString("path"));
        waitFor(() -> server.rows("integralLog").length() > 0);
        assertEquals("3", last(server.rows("integralLog")).getString("typeId"));
        // The form intent is reused as the request key; result code 2002 must make the board
        // reopen with the new topic.
        shadowOf(list).receiveResult(form, 2002, null);
        QzTzActivity again = ready(QzTzActivity.class, nextStarted(), R.id.ListView);
        assertTrue(rows(again.findViewById(R.id.ListView)).contains("周末羽毛球"));
    }

    @Test
    public void recommendedAndMyTopics() throws Exception {
        MzTuijianActivity hot = ready(MzTuijianActivity.class, null, R.id.ListView);
        ListView list = hot.findViewById(R.id.ListView);
        list.performItemClick(null, 1, 1);
        assertEquals("11", nextStarted().getStringExtra("sendCardId"));
        loginAs("1");
        WoDefatieActivity menu = ready(WoDefatieActivity.class, null, R.id.wo_fatie);
        menu.findViewById(R.id.wo_fatie).performClick();
        MyQzTzActivity mine = ready(MyQzTzActivity.class, nextStarted(), R.id.ListView);
        assertTrue(screen(mine).contains("园区话题10"));
        assertFalse(rows(mine.findViewById(R.id.ListView)).contains("园区话题11"));
    }

    @Test
    public void postsAndRepliesCheckTheirTextAndSayWhenRefused() throws Exception {
        loginAs("1");
        Qz_fatieActivity a = ready(Qz_fatieActivity.class, to(Qz_fatieActivity.class, "plateId", "55"), R.id.card_submit);
        QzCommentActivity c = ready(QzCommentActivity.class, to(QzCommentActivity.class, "sendCardId", "11", "frange", "1", "htUserId", "2"), R.id.card_submit);
        checks(a, R.id.card_submit, c, R.id.comment_card_content, R.id.card_submit);
        // The wait lets any request fired by the rejected sends finish before the tables are
        // counted; the total must stay at 13 topics plus 3 replies.
        settle();
        assertEquals(13 + 3, server.rows("topics").length() + server.rows("replies").length());
        assertFalse(a.isFinishing() || c.isFinishing());
        // Removing users row 0 makes the next send come from a user the server no longer knows.
        server.rows("users").remove(0);
        refused(a, R.id.writetopic_content, R.id.card_submit);
        refused(c, R.id.comment_card_content, R.id.card_submit);
    }

    @Test
    public void searchFindsTitlesAndPagesThroughThem() {
        QzTzActivity a = board();
        ListView list = a.findViewById(R.id.ListView);
        SearchView search = a.findViewById(R.id.sv_search);
        // The query "话题1" yields a count of 5, written as 1 + 3 + 1. "园区" brings back the full
        // first page of 12 rows, which can then be paged. A query with no match leaves 2 rows.
        search.setQuery("话题1", true);
        waitFor(() -> list.getCount() == 1 + 3 + 1);
        assertTrue(screen(a).contains("园区话题10"));
        search.setQuery("园区", true);
        waitFor(() -> list.getCount() == 12);
        more(list);
        waitFor(() -> rows(list).contains("园区话题1\n"));
        search.setQuery("没有这个", true);
        waitFor(() -> list.getCount() == 2);
        search.setQuery("园区", true);
        waitFor(() -> list.getCount() == 12);
        // After all the searches, the latest dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
