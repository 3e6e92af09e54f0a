/*
 * Exercises the profile form, TenantMessageActivity, in two flows. In the first, a new number logs
 * in, picks and crops an album photo, uploads it, then fills name, intro, gender and constellation
 * before reaching TenantActivity. In the second, an existing member edits the intro from About Me.
 * Results are checked on screen, in preferences, in the server's person info and in the stored
 * picture. Validation is walked in order: each tap of next with a missing field must show that
 * field's toast before the test fills it.
 */
package com.prinonia.ddzftenant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.prinonia.ddzftenant.activity.AboutMyActivity;
import com.prinonia.ddzftenant.activity.LogininterfaceActivity;
import com.prinonia.ddzftenant.activity.TenantActivity;
import com.prinonia.ddzftenant.activity.TenantMessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the raw person-info JSON, which the tests check by substring.
     */
    private static String personInfo(String token) {
        return post("member/loadPersonInfo", "token=" + token);
    }

    @Test
    public void newMemberPicksPortraitAndFillsProfile() {
        // A number unknown to the server, so a successful login leads to the profile form.
        String mobile = "13900000004";
        LogininterfaceActivity login = start(LogininterfaceActivity.class);
        type(login, R.id.login_et, mobile);
        click(login, R.id.login_get_ma);
        awaitToast("已向手机发送！请注意查收");
        type(login, R.id.login_et2, server.issuedCode(mobile));
        click(login, R.id.login_btn_next);
        await(login::isFinishing);
        Activity form = follow(login);
        assertTrue(form instanceof TenantMessageActivity);
        String token = form.getIntent().getStringExtra("token");
        // The portrait is chosen only after this preference is filled by the form.
        await(() -> !prefs().getStringParam("ALIYUN_SECURITYTOKEN").isEmpty());

        click(form, R.id.check_to_next);
        awaitToast("请选择头像");
        click(form, R.id.tenantMessage_title_icon);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // Choosing the album closes the popup and starts an ACTION_PICK for a result.
        popup.getContentView().findViewById(R.id.mymessage_icon_Album).performClick();
        assertFalse(popup.isShowing());
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Returning the picked URI makes the form start a crop intent on the same URI.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop result hands back the 200×200 bitmap in the "data" extra.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Bitmap shown = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.tenantMessage_title_icon)).getDrawable()).getBitmap();
        // The form shows its own bitmap instance, with the cropped size kept.
        assertTrue(shown != picture && shown.getWidth() == 200 && shown.getHeight() == 200);
        // The upload dialog stays up until the upload finishes, marked by the "UploadSuccess" log
        // under tag "aa".
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertTrue(uploading.isShowing());
        awaitToast("保存成功");
        await(() -> ShadowLog.getLogsForTag("aa").stream().anyMatch(l -> l.msg.equals("UploadSuccess")));
        assertFalse(uploading.isShowing());
        String portrait = prefs().getStringParam("USER_PORTRAIT");
        assertTrue(portrait.startsWith("portrait/") && portrait.contains(mobile));
        // The stored picture sits under "/fangddzf/" plus the saved portrait key; width 200 shows
        // the cropped image was stored.
        assertEquals(200, picture("/fangddzf/" + portrait).getWidth());
        assertTrue(personInfo(token).contains("\"memberPortrait\":\"" + portrait + "\""));

        click(form, R.id.check_to_next);
        awaitToast("请输入姓名");
        type(form, R.id.tenantMessage_intro_edittext002, "王小新");
        type(form, R.id.tenantMessage_intro_edittext, "刚来广州");
        // The counter shows the intro's 4 characters against a 30 limit.
        assertEquals("4/30", text(form, R.id.tenantMessage_intro_changeNum));
        click(form, R.id.check_to_next);
        awaitToast("请选择星座");
        // Choosing this button is expected to be saved as gender false, checked at the end.
        click(form, R.id.rb_chooseGirl);
        click(form, R.id.tenantMessage_chooseConstellation_leo);
        click(form, R.id.check_to_next);
        await(form::isFinishing);
        Activity tenant = follow(form);
        assertTrue(tenant instanceof TenantActivity);
        assertEquals(token, prefs().getStringParam("USER_TOKEN"));
        click(tenant, R.id.tenant_tab_my);
        ImageView myPortrait = tenant.findViewById(R.id.iv_my_fragment_header);
        await(() -> myPortrait.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) myPortrait.getDrawable()).getBitmap().getWidth() == 200);
        String info = personInfo(token);
        assertTrue(info, info.contains("\"name\":\"王小新\"") && info.contains("\"constellation\":\"狮子座\"")
                && info.contains("\"intro\":\"刚来广州\"") && info.contains("\"gender\":false"));
    }

    @Test
    public void memberEditsProfileFromAboutMe() {
        String token = loginMember(MEMBER_MOBILE);
        AboutMyActivity about = start(AboutMyActivity.class);
        click(about, R.id.my_message_relative);
        Activity form = follow(about);
        // The form loads the member's profile asynchronously, so this waits until the name field
        // is filled.
        await(() -> text(form, R.id.tenantMessage_intro_edittext002).length() > 0);
        assertEquals("张晓明", text(form, R.id.tenantMessage_intro_edittext002));
        assertEquals("爱旅行的程序员", text(form, R.id.tenantMessage_intro_edittext));
        assertTrue(((RadioButton) form.findViewById(R.id.rb_chooseBoy)).isChecked());
        assertTrue(((RadioButton) form.findViewById(R.id.tenantMessage_chooseConstellation_libra)).isChecked());
        type(form, R.id.tenantMessage_intro_edittext, "爱爬山的程序员");
        click(form, R.id.check_to_next);
        awaitToast("保存成功");
        // The edit flow finishes the form after saving, instead of opening TenantActivity as the
        // new-member flow does.
        assertTrue(form.isFinishing());
        assertTrue(personInfo(token).contains("\"intro\":\"爱爬山的程序员\""));
        assertEquals("爱爬山的程序员", prefs().getStringParam("USER_INTRO"));
    }
}
