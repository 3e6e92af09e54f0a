/*
 * Tests the account screens: binding an email, the personal data page with its portrait upload,
 * and the name, gender, mobile and intro editors. Each test logs a member in and saves a profile
 * into the app's preferences. It then opens screens by clicking rows and following the activity
 * that starts. Finally it checks toasts, saved preferences, result intents and the member record
 * read back from the server. Toasts from local input checks are read at once, while those that
 * depend on a server reply go through awaitToast.
 */
package com.prinonia.ddzftenant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinonia.ddzftenant.activity.AboutMyActivity;
import com.prinonia.ddzftenant.activity.LogininterfaceActivity;
import com.prinonia.ddzftenant.activity.MyMessageActivity;
import com.prinonia.ddzftenant.activity.TenantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountEditTest extends AppTest {

    /** The personal data page with the profile saved as the profile screen saves it. */
    private Activity personalPage(boolean male) {
        // These values are saved before the page starts, so it can read them when it is created. A
        // gender of true shows 男 on the page; false opens the gender editor with the woman mark.
        prefs().saveParam("USER_NAME", "张晓明");
        prefs().saveParam("USER_GENDER", male);
        prefs().saveParam("USER_INTRO", "爱旅行的程序员");
        return start(MyMessageActivity.class);
    }

    private Activity openRow(Activity page, int row) {
        click(page, row);
        return follow(page);
    }

    /** Hands the editor's result back to the page, as the system does when the editor finishes. */
    private static void back(Activity page, Activity editor) {
        // A result is only handed back once the editor has called finish.
        assertTrue(editor.isFinishing());
        // The editor's own start intent serves as the request, so the page gets the result code
        // and data the editor set.
        shadowOf(page).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static JsonObject profile(String token) {
        // Reads the member's record straight from the server, under the data object of the reply,
        // to check what the app sent.
        return JsonParser.parseString(post("member/loadPersonInfo", "token=" + token)).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void bindEmailChecksAddressAndCode() {
        loginMember(MEMBER_MOBILE);
        Activity about = start(AboutMyActivity.class);
        click(about, R.id.my_enterprise_relative);
        Activity bind = follow(about);
        type(bind, R.id.myEnterprise_relative_edittext_yan, "zhang@mail");
        click(bind, R.id.myEnterprise_btn_get);
        // This address has no dot and no final label of two letters, so the local check rejects it
        // and the toast is already there.
        assertEquals("请输入正确的邮箱号码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.myEnterprise_relative_edittext_yan, "zhang@mail.example");
        click(bind, R.id.myEnterprise_btn_get);
        awaitToast("已发送验证码至邮箱，请注意查收！");
        assertEquals(View.GONE, bind.findViewById(R.id.myEnterprise_second).getVisibility());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.myEnterprise_third).getVisibility());
        String code = server.issuedCode("zhang@mail.example");
        // Picks a code that must differ from the issued one: an issued 0000 gives 1111, and
        // anything else gives 0000.
        type(bind, R.id.myEnterprise_relative_edittext_enter, code.equals("0000") ? "1111" : "0000");
        click(bind, R.id.myEnterprise_btn_sure);
        awaitToast("验证码错误");
        // A wrong code keeps the screen open for another try.
        assertFalse(bind.isFinishing());
        type(bind, R.id.myEnterprise_relative_edittext_enter, code);
        click(bind, R.id.myEnterprise_btn_sure);
        awaitToast("更改成功！！");
        assertEquals("zhang@mail.example", prefs().getStringParam("USER_EMAIL"));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void personalDataShowsProfileAndUploadsPortrait() {
        String token = loginMember("13700000016");
        start(TenantActivity.class); // the main screen gets the storage credentials
        // Waits until the main screen has saved these values before the page that uploads is
        // opened.
        await(() -> !prefs().getStringParam("ALIYUN_ACCESSKEYID").isEmpty());
        Activity page = personalPage(true);
        // The middle four digits of the mobile are masked, so 13700000016 shows as 137****0016.
        assertEquals("137****0016", text(page, R.id.myMessage_phone_myPhone));
        assertEquals("张晓明", text(page, R.id.myMessage_name_myName));
        assertEquals("男", text(page, R.id.myMessage_sex_mySex));
        assertEquals("爱旅行的程序员", text(page, R.id.myMessage_intro));
        click(page, R.id.myMessage_iconImage_myView);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.mymessage_icon_Album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, albumAddress());
        Dialog uploading = ShadowDialog.getLatestDialog();
        // The loading dialog is captured now so the test can see it close after the upload.
        assertEquals("正在上传...", text(uploading.getWindow().getDecorView(), R.id.tv_loading_msg));
        awaitToast("上传成功");
        await(() -> !uploading.isShowing());
        String portrait = prefs().getStringParam("USER_PORTRAIT");
        // The saved path is portrait/, then eight digits, then /, then the member's mobile, then
        // fourteen digits, then .png.
        assertTrue(portrait, portrait.matches("portrait/\\d{8}/13700000016\\d{14}\\.png"));
        assertEquals(portrait, profile(token).get("memberPortrait").getAsString());
        // Fetching the file back shows that the upload reached storage; the image comes back 200
        // pixels wide.
        assertEquals(200, picture("/fangddzf/" + portrait).getWidth());
    }

    @Test
    public void nameRefusesEmptyAndReturnsNewName() {
        loginMember(MEMBER_MOBILE);
        Activity page = personalPage(true);
        Activity edit = openRow(page, R.id.myMessage_name);
        assertEquals("张晓明", text(edit, R.id.myName_et));
        // The delete button empties the field. Saving must then be refused with a toast, and the
        // editor must stay open.
        click(edit, R.id.myName_delete);
        click(edit, R.id.myName_titleBar_text03);
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.myName_et, "李雷");
        click(edit, R.id.myName_titleBar_text03);
        assertEquals("李雷", prefs().getStringParam("USER_NAME"));
        // The new name is saved locally and also carried back to the page in the result extra
        // name.
        assertEquals("李雷", shadowOf(edit).getResultIntent().getStringExtra("name"));
        back(page, edit);
        assertEquals("李雷", text(page, R.id.myMessage_name_myName));
    }

    @Test
    public void genderSavesAndSendsTheChosenOne() {
        String token = loginMember("13700000018");
        Activity page = personalPage(false);
        Activity edit = openRow(page, R.id.myMessage_sex);
        // Because the gender was saved as false, the editor opens with the woman mark shown.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.myGender_choose_isWoMan_iv).getVisibility());
        click(edit, R.id.myGender_choose_man);
        click(edit, R.id.myGender_titleBar_text03);
        // This is checked before the toast is awaited, so the local save happens on the click
        // itself; the toast confirms the server call.
        assertTrue(prefs().getBooleanParam("USER_GENDER"));
        assertEquals("男", shadowOf(edit).getResultIntent().getStringExtra("gender"));
        awaitToast("成功");
        assertTrue(profile(token).get("gender").getAsBoolean());
        back(page, edit);
        assertEquals("男", text(page, R.id.myMessage_sex_mySex));
    }

    @Test
    public void changeMobileMovesMemberAndReturnsToLogin() {
        String token = loginMember("13700000019");
        // Gives the account a name on the server, so the test can show later that the move keeps
        // it.
        post("member/update", "token=" + token + "&memberName=王五");
        Activity page = personalPage(true);
        Activity phone = openRow(page, R.id.myMessage_phone);
        assertEquals("13700000019", text(phone, R.id.tv_nowPhone));
        type(phone, R.id.myPhone_relative_edittext, "12345678901");
        click(phone, R.id.myPhone_relative_password_get_ma);
        // The second digit is 2, which is outside 3-9, so the phone check refuses it without a
        // request.
        assertEquals("请输入正确的手机号码！！", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.myPhone_relative_edittext, MEMBER_MOBILE);
        click(phone, R.id.myPhone_relative_password_get_ma);
        // MEMBER_MOBILE already belongs to an account, so the server refuses it. The button keeps
        // its label, which shows that no countdown started.
        awaitToast("该手机号已被注册");
        assertEquals("获取验证码", text(phone, R.id.myPhone_relative_password_get_ma));
        type(phone, R.id.myPhone_relative_edittext, "13700000091");
        click(phone, R.id.myPhone_relative_password_get_ma);
        awaitToast("已发送验证码至手机，请注意查收！");
        // After a code is sent, the button turns into a countdown, read here at 59 seconds.
        assertEquals("59秒后重发", text(phone, R.id.myPhone_relative_password_get_ma));
        type(phone, R.id.myPhone_relative_password_edittext, server.issuedCode("13700000091"));
        click(phone, R.id.my_phone_btn);
        awaitToast("修改成功！！");
        // Changing the mobile logs the member out: the token is cleared and the new number is
        // kept. The login screen then starts while both account screens finish.
        assertEquals("", prefs().getStringParam("USER_TOKEN"));
        assertEquals("13700000091", prefs().getStringParam("USER_MOBILE"));
        assertEquals(LogininterfaceActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
        assertTrue(phone.isFinishing() && page.isFinishing());
        // Logging in with the new number finds the same member, still holding the name set on the
        // server earlier.
        JsonObject moved = profile(loginMember("13700000091"));
        assertEquals("13700000091", moved.get("mobile").getAsString());
        assertEquals("王五", moved.get("name").getAsString());
    }

    @Test
    public void introCountsLimitsAndSaves() {
        String token = loginMember("13700000020");
        Activity page = personalPage(true);
        Activity edit = openRow(page, R.id.myMessage_about);
        assertEquals("爱旅行的程序员", text(edit, R.id.personLintroduction_et));
        // The counter shows the characters used over the limit; the saved intro has 7, which gives
        // 7/20.
        assertEquals("7/20", text(edit, R.id.personLintroduction_etNum));
        // This text has 21 characters, one over the limit, so the warning toast appears.
        type(edit, R.id.personLintroduction_et, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("不能超过20个字！！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.personLintroduction_et, "喜欢安静的房子");
        assertEquals("7/20", text(edit, R.id.personLintroduction_etNum));
        click(edit, R.id.personLintroduction_titleBar_text03);
        // This is checked before the toast is awaited, so the intro is saved locally on the click
        // itself.
        assertEquals("喜欢安静的房子", prefs().getStringParam("USER_INTRO"));
        awaitToast("保存成功");
        assertEquals("喜欢安静的房子", profile(token).get("intro").getAsString());
        back(page, edit);
        assertEquals("喜欢安静的房子", text(page, R.id.myMessage_intro));
    }
}
