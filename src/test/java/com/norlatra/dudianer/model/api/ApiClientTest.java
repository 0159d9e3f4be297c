/*
 * Exercises each kind of request against the in-process StubServer: a form POST, a multipart POST,
 * a GET, a DELETE with no content, and an error answer. A second test covers a session that the
 * backend ends. run enqueues a Retrofit call with a Result callback and idles the main looper
 * until one of its three methods has fired. The first test also checks every header the client
 * adds, on every request recorded during its window. The second checks that a 401 logs the user
 * out locally and drops the token from later requests.
 */
package com.norlatra.dudianer.model.api;

import android.provider.Settings;

import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.model.bean.Comment;
import com.norlatra.dudianer.model.bean.DeviceInfo;
import com.norlatra.dudianer.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Calls of each kind through ApiClient and ApiCallback against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Which of its callbacks a call reached, and with what. */
    static class Result<T> extends ApiCallback<T> {
        /**
         * done marks that any callback ran; the other fields show which one and with what.
         */
        T data;
        APIError error;
        boolean noContent, done;

        @Override protected void onSuccess(Call<T> call, T response) { data = response; done = true; }

        @Override protected void onNoContent(Call<T> call) { noContent = true; done = true; }

        @Override protected void onError(Call<T> call, APIError e) { error = e; done = true; }
    }

    /**
     * Enqueues rather than executes, so that ApiCallback's dispatch to the three methods runs.
     * waitFor idles the main looper, where Retrofit delivers the callback on Android, until done
     * is set or 15 seconds pass.
     */
    static <T> Result<T> run(Call<T> call) {
        final Result<T> result = new Result<>();
        call.enqueue(result);
        TestBackend.waitFor(() -> result.done);
        return result;
    }

    static ApiService api() {
        return ApiClient.getInstance().getApiService();
    }

    @Test
    public void callsOfEachKindReachTheirCallbackCarryingTheInterceptorsParts() {
        StubServer server = TestBackend.connect();
        // a device with an Android id (else each device_id is a fresh random one)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // This phone belongs to user 3, as the user_id checks below confirm.
        TestBackend.logIn("13800000003");
        // Calls still in flight from earlier tests must not land among this test's requests.
        TestBackend.settle();
        long start = System.currentTimeMillis();
        // Requests before this index come from the login or from earlier tests, so they are left
        // out of the header checks below.
        int before = server.requests().size();

        // form POST with a typed body: the backend takes device_id from the query and the user from the token
        DeviceInfo device = run(api().registerDevice("push-token")).data;
        assertEquals(AppHelper.getDeviceId(), device.device_id);
        assertEquals(3, device.user_id);
        assertEquals("push-token", device.umeng_token);

        // multipart, as the comment screens build it
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", "第三夜呢？").addFormDataPart("parent_id", "0")
                .addFormDataPart("reply_sub_id", "0").build();
        // posted.id is reused by the GET and the DELETE that follow.
        Comment posted = run(api().addComment(101, body)).data;
        assertEquals(3, posted.user.id);

        // GET with a typed body (snake_case keys through @SerializedName)
        Comment got = run(api().getComment(101, posted.id)).data;
        assertEquals("第三夜呢？", got.content);
        assertTrue(got.subComments.isEmpty());
        assertFalse(got.isLiked);

        // DELETE answered 204: onNoContent only
        Result<ResponseBody> deleted = run(api().deleteComment(101, posted.id));
        assertTrue(deleted.noContent);
        assertNull(deleted.data);
        assertNull(deleted.error);

        // an error body, parsed into APIError by ErrorParser
        Result<Comment> gone = run(api().getComment(101, posted.id));
        assertNull(gone.data);
        assertEquals(404, gone.error.statusCode);
        assertEquals(404, gone.error.errorCode);
        assertEquals("评论不存在", gone.error.errorUserMsg);

        List<String> calls = new ArrayList<>();
        // Every request in the window, not only the four listed below, must carry each interceptor
        // value. The timestamp is in milliseconds, no earlier than start, and Authorization holds
        // the current access token.
        for (Map<String, String> r : server.requests().subList(before, server.requests().size())) {
            calls.add(r.get(":method") + " " + r.get(":path"));
            assertEquals(AppHelper.getChannel(), r.get("channel"));
            assertEquals(AppHelper.getDeviceId(), r.get("device_id"));
            assertEquals(String.valueOf(ScreenUtils.getScreenHeight()), r.get("screen_height"));
            assertEquals(String.valueOf(ScreenUtils.getScreenWidth()), r.get("screen_width"));
            assertTrue(Long.parseLong(r.get("timestamp")) >= start);
            assertEquals("YOUR_API_KEY", r.get("apikey"));
            // The pattern requires a fixed api-client/1 prefix and the package followed by a
            // version with a numeric code in parentheses. Then come phone/ and a word, any text,
            // and network/ with a word.
            assertTrue(r.get("User-Agent"), r.get("User-Agent").matches(
                    "api-client/1 com\\.norlatra\\.dudianer/\\S+\\(\\d+\\) phone/\\S+ .+ network/\\S+"));
            assertEquals("Bearer " + AccountManager.getInstance().getAccessToken(), r.get("Authorization"));
        }
        String comment = "api/dudianer/chat/chats/101/comments";
        // The check uses containsAll rather than equals because the window may hold other requests
        // from the app, and each of those has still passed the checks above.
        assertTrue(calls.toString(), calls.containsAll(java.util.Arrays.asList("POST api/dudianer/app/devices",
                "POST " + comment, "GET " + comment + "/" + posted.id, "DELETE " + comment + "/" + posted.id)));
    }

    @Test
    public void a401LogsTheUserOutAndLaterRequestsGoWithoutAToken() {
        StubServer server = TestBackend.connect();
        TestBackend.logIn("13800000002");
        final AccountManager account = AccountManager.getInstance();
        // the session ends on the backend's side (as when revoked elsewhere)
        run(api().revokeToken(account.getAccountInfo().refreshToken));
        assertTrue(account.isLoggedIn());

        // The failed call reports errorCode 5 as soon as it returns, but logging out finishes
        // later, hence the wait.
        APIError error = run(api().getSignInInfo()).error;
        assertEquals(5, error.errorCode);
        TestBackend.waitFor(() -> !account.isLoggedIn());
        // The default "?" tells a stored empty token apart from a missing key: logging out stores
        // "".
        assertEquals("", PreferencesUtil.get("KEY_ACCESS_TOKEN", "?"));

        int before = server.requests().size();
        assertEquals(5, run(api().getSignInInfo()).error.errorCode);
        Map<String, String> signIn = null;
        // Keeps the last sign_in request in the window, which is the one just made after the
        // logout.
        for (Map<String, String> r : server.requests().subList(before, server.requests().size())) {
            if ("api/dudianer/app/sign_in".equals(r.get(":path"))) {
                signIn = r;
            }
        }
        assertEquals("", signIn.get("Authorization"));
    }
}
