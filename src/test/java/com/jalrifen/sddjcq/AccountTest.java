/*
 * Robolectric tests of the account flows: login, registration, password recovery and change,
 * profile editing, avatar upload, the member centre and logout. Each test drives real activities
 * through the AppTestCase helpers (start, click, type, waitFor, logIn). It then checks both the
 * stored user in config and the records in server.data, which the app's requests change. Several
 * tests also assert that a password never appears in server.queries. waitFor comes before any
 * assertion on a result the app delivers asynchronously.
 */
package com.jalrifen.sddjcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrifen.sddjcq.activity.AboutActivity;
import com.jalrifen.sddjcq.activity.ChangePwdActivity;
import com.jalrifen.sddjcq.activity.FindBackActivity;
import com.jalrifen.sddjcq.activity.InformationActivity;
import com.jalrifen.sddjcq.activity.LoginActivity;
import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.activity.MessageActivity;
import com.jalrifen.sddjcq.activity.RegistActivity;
import com.jalrifen.sddjcq.fragment.HomeFragment;
import com.jalrifen.sddjcq.fragment.ManageOrderFragment;
import com.jalrifen.sddjcq.fragment.MemberFragment;
import com.jalrifen.sddjcq.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    /**
     * Fills an EditText by id; the id must belong to the given activity's layout.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Finds a user record in server.data by username, or returns null. The users array is read
     * again on every step, so the result reflects the current server data.
     */
    private JSONObject user(String username) throws Exception {
        for (int i = 0; i < server.data.getJSONArray("users").length(); i++) {
            JSONObject u = server.data.getJSONArray("users").getJSONObject(i);
            if (u.getString("username").equals(username)) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void memberTabAsksALoggedOutUserToLogIn() throws Exception {
        // Started without logIn, so the member tab meets a logged-out user.
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.bottom_but5);
        // For a logged-out user the tab opens a dialog instead of the page; comment_commit is its
        // confirm button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.comment_commit).performClick();
        assertStarted(main, LoginActivity.class);
    }

    @Test
    public void loginChecksItsFieldsAndThePasswordAndStoresTheUser() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_name, "13800000000");
        // With only the name filled in, the app refuses before any request, so the toast can be
        // checked at once.
        click(login, R.id.login_commit);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "wrong1");
        click(login, R.id.login_commit);
        // A wrong password yields an alert whose message contains 登录失败, shown once the server
        // replies.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("登录失败"));
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_commit);
        // A successful login finishes LoginActivity; the values below come from the server's
        // record for 13800000000.
        waitFor(login::isFinishing);
        assertFalse(server.queries.toString().contains("123456")); // the password goes in the body
        assertEquals("13900000000000000000000000000001", config.getUid());
        assertEquals("小王", config.getnicename());
        assertEquals("女", config.getsex());
    }

    @Test
    public void registerSendsTheCodeAndRegistersOnce() throws Exception {
        RegistActivity regist = start(RegistActivity.class, null);
        type(regist, R.id.regist_tel, "13811112222");
        click(regist, R.id.regist_check);
        TextView check = (TextView) regist.findViewById(R.id.regist_check);
        // Once the code is sent, the check button's text becomes a countdown ending in 秒.
        waitFor(() -> check.getText().toString().endsWith("秒"));
        type(regist, R.id.regist_pwd, "abcdef");
        type(regist, R.id.regist_pwd2, "abcdef");
        // A wrong code is refused locally with a toast, without waiting for the server.
        type(regist, R.id.regist_checknum, "000000");
        click(regist, R.id.regist_commit);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The code that was sent is kept in config, so the test reads the right one from there.
        type(regist, R.id.regist_checknum, config.getCheckNum());
        click(regist, R.id.regist_commit);
        waitFor(regist::isFinishing);
        // The uid stored after registering is the id the server gave the new user.
        assertEquals(user("13811112222").getString("id"), config.getUid());
        assertFalse(server.queries.toString().contains("abcdef"));

        RegistActivity again = start(RegistActivity.class, null);
        type(again, R.id.regist_tel, "13811112222");
        click(again, R.id.regist_check);
        // Asking for a code again for the same number brings an alert containing 该用户已注册.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("该用户已注册"));
    }

    @Test
    public void findPasswordResetsItAndLogsIn() throws Exception {
        FindBackActivity find = start(FindBackActivity.class, null);
        type(find, R.id.findback_tel, "13800000000");
        click(find, R.id.findback_check);
        // Waits until a six-character code is stored, which shows the code request has returned.
        waitFor(() -> config.getCheckNum().length() == 6);
        type(find, R.id.findback_pwd, "654321");
        type(find, R.id.findback_pwd2, "654321");
        type(find, R.id.findback_checknum, config.getCheckNum());
        click(find, R.id.findback_commit);
        waitFor(find::isFinishing);
        // The reset changes the server's password and also logs the user in.
        assertEquals("654321", user("13800000000").getString("password"));
        assertFalse(server.queries.toString().contains("654321"));
        assertEquals("13900000000000000000000000000001", config.getUid());
    }

    @Test
    public void memberCentreShowsTheUserAndOpensEachRow() throws Exception {
        // Logs in before MainActivity starts, so the member tab opens MemberFragment directly.
        logIn();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.bottom_but5);
        assertTrue(Util.mFragment instanceof MemberFragment);
        // Name and sex come from the logged-in record through MemberFragment.onResume.
        assertEquals("小王", text(main, R.id.member_name));
        assertEquals("女", text(main, R.id.member_sex));
        // rows and screens are parallel: each row must start the screen at the same index.
        int[] rows = { R.id.member_information, R.id.member_changepwd, R.id.ppppp, R.id.about_us };
        Class<?>[] screens = { InformationActivity.class, ChangePwdActivity.class, MessageActivity.class, AboutActivity.class };
        for (int i = 0; i < rows.length; i++) {
            later();
            click(main, rows[i]);
            assertStarted(main, screens[i]);
        }
        // The order row swaps pages inside MainActivity instead of starting an activity.
        click(main, R.id.member_manageorder);
        assertTrue(Util.mFragment instanceof ManageOrderFragment);
    }

    @Test
    public void personalInformationIsSavedOnTheServerAndLocally() throws Exception {
        logIn();
        config.setsex("null"); // none stored: the radio button picked below decides
        InformationActivity info = start(InformationActivity.class, null);
        click(info, R.id.information_name);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_eidt)).setText("王小丫");
        // The same edit dialog serves both name and address; edit_commit applies the text.
        edit.findViewById(R.id.edit_commit).performClick();
        click(info, R.id.information_man);
        click(info, R.id.information_address);
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_eidt)).setText("济南市市中区1号");
        edit.findViewById(R.id.edit_commit).performClick();
        // One commit saves all fields, and the server and config are checked afterwards.
        click(info, R.id.infomation_commit);
        waitFor(info::isFinishing);
        assertEquals("王小丫", config.getnicename());
        assertEquals("男", config.getsex());
        assertEquals("男", user("13800000000").getString("sex"));
        assertEquals("济南市市中区1号", user("13800000000").getString("address"));
    }

    @Test
    public void backAfterAnEditDialogLeavesInformation() throws Exception {
        logIn();
        InformationActivity info = start(InformationActivity.class, null);
        click(info, R.id.information_name);
        // After the dialog is cancelled, the back key must still finish the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_cancel).performClick();
        // The back key is sent as a key event straight to onKeyDown.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(info.isFinishing());
    }

    @Test
    public void changePasswordRefusesAShortOneAndChangesItOnTheServer() throws Exception {
        logIn();
        ChangePwdActivity change = start(ChangePwdActivity.class, null);
        type(change, R.id.changepwd_oldpwd, "123456");
        type(change, R.id.changepwd_newpwd, "123");
        type(change, R.id.changepwd_newpwd2, "123");
        // Three characters fail the six-character minimum before any request is made.
        click(change, R.id.changepwd_commit);
        assertEquals("密码不小于6位", ShadowToast.getTextOfLatestToast());
        type(change, R.id.changepwd_newpwd, "1234567");
        type(change, R.id.changepwd_newpwd2, "1234567");
        click(change, R.id.changepwd_commit);
        waitFor(change::isFinishing);
        // Seven characters are accepted and stored on the server.
        assertEquals("1234567", user("13800000000").getString("password"));
    }

    @Test
    public void pickedAvatarIsCroppedUploadedAndBecomesTheUsersPicture() throws Exception {
        // External storage is reported as mounted, the state Util.getSdcardPath checks; without it
        // that method returns null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.bottom_but5);
        click(main, R.id.member_img);
        // The avatar click opens SelectPicPopupWindow, and pick-photo goes to the album.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image comes back as a content URI, which the app passes on to a crop request.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("x", 1)); // no picture: ignored
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A crop result that carries a data bitmap starts the upload.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // First the server record gets an image name, then the stored avatar URL ends with that
        // name.
        waitFor(() -> user("13800000000").getString("images").length() > 0);
        waitFor(() -> config.getimgurl().endsWith(user("13800000000").getString("images")));
    }

    @Test
    public void logoutClearsTheUserAndTheMemberTabAsksAgain() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.bottom_but5);
        click(main, R.id.member_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_commit).performClick();
        // Runs the work posted to the main thread, so the tab switch from the logout click
        // finishes before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", config.getUid());
        // Logout leaves the home page showing.
        assertTrue(Util.mFragment instanceof HomeFragment);
        click(main, R.id.bottom_but5);
        // Once logged out, the member tab no longer opens MemberFragment.
        assertFalse(Util.mFragment instanceof MemberFragment);
    }
}
