/*
 * Opens each of the app's own activities under Robolectric against the seeded server, logged in as
 * user 1, and checks that each one shows something. The screens array pairs each activity class
 * with the extras its callers pass, or null. Each screen is opened in turn, and the test waits
 * until it either finishes or its content view has a child with every visible LoadingPage on its
 * success view. Failures are collected rather than stopping the loop, so one run reports every
 * broken screen. The set of classes tried must equal the manifest's set under the app package, so
 * an activity added to the manifest but not to the table fails the test.
 */
package com.calvinia.www;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calvinia.www.tools.ImagePagerActivity;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

public class ActivitiesTest extends ServerCase {

    /** Every activity of the app in the manifest opens, with the extras its callers pass, and shows its content. */
    @Test
    public void everyActivityOpensWithItsContent() throws Exception {
        loginAs("1");
        Bundle images = new Bundle();
        // ImagePagerActivity gets a string array under images rather than single strings, so its
        // bundle is built by hand; the one entry joins a server upload path to the handySerHOST
        // base.
        images.putStringArray("images", new String[]{ctx.getString(R.string.handySerHOST) + "uploads/banner1.png"});
        // A flat list of class and extras pairs: even indexes hold the Activity class, odd indexes
        // the Bundle or null. row() copies columns of a seeded server row into extras, event()
        // adds a status, and extras() takes literal name and value pairs. The loop below steps by
        // two and reads i + 1, so an odd length would throw ArrayIndexOutOfBoundsException on the
        // last class.
        Object[] screens = {
                MainActivity.class, null,
                ArticleActivity.class, extras("typeId", "1", "name", "人才招聘"),
                ArticleContentActivity.class, row("articles", 0, "title", "title", "content", "content", "date", "date"),
                BbangActivity.class, null,
                BbangCommentActivity.class, extras("assistId", "11", "userId", "1"),
                BbangContentActivity.class, extras("assistId", "11"),
                Bbang_fatieActivity.class, null,
                DianPuCommentActivity.class, extras("shopId", "1"),
                EventCYActivity.class, event(0),
                EventGJActivity.class, event(1),
                EventBKActivity.class, event(3),
                EventCommentActivity.class, extras("eventId", "1"),
                FuHuaQifwActivity.class, null,
                LoginActivity.class, null,
                MyBbangActivity.class, null,
                MyQzTzActivity.class, null,
                MzTuijianActivity.class, null,
                NoticeActivity.class, null,
                NoticeContentActivity.class, extras("typeId", "1", "noticeId", "12"),
                NoticeCommentActivity.class, extras("typeId", "1", "noticeId", "12"),
                NoticeListActivity.class, null,
                QzBkActivity.class, null,
                QzTzActivity.class, extras("plateId", "55", "crange", "1", "frange", "1", "plateName", "E帖"),
                QzContentActivity.class, extras("sendCardId", "11", "frange", "1"),
                QzCommentActivity.class, extras("sendCardId", "11", "frange", "1", "htUserId", "2"),
                Qz_fatieActivity.class, extras("plateId", "55"),
                RegisterActivity.class, null,
                ShangPuPTActivity.class, null,
                TelActivity.class, null,
                UserInfoActivity.class, null,
                WebActivity.class, extras("url", ctx.getString(R.string.Ubqzs), "name", "版权知识"),
                WoDeActivity.class, null,
                WoDefatieActivity.class, null,
                WuYeGLActivity.class, null,
                WuYeTSActivity.class, null,
                WuYeTS_FBActivity.class, null,
                WuYeTS_LSActivity.class, null,
                WuYeTS_LS_ContentActivity.class, row("feedbacks", 1, "id", "id", "state", "state", "content", "content",
                        "applyDate", "applyDate", "acceptDate", "acceptDate", "preCompleteDate", "preCompleteDate",
                        "acceptAdminRealName", "acceptAdminRealName", "defendant", "defendant", "measure", "measure",
                        "bosshead", "bosshead", "opinion", "opinion"),
                WuYeWXActivity.class, null,
                WuYeWX_DQActivity.class, null,
                WuYeWX_LSActivity.class, null,
                WuYeWX_LS_DQ_ContentActivity.class, row("repairs", 1, "id", "id", "state", "state", "content", "content",
                        "applyDate", "applyDate", "reserveDate", "reserveDate", "repairDate", "repairDate",
                        "repairStartTime", "repairStartTime", "repairEndTime", "repairEndTime", "repairPerson", "repairPerson",
                        "repairResult", "repairResult", "material", "material", "feedback", "feedback",
                        "repairTypeName", "repairTypeName"),
                WuYeWX_SBActivity.class, null,
                WuYeZZActivity.class, null,
                YeWuShenQingActivity.class, null,
                YouHuiActivity.class, null,
                YouHuiQuanActivity.class, row("gifts", 0, "logId", "id", "desc", "desc", "name", "name",
                        "giftDate", "giftDate", "rule", "rule"),
                YuanQuPTActivity.class, null,
                YuanQuPT_DianPuListActivity.class, extras("id", "1"),
                YuanqufwActivity.class, null,
                YuanqujjActivity.class, null,
                ZhaoshangfwActivity.class, null,
                address_ChakanActivity.class, row("addresses", 0, "id", "id", "userId", "userId", "name", "name",
                        "tel", "tel", "address", "address", "def", "def"),
                address_ManagementActivity.class, null,
                fankuiActivity.class, null,
                web_tijiaoActivity.class, extras("typeId", "1", "name", "入驻申请",
                        "url", ctx.getString(R.string.gjdmysq_index) + "2/1/5"),
                xguserinfoActivity.class, null,
                zhPasswordActivity.class, null,
                MipcaActivityCapture.class, null,
                WeiliaoActivity.class, null,
                ImagePagerActivity.class, images,
                WXEntryActivity.class, extras("url", "", "name", "", "address", "", "icon", ""),
        };
        // TreeSets make the final assertEquals compare sorted names, so its failure message is
        // ordered; a class listed twice in the table collapses to one entry.
        Set<String> manifest = new TreeSet<>(), opened = new TreeSet<>();
        for (ActivityInfo info : ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            if (info.name.startsWith(ctx.getPackageName())) manifest.add(info.name);
        StringBuilder broken = new StringBuilder();
        for (int i = 0; i < screens.length; i += 2) {
            Class<? extends Activity> type = (Class<? extends Activity>) screens[i];
            // Added before the open attempt, so a screen that throws still counts as covered and
            // shows up only in the broken list, not as a manifest mismatch.
            opened.add(type.getName());
            try {
                Activity a = open(type, (Bundle) screens[i + 1]);
                // android.R.id.content is the frame that holds the layout given to setContentView,
                // so its child count tells whether the screen has put up a view yet.
                ViewGroup content = a.findViewById(android.R.id.content);
                // a screen that only sends something finishes at once; the others show their view once loaded
                waitFor(() -> a.isFinishing() || content.getChildCount() > 0 && loaded(content));
            } catch (Throwable t) {
                // Catches Throwable, not Exception, so assertion errors and wait timeouts are
                // collected as well; each line names the screen by its simple name followed by the
                // error.
                broken.append(type.getSimpleName()).append(": ").append(t).append('\n');
            }
        }
        // Fails if a manifest activity is missing from the table, or if the table names a class
        // that is not in the manifest under the app package.
        assertEquals(manifest, opened);
        // Compared with the empty string so the failure message lists every broken screen at once.
        assertEquals("", broken.toString());
    }

    /** Every LoadingPage on screen shows its success view. */
    private static boolean loaded(View v) {
        // Hidden views pass, so a LoadingPage under a gone or invisible parent does not hold up
        // the wait; isShown checks the view and all its ancestors.
        if (!v.isShown()) return true;
        // The test takes child index 3 as the success view: a LoadingPage with three or fewer
        // children, or with that child hidden, is not yet loaded.
        if (v instanceof LoadingPage)
            return ((LoadingPage) v).getChildCount() > 3 && ((LoadingPage) v).getChildAt(3).isShown();
        // Any other group recurses into each child and stops at the first one not loaded; plain
        // leaf views pass.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (!loaded(((ViewGroup) v).getChildAt(i))) return false;
        return true;
    }

    /** The extras a list row gives: pairs of extra name and column. */
    private Bundle row(String table, int i, String... namesAndColumns) throws Exception {
        // Takes the i-th seeded row of the table from the server; getJSONObject throws if i is
        // past the end.
        JSONObject r = server.rows(table).getJSONObject(i);
        Bundle b = new Bundle();
        // optString returns an empty string for a missing column, so a misspelled column gives an
        // empty extra rather than an error. Example: the pair logId, id stores the row's id under
        // the extra logId.
        for (int k = 0; k < namesAndColumns.length; k += 2) b.putString(namesAndColumns[k], r.optString(namesAndColumns[k + 1]));
        return b;
    }

    /** The extras BaseEvent passes for a running event. */
    private Bundle event(int i) throws Exception {
        // The shopUrl extra is read from the lowercase shopurl column; all other names match their
        // columns except eventId, which comes from id.
        Bundle b = row("events", i, "eventId", "id", "chance", "chance", "endtime", "endtime", "begintime", "begintime",
                "name", "name", "desc", "desc", "giftNum", "giftNum", "rule", "rule", "image", "image",
                "shopUrl", "shopurl", "giftTotal", "giftTotal", "eventInte", "eventInte", "type", "type");
        // status is set to 1 outright rather than read from the row.
        b.putString("status", "1");
        return b;
    }
}
