/*
 * Robolectric tests that drive the account screens, login, registration, password reset, my page,
 * profile and avatar editing, addresses and feedback, against the server fake from ServerCase.
 * Each test fills fields and clicks through submit(), waits for the screen or the latest toast to
 * reach the expected state, then checks prefs and the rows the server keeps. Photo dialogs are
 * answered by answerPicker() with PNG files written by image(), and SMS codes are read back from
 * the server by code().
 */
package com.calvinia.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.scene.selectimg.Util;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.wxapi.WXEntryActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class AccountsTest extends ServerCase {

    @Test
    public void loginKeepsTheUserInPrefsAndAnswers5002() throws Exception {
        LoginActivity a = login("13800000001", "123456");
        waitFor(a::isFinishing);
        assertEquals(5002, shadowOf(a).getResultCode());
        assertEquals("1", pref("userId"));
        assertEquals("100", pref("integral"));
        assertEquals("创新产业园", pref("communityName"));
        assertNull(pref("password"));
        assertTrue(row("users", "id", "1").has("registrationId"));
    }

    @Test
    public void loginRefusesEmptyFieldsAWrongPasswordAndAnotherCommunity() throws Exception {
        // User 9 has the right password but communityId 6, and this login answers it with 账号不存在.
        server.rows("users").put(new JSONObject().put("id", "9").put("loginName", "13900000009")
                .put("password", "999999").put("communityId", "6"));
        // The empty-field toasts come without a server call, so they are read at once; the later
        // cases go to the server and are waited for.
        LoginActivity a = login("", "123456");
        assertEquals("用户名不能为空！", toast());
        submit(a, R.id.bt_login, R.id.et_username, "13800000001", R.id.et_password, "");
        assertEquals("密码不能为空！", toast());
        // Only the password is set; the username from the previous submit stays in its field.
        submit(a, R.id.bt_login, R.id.et_password, "1234567");
        waitFor(() -> "用户名或密码错误！".equals(toast()));
        submit(a, R.id.bt_login, R.id.et_username, "13900000009", R.id.et_password, "999999");
        waitFor(() -> "账号不存在！".equals(toast()));
        // No refused login closes the screen or stores a user id.
        assertFalse(a.isFinishing());
        assertNull(pref("userId"));
    }

    @Test
    public void registerSendsACodeCountsDownAndTheNewAccountLogsIn() throws Exception {
        RegisterActivity a = ready(RegisterActivity.class, null, R.id.bt_register);
        submit(a, R.id.btn_yzm, R.id.et_username, "13911112222");
        String code = code("13911112222");
        TextView yzm = a.findViewById(R.id.btn_yzm);
        // The countdown starts at 30s; 10 seconds of idle main looper bring it to 20s with the
        // button unclickable, and 20 more end it with 重新验证 and the button clickable again.
        waitFor(() -> "30s".contentEquals(yzm.getText()));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("20s", yzm.getText().toString());
        assertFalse(yzm.isClickable());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("重新验证", yzm.getText().toString());
        assertTrue(yzm.isClickable());

        // The code from the SMS, matching passwords and a nickname complete the registration, and
        // the new account can then log in.
        submit(a, R.id.bt_register, R.id.et_yzm, code, R.id.et_password, "abc123", R.id.et_rePassword, "abc123",
                R.id.et_nickname, "新人");
        waitFor(a::isFinishing);
        assertEquals("注册成功！", toast());
        assertEquals("新人", row("users", "loginName", "13911112222").getString("nickName"));
        LoginActivity l = login("13911112222", "abc123");
        waitFor(l::isFinishing);
    }

    @Test
    public void passwordResetLetsTheNewPasswordInAndKeepsTheOldOneOut() {
        zhPasswordActivity a = ready(zhPasswordActivity.class, null, R.id.bt_register);
        submit(a, R.id.btn_yzm, R.id.et_username, "13800000001");
        // The new password holds & and +, and logging in with it must still succeed.
        submit(a, R.id.bt_register, R.id.et_yzm, code("13800000001"), R.id.et_password, "new&pw+1",
                R.id.et_rePassword, "new&pw+1");
        waitFor(a::isFinishing);
        assertEquals("修改成功！", toast());
        // The old password 123456 is refused after the reset.
        login("13800000001", "123456");
        waitFor(() -> "用户名或密码错误！".equals(toast()));
        LoginActivity l = login("13800000001", "new&pw+1");
        waitFor(l::isFinishing);
    }

    @Test
    public void registerAndResetCheckPhoneCodeAndPasswords() throws Exception {
        RegisterActivity r = ready(RegisterActivity.class, null, R.id.bt_register);
        // An already registered number is refused before any SMS is sent.
        submit(r, R.id.btn_yzm, R.id.et_username, "13800000002");
        waitFor(() -> "该手机号已注册".equals(toast()));
        assertNull(server.lastSms("13800000002"));
        submit(r, R.id.btn_yzm, R.id.et_username, "13911113333");
        // Every case in checkFields fails, so no user row is created for the new number.
        checkFields(r, code("13911113333"));
        assertNull(row("users", "loginName", "13911113333"));

        zhPasswordActivity z = ready(zhPasswordActivity.class, null, R.id.bt_register);
        // Ten digits fail the local phone check.
        submit(z, R.id.btn_yzm, R.id.et_username, "1380000000");
        assertEquals("请输入正确的手机号", toast());
        submit(z, R.id.btn_yzm, R.id.et_username, "13800000002");
        checkFields(z, code("13800000002"));
        // User 2's stored password is untouched by the failed reset attempts.
        assertEquals("654321", row("users", "id", "2").getString("password"));
    }

    /** Each field's check on the register and reset screens (same ids); the server checks the code. */
    private void checkFields(Activity a, String code) {
        settle();
        // p is the number the code was sent to, and w a valid six-character password.
        String p = ((TextView) a.findViewById(R.id.et_username)).getText().toString(), w = "abc123";
        // Columns are phone, code, password, repeated password and expected toast, run in order on
        // one screen; for example 13911119999 differs from p and gives 手机号错误, code + "0" is a
        // wrong code, and abc12 is one character short.
        String[][] cases = {{"", code, w, w, "请输入手机号!"}, {"1391111333", code, w, w, "请输入正确的手机号!"},
                {p, "", w, w, "请输入验证码!"}, {p, code + "0", w, w, "验证码错误！"},
                {"13911119999", code, w, w, "手机号错误！"}, {p, code, "", "", "请输入密码!"},
                {p, code, "abc12", "abc12", "密码不能小于6位！"}, {p, code, w, "abc124", "两次输入密码不一致!"}};
        for (String[] c : cases) {
            submit(a, R.id.bt_register, R.id.et_username, c[0], R.id.et_yzm, c[1], R.id.et_password, c[2],
                    R.id.et_rePassword, c[3]);
            waitFor(() -> c[4].equals(toast()));
        }
        settle();
        // No case may close the screen.
        assertFalse(a.isFinishing());
    }

    @Test
    public void myPageShowsThePointsAndChecksInOnceADay() throws Exception {
        loginAs("1");
        WoDeActivity a = ready(WoDeActivity.class, null, R.id.jifen);
        TextView points = a.findViewById(R.id.jifen);
        // User 1 starts at 100 points, shown as ":100"; the first check-in adds 5 (100 + 5 = 105),
        // the second on the same day is refused, and the server keeps 105.
        assertEquals(":100", points.getText().toString());
        submit(a, R.id.qiandao);
        waitFor(() -> ":105".contentEquals(points.getText()));
        assertEquals("签到成功。+5", toast());
        submit(a, R.id.qiandao);
        waitFor(() -> "今天已经签到过了".equals(toast()));
        assertEquals("105", row("users", "id", "1").getString("integral"));
    }

    @Test
    public void myPageLogsInFromItsMenuAndLogsOut() throws Exception {
        WoDeActivity a = ready(WoDeActivity.class, null, R.id.denglu);
        // Nobody is logged in, so address management starts LoginActivity for a result instead of
        // its own screen.
        submit(a, R.id.dizhiguanli);
        IntentForResult go = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), go.intent.getComponent().getClassName());
        LoginActivity l = login("13800000001", "123456");
        waitFor(l::isFinishing);
        // Handing the login's result back makes my page show the logout label and user 1's points.
        shadowOf(a).receiveResult(go.intent, shadowOf(l).getResultCode(), null);
        TextView denglu = a.findViewById(R.id.denglu), points = a.findViewById(R.id.jifen);
        assertEquals(a.getString(R.string.w_tcdl), denglu.getText().toString());
        assertEquals(":100", points.getText().toString());

        // The same label logs out when clicked while logged in: prefs lose userId, the login label
        // and ":0" return, and the server drops the registrationId.
        denglu.performClick();
        assertNull(pref("userId"));
        assertEquals(a.getString(R.string.w_denglu), denglu.getText().toString());
        assertEquals(":0", points.getText().toString());
        waitFor(() -> !row("users", "id", "1").has("registrationId"));
    }

    @Test
    public void aGateOpensItsScreenOnceTheUserLoggedInFromIt() throws Exception {
        // Logged out, the rl_i17_d3 entry opens LoginActivity; after a login done while this
        // screen is paused, the same entry opens NoticeActivity.
        ActivityController<FuHuaQifwActivity> c = Robolectric.buildActivity(FuHuaQifwActivity.class).setup();
        waitFor(() -> c.get().findViewById(R.id.rl_i17_d3) != null);
        submit(c.get(), R.id.rl_i17_d3);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Pausing and resuming around the login follows what the screen goes through while the
        // login screen covers it.
        c.pause();
        waitFor(login("13800000001", "123456")::isFinishing);
        c.resume();
        submit(c.get(), R.id.rl_i17_d3);
        assertEquals(NoticeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void myPageMenuOpensEachScreenAndClearsTheCache() throws Exception {
        loginAs("1");
        WoDeActivity a = ready(WoDeActivity.class, null, R.id.denglu);
        // entries and screens are paired by index; each click must start the screen at the same
        // index.
        int[] entries = {R.id.image_over, R.id.xgxinxi, R.id.wentifankui, R.id.dizhiguanli, R.id.fatie,
                R.id.youhuixinxi, R.id.yaoinghaoyou};
        Class<?>[] screens = {UserInfoActivity.class, xguserinfoActivity.class, fankuiActivity.class,
                address_ManagementActivity.class, WoDefatieActivity.class, YouHuiActivity.class, WXEntryActivity.class};
        Intent opened = null;
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(entries[i]).performClick();
            opened = nextStarted();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // The last intent started is the invite; the test expects sendReq to fail here, so the
        // screen shows its toast and finishes.
        WXEntryActivity invite = Robolectric.buildActivity(WXEntryActivity.class, opened).setup().get();
        assertTrue(invite.isFinishing());
        assertEquals("邀请失败，请先安装微信", toast());

        // A file named getAddress0 in the cache directory must be gone after the clear-cache
        // confirmation.
        File cached = new File(FileUtils.getCacheDir(), "getAddress0");
        Files.write(cached.toPath(), "1".getBytes());
        submit(a, R.id.qingchuhuancun);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
        assertFalse(cached.exists());
        assertEquals("删除成功！", toast());
    }

    @Test
    public void profileShowsTheServersDataForTheUser() throws Exception {
        loginAs("1");
        UserInfoActivity a = ready(UserInfoActivity.class, null, R.id.userinfo_room);
        // The room number comes from the server, so the test waits for it before reading the whole
        // screen text.
        waitFor(() -> "1-101".contentEquals(((TextView) a.findViewById(R.id.userinfo_room)).getText()));
        String shown = screen(a);
        for (String s : new String[]{"13800000001", "张明", "小明", "zhangming@example.com", "天津", "创新产业园", "1号楼"})
            assertTrue(s, shown.contains(s));
    }

    @Test
    public void profileEditSavesNamesAndEmail() throws Exception {
        loginAs("1");
        xguserinfoActivity a = ready(xguserinfoActivity.class, null, R.id.submit);
        // An email without a domain is refused locally.
        submit(a, R.id.submit, R.id.xgUserInfo_email1, "ming@");
        assertEquals("请输入正确的邮箱号!", toast());
        submit(a, R.id.submit, R.id.xgUserInfo_nickName, "明明", R.id.xgUserInfo_realName, "张小明",
                R.id.xgUserInfo_email1, "ming@example.com");
        waitFor(a::isFinishing);
        // A successful save finishes with result 5004 and writes the new email both to the server
        // row and to prefs.
        assertEquals(5004, shadowOf(a).getResultCode());
        JSONObject u = row("users", "id", "1");
        assertEquals("明明", u.getString("nickName"));
        assertEquals("张小明", u.getString("realName"));
        assertEquals("ming@example.com", u.getString("email1"));
        assertEquals("ming@example.com", pref("email1"));
    }

    @Test
    public void phoneChangeNeedsTheCodeSentToTheNewNumber() throws Exception {
        loginAs("1");
        xguserinfoActivity a = ready(xguserinfoActivity.class, null, R.id.submit);
        // xg_sjh reveals the code row ll_yzm for a phone change.
        submit(a, R.id.xg_sjh);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_yzm).getVisibility());
        submit(a, R.id.submit, R.id.xgUserInfo_cellphone, "1390000000");
        assertEquals("请输入正确的手机号!", toast());
        submit(a, R.id.submit, R.id.xgUserInfo_cellphone, "13900000003");
        assertEquals("请输入验证码!", toast());
        // A code typed before any was sent to the new number gives 手机号错误.
        submit(a, R.id.submit, R.id.et_yzm, "1234");
        assertEquals("手机号错误！", toast());
        submit(a, R.id.btn_yzm);
        String code = code("13900000003");
        submit(a, R.id.submit, R.id.et_yzm, code + "0");
        waitFor(() -> "验证码错误！".equals(toast()));
        // A wrong code leaves the screen open and the telephone pref at the old number; only the
        // right code changes both.
        assertFalse(a.isFinishing());
        assertEquals("13800000001", pref("telephone"));
        submit(a, R.id.submit, R.id.et_yzm, code);
        waitFor(a::isFinishing);
        assertEquals("13900000003", row("users", "id", "1").getString("cellphone"));
        assertEquals("13900000003", pref("telephone"));
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndShownOnMyPage() throws Exception {
        loginAs("1");
        WoDeActivity w = ready(WoDeActivity.class, null, R.id.xgxinxi);
        submit(w, R.id.xgxinxi);
        IntentForResult edit = shadowOf(w).getNextStartedActivityForResult();
        // The editor is built from the intent my page started, so its result can be fed back to my
        // page.
        xguserinfoActivity a = Robolectric.buildActivity(xguserinfoActivity.class, edit.intent).setup().get();
        waitFor(() -> a.findViewById(R.id.submit) != null);
        File photo = image(new File(ctx.getFilesDir(), "me.png"));
        submit(a, R.id.image_over);
        answerPicker(a, 1, photo);
        submit(a, R.id.submit);
        waitFor(a::isFinishing);
        String avatar = row("users", "id", "1").getString("userAvatar");
        assertEquals(avatar, pref("userAvatar"));
        // The server keeps the uploaded bytes unchanged, and the avatar name is the same in its
        // row and in prefs.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.file(avatar));

        shadowOf(w).receiveResult(edit.intent, shadowOf(a).getResultCode(), null);
        ImageView shown = w.findViewById(R.id.image_photo);
        // image() writes files 7 pixels wide, so a bitmap of width 7 shows my page loaded the
        // uploaded avatar.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 7);
    }

    @Test
    public void profileEditSaysAFailedSaveOrUploadAndClosesItsDialog() throws Exception {
        loginAs("1");
        xguserinfoActivity a = ready(xguserinfoActivity.class, null, R.id.submit);
        // With the server stopped, a save shows the R.string.wlyc toast and an upload shows 上传失败;
        // after each the progress dialog must be closed.
        server.stop();
        submit(a, R.id.submit);
        waitFor(() -> a.getString(R.string.wlyc).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        submit(a, R.id.image_over);
        answerPicker(a, 1, image(new File(ctx.getFilesDir(), "me.png")));
        submit(a, R.id.submit);
        waitFor(() -> "上传失败！".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void avatarFromTheCameraReplacesAnAlbumPhotoAndIsUploaded() throws Exception {
        loginAs("1");
        xguserinfoActivity a = ready(xguserinfoActivity.class, null, R.id.submit);
        File album = new File(ctx.getFilesDir(), "album.png");
        ImageIO.write(new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB), "png", album);
        submit(a, R.id.image_over);
        // A 3 by 3 album photo is chosen first, then the camera; the upload must be the camera
        // file, so the later choice wins.
        answerPicker(a, 1, album);
        submit(a, R.id.image_over);
        answerPicker(a, 0, null);
        submit(a, R.id.submit);
        waitFor(a::isFinishing);
        assertArrayEquals(Files.readAllBytes(Util.cameraFile.toPath()),
                server.file(row("users", "id", "1").getString("userAvatar")));
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        // User 2 adds an address, edits it into the default with new text, then deletes it; after
        // each save the list is reopened and compared with the server.
        loginAs("2");
        address_ManagementActivity m = ready(address_ManagementActivity.class, null, R.id.tv_add_address);
        submit(m, R.id.tv_add_address);
        address_ChakanActivity c = edit(m);
        // A new address has no delete button.
        assertEquals(View.GONE, c.findViewById(R.id.tv_delete_address).getVisibility());
        submit(c, R.id.tv_add_address, R.id.et_name, "李华", R.id.et_tel, "13800000002", R.id.et_address, "2号楼201");
        m = saved(m, c, "保存成功！");
        assertTrue(screen(m).contains("2号楼201"));

        click(m, 0);
        c = edit(m);
        submit(c, R.id.cB_agreement);
        submit(c, R.id.tv_add_address, R.id.et_address, "2号楼202");
        m = saved(m, c, "保存成功！");
        // The list shows the edited text and the default mark, and the server stores def as "1".
        assertTrue(screen(m).contains("2号楼202\n"));
        assertTrue(screen(m).contains("[默认]"));
        assertEquals("1", row("addresses", "userId", "2").getString("def"));

        click(m, 0);
        c = edit(m);
        submit(c, R.id.tv_delete_address);
        // Deleting asks for confirmation; the dialog's positive button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
        m = saved(m, c, "刪除成功！");
        assertFalse(screen(m).contains("2号楼202"));
        assertNull(row("addresses", "userId", "2"));
    }

    @Test
    public void addressFormChecksItsFieldsAndShowsAFailedSave() throws Exception {
        loginAs("1");
        address_ChakanActivity c = ready(address_ChakanActivity.class,
                to(address_ChakanActivity.class, "id", "7", "userId", "1", "name", "", "tel", "", "address", "", "def", "0"), R.id.et_name);
        submit(c, R.id.tv_add_address);
        assertEquals("请输入收货人姓名!", toast());
        submit(c, R.id.tv_add_address, R.id.et_name, "张明", R.id.et_tel, "1380000000");
        // A ten-digit phone gets the same toast as a missing one.
        assertEquals("请输入收货人电话!", toast());
        submit(c, R.id.tv_add_address, R.id.et_tel, "13800000001");
        assertEquals("请输入收货人详细地址!", toast());
        submit(c, R.id.tv_add_address, R.id.et_address, "1号楼");
        // All fields pass, yet the save ends with 保存失败 and the form stays open.
        waitFor(() -> "保存失败！".equals(toast()));
        assertFalse(c.isFinishing());
    }

    @Test
    public void feedbackUploadsItsPhotosAndTheServerKeepsIt() throws Exception {
        loginAs("1");
        fankuiActivity f = ready(fankuiActivity.class, null, R.id.submit);
        submit(f, R.id.submit);
        // Empty content is refused before any upload.
        assertEquals("请输入內容", toast());
        File[] photos = {image(new File(ctx.getFilesDir(), "a.png")), image(new File(ctx.getFilesDir(), "b.png"))};
        AdapterView<?> grid = f.findViewById(R.id.gd);
        // Item 0 opens the photo dialog and two album photos are added; item 2, after them, opens
        // it again for the camera.
        grid.performItemClick(null, 0, 0);
        answerPicker(f, 1, photos);
        grid.performItemClick(null, 2, 2);
        answerPicker(f, 0, null);
        submit(f, R.id.submit, R.id.writefankui_content, "路灯坏了");
        waitFor(f::isFinishing);
        assertEquals("提交成功！", toast());
        String[] paths = row("appFeedback", "content", "路灯坏了").getString("path").split(",");
        // Two album photos and one camera photo give three stored paths, in the order they were
        // chosen.
        assertEquals(3, paths.length);
        assertArrayEquals(Files.readAllBytes(photos[1].toPath()), server.file(paths[1]));
        assertArrayEquals(Files.readAllBytes(Util.cameraFile.toPath()), server.file(paths[2]));
    }

    @Test
    public void feedbackSaysAFailedPhotoUploadAndClosesItsDialog() throws Exception {
        loginAs("1");
        fankuiActivity f = ready(fankuiActivity.class, null, R.id.submit);
        ((AdapterView<?>) f.findViewById(R.id.gd)).performItemClick(null, 0, 0);
        answerPicker(f, 1, image(new File(ctx.getFilesDir(), "a.png")));
        // The server stops after the photo is picked, so the feedback upload fails.
        server.stop();
        submit(f, R.id.submit, R.id.writefankui_content, "路灯坏了");
        waitFor(() -> "上传失败！".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(f.isFinishing());
    }

    /** Fills fields (id, text), then clicks. */
    private static void submit(Activity a, int button, Object... fields) {
        // Every id must be a TextView, and an odd count throws; ids not listed keep their current
        // text.
        for (int i = 0; i < fields.length; i += 2)
            ((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        a.findViewById(button).performClick();
    }

    private LoginActivity login(String name, String password) {
        LoginActivity a = ready(LoginActivity.class, null, R.id.bt_login);
        submit(a, R.id.bt_login, R.id.et_username, name, R.id.et_password, password);
        return a;
    }

    /**
     * Waits for the server's last SMS to the number and keeps only its digits, so a message
     * reading "code 4821." gives 4821.
     */
    private String code(String tel) {
        waitFor(() -> server.lastSms(tel) != null);
        return server.lastSms(tel).replaceAll("\\D", "");
    }

    /** Chooses camera (0) or album (1) in the photo dialog and answers the started screen as it would. */
    private static void answerPicker(Activity a, int way, File... album) throws Exception {
        // The camera branch checks request code 10002 and writes Util.cameraFile as the photo; the
        // album branch checks PhotoSelectorActivity was started and returns one PhotoModel per
        // file under "photos". Both answer with RESULT_OK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
        IntentForResult go = shadowOf(a).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (way == 0) {
            assertEquals(10002, go.requestCode);
            image(Util.cameraFile);
        } else {
            assertEquals(PhotoSelectorActivity.class.getName(), go.intent.getComponent().getClassName());
            ArrayList<PhotoModel> photos = new ArrayList<>();
            // Models are created first and given paths in a second pass, one per file in the same
            // order.
            for (File f : album) photos.add(new PhotoModel());
            for (int i = 0; i < album.length; i++) photos.get(i).setOriginalPath(album[i].getPath());
            data.putExtra("photos", photos);
        }
        shadowOf(a).receiveResult(go.intent, Activity.RESULT_OK, data);
    }

    private static File image(File f) throws Exception {
        // Every picture is a black 7 by 5 PNG; the width is what the avatar test looks for.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private address_ChakanActivity edit(address_ManagementActivity m) {
        IntentForResult go = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(6001, go.requestCode);
        // The same start is also on the plain started-activity list; taking it here keeps later
        // nextStarted() checks on the next screen.
        nextStarted();
        address_ChakanActivity c = Robolectric.buildActivity(address_ChakanActivity.class, go.intent).setup().get();
        waitFor(() -> c.findViewById(R.id.et_name) != null);
        return c;
    }

    /** After a save or delete: answers the list, which reopens itself with the server's list. */
    private address_ManagementActivity saved(address_ManagementActivity m, address_ChakanActivity c, String message) {
        waitFor(c::isFinishing);
        assertEquals(message, toast());
        // The editor's result code is passed on, after which the list must have finished.
        shadowOf(m).receiveResult(new Intent(ctx, address_ChakanActivity.class), shadowOf(c).getResultCode(), null);
        assertTrue(m.isFinishing());
        // The new list is built from the intent it started and waited on until its views exist.
        address_ManagementActivity again = Robolectric.buildActivity(address_ManagementActivity.class, nextStarted())
                .setup().get();
        waitFor(() -> again.findViewById(R.id.tv_add_address) != null);
        return again;
    }

    /**
     * Position and id are both the row index.
     */
    private static void click(address_ManagementActivity m, int row) {
        ((AdapterView<?>) m.findViewById(R.id.lv_address)).performItemClick(null, row, row);
    }

    private String pref(String key) {
        // Missing keys give null, which the logout and refused-login checks rely on.
        return PrefUtils.getString(ctx, key, null);
    }

    private static String toast() {
        // Only the latest toast is read, and it stays until another replaces it, so waits compare
        // it with the expected text.
        return ShadowToast.getTextOfLatestToast();
    }

    private JSONObject row(String table, String key, String value) {
        // Returns the first row whose value for key, read as a string, equals value, or null when
        // none does.
        for (int i = 0; i < server.rows(table).length(); i++)
            if (server.rows(table).optJSONObject(i).optString(key).equals(value)) return server.rows(table).optJSONObject(i);
        return null;
    }
}
