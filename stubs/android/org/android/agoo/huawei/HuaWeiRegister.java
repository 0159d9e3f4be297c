// Stand-in for Umeng push's Huawei channel registrar (org.android.agoo.huawei.HuaWeiRegister, not served). The
// Huawei push service is not in this build, so register only logs that the channel is unavailable; pushes come
// through PushAgent.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.i("HuaWeiRegister", "Huawei push channel unavailable");
    }
}
