package com.norlatra.dudianer.ui.activity;

import android.content.Intent;

import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.api.ApiService;
import com.norlatra.dudianer.model.bean.Story;

import org.parceler.Parcels;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MultipartBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test data for the writing jobs: a new writer of its own per test, and works made for them on the backend. */
public final class MyWorks {

    private static int writers;

    private MyWorks() {
    }

    /** Logs in as a new user, who has no works yet, so tests never touch one another's data. */
    public static void newWriter() {
        TestBackend.logIn(String.format("1390000%04d", ++writers));
    }

    public static ApiService api() {
        return ApiClient.getInstance().getApiService();
    }

    /** A story of the logged-in user (status 1 draft, 2 published), in the serial serialId when that is > 0. */
    public static Story story(String title, int status, int serialId) throws IOException {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", title).addFormDataPart("category_id", "1").addFormDataPart("summary", "简介")
                .addFormDataPart("status", String.valueOf(status)).addFormDataPart("serial", serialId > 0 ? "1" : "0")
                .addFormDataPart("serial_id", String.valueOf(serialId))
                .addFormDataPart("roles", "[{\"id\":0,\"name\":\"旁白\",\"position\":\"M\",\"avatar\":\"\"}]")
                .addFormDataPart("messages", "[{\"role\":0,\"content\":\"开始\"}]").build();
        return api().addChat(body).execute().body();
    }

    /** A serial of published chapters with these titles; returns its last chapter as the backend lists it. */
    public static Story serial(String... titles) throws IOException {
        Story first = story(titles[0], 2, 0);
        int serialId = api().addSerialisation(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("first_cid", String.valueOf(first.id)).build()).execute().body().id;
        for (int i = 1; i < titles.length; i++) {
            story(titles[i], 2, serialId);
        }
        return chat(api().getSerialChats(serialId, titles.length - 1, 1).execute().body().get(0).id);
    }

    /** The story as the backend holds it now, or null when it answers 404. */
    static Story chat(int id) throws IOException {
        Response<Story> response = api().getChat(id).execute();
        if (response.code() == 404) {
            return null;
        }
        return response.body();
    }

    /** The intent of the activity started last, which must be of this class. */
    static Intent started(Class<?> activity) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The story an activity was started with. */
    static Story storyOf(Intent intent) {
        return Parcels.unwrap(intent.getParcelableExtra("story"));
    }
}
