// Stand-in for Aliyun's UT device id (com.ta.utdid2.device.UTDevice, not served). The UT id service is not in
// this build, so there is no utdid: getUtdid gives null and the app's own device-id fallbacks run.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        return null;
    }
}
