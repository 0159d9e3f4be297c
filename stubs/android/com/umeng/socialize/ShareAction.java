// Stand-in for Umeng share's ShareAction (not served). No share SDK is here: share() calls the callback's
// onStart, records the share (platform, text, media) in ShareAction.shared, a list a test can read, and
// reports it done with onResult.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    public static final List<ShareAction> shared = new ArrayList<>();

    public SHARE_MEDIA platform;
    public String text;
    public final List<Object> media = new ArrayList<>();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media.add(web);
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media.add(image);
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        shared.add(this);
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
