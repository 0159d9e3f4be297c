package com.norlatra.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class DelayedLaunchService extends Service {

  private static long delayMillis = 2000;
  private String packageName;
  private Handler handler =  new Handler();

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Missing extra means 2000 ms. The field is static, so the latest start sets the delay for
    // every instance.
    delayMillis = intent.getLongExtra("Delayed",2000);
    packageName = intent.getStringExtra("PackageName");
    final String launchPackage = packageName;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // After the delay, opens the launch activity of the package this start named, then stops
        // this service.
        Intent intent = DelayedLaunchService.this.getPackageManager().getLaunchIntentForPackage(launchPackage);
        DelayedLaunchService.this.startActivity(intent);
        DelayedLaunchService.this.stopSelf();
      }
    }, delayMillis);
    // A process killed within the delay gets this start again, intent included.
    return START_REDELIVER_INTENT;
  }
}
