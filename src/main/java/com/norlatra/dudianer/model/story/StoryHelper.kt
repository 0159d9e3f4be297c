/*
 * Moves Story objects between screens and the server. A story travels to an activity as a
 * Parceler-wrapped "story" extra together with a "previous_story_id" int, and is read back and
 * filled in from the server when that screen opens. The other methods create, update, convert,
 * publish and delete stories and their serialisation through ApiClient. Each one picks its request
 * by whether story.id and serialisation.id are negative, which the code treats as not yet on the
 * server. Retrofit enqueue callbacks, and GlobalScope coroutines that call execute() on
 * Dispatchers.IO, both report through StoryCallback, and LoadingDialog is shown before the request
 * and dismissed before that callback.
 */
package com.norlatra.dudianer.model.story

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.orhanobut.logger.Logger
import com.norlatra.common.ActivityStack
import com.norlatra.common.util.ActivityUtils
import com.norlatra.common.util.ConvertUtils
import com.norlatra.common.util.NetworkUtils
import com.norlatra.dudianer.R
import com.norlatra.dudianer.helper.AppHelper
import com.norlatra.dudianer.helper.ImageUtils
import com.norlatra.dudianer.helper.JsonUtils
import com.norlatra.dudianer.helper.LoadingDialog
import com.norlatra.dudianer.model.api.APIError
import com.norlatra.dudianer.model.api.ApiCallback
import com.norlatra.dudianer.model.api.ApiClient
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.model.bean.Serialisation
import com.norlatra.dudianer.model.bean.Story
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import org.parceler.Parcels
import retrofit2.Call
import java.io.File
import java.io.IOException

// 故事助手管理从Intent装载和上传故事数据到服务器
object StoryHelper {


    /**
     * Single result channel for every operation here: onStoryLoaded gets the loaded, updated or
     * server-returned story (null after a delete), and onStoryFailed gets an APIError or an
     * exception built by this object.
     */
    interface StoryCallback {
        fun onStoryLoaded(story: Story?)
        fun onStoryFailed(throwable: Throwable?)
    }
    // 默认状态
    val defaultStatus = 1
    /**
     * Status values are sent as the "status" field; loadStory always passes defaultStatus when it
     * uploads a story that is not yet saved.
     */
    val publishedStatus = 2
    //创建一个空故事
    fun createStory(serialisation: Serialisation?):Story{
        // A new Story keeps its default id; the rest of this object treats a negative id as a
        // story that only exists locally.
        val story = Story()

        val roles = ArrayList<Role>()
        // The narrator role with id 0 is always placed first, so roles copied from a previous
        // story in loadStoryFromIntent are appended after it.
        val narrator = Role()
        narrator.id = 0
        narrator.position = "M"
        narrator.name = "旁白"
        narrator.avatar = ""
        roles.add(narrator)
        story.roles = roles

        // With a null argument the story keeps whatever serialisation Story itself starts with.
        if (serialisation != null) {
            story.serialisation = serialisation
        }
        return story
    }
    fun <T: Activity> startActivity(
        story: Story,
        clazz: Class<T>
    ) {
        // Passing -1 means there is no previous story, so loadStoryFromIntent will not fetch
        // borrowed roles for an unsaved story.
        startActivityWithPreviousId(story, clazz, -1)
    }

    //previousStoryId: 前一个故事的ID，未保存的故事从它加载角色
    fun <T: Activity> startActivityWithPreviousId(
        story: Story?,
        clazz: Class<T>?,
        previousStoryId: Int
    ) {
        // Both arguments are checked eagerly so the failure happens at the call site, not later in
        // the started activity.
        if (story == null || clazz == null) {
            throw NullPointerException("story or clazz can not be null")
        }

        val bundle = Bundle()
        // The "story" and "previous_story_id" keys must match those read by getStoryFromIntent and
        // loadStoryFromIntent.
        bundle.putParcelable("story", Parcels.wrap(story))
        bundle.putInt("previous_story_id", previousStoryId)
        // The activity is launched from whatever activity ActivityStack reports as current, not
        // from a caller-supplied context.
        ActivityUtils.startActivity(
            bundle, ActivityStack.getInstance().currentActivity(),
            clazz, R.anim.activity_forward_enter, R.anim.activity_forward_exit
        )
    }

    fun <T: Activity> startActivityWithBundle(story: Story?, clazz: Class<T>?, bundle: Bundle?) {
        if (story == null || clazz == null) {
            throw NullPointerException("story or clazz can not be null")
        }
        var extras: Bundle? = Bundle()
        if (bundle != null) {
            // Copying the caller's bundle leaves it unmodified when the story extras are added;
            // any "story" or "previous_story_id" already in it is overwritten.
            extras = Bundle(bundle)
        }
        extras!!.putParcelable("story", Parcels.wrap(story))
        // Always -1 here, so a story started this way never borrows roles from a previous story.
        extras.putInt("previous_story_id", -1)
        ActivityUtils.startActivity(
            extras,
            ActivityStack.getInstance().currentActivity(),
            clazz,
            R.anim.activity_forward_enter,
            R.anim.activity_forward_exit
        )
    }

    /**
     * Unwraps the story synchronously without any network call; returns null when the intent has
     * no "story" extra.
     */
    fun getStoryFromIntent(
        activity: Activity?,
        newIntent: Intent?
    ): Story? {
        if (activity == null) {
            throw NullPointerException("activity can not be null")
        }

        // newIntent, for example one delivered to onNewIntent, takes precedence over the intent
        // the activity was started with.
        val intent = newIntent ?: activity.intent
        val storyParcelable = intent!!.getParcelableExtra<Parcelable>("story")
        return if (storyParcelable != null) Parcels.unwrap<Story>(storyParcelable) else null
    }
    //加载故事
    fun loadStoryFromIntent(activity: Activity?, storyCallback: StoryCallback?) {
        // All three null checks run before the loading dialog is shown, so a throw here leaves no
        // dialog open.
        if (activity == null || activity.intent == null || activity.intent.extras == null) {
            throw NullPointerException("activity or intent can not be null")
        }
        //打开加载视图
        LoadingDialog.showDefaultLoading()

        // A missing "story" extra still ends the load, but through onStoryFailed with "parcel
        // null".
        val storyParcelable = activity.intent.getParcelableExtra<Parcelable>("story")
        if (storyParcelable != null) {
            val story = Parcels.unwrap<Story>(storyParcelable)
            // A negative id marks an unsaved story: its messages stay as passed, and roles may be
            // borrowed from the story it continues.
            if (story.id < 0) {
                val previousStoryId = activity.intent.extras!!.getInt("previous_story_id", -1)
                // Example: an unsaved story started with previous_story_id 7 fetches story 7 and
                // appends its valid roles; with -1 the story is returned at once.
                if (previousStoryId >= 0) {
                    ApiClient.getInstance().apiService
                        .getChatBody(previousStoryId).enqueue(object : ApiCallback<Story>() {
                            override fun onSuccess(call: Call<Story>, response: Story) {
                                var roles = response.roles
                                if (roles != null) {
                                    try {
                                        // Invalid roles, as judged by StoryChecks.isInvalidRole,
                                        // are removed from the fetched list with the iterator so
                                        // the list is not modified while being walked.
                                        synchronized(roles) {
                                            val iterator = response.roles.iterator()
                                            while (iterator.hasNext()) {
                                                val role = iterator.next()
                                                if (StoryChecks.isInvalidRole(role)) {
                                                    iterator.remove()
                                                }
                                            }
                                            // Appended to the roles the story already has, for
                                            // example the narrator from createStory; duplicate
                                            // roles are not checked for.
                                            story.roles.addAll(response.roles)
                                        }
                                    } catch (e: Throwable) {
                                        CrashReport.postCatchedException(e)
                                        Logger.t("CATCH_ERROR").e(e.toString())
                                    }

                                }

                                LoadingDialog.dismissLoading()
                                storyCallback?.onStoryLoaded(story)
                            }

                            // Failing to fetch the previous story's roles does not fail the load:
                            // the unsaved story is delivered unchanged through onStoryLoaded.
                            override fun onError(call: Call<Story>, error: APIError) {
                                super.onError(call, error)
                                LoadingDialog.dismissLoading()
                                storyCallback?.onStoryLoaded(story)
                            }
                        })
                } else {
                    LoadingDialog.dismissLoading()
                    storyCallback?.onStoryLoaded(story)
                }
            } else {
                // For a saved story, for example id 12, the server copy of story 12 replaces both
                // messages and roles; other fields keep the values from the intent.
                ApiClient.getInstance().apiService.getChatBody(story.id).enqueue(object : ApiCallback<Story>() {
                    override fun onSuccess(call: Call<Story>, response: Story) {
                        story.messages = response.messages
                        story.roles = response.roles

                        LoadingDialog.dismissLoading()
                        storyCallback?.onStoryLoaded(story)
                    }

                    override fun onError(call: Call<Story>, error: APIError) {
                        super.onError(call, error)
                        LoadingDialog.dismissLoading()
                        // Unlike the unsaved branch, a saved story that cannot be fetched is
                        // reported as a failure.
                        storyCallback?.onStoryFailed(error)
                    }
                })
            }
        } else {
            LoadingDialog.dismissLoading()
            storyCallback?.onStoryFailed(NullPointerException("parcel null"))
        }
    }
    //上传故事
    fun uploadStory(story: Story?, status:Int, storyCallback: StoryCallback?,showLoading: Boolean = true) {
        // Roles and messages must both be present because both are serialised into the request.
        if (story == null || story.roles == null || story.messages == null) {
            throw NullPointerException("story or roles or messages can not be null")
        }

        // Example: id -1 with no serialisation, or with serialisation id -1, cannot be uploaded
        // and fails with IllegalAccessException; id -1 with serialisation id 4 is created under
        // series 4.
        if (story.id < 0 && (story.serialisation == null || story.serialisation.id < 0)) {
            //本地故事
            if (showLoading) {
                LoadingDialog.dismissLoading()
            }

            storyCallback?.onStoryFailed(IllegalAccessException("can not upload to server"))
        } else {
            // Without a connection only a toast is shown and the method returns before any dialog
            // or request.
            if (!NetworkUtils.isConnected()) {
                AppHelper.showToast("请检查网络")
                return
            }
            if (showLoading) {
                LoadingDialog.showDefaultLoading()
            }
            // A saved story is updated in place with a JSON body; the multipart path below is only
            // for creating a new story.
            if (story.id >= 0) {
                try {
                    val storyObject = JSONObject()
                    // JsonUtils output is stored as a string value, so "roles" and "messages" are
                    // sent as JSON text inside the JSON object.
                    storyObject.put("roles", JsonUtils.toJson(story.roles))
                    val gsonMessages = JsonUtils.toJson(story.messages)
                    // A story with no messages, or whose messages serialise to an empty string, is
                    // rejected with APIError(3) before any request.
                    if (TextUtils.isEmpty(gsonMessages) || story.messages == null || story.messages.isEmpty()) {

                        if (showLoading) {
                            LoadingDialog.dismissLoading()
                        }
                        storyCallback?.onStoryFailed(APIError(3))
                        return
                    }
                    storyObject.put("messages", gsonMessages)
                    storyObject.put("status", status)

                    val body = RequestBody.create(
                        MediaType.parse("application/json"),
                        storyObject.toString()
                    )
                    ApiClient.getInstance().apiService
                        .updateChatBody(story.id, body).enqueue(object : ApiCallback<ResponseBody>() {
                            // Both a reply with a body and a no-content reply count as success,
                            // and the caller gets back the same story object it passed in.
                            override fun onSuccess(call: Call<ResponseBody>, response: ResponseBody) {
                                if (showLoading) {
                                    LoadingDialog.dismissLoading()
                                }
                                storyCallback?.onStoryLoaded(story)
                            }

                            override fun onError(call: Call<ResponseBody>, error: APIError) {
                                super.onError(call, error)

                                if (showLoading) {
                                    LoadingDialog.dismissLoading()
                                }
                                storyCallback?.onStoryFailed(error)
                            }

                            override fun onNoContent(call: Call<ResponseBody>) {
                                super.onNoContent(call)
                                if (showLoading) {
                                    LoadingDialog.dismissLoading()
                                }
                                storyCallback?.onStoryLoaded(story)
                            }
                        })
                } catch (throwable: Throwable) {
                    if (showLoading) {
                        LoadingDialog.dismissLoading()
                    }
                    CrashReport.postCatchedException(throwable)
                    Logger.t("CATCH_ERROR").e(throwable.toString())
                    storyCallback?.onStoryFailed(throwable)
                }

            } else if (story.serialisation != null && story.serialisation.id >= 0) {
                uploadStoryAsync(story, status,storyCallback, showLoading)
            }
        }
    }
    // 上传到指定的系列故事底下，故事本身还没有保存
    private fun uploadStoryAsync(story: Story?, status: Int,storyCallback: StoryCallback?, showLoading: Boolean = true) {
        // The network check runs before the null check, so with no connection a null story only
        // produces the toast.
        if (!NetworkUtils.isConnected()) {
            AppHelper.showToast("请检查网络")
            return
        }

        if (story == null) {
            throw NullPointerException("story null")
        }

        // Loading is shown on the UI thread. The request runs on Dispatchers.IO, off the main
        // thread, and withContext resumes on the UI thread, so the callbacks run there.
        GlobalScope.launch(Dispatchers.Main) {
            if (showLoading) {
                LoadingDialog.showDefaultLoading()
            }

            val result = withContext(Dispatchers.IO) {
                // 检查封面
                var coverFile: File? = null
                if (story.cover != null) {
                    coverFile = File(story.cover)
                }
                //上传摘要
                val summary = (if (story.serialisation != null) story.serialisation.summary else story.summary) ?: ""
                val category = if (story.serialisation != null) story.serialisation.category else story.category
                val messages = story.messages
                val gsonMessages = JsonUtils.toJson(messages)

                // 拼上传参数
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("title", if (story.serialisation != null) story.serialisation.title else story.title)
                    .addFormDataPart("category_id", if (category != null) "" + category.id.toString() else "0")
                    .addFormDataPart("summary", summary)
                    .addFormDataPart("status", status.toString())
                    .addFormDataPart("serial", if (story.serialisation != null) "1" else "0")
                    .addFormDataPart(
                        "serial_id",
                        if (story.serialisation != null) "" + story.serialisation.id.toString() else "0"
                    )
                    .addFormDataPart("roles", if (story.roles != null) JsonUtils.toJson(story.roles) else "")
                    .addFormDataPart("messages", gsonMessages)

                val body: RequestBody
                // The cover is only attached when its path points to an existing file and
                // compression returns data; otherwise the form is sent without a cover part.
                if (coverFile != null && coverFile.exists()) {
                    // The compression target is 200dp converted to pixels for the current screen
                    // density.
                    val imageSize = ConvertUtils.dp2px(200f)
                    val cover = ImageUtils.compressImageFile(story.cover, imageSize.toLong(), 100)
                    if (cover == null) {
                        body = builder.build()
                    } else {
                        body = builder.addFormDataPart("cover", coverFile.name, RequestBody.create(MediaType.parse("image/*"), cover)).build()
                    }
                } else {
                    body = builder.build()
                }

                // execute() blocks, which is acceptable here because this block runs on
                // Dispatchers.IO; an IOException is turned into a null response.
                val response = try {
                    ApiClient.getInstance().apiService
                        .addChat(body).execute()
                } catch (e: IOException) {
                    null
                }
                // A non-2xx reply, or none when the network fails, yields null, which is reported as
                // "response null".
                if (response != null && response.isSuccessful)
                    response.body()
                else
                    null
            }

            // The callback receives the Story parsed from the server reply, not the local story
            // object that was passed in.
            if (result != null) {
                if (showLoading) {
                    LoadingDialog.dismissLoading()
                }
                storyCallback?.onStoryLoaded(result)
            } else {
                if (showLoading) {
                    LoadingDialog.dismissLoading()
                }
                storyCallback?.onStoryFailed(NullPointerException("response null"))
            }
        }
    }
    // 更新系列的状态
    fun updateSerialStatus(story: Story?, status: Int, storyCallback: StoryCallback?) {
        // A missing story, a missing serialisation or a negative series id fails immediately with
        // "serial null" and sends no request.
        if (story == null || story.serialisation == null || story.serialisation.id < 0) {
            if (storyCallback != null) {
                storyCallback.onStoryFailed(NullPointerException("serial null"))
            }
            return
        }

        if (!NetworkUtils.isConnected()) {
            AppHelper.showToast("请检查网络")
            return
        }

        LoadingDialog.showDefaultLoading()

        ApiClient.getInstance().apiService
            .updateSerialStatus(story.serialisation.id, status)
            .enqueue(object : ApiCallback<Serialisation>() {
                // The story's serialisation is replaced and onStoryLoaded called only when a
                // callback was supplied.
                override fun onSuccess(call: Call<Serialisation>, response: Serialisation) {
                    LoadingDialog.dismissLoading()
                    if (storyCallback != null) {
                        story.serialisation = response
                        storyCallback.onStoryLoaded(story)
                    }
                }

                override fun onError(call: Call<Serialisation>, error: APIError) {
                    super.onError(call, error)
                    LoadingDialog.dismissLoading()
                    storyCallback?.onStoryFailed(error)
                }
            })
    }
    //加载对应的故事,在服务器上不存在的要上传到服务器
    fun loadStory(
        story: Story?,
        storyCallback: StoryCallback,
        singleToSerial: Boolean,
        serialToSingle: Boolean
    ) {
        if (story == null) {
            throw NullPointerException("story can not be null")
        }

        // Unsaved stories are created on the server with defaultStatus; saved ones are either
        // updated as a series or converted.
        if (story.id < 0) {
            // 服务器不存在，上传到服务器
            uploadStoryAsync(story,  defaultStatus, storyCallback)
        } else {
            //服务器存在
            if (story.serialisation != null && (story.serialisation != null && !singleToSerial && !serialToSingle)) {
                // 更新系列信息
                createSerialStory(story, storyCallback, false)
            } else {
               // 单转系列、系列转单个
                convertToSerialAsync(story, storyCallback, singleToSerial, serialToSingle)
            }
        }
    }

    private fun convertToSerialAsync(
        story: Story?,
        storyCallback: StoryCallback?,
        singleToSerial: Boolean,
        serialToSingle: Boolean
    ) {
        // Sends the story's own title, category, summary and cover to updateChat, together with a
        // "serial" conversion flag.
        if (!NetworkUtils.isConnected()) {
            AppHelper.showToast("请检查网络")
            return
        }

        if (story == null) {
            throw NullPointerException("story null")
        }

        // Shows the dialog on the main thread, builds and executes the request on Dispatchers.IO,
        // then resumes on the main thread to call back.
        GlobalScope.launch(Dispatchers.Main) {
            LoadingDialog.showDefaultLoading()

            val result = withContext(Dispatchers.IO) {
                // 检查封面
                var coverFile: File? = null
                if (story.cover != null) {
                    coverFile = File(story.cover)
                }
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("title", story.title)
                    .addFormDataPart("category_id", story.category.id.toString())
                    .addFormDataPart("summary", story.summary ?: "")
                    .addFormDataPart(
                        "serial",
                        if (singleToSerial)
                            "1"
                        else
                            if (serialToSingle) "2" else "0"
                    )

                val body: RequestBody
                if (coverFile != null && coverFile.exists()) {
                    val imageSize = ConvertUtils.dp2px(200f)
                    val cover = ImageUtils.compressImageFile(story.cover, imageSize.toLong(), 100)
                    if (cover != null) {
                        body = builder.addFormDataPart("cover", coverFile.name, RequestBody.create(
                            MediaType.parse("image/*"), cover
                        )).build()
                    } else {
                        body = builder.build()
                    }
                } else {
                    body = builder.build()
                }

                // An IOException or a non-2xx reply both become null and are reported as "story
                // null".
                val response = try {
                    ApiClient.getInstance().apiService
                        .updateChat(story.id, body)
                        .execute()
                } catch (e: IOException) {
                    null
                }
                if (response != null && response.isSuccessful)
                    response.body()
                else
                    null
            }
            // Dismissed once, before either result branch, so both success and failure close the
            // dialog.
            LoadingDialog.dismissLoading()

            if (result != null) {
                storyCallback?.onStoryLoaded(result)
            } else {
                storyCallback?.onStoryFailed(NullPointerException("story null"))
            }
        }
    }
    //更新故事信息:名称、分类
    fun updateStoryInfo(story: Story?,
                        storyCallback: StoryCallback?){
        if (story == null) {
            throw NullPointerException("story can not be null")
        }


        // Only ids above zero are sent; 0 and negative ids go to the failure branch with "story id
        // <0".
        if (story.id > 0) {
            if (!NetworkUtils.isConnected()) {
                AppHelper.showToast("请检查网络")
                return
            }
            // Category is checked before the dialog is shown, because its id is required in the
            // form.
            if(story.category ==null){
                Log.e("story helper","category is null")
                storyCallback?.onStoryFailed(NullPointerException("category null"))
                return
            }
            LoadingDialog.showDefaultLoading()

            // Only title and category are sent, so the summary, cover and serial flag on the
            // server stay unchanged.
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", story.title)
                .addFormDataPart("category_id", story.category.id.toString())
                .build()
            ApiClient.getInstance().apiService
                .updateChat(story.id, body)
                .enqueue(object : ApiCallback<Story>() {
                    override fun onSuccess(call: Call<Story>, response: Story) {

                        LoadingDialog.dismissLoading()
                        // The caller receives the server's Story, not the local object it passed
                        // in.
                        storyCallback?.onStoryLoaded(response)

                    }

                    override fun onError(call: Call<Story>, error: APIError) {
                        super.onError(call, error)
                        LoadingDialog.dismissLoading()
                        storyCallback?.onStoryFailed(error)
                    }
                })
        } else {
            storyCallback?.onStoryFailed(IllegalArgumentException("story id <0"))
        }
    }
    // 故事已保存: serialOnly时以该故事为首篇创建系列，否则更新系列信息
    fun createSerialStory(story: Story, storyCallback: StoryCallback?, serialOnly: Boolean) {
        if (!NetworkUtils.isConnected()) {
            AppHelper.showToast("请检查网络")
            return
        }

        // A story without a serialisation throws, although the network check above may already
        // have returned.
        if (story.serialisation == null) {
            throw IllegalArgumentException(" not a serialisation")
        }

        LoadingDialog.showDefaultLoading()
        // Captured before the branches so the coroutine below works on this series object even if
        // story.serialisation is reassigned.
        val serialisation = story.serialisation
        //串联故事
        if (serialOnly) {
            // Creating a series needs only the id of the saved story that becomes its first entry
            // ("first_cid").
            val serialBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("first_cid", story.id.toString())
                .build()
            ApiClient.getInstance().apiService
                .addSerialisation(serialBody)
                .enqueue(object : ApiCallback<Serialisation>() {
                    override fun onSuccess(call: Call<Serialisation>, response: Serialisation) {
                        LoadingDialog.dismissLoading()
                        story.serialisation = response
                        storyCallback?.onStoryLoaded(story)
                    }

                    override fun onError(call: Call<Serialisation>, error: APIError) {
                        super.onError(call, error)
                        LoadingDialog.dismissLoading()
                        storyCallback?.onStoryFailed(error)
                    }
                })
            // The return keeps a series creation from also running the series update below.
            return
        }

       // 更新系列信息
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                // 检查封面
                var coverFile: File? = null
                if (serialisation.cover != null) {
                    coverFile = File(serialisation.cover)
                }
                //摘要
                val summary = serialisation.summary
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("title", serialisation.title)
                    .addFormDataPart("category_id", serialisation.category.id.toString())
                    .addFormDataPart("summary", summary)
                    .addFormDataPart("status", "0")

                val body: RequestBody
                //上传封面图片
                if (coverFile != null && coverFile.exists()) {
                    val imageSize = ConvertUtils.dp2px(200f)
                    val cover = ImageUtils.compressImageFile(serialisation.cover, imageSize.toLong(), 100)
                    if (cover != null) {
                        body = builder.addFormDataPart(
                            "cover", coverFile.name, RequestBody.create(
                                MediaType.parse("image/*"), cover
                            )).build()
                    } else {
                        body = builder.build()
                    }
                } else {
                    body = builder.build()
                }

                val response = try {
                    ApiClient.getInstance().apiService
                        .updateSerialisation(serialisation.id, body).execute()
                } catch (e: IOException) {
                    null
                }
                if (response != null && response.isSuccessful)
                    response.body()
                else
                    null
            }

            LoadingDialog.dismissLoading()

            if (result != null) {
                // On success the server's serialisation replaces the one on the story, and the
                // same story object is passed to the callback.
                story.serialisation = result
                storyCallback?.onStoryLoaded(story)
            } else {
                storyCallback?.onStoryFailed(NullPointerException("serialisation null"))
            }
        }
    }
    // 删除单篇故事或整个系列
    fun deleteStory(story: Story, storyCallback: StoryCallback?, deleteSerial: Boolean) {
        // Unsaved stories cannot be deleted on the server and fail at once with "story id <0".
        if (story.id >= 0) {
            if (!NetworkUtils.isConnected()) {
                AppHelper.showToast("请检查网络")
                return
            }
            LoadingDialog.showDefaultLoading()
            //系列故事，都删除
            if (story.serialisation != null && story.serialisation.id >= 0 && deleteSerial) {
                ApiClient.getInstance().apiService
                    .deleteSerialisation(story.serialisation.id).enqueue(object : ApiCallback<ResponseBody>() {
                        // A reply with a body only closes the dialog; the callback is called, with
                        // a null story, only on a no-content reply or on an error.
                        override fun onSuccess(call: Call<ResponseBody>, response: ResponseBody) {
                            LoadingDialog.dismissLoading()
                        }

                        override fun onNoContent(call: Call<ResponseBody>) {
                            super.onNoContent(call)
                            LoadingDialog.dismissLoading()

                            storyCallback?.onStoryLoaded(null)
                        }

                        override fun onError(call: Call<ResponseBody>, error: APIError) {
                            super.onError(call, error)
                            LoadingDialog.dismissLoading()
                            storyCallback?.onStoryFailed(error)
                        }
                    })
            } else {
                ApiClient.getInstance().apiService
                    .deleteChat(story.id).enqueue(object : ApiCallback<ResponseBody>() {
                        override fun onSuccess(call: Call<ResponseBody>, response: ResponseBody) {
                            LoadingDialog.dismissLoading()
                        }

                        override fun onNoContent(call: Call<ResponseBody>) {
                            super.onNoContent(call)
                            LoadingDialog.dismissLoading()
                            storyCallback?.onStoryLoaded(null)

                        }

                        override fun onError(call: Call<ResponseBody>, error: APIError) {
                            super.onError(call, error)
                            LoadingDialog.dismissLoading()
                            storyCallback?.onStoryFailed(error)
                        }
                    })
            }
        } else {
            // Reached for any negative id, whatever deleteSerial says.
            storyCallback?.onStoryFailed(IllegalArgumentException("story id <0"))
        }
    }
}
