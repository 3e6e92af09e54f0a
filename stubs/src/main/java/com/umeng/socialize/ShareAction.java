// Stand-in for Umeng share's ShareAction. WeChat is not here: share() hands the title, text and link to Android -
// an "smsto:" intent with "sms_body" for SMS, an ACTION_SEND text/plain intent otherwise - started from the
// activity, then tells the listener onResult, or onError when no app takes the intent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /** Kept with the share; a text share through Android carries no picture. */
    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        String body = text == null ? "" : text;
        // the link goes with the text, once (the SMS callers already put it in their text)
        if (targetUrl != null && targetUrl.length() > 0 && !body.contains(targetUrl)) {
            body = body.length() == 0 ? targetUrl : body + " " + targetUrl;
        }
        Intent intent;
        if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", body);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (title != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        // onCancel is never called in this stub, while Umeng calls it when the user backs out of a
        // share.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
