/*
 * Runs once per handled intent on IntentService's worker thread. Expired logs are deleted first,
 * then the channel list is fetched with a blocking call and its raw body text is saved under the
 * "channels" preference.
 */
package com.norlatra.dudianer.app.service

import android.app.IntentService
import android.content.Intent
import com.norlatra.common.util.PreferencesUtil
import com.norlatra.dudianer.helper.LogDirectory
import com.norlatra.dudianer.model.api.ApiClient

class InitService : IntentService("InitService") {
    override fun onHandleIntent(intent: Intent?) {
        LogDirectory.deleteExpiredLogs()
        // The channel list, as HomeFragment.setupChannels reads it on the next start.
        try {
            val response = ApiClient.getInstance().apiService.channels.execute()
            if (response.isSuccessful) {
                PreferencesUtil.put("channels", response.body()!!.string())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
