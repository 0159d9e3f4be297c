// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent, not served). No statistics service is reached:
// each call (event with its attributes, activity resume/pause, page start/end, process end) becomes one line in
// a short in-memory log, MobclickAgent.events (the last 200, readable by a test), and in android.util.Log.
// Nothing here throws.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final int KEPT = 200;
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record("event " + eventId + " " + attributes);
    }

    public static void onResume(Context context) {
        record("resume " + context);
    }

    public static void onPause(Context context) {
        record("pause " + context);
    }

    public static void onPageStart(String page) {
        record("page start " + page);
    }

    public static void onPageEnd(String page) {
        record("page end " + page);
    }

    public static void onKillProcess(Context context) {
        record("kill process");
    }

    private static void record(String line) {
        synchronized (events) {
            if (events.size() == KEPT) {
                events.remove(0);
            }
            events.add(line);
        }
        Log.d("MobclickAgent", line);
    }
}
