/*
 * Drives the settings screen: it shows the app version, a login or logout button, a disk-cache
 * clear action and a log upload action, and hides a debug section. The button label is set once in
 * onCreate from AccountManager, and after that only onEvent changes it, in response to account
 * envelopes. The cache and log actions each follow the same order. They show a loading dialog on
 * the main thread, do their work on the ExecutorHelper pool, then post back to
 * DudianerApplication.mainExecutor to dismiss the dialog.
 */
package com.norlatra.dudianer.ui.activity

import android.os.Bundle
import android.support.annotation.Keep
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.RelativeLayout
import retrofit2.Call
import com.bumptech.glide.Glide
import com.orhanobut.logger.Logger
import com.norlatra.common.executor.ExecutorHelper
import com.norlatra.common.util.ActivityUtils
import com.norlatra.common.util.AppUtils
import com.norlatra.common.util.EmptyUtils
import com.norlatra.common.util.FileUtils
import com.norlatra.common.util.Utils
import com.norlatra.common.util.ZipUtils
import com.norlatra.common.widget.RoundTextView
import com.norlatra.dudianer.R
import com.norlatra.dudianer.app.DudianerApplication
import com.norlatra.dudianer.app.account.AccountManager
import com.norlatra.dudianer.event.Envelope
import com.norlatra.dudianer.helper.AppHelper
import com.norlatra.dudianer.helper.LoadingDialog
import com.norlatra.dudianer.helper.LogDirectory
import com.norlatra.dudianer.model.api.APIError
import com.norlatra.dudianer.model.api.ApiClient
import com.norlatra.dudianer.model.api.ApiCallback
import com.norlatra.dudianer.ui.base.BaseActivity
import com.tencent.bugly.crashreport.CrashReport
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class SettingActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setDefaultBackNavigation()
        toolbar.setTitle("设置")
        val contentView: AppCompatTextView = findViewById(R.id.version_content)
        // The version name gets a V prefix, so a version name of 1.2.0 shows as V1.2.0.
        contentView.setText("V" + AppUtils.getAppVersionName())

        val manager = AccountManager.getInstance()

        // This sets only the starting label; a later login or logout changes it through onEvent,
        // not by re-running this check.
        if (manager.isLoggedIn()) {
            val loginOutView: RoundTextView = findViewById(R.id.tv_login)
            loginOutView.setText("退出")

        } else {
            val loginOutView: RoundTextView = findViewById(R.id.tv_login)
            loginOutView.setText("登录")
        }

        findViewById<RoundTextView>(R.id.tv_login).setOnClickListener {
            val manager = AccountManager.getInstance()
            // Login state is read again at click time rather than taken from onCreate, so the same
            // button either logs out or opens LoginActivity. This handler never changes the label
            // itself.
            if (manager.isLoggedIn()) {
                AccountManager.getInstance().logout()
            } else {
                ActivityUtils.startActivity(this, LoginActivity::class.java, R.anim.activity_forward_enter, R.anim.activity_forward_exit)
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_cache).setOnClickListener {
            LoadingDialog.showLoading(this,"清除中...")
            // Glide's clearDiskCache must not run on the main thread, so it runs on the executor.
            // The OnUi toast helper and the posted dismiss bring the UI work back to the main
            // thread.
            ExecutorHelper.getInstance().execute {

                Glide.get(Utils.getContext()).clearDiskCache()
                AppHelper.showSuccessToastOnUi("清除缓存成功")

                DudianerApplication.mainExecutor.post {
                    LoadingDialog.dismissLoading()
                }
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_help_log).setOnClickListener {
            LoadingDialog.showLoading(this,"诊断中")
            ExecutorHelper.getInstance().execute {
                try {
                    // Only csv files directly in today's log directory, not in subdirectories,
                    // decide whether there is anything to send.
                    val logPath = LogDirectory.getTodayLogPath()
                    val files=FileUtils.listFilesInDirWithFilter(logPath,"csv",false)
                    
                    if (!EmptyUtils.isEmpty(files)) {
                        // Zip the csv logs and upload them as a multipart form
                        val finalZipPath = LogDirectory.getTodayLogPath() +".zip"
                        val zipFile=File(finalZipPath)
                        // The whole directory is zipped, not only its csv files. The zip is a
                        // sibling file named as the directory path plus .zip, and it is sent as
                        // the form part named content with type application/zip.
                        ZipUtils.zipFile(LogDirectory.getTodayLogPath(), LogDirectory.getTodayLogPath() +".zip")
                        val requestBody=  MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("content",zipFile.name, RequestBody.create(MediaType.parse("application/zip"),zipFile))
                                .build()

                        val apiClient = ApiClient.getInstance()

                        // enqueue returns at once, so the surrounding try/catch covers only
                        // listing, zipping and building the request, not anything thrown inside
                        // these callbacks.
                        apiClient.apiService.reportContent(requestBody)
                                .enqueue(object : ApiCallback<ResponseBody>() {
                                    // A reply with no body counts as an accepted report and is the
                                    // only outcome that shows the confirmation dialog.
                                    override fun onNoContent(call: Call<ResponseBody>?) {
                                        super.onNoContent(call)
                                        DudianerApplication.mainExecutor.post {
                                            LoadingDialog.dismissLoading()
                                            LoadingDialog.showConfirmDialog(this@SettingActivity,"您的问题已提交,感谢您的帮助","确定",null)

                                            // Every request outcome deletes the zip and empties
                                            // today's log directory, so the logs are removed even
                                            // when the upload fails.
                                            FileUtils.deleteFile(zipFile)
                                            FileUtils.deleteFilesInDir(logPath)
                                        }

                                    }

                                    override fun onError(call: Call<ResponseBody>, error: APIError) {
                                        super.onError(call, error)
                                        DudianerApplication.mainExecutor.post {
                                            LoadingDialog.dismissLoading()

                                            FileUtils.deleteFile(zipFile)
                                            FileUtils.deleteFilesInDir(logPath)

                                            AppHelper.showToast("诊断失败")
                                        }
                                    }

                                    override fun onSuccess(call: Call<ResponseBody>, response: ResponseBody) {

                                        DudianerApplication.mainExecutor.post {
                                            LoadingDialog.dismissLoading()

                                            FileUtils.deleteFile(zipFile)
                                            FileUtils.deleteFilesInDir(logPath)
                                        }

                                    }

                                })
                    } else {
                        // With no csv log no request is made, so no callback will dismiss the
                        // dialog and it has to be dismissed here.
                        AppHelper.showToastOnUi("没有诊断文件")

                        DudianerApplication.mainExecutor.post {
                            LoadingDialog.dismissLoading()
                        }

                    }
                } catch (error: Throwable) {

                    // A failure before the request is sent leaves no callback to close the dialog,
                    // so it is dismissed here. The error then goes to the crash reporter and to
                    // the log under the CATCH_ERROR tag.
                    DudianerApplication.mainExecutor.post {
                        LoadingDialog.dismissLoading()
                    }
                    CrashReport.postCatchedException(error)
                    Logger.t("CATCH_ERROR").e(error.toString())
                }
            }

        }

        
        val debugLayout:RelativeLayout=findViewById(R.id.debug_layout)
        // The debug section is hidden unconditionally.
        debugLayout.visibility= View.GONE

        

    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    fun onEvent(envelope: Envelope<Boolean>?) {
        if (null != envelope) {
            // code 2: logged out, code 1: logged in
            if (envelope.code == 2) {
                val loginOutView: RoundTextView = findViewById(R.id.tv_login)
                loginOutView.setText("登录")
            } else if (envelope.code == 1) {
                val loginOutView: RoundTextView = findViewById(R.id.tv_login)
                loginOutView.setText("退出")
            }
        }
    }

}
