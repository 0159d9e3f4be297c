package com.norlatra.dudianer.app.service

import android.app.IntentService
import android.content.Intent
import com.norlatra.dudianer.helper.LogDirectory

class InitService : IntentService("InitService") {
    override fun onHandleIntent(intent: Intent?) {
        // Runs on the IntentService worker thread, so log cleanup stays off the main thread.
        LogDirectory.deleteExpiredLogs()
    }

    companion object
}
