/*
 * Tests the profile part of MainActivity and the update check. They cover the shown phone, name
 * and default avatar, nickname changes through a dialog, and avatar upload from the album or
 * camera followed by a crop. They also cover logout and the update dialog, which reads a
 * properties file served from StandInServer.updateDir. Tests that change updateDir rely on the
 * @After hook to put the default back.
 */
package com.fenlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fenlevan.R;
import com.fenlevan.activity.LoginActivity;
import com.fenlevan.activity.MainActivity;
import com.fenlevan.activity.UserIconActivity;
import com.fenlevan.utils.NetworkTool;
import com.netease.nimlib.sdk.NIMClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

public class ProfileTest extends TestSupport {
    /**
     * Captured when the test instance is built, before any test redirects updateDir; restoring it
     * keeps one test's temp files from reaching later tests.
     */
    private final File defaultUpdateDir = StandInServer.updateDir;

    @After
    public void restoreUpdateFiles() {
        StandInServer.updateDir = defaultUpdateDir;
    }

    /**
     * The password extra matters: a wrong one makes the nickname change fail, as
     * refusedNicknameSaysSo shows.
     */
    private static MainActivity home(String cell, String password) {
        logIn(cell);
        Intent start = new Intent().putExtra("mCell", cell).putExtra("mName", "阿明").putExtra("mPassword", password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        idle();
        return main;
    }

    /**
     * Clicking the name opens the nickname dialog; the positive button submits the text.
     */
    private static void setNickname(MainActivity main, String nickname) {
        click(main, R.id.username);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_username_dialog)).setText(nickname);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void profileShowsPhoneNameAndDefaultAvatar() {
        MainActivity main = home("13900000201", "pw");
        assertEquals("13900000201", ((TextView) main.findViewById(R.id.userid)).getText().toString());
        assertEquals("阿明", ((TextView) main.findViewById(R.id.username)).getText().toString());
        // getCreatedFromResId shows the background was built from avatar_def.
        assertEquals(R.drawable.avatar_def, shadowOf(main.findViewById(R.id.user).getBackground()).getCreatedFromResId());
    }

    @Test
    public void nicknameIsStoredOnTheServer() {
        MainActivity main = home("13900000202", "pw");
        setNickname(main, "小红");
        assertEquals("设置成功", toast());
        assertEquals("小红", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals("小红", store().users.get("13900000202").name);

        // An empty nickname is refused by the screen and the stored name stays "小红".
        setNickname(main, "");
        assertEquals("没有输入昵称，请重新填写", toast());
        assertEquals("小红", store().users.get("13900000202").name);
    }

    @Test
    public void refusedNicknameSaysSo() {
        MainActivity main = home("13900000203", "not-the-password");
        setNickname(main, "小蓝");
        assertEquals("设置失败，请重试", toast());
        // After the refusal the server still has no name for the user.
        assertNull(store().users.get("13900000203").name);
    }

    /**
     * The started intent must be the crop action; it is answered with a 150×150 bitmap under data.
     */
    private static void crop(UserIconActivity screen, Intent started) {
        assertEquals("com.android.camera.action.CROP", started.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    @Test
    public void avatarIsUploadedAndShown() {
        String imid = logIn("13900000204");
        gallery();
        UserIconActivity screen = Robolectric.buildActivity(UserIconActivity.class).setup().get();
        click(screen, R.id.tv_change_usericon);
        // Item 0 of the chooser leads to the album (ACTION_GET_CONTENT), item 1 to the camera
        // (ACTION_IMAGE_CAPTURE).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = nextStarted(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        crop(screen, nextStarted(screen));
        idle();
        // The uploaded URL must point at an image the store holds and must also be set as the NIM
        // profile avatar.
        String url = RuntimeEnvironment.getApplication().getSharedPreferences("userIcon", 0).getString("userIcon", null);
        assertNotNull(store().image(Uri.parse(url).getPath()));
        assertEquals(url, NIMClient.profileOf(imid).getAvatar());
        assertEquals(screen.getString(R.string.head_update_success), toast());

        // the camera returns no data when it wrote its picture to EXTRA_OUTPUT
        click(screen, R.id.tv_change_usericon);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = nextStarted(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // With null data, the screen has to crop the file it handed to the camera.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        crop(screen, nextStarted(screen));
        idle();
        // The camera path uploads a new image, so the avatar URL changes.
        assertTrue(!url.equals(NIMClient.profileOf(imid).getAvatar()));
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        MainActivity main = home("13900000205", "pw");
        click(main, R.id.tv_exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Logging out clears the NIM account before LoginActivity starts.
        assertNull(NIMClient.currentAccount);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private void serveUpdate(String properties) throws Exception {
        File dir = Files.createTempDirectory("update").toFile();
        Files.write(new File(dir, "custom_project.properties").toPath(), properties.getBytes("UTF-8"));
        StandInServer.updateDir = dir;
    }

    private static AlertDialog updateDialog(MainActivity main) {
        // The dialog shows up only after the check completes, so the test waits until an
        // AlertDialog is the latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        // Version code 2 counts as newer, and mandatory code 1 does not force the update, so the
        // negative button is shown.
        serveUpdate("customversionname=2\ncustomversioncode=2\nmandatoryversioncode=1\n");
        MainActivity main = home("13900000206", "pw");
        AlertDialog dialog = updateDialog(main);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download is requested from the release apk URL and allows both wifi and mobile
        // networks.
        assertEquals("http://updates.example/fenlevan/update/fenleVan-release.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE,
                shadowOf(shadowOf(downloads).getRequest(0)).getAllowedNetworkTypes());
    }

    @Test
    public void forcedUpdateOffersOnlyUpdate() throws Exception {
        // Mandatory code 5 forces the update: only the positive button shows, and back does not
        // dismiss the dialog.
        serveUpdate("customversionname=2\ncustomversioncode=2\nmandatoryversioncode=5\n");
        AlertDialog dialog = updateDialog(home("13900000207", "pw"));
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(!dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void fetchedTextWithoutCharsetIsReadAsUtf8() throws Exception {
        // The served text declares no charset, so getContent must decode it as UTF-8 for "春装" to
        // come through intact.
        serveUpdate("customversionname=春装\n");
        assertEquals("customversionname=春装", NetworkTool.getContent("http://updates.example/fenlevan/update/custom_project.properties"));
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        MainActivity main = home("13900000208", "pw");
        // Waits 300 ms of real time so a background check can finish, then idles so any posted
        // dialog would show; the default update files produce none.
        Thread.sleep(300);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
