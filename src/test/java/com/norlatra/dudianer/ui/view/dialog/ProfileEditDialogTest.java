/*
 * Robolectric tests for the profile edit dialog opened by tapping the user name on the personal
 * tab. One test saves a new name and a picked avatar for a new user. It reads both back from the
 * server, compares the stored avatar bytes with the picked file and checks the profile screen. The
 * other test checks that a blank name, an unchanged name and a failed call each show a toast and
 * leave the dialog open with the stored name unchanged.
 */
package com.norlatra.dudianer.ui.view.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.app.account.UserInfo;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.server.StubServer;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.SelectPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditDialogTest {

    /** The app from its start, logged in with this phone, on the personal tab. */
    private static MainActivity profileTab(String phone) {
        TestBackend.logIn(phone);
        return TestBackend.personalTab(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Taps the user's name; the edit dialog opens. */
    private static Dialog edit(MainActivity main) {
        main.findViewById(R.id.profile_username).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProfileEditDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * Fetches the user synchronously from the API, so assertions see what the server stores.
     */
    private static UserInfo stored(int id) throws Exception {
        return ApiClient.getInstance().getApiService().getUser(id).execute().body();
    }

    @Test
    public void savesANewNameAndAPickedAvatar() throws Exception {
        // A new user, so that no other test sees the change.
        MainActivity main = profileTab("13800000021");
        int id = AccountManager.getInstance().getUserId();
        Dialog dialog = edit(main);
        assertEquals("ID: " + id, ((TextView) dialog.findViewById(R.id.tv_userid)).getText().toString());
        EditText name = dialog.findViewById(R.id.et_username);
        // For phone 13800000021 the default name is 用户0021.
        assertEquals("用户0021", name.getText().toString());

        dialog.findViewById(R.id.iv_avatar).performClick();
        // Tapping the avatar starts SelectPictureActivity for a result; the request is read so it
        // can be answered by hand.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectPictureActivity.class.getName(), request.intent.getComponent().getClassName());
        // Places me.png among the device images, so the picker can list it.
        File picture = TestBackend.deviceImage("me.png");
        // The picker is built from the request intent, waits for its grid to fill, and finishes
        // when the first picture is tapped.
        SelectPictureActivity pictures = Robolectric.buildActivity(SelectPictureActivity.class, request.intent).setup().get();
        RecyclerView grid = pictures.findViewById(R.id.picture_recyclerView);
        TestBackend.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        assertTrue(pictures.isFinishing());
        // Robolectric does not return results on its own, so the picker's result is handed to the
        // main activity.
        shadowOf(main).receiveResult(request.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());

        // The surrounding spaces are there to check that the name is trimmed before it is saved.
        name.setText(" 林间小鹿 ");
        dialog.findViewById(R.id.tv_save).performClick();
        TestBackend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog fades out, then closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        UserInfo user = stored(id);
        assertEquals("林间小鹿", user.name);
        assertTrue(user.avatar.length() > 0);
        // The account manager must hold the same avatar url that the server stores.
        assertEquals(user.avatar, AccountManager.getInstance().getUser().avatar);
        // connect also returns the stub server, whose TLS setup the plain OkHttp client needs to
        // fetch the avatar.
        StubServer server = TestBackend.connect();
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(server.sslContext().getSocketFactory(), server.trustManager()).build();
        byte[] stored = client.newCall(new Request.Builder().url(user.avatar).build()).execute().body().bytes();
        // The bytes served at the avatar url must equal the picked file exactly.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), stored);
        assertEquals("林间小鹿", ((TextView) main.findViewById(R.id.profile_username)).getText().toString());
    }

    @Test
    public void anEmptyOrUnchangedNameOrAFailedCallKeepsTheDialogOpen() throws Exception {
        MainActivity main = profileTab("13800000003");
        Dialog dialog = edit(main);
        EditText name = dialog.findViewById(R.id.et_username);
        String before = name.getText().toString();
        // A name of spaces counts as empty, so the save is refused.
        name.setText("  ");
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText(before);
        // Saving the same name is refused with a prompt to change it first.
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals("请修改后保存", ShadowToast.getTextOfLatestToast());

        name.setText(before + "2");
        TestBackend.offline();
        try {
            dialog.findViewById(R.id.tv_save).performClick();
            TestBackend.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Reconnecting in finally means that later tests have a backend even when the wait
            // fails.
            TestBackend.connect();
        }
        assertTrue(dialog.isShowing());
        // The test assumes phone 13800000003 belongs to user 3, whose stored name must be
        // unchanged.
        assertEquals(before, stored(3).name);
        assertFalse(main.isFinishing());
    }
}
