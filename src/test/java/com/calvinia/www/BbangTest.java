/*
 * Drives the help-request screens against the seeded server: paging and refresh of the list, the
 * post page with photo, voice and replies, replying, posting with a type, photo and recording,
 * refusal and retry paths, the length counters, and the user's own posts. Each test opens screens
 * with ready, acts through clicks, filled fields and touches, and then checks both what the screen
 * shows and the rows the server stored. List paging, row lookup, photo picking and upload-failure
 * setup come from ForumTest's static helpers. record and editAtTheStart are static so other tests
 * in the package can drive a recording or a counter the same way.
 */
package com.calvinia.www;

import static com.calvinia.www.ForumTest.add;
import static com.calvinia.www.ForumTest.last;
import static com.calvinia.www.ForumTest.more;
import static com.calvinia.www.ForumTest.rows;
import static com.calvinia.www.ForumTest.str;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvinia.www.view.AudioRecordButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class BbangTest extends ServerCase {

    /** Holds the record button for three seconds and returns what was recorded. */
    static byte[] record(Activity a) throws Exception {
        AudioRecordButton rec = a.findViewById(R.id.recordButton);
        // Pressing at y 0, idling the main looper for three seconds and releasing makes a
        // three-second hold, which the screen must then show as 3".
        touch(rec, MotionEvent.ACTION_DOWN, 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        touch(rec, MotionEvent.ACTION_UP, 0);
        assertTrue(screen(a).contains("3\""));
        // Robolectric's recorder writes nothing: the test puts the recording where the button told it to.
        Field f = AudioRecordButton.class.getDeclaredField("filePath");
        f.setAccessible(true);
        // The bytes start with the AMR header line; the same array is returned so callers can
        // compare it with the file the server stored.
        byte[] amr = "#!AMR\n voice".getBytes();
        Files.write(new File((String) f.get(rec)).toPath(), amr);
        return amr;
    }

    @Test
    public void listPagesAndRefreshes() throws Exception {
        BbangActivity a = ready(BbangActivity.class, null, R.id.ListView);
        ListView list = a.findViewById(R.id.ListView);
        // Loads the next page, after which the oldest post, 求助1, must be among the rows.
        more(list);
        assertTrue(rows(list).contains("求助1\n"));
        // Puts a new post with id 20 at the head of the server's table, so only a refresh that
        // fetches again can show 新求助.
        add(server.rows("assists"), 0, "id", "20", "title", "新求助");
        pull(list);
        waitFor(() -> screen(a).contains("新求助"));
        // Position 1, not 0: the new head post with id 20 opens from position 1, so the list has
        // one row ahead of its posts.
        list.performItemClick(null, 1, 1);
        assertEquals("20", nextStarted().getStringExtra("assistId"));
        // With the server stopped, the next pull must fail, which pullFails checks.
        server.stop();
        pullFails(list);
    }

    @Test
    public void postShowsTypePhotosVoiceAndReplies() throws Exception {
        // Index 10 is the eleventh seeded post, shown as 求助11. Photo lists end with a comma, so
        // each list here holds one path: big.png as the full image and small.png as its thumbnail.
        server.rows("assists").getJSONObject(10).put("photo", "uploads/big.png,").put("photo_thu", "uploads/small.png,").put("record", "uploads/voice1.mp3");
        // Nine more replies with ids 10 to 18 give the reply list a further page for more() to
        // load.
        for (int i = 0; i < 9; i++) add(server.rows("assistReplies"), 1, "id", "" + (10 + i));
        String voice = str(R.string.assist) + "uploads/voice1.mp3";
        // A one-element array lets the lambda set the flag; the or-assignment keeps it true once
        // the voice URL has been asked for.
        boolean[] played = {false};
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played[0] |= ds.equals(DataSource.toDataSource(voice));
            // Every data source, not only the voice, gets media info of 2000 ms with no
            // preparation delay, so the shadow player can prepare whatever the screen plays.
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        BbangContentActivity a = ready(BbangContentActivity.class, to(BbangContentActivity.class, "assistId", "11"), R.id.fasixin);
        for (String t : new String[]{"求助11", "失物招领", "我可以帮忙"}) assertTrue(t, screen(a).contains(t));
        ((AdapterView<?>) a.findViewById(R.id.assist_photolist_display)).performItemClick(null, 0, 0);
        // The tapped thumbnail opens the pager with the full-size path, not the thumbnail, joined
        // to the assist base URL.
        assertArrayEquals(new String[]{str(R.string.assist) + "uploads/big.png"}, nextStarted().getStringArrayExtra("images"));
        a.findViewById(R.id.rl_yuyin_bofang).performClick();
        assertTrue(played[0]);
        a.findViewById(R.id.fasixin).performClick();
        // The message button targets the poster of post 11, user 1; tapping a reply below targets
        // its author, user 2.
        assertEquals("1", nextStarted().getStringExtra("targetId"));
        ListView list = a.findViewById(R.id.ListView);
        list.performItemClick(null, 1, 1);
        assertEquals("2", nextStarted().getStringExtra("targetId"));
        more(list);
        assertEquals(1 + 11 + 1, list.getCount());
    }

    @Test
    public void replyNotifiesThePosterAndShows() throws Exception {
        // User 2 replies to user 1's post, so the notification checked below goes to user 1.
        loginAs("2");
        BbangContentActivity post = ready(BbangContentActivity.class, to(BbangContentActivity.class, "assistId", "11"), R.id.fasixin);
        post.findViewById(R.id.titlebar_right).performClick();
        // The reply form is started for a result; its intent is used both to open the form and to
        // hand the result back to the post page.
        Intent form = shadowOf(post).getNextStartedActivityForResult().intent;
        BbangCommentActivity a = ready(BbangCommentActivity.class, form, R.id.huzhu_fankui);
        fill(a, R.id.comment_huzhu_content, "我也来帮");
        // The message count is taken before sending, so the wait below can tell when a new message
        // arrives.
        int sent = server.rows("messages").length();
        a.findViewById(R.id.huzhu_fankui).performClick();
        waitFor(a::isFinishing);
        JSONObject r = last(server.rows("assistReplies"));
        assertEquals("我也来帮 2", r.getString("content") + " " + r.getString("userId"));
        // The message and the points log row are waited for, not read at once after the form
        // finishes.
        waitFor(() -> server.rows("messages").length() > sent && server.rows("integralLog").length() > 0);
        // The new message has type hf_h and goes to user 1, the poster; the points log row has
        // type 4.
        assertEquals("hf_h 1", last(server.rows("messages")).getString("type") + " " + last(server.rows("messages")).getString("userId"));
        assertEquals("4", last(server.rows("integralLog")).getString("typeId"));
        // Result code 1004 from the form makes the post page start itself again, and the new
        // instance must list the reply.
        shadowOf(post).receiveResult(form, 1004, null);
        BbangContentActivity again = ready(BbangContentActivity.class, nextStarted(), R.id.fasixin);
        assertTrue(rows(again.findViewById(R.id.ListView)).contains("我也来帮"));
    }

    @Test
    public void newPostWithTypePhotoAndVoiceIsListed() throws Exception {
        loginAs("1");
        BbangActivity list = ready(BbangActivity.class, null, R.id.ListView);
        list.findViewById(R.id.titlebar_right).performClick();
        Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
        Bbang_fatieActivity a = ready(Bbang_fatieActivity.class, form, R.id.recordButton);
        FrameLayout types = a.findViewById(R.id.fl_Spinner);
        ((Spinner) types.findViewById(R.id.type)).setSelection(2);
        fill(a, R.id.writetopic_title, "找猫");
        fill(a, R.id.writetopic_content, "橘色的猫");
        ForumTest.pickPhoto(a, a.findViewById(R.id.gd), server.file("uploads/assist1.png"));
        byte[] amr = record(a);
        a.findViewById(R.id.titlebar_right).performClick();
        waitFor(a::isFinishing);
        JSONObject p = last(server.rows("assists"));
        // The recording is uploaded first, as up1.mp3, and the photo next, as up2.png; the stored
        // photo list ends with a comma.
        assertEquals("3 找猫 uploads/up1.mp3 uploads/up2.png,", p.getString("typeId") + " " + p.getString("title") + " " + p.getString("record") + " " + p.getString("photo"));
        assertArrayEquals(amr, server.file("uploads/up1.mp3"));
        // Result code 1002 makes the list start again, showing the new post with its type name
        // above the title.
        shadowOf(list).receiveResult(form, 1002, null);
        BbangActivity again = ready(BbangActivity.class, nextStarted(), R.id.ListView);
        assertTrue(rows(again.findViewById(R.id.ListView)).contains("技术求助\n找猫\n"));
    }

    @Test
    public void failedUploadAndRefusedPostSaySoAndCanBeSentAgain() throws Exception {
        loginAs("1");
        Bbang_fatieActivity a = ready(Bbang_fatieActivity.class, null, R.id.recordButton);
        fill(a, R.id.writetopic_title, "找猫");
        fill(a, R.id.writetopic_content, "橘色的猫");
        ForumTest.pickPhoto(a, a.findViewById(R.id.gd), server.file("uploads/assist1.png"));
        record(a);
        View send = a.findViewById(R.id.titlebar_right);
        // uploadFails returns a server on which the upload fails; the field is replaced so later
        // row reads and the retry go to it.
        server = ForumTest.uploadFails(server, send);
        assertTrue(send.isEnabled());
        // With the first user row taken out, the post is refused; the row is kept so it can be put
        // back.
        JSONObject user = (JSONObject) server.rows("users").remove(0);
        send.performClick();
        waitFor(send::isEnabled);
        // The refused post shows 提交失败！ and turns the send button back on for a retry.
        assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
        BbangCommentActivity c = ready(BbangCommentActivity.class, to(BbangCommentActivity.class, "assistId", "11", "userId", "1"), R.id.huzhu_fankui);
        // While the user row is gone, the reply form must be refused as well.
        ForumTest.refused(c, R.id.comment_huzhu_content, R.id.huzhu_fankui);
        // Appended at the end rather than at index 0; the retry needs only that the row exists
        // again.
        server.rows("users").put(user);
        send.performClick();
        waitFor(a::isFinishing);
        JSONObject p = last(server.rows("assists"));
        // The retry stores the same upload names, up1.mp3 and up2.png, as a single successful
        // post.
        assertEquals("找猫 uploads/up1.mp3 uploads/up2.png,", p.getString("title") + " " + p.getString("record") + " " + p.getString("photo"));
    }

    /** Over the limit by an insert at the start: refused; back to the limit by a delete there: 0 left. */
    static void editAtTheStart(Activity a, int text, int send, int limit) {
        // Fills exactly limit characters: 1500 for a post body or 200 for a reply.
        fill(a, text, "长".repeat(limit));
        Editable t = ((EditText) a.findViewById(text)).getText();
        // Inserting at index 0 rather than appending checks that the limit counts the whole text,
        // not only what was typed at the end.
        t.insert(0, "x");
        a.findViewById(send).performClick();
        assertEquals("內容超出上线", ShadowToast.getTextOfLatestToast());
        // Deleting that one character gives exactly limit characters, where the counter must read
        // 0 left rather than over.
        t.delete(0, 1);
        assertEquals("还可以输入0个字符", ((TextView) a.findViewById(R.id.ft_num)).getText().toString());
    }

    @Test
    public void countersCountTheWholeText() throws Exception {
        loginAs("1");
        Bbang_fatieActivity a = ready(Bbang_fatieActivity.class, null, R.id.recordButton);
        // The title is filled so that the body length is the only reason left to refuse the post.
        fill(a, R.id.writetopic_title, "t");
        editAtTheStart(a, R.id.writetopic_content, R.id.titlebar_right, 1500);
        BbangCommentActivity c = ready(BbangCommentActivity.class, to(BbangCommentActivity.class, "assistId", "11", "userId", "1"), R.id.huzhu_fankui);
        editAtTheStart(c, R.id.comment_huzhu_content, R.id.huzhu_fankui, 200);
    }

    @Test
    public void myPosts() throws Exception {
        loginAs("1");
        WoDefatieActivity menu = ready(WoDefatieActivity.class, null, R.id.wo_bangbang);
        menu.findViewById(R.id.wo_bangbang).performClick();
        MyBbangActivity a = ready(MyBbangActivity.class, nextStarted(), R.id.ListView);
        assertTrue(screen(a).contains("求助11"));
        // Only user 1's posts are listed, so 求助10 must not appear among the rows.
        assertFalse(rows(a.findViewById(R.id.ListView)).contains("求助10"));
    }

    @Test
    public void inputIsCheckedAndAFailedPostCanBeSentAgain() throws Exception {
        loginAs("1");
        Bbang_fatieActivity a = ready(Bbang_fatieActivity.class, null, R.id.recordButton);
        BbangCommentActivity c = ready(BbangCommentActivity.class, to(BbangCommentActivity.class, "assistId", "11", "userId", "1"), R.id.huzhu_fankui);
        ForumTest.checks(a, R.id.titlebar_right, c, R.id.comment_huzhu_content, R.id.huzhu_fankui);
        // None of the checks stored a post: the table still holds its 11 seeded rows.
        assertEquals(11, server.rows("assists").length());
        fill(a, R.id.writetopic_content, "断网了");
        // With the server stopped the send fails: the button is off while the request runs and on
        // again after, with exactly one toast, and the form stays open for another try.
        server.stop();
        // Cleared so the count below sees only the toast from this failed send.
        ShadowToast.reset();
        a.findViewById(R.id.titlebar_right).performClick();
        assertFalse(a.findViewById(R.id.titlebar_right).isEnabled());
        waitFor(() -> a.findViewById(R.id.titlebar_right).isEnabled());
        assertTrue(ShadowToast.shownToastCount() == 1);
        assertFalse(a.isFinishing());
    }
}
