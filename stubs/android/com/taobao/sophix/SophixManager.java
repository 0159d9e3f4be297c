// Stand-in for Aliyun Sophix's SophixManager (not served), the hot-patch manager, which the app uses only to end
// its process: killProcessSafely kills this process through android.os.Process.
package com.taobao.sophix;

import android.os.Process;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}
