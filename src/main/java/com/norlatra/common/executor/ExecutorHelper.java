package com.norlatra.common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared background pool for work that must stay off the main thread. */
public final class ExecutorHelper {

  private static class Holder {
    private static final ExecutorHelper INSTANCE = new ExecutorHelper();
  }

  private final ExecutorService executor = Executors.newCachedThreadPool();

  private ExecutorHelper() {
  }

  public static ExecutorHelper getInstance() {
    return Holder.INSTANCE;
  }

  public void execute(Runnable runnable) {
    executor.execute(runnable);
  }
}
