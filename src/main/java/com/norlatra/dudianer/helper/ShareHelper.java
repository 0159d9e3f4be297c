/*
 * Shares web pages and local images to social platforms through the Umeng share SDK, and shows a
 * bottom-sheet chooser when no platform is given. Platform strings are looked up in a static
 * name-to-SHARE_MEDIA map. For a web share, an unknown name opens the chooser instead, and its
 * buttons call back into shareWebPage with a fixed name. Each direct share is wrapped in
 * ShareListenerWrapper, which drives a loading dialog and result toasts before forwarding to the
 * caller's listener.
 */
package com.norlatra.dudianer.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;

import com.norlatra.common.util.ToastUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.activity.LongImageActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class ShareHelper {

    /**
     * Keys are the platform names that callers pass; any other string, or null, finds no entry, so
     * getPlatform returns null.
     */
    private static final Map<String, SHARE_MEDIA> shareMediaByName = new HashMap<>();

    static {
        shareMediaByName.put("Wechat", SHARE_MEDIA.WEIXIN);
        shareMediaByName.put("WechatMoments", SHARE_MEDIA.WEIXIN_CIRCLE);
        shareMediaByName.put("SinaWeibo", SHARE_MEDIA.SINA);
        shareMediaByName.put("QQ", SHARE_MEDIA.QQ);
        shareMediaByName.put("q_zone", SHARE_MEDIA.QZONE);
    }

    public static void shareWebPage(final Activity activity, final String title, final String url, final String cover, final String content,
                                    String platform, final String tag, UMShareListener listener) {
        // Passes no Story, so if the chooser opens from this path, tapping generate-image shows an
        // error toast.
        shareWebPageWithStory(activity, title, url, cover, content, platform, tag, null, listener);
    }

    public static void shareWebPageWithStory(final Activity activity, final String title, final String url, final String cover, final String content,
                                             String platform, final String tag, Story story, UMShareListener listener) {

        if (activity == null) {
            return;
        }

        ShareListenerWrapper listenerWrapper = new ShareListenerWrapper(listener);
        SHARE_MEDIA media = getPlatform(platform);

        // A null media means the platform name was missing or unknown. The chooser gets the
        // original arguments, including story, and each platform button re-enters through
        // shareWebPage.
        if (media == null) {
            showShareDialog(activity, title, url, cover, content, tag, story, listener);
            return;
        }

        // QZONE skips the install check. Every other platform's app must report as installed;
        // otherwise a toast is shown and nothing is shared.
        if (media != SHARE_MEDIA.QZONE && !UMShareAPI.get(activity).isInstall(activity, media)) {
            ToastUtils.showShort("应用未安装");
            return;
        }

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        UMImage image;
        // Without a cover URL the launcher icon is decoded as the thumbnail, so both branches
        // below always have an image.
        if (TextUtils.isEmpty(cover)) {
            Bitmap defaultCover = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            image = new UMImage(activity, defaultCover);
        } else {
            image = new UMImage(activity, cover);
        }
        image.compressFormat = Bitmap.CompressFormat.PNG;

        // Only a non-empty tag together with the "SinaWeibo" platform takes the second branch. For
        // example, tag "" on SinaWeibo, or any tag on QQ, shares the normal web card with content
        // as its description.
        if (TextUtils.isEmpty(tag)  || !TextUtils.equals(platform, "SinaWeibo")) {
            web.setThumb(image);
            web.setDescription(content);
            new ShareAction(activity).setPlatform(media)
                    .withMedia(web)
                    .setCallback(listenerWrapper)
                    .share();
        } else {
            // The text embeds the tag and has the URL appended. The share then carries this text
            // plus the image rather than the web card.
            String shareContent = "最近在@示例阅读 上发现《" + tag + "》超好看，和我一起来看吧，完整内容戳：";
            web.setThumb(image);
            web.setDescription(shareContent + url);
            new ShareAction(activity).setPlatform(media)
                    .withText(shareContent + url)
                    .withMedia(image)
                    .setCallback(listenerWrapper)
                    .share();
        }
    }

    public static void shareWebPageNoTitle(Activity activity, String title, String url, String cover, String content,
                                           String platform, UMShareListener listener) {
        // An empty tag forces the normal web-card branch on every platform, SinaWeibo included.
        shareWebPage(activity, title, url, cover, content, platform, "", listener);
    }

    public static void shareImage(Activity activity, String localImagePath, String platform, UMShareListener listener) {
        if (activity == null) {
            return;
        }

        // Unlike the web-page path, an unknown platform here returns silently without opening the
        // chooser.
        SHARE_MEDIA media = getPlatform(platform);

        if (media == null) {
            return;
        }

        if (media != SHARE_MEDIA.QZONE && !UMShareAPI.get(activity).isInstall(activity, media)) {
            ToastUtils.showShort("应用未安装");
            return;
        }

        // Widths above 1080 are halved until they fit; for example, a 4000-pixel-wide file decodes
        // with inSampleSize 4 to 1000 pixels. Quality 100 makes ImageUtils encode PNG, and EXIF
        // rotation is applied.
        byte[] image = ImageUtils.compressImageFile(localImagePath, 1080, 100);
        // Null means the file could not be decoded, so a failure toast is shown and no share
        // starts.
        if (image == null) {
            ToastUtils.showShort("分享失败");
            return;
        }

        ShareListenerWrapper listenerWrapper = new ShareListenerWrapper(listener);
        UMImage out = new UMImage(activity, image);
        new ShareAction(activity).setPlatform(media).withMedia(out).setCallback(listenerWrapper).share();
    }

    private static SHARE_MEDIA getPlatform(String key) {
        return shareMediaByName.get(key);
    }

    /**
     * Button ids choose the platform name passed back to shareWebPage, while copy-link and
     * generate-image are handled here. The generate-image row is shown only for non-empty URLs
     * starting with the chat page prefix.
     */
    public static void showShareDialog(final Activity activity, final String title, final String url, final String cover, final String content, final String tag, final Story story, final UMShareListener listener) {

        BottomSheetDialog dialog = createShareDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.wechat) {
                    shareWebPage(activity, title, url, cover, content, "Wechat", tag, listener);
                } else if (id == R.id.wechat_moment) {
                    shareWebPage(activity, title, url, cover, content, "WechatMoments", tag, listener);
                } else if (id == R.id.sina_weibo) {
                    shareWebPage(activity, title, url, cover, content, "SinaWeibo", tag, listener);
                } else if (id == R.id.qq_friends) {
                    shareWebPage(activity, title, url, cover, content, "QQ", tag, listener);
                } else if (id == R.id.qq_zone) {
                    shareWebPage(activity, title, url, cover, content, "q_zone", tag, listener);
                } else if (id == R.id.btn_copy_link) {
                    copyLink(activity, url);
                } else if (id == R.id.btn_gen_img) {
                    if (story != null) {
                        // Needs the story the chooser was opened with; without one, the tap shows
                        // an error toast instead of launching LongImageActivity.
                        LongImageActivity.Companion.launch(story, activity);
                    } else {
                        ToastUtils.showShort("生成出错啦");
                    }
                }
            }
        }, !TextUtils.isEmpty(url) && url.startsWith("https://www.app.example/dudianer/chat/"));

        // createShareDialog returns null only when activity is null, and then nothing is shown.
        if (dialog != null) {
            dialog.show();
        }
    }

    private static BottomSheetDialog createShareDialog(final Activity activity, final View.OnClickListener listener, boolean showGenImg) {

        if (activity == null) {
            return null;
        }

        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_share_bottom, null);
        // init layout
        View wechatLayout = view.findViewById(R.id.wechat);
        View wechatMomentLayout = view.findViewById(R.id.wechat_moment);
        View qqFriendsLayout = view.findViewById(R.id.qq_friends);
        View sinaWeiboLayout = view.findViewById(R.id.sina_weibo);
        View cancelLayout = view.findViewById(R.id.btn_cancel);
        View qqZoneLayout = view.findViewById(R.id.qq_zone);
        View copyLinkLayout = view.findViewById(R.id.btn_copy_link);
        View genImgLayout = view.findViewById(R.id.btn_gen_img);

        // Shows or hides the whole generate-image row container, not just its button.
        if (showGenImg) {
            view.findViewById(R.id.gen_img_root).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.gen_img_root).setVisibility(View.GONE);
        }

        // set listeners
        // Every button dismisses the sheet first, then forwards the click. Cancel's id matches no
        // branch in showShareDialog, so it only dismisses.
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };

        wechatMomentLayout.setOnClickListener(l);
        wechatLayout.setOnClickListener(l);
        sinaWeiboLayout.setOnClickListener(l);
        qqFriendsLayout.setOnClickListener(l);
        qqZoneLayout.setOnClickListener(l);
        genImgLayout.setOnClickListener(l);
        copyLinkLayout.setOnClickListener(l);
        cancelLayout.setOnClickListener(l);
        // The dialog is returned unshown; showShareDialog calls show() on it.
        dialog.setContentView(view);
        return dialog;
    }

    public static void copyLink(final Activity activity, String link) {

        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Url", link);
        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clip);
            AppHelper.showSuccessToast("已拷贝链接到剪贴板");
        }
    }

    /**
     * Wraps the caller's listener, which may be null. Each callback updates the loading dialog or
     * toasts first, then forwards the event.
     */
    private static class ShareListenerWrapper implements UMShareListener {

        private UMShareListener listener;

        public ShareListenerWrapper(UMShareListener l) {
            listener = l;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Shows the loading dialog with the cancel flag set; onResult, onError and onCancel
            // each dismiss it.
            LoadingDialog.showLoadingWithCancel(true);
            if (listener != null) {
                listener.onStart(share_media);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LoadingDialog.dismissLoading();
            // A success toast is shown for every wrapped share, before the caller's listener runs.
            AppHelper.showSuccessToast("分享成功");
            if (listener != null) {
                listener.onResult(share_media);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LoadingDialog.dismissLoading();
            AppHelper.showToast("分享失败");
            if (listener != null) {
                listener.onError(share_media, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // Cancel only dismisses the loading dialog, with no toast.
            LoadingDialog.dismissLoading();
            if (listener != null) {
                listener.onCancel(share_media);
            }
        }
    }
}
