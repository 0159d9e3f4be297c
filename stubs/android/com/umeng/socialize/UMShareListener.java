// Stand-in for Umeng share's UMShareListener (not served): the progress of a share. No nullability annotations,
// so Kotlin may override with nullable or non-null parameters.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA media);

    void onResult(SHARE_MEDIA media);

    void onError(SHARE_MEDIA media, Throwable throwable);

    void onCancel(SHARE_MEDIA media);
}
