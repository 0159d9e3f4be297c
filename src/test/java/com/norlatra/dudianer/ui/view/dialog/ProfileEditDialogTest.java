package com.norlatra.dudianer.ui.view.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.TestBackend;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.app.account.UserInfo;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.server.StubServer;
import com.norlatra.dudianer.ui.activity.MainActivity;
import com.norlatra.dudianer.ui.activity.SelectPictureActivity;
import com.norlatra.dudianer.ui.widget.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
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
        PreferencesUtil.put("key_show_new", true);
        PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationViewEx) main.findViewById(R.id.dashboard_navigation)).setSelectedItemId(R.id.navigation_personal);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the user's name; the edit dialog opens. */
    private static Dialog edit(MainActivity main) {
        main.findViewById(R.id.profile_username).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProfileEditDialog && dialog.isShowing());
        return dialog;
    }

    /** A picture put on the device through MediaStore (the row as the media scanner leaves it); returns its file. */
    private static File deviceImage() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File file;
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        row.clear();
        row.put(MediaStore.Images.Media.SIZE, file.length());
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        resolver.update(uri, row, null, null);
        return file;
    }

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
        assertEquals("用户0021", name.getText().toString());

        dialog.findViewById(R.id.iv_avatar).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectPictureActivity.class.getName(), request.intent.getComponent().getClassName());
        File picture = deviceImage();
        SelectPictureActivity pictures = Robolectric.buildActivity(SelectPictureActivity.class, request.intent).setup().get();
        RecyclerView grid = pictures.findViewById(R.id.picture_recyclerView);
        TestBackend.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        assertTrue(pictures.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());

        name.setText(" 林间小鹿 ");
        dialog.findViewById(R.id.tv_save).performClick();
        TestBackend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog fades out, then closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        UserInfo user = stored(id);
        assertEquals("林间小鹿", user.name);
        assertTrue(user.avatar.length() > 0);
        assertEquals(user.avatar, AccountManager.getInstance().getUser().avatar);
        StubServer server = TestBackend.connect();
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(server.sslContext().getSocketFactory(), server.trustManager()).build();
        byte[] stored = client.newCall(new Request.Builder().url(user.avatar).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(picture.toPath()), stored);
        assertEquals("林间小鹿", ((TextView) main.findViewById(R.id.profile_username)).getText().toString());
    }

    @Test
    public void anEmptyOrUnchangedNameOrAFailedCallKeepsTheDialogOpen() throws Exception {
        MainActivity main = profileTab("13800000003");
        Dialog dialog = edit(main);
        EditText name = dialog.findViewById(R.id.et_username);
        String before = name.getText().toString();
        name.setText("  ");
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText(before);
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals("请修改后保存", ShadowToast.getTextOfLatestToast());

        name.setText(before + "2");
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ApiClient.getInstance().setDebugEndpoint("127.0.0.1:" + closed);
        try {
            dialog.findViewById(R.id.tv_save).performClick();
            TestBackend.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestBackend.connect();
        }
        assertTrue(dialog.isShowing());
        assertEquals(before, stored(3).name);
        assertFalse(main.isFinishing());
    }
}
