package com.norlatra.dudianer.app;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.Utils;
import com.norlatra.dudianer.app.broadcastReceiver.NetStateChangeReceiver;
import com.norlatra.dudianer.app.service.InitService;
import com.norlatra.dudianer.helper.AppInitializer;
import com.norlatra.dudianer.helper.LogDirectory;
import com.norlatra.dudianer.model.message.PushManager;
import com.norlatra.http.HttpInitializer;

import java.util.concurrent.Executor;

/**
 * The application: sets up the app-wide helpers before the first screen starts.
 */
public class DudianerApplication extends Application {

    /**
     * Runs work on the main thread: execute(Runnable) from Java, post { } from Kotlin.
     */
    public static final MainThreadExecutor mainExecutor = new MainThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // Today's log lines also go to csv files, which Settings uploads for diagnosis.
        Logger.csvFolder(LogDirectory.getTodayLogPath());
        ActivityStack.getInstance().register(this);
        HttpInitializer.init(this);
        AppInitializer.init();
        PushManager.register();
        NetStateChangeReceiver.register(this);
        startService(new Intent(this, InitService.class));
    }

    public static class MainThreadExecutor extends Handler implements Executor {

        MainThreadExecutor() {
            super(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable command) {
            post(command);
        }
    }
}
