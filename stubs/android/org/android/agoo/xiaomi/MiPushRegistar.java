// Stand-in for Umeng push's Xiaomi channel registrar (org.android.agoo.xiaomi.MiPushRegistar, not served). The
// Xiaomi push service is not in this build, so register only logs that the channel is unavailable; pushes come
// through PushAgent.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "Xiaomi push channel unavailable, app id " + appId);
    }
}
