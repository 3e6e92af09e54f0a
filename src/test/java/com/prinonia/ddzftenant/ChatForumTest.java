package com.prinonia.ddzftenant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.prinonia.ddzftenant.activity.HouseButlerActivity;
import com.prinonia.ddzftenant.activity.ReleaseActivity;
import com.prinonia.ddzftenant.activity.TenantActivity;
import com.prinonia.ddzftenant.third.my.chat.ChatActivity;
import com.prinonia.ddzftenant.utils.imageloader.LruMemoryCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatForumTest extends AppTest {

    private Activity chatWithButler() {
        Activity butler = start(HouseButlerActivity.class);
        await(() -> text(butler, R.id.butler_name).equals("我是刘晓雯"));
        click(butler, R.id.chat);
        return follow(butler);
    }

    private static ListView messages(Activity chat) {
        return (ListView) chat.findViewById(R.id.chat_list);
    }

    @Test
    public void chatWithButlerKeepsConversation() {
        loginMember(MEMBER_MOBILE);
        // The saved chat user name becomes the sender, which is why the kept message is expected
        // from renter_1.
        prefs().saveParam("USER_HXUSERNAME", "renter_1");
        Activity chat = chatWithButler();
        assertTrue(chat instanceof ChatActivity);
        assertEquals("刘晓雯", text(chat, R.id.chat_name));
        // The conversation starts empty, so the sent text must land at position 0.
        assertEquals(0, messages(chat).getCount());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("请问热水器坏了找谁修？");
        click(chat, R.id.chat_send);
        assertEquals("请问热水器坏了找谁修？", messages(chat).getItemAtPosition(0));
        assertEquals("", text(chat, R.id.chat_input));
        // The message is read back from the chat library's stored conversation for the butler's
        // chat id, not from the screen, to show that it was kept.
        List<EMMessage> kept = EMChatManager.getInstance(app()).getConversation("butler_liu").getAllMessages();
        assertEquals("renter_1 butler_liu 请问热水器坏了找谁修？", kept.get(0).getFrom() + " " + kept.get(0).getTo() + " " + kept.get(0).getText());
        click(chat, R.id.chat_back);
        assertTrue(chat.isFinishing());

        // A new chat screen shows the one message again, so the conversation outlives the first
        // screen.
        Activity again = chatWithButler();
        assertEquals(1, messages(again).getCount());
        assertEquals("请问热水器坏了找谁修？", messages(again).getItemAtPosition(0));
    }

    @Test
    public void housingNeedLoadsServerPage() {
        loginMember(MEMBER_MOBILE);
        Activity tabs = start(TenantActivity.class);
        click(tabs, R.id.tenant_tab_submit);
        WebView page = (WebView) tabs.findViewById(R.id.wb_housesubmit);
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:" + server.port() + "/pages/house-submit.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void forumShowsPortraitAndReleaseAddsPhotos() {
        loginMember(MEMBER_MOBILE);
        prefs().saveParam("USER_PORTRAIT", "forum-me.png");
        Bitmap portrait = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The bitmap is cached under the picture host address built from the saved portrait name,
        // so assertSame proves that the forum tab took this very object from the cache.
        LruMemoryCache.getInstance().addBitmapToMemoryCache("http://img.example/forum-me.png", portrait);
        Activity tabs = start(TenantActivity.class);
        await(() -> !prefs().getStringParam("ALIYUN_ACCESSKEYID").isEmpty()); // the storage credentials
        click(tabs, R.id.tenant_tab_forum);
        assertSame(portrait, ((BitmapDrawable) ((ImageView) tabs.findViewById(R.id.imageView1)).getDrawable()).getBitmap());

        click(tabs, R.id.btn_zhaiyuan_mylease_send);
        Activity release = follow(tabs);
        assertTrue(release instanceof ReleaseActivity);
        // Sending with no text only raises the enter-content toast.
        click(release, R.id.TextView01);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        long before = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            click(release, R.id.addNewPhotoFirst);
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.mymessage_icon_Album).performClick();
            assertFalse(popup.isShowing());
            Intent album = shadowOf(release).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT + " image/*", album.getAction() + " " + album.getType());
            // The first two picks answer with a bitmap in the data extra and the third with only a
            // content address, so both reply forms are covered.
            shadowOf(release).receiveResult(album, Activity.RESULT_OK, i < 2 // the last as today's album answers
                    ? new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) : albumAddress());
            assertEquals(i + 1, ((LinearLayout) release.findViewById(R.id.enter_message_addPhoto_newFirst)).getChildCount());
            // The second photo row stays hidden until the third photo is in; after it the first
            // add button hides too.
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, release.findViewById(R.id.enter_message_addPhotoSecond).getVisibility());
        }
        assertEquals(View.GONE, release.findViewById(R.id.addNewPhotoFirst).getVisibility());
        long after = System.currentTimeMillis();
        // One UploadSuccess line under tag aa is expected for each of the three photos before the
        // progress dialog is checked.
        await(() -> ShadowLog.getLogsForTag("aa").stream().filter(l -> l.msg.equals("UploadSuccess")).count() == 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        boolean kept = false; // the photo's name holds the second of its pick
        // The name holds the pick time to the second, so each whole second from before, rounded
        // down (e.g. 1700000000123 becomes 1700000000000), up to after is tried, and a 200-wide
        // picture at any of those paths passes.
        for (long t = before / 1000 * 1000; t <= after; t += 1000) {
            Date d = new Date(t);
            BufferedImage photo = picture("/fangddzf/portrait/" + new SimpleDateFormat("yyyyMMdd").format(d) + "/"
                    + MEMBER_MOBILE + new SimpleDateFormat("yyyyMMddHHmmss").format(d) + ".png");
            kept |= photo != null && photo.getWidth() == 200;
        }
        assertTrue(kept);
    }
}
