/*
 * Checks the about page's version check against the app_versions rows of the test server. newest
 * picks the android row with the highest version, and checkForUpdate taps the check row and waits
 * for the update dialog to show with its text view. One test follows the offered update through
 * the download into Downloads and the install intent, comparing the saved bytes with the file the
 * server serves. The other adds a forced version whose package is missing and checks that the
 * prompt cannot be put off and that the failed download starts no install.
 */
package com.dordeno.yulin.t4.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.StartSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The version check of the about page: Oauth/upgrade, the update prompt, the download. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsUpgradeTest {

    /**
     * The server's store, set afresh before each test and used to read and add app_versions rows.
     */
    private Store store;

    @Before
    public void setUp() {
        StartSupport.startedBefore("1");
        store = TestServer.start().store();
        // Storage write permission is granted before each test, since the first test expects the
        // downloaded package in Downloads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The newest android version the server knows. */
    private Map<String, Object> newest() {
        // Keeps the row with the largest version as a number, so versions 70 and 71 give 71; with
        // no android rows it returns null.
        Map<String, Object> newest = null;
        for (Map<String, Object> v : store.where("app_versions", r -> "android".equals(r.get("platform")))) {
            if (newest == null || Store.asLong(v.get("version")) > Store.asLong(newest.get("version"))) {
                newest = v;
            }
        }
        return newest;
    }

    private static Dialog checkForUpdate(ActivitySettiingAboutUs about) {
        // The check is started by the row with id ll_manage_count on this page, and the wait ends
        // once the dialog is showing and holds tv_context.
        about.findViewById(R.id.ll_manage_count).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_context) != null, 10_000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Package installs are allowed first, so the finished download can go on to start the
        // install screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        ActivitySettiingAboutUs about = Robolectric.buildActivity(ActivitySettiingAboutUs.class).setup().get();
        Map<String, Object> version = newest();
        Dialog update = checkForUpdate(about);
        assertEquals(version.get("version_name"), ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(version.get("content"), ((TextView) update.findViewById(R.id.tv_context)).getText().toString());

        update.findViewById(R.id.tv_positive).performClick();
        TestServer.await(() -> shadowOf(about).peekNextStartedActivity() != null, 10_000);

        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File[] apks = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.startsWith("Fishmate") && name.endsWith(".apk"));
        assertEquals(1, apks.length);
        String url = String.valueOf(version.get("url"));
        File served = new File(System.getProperty("java.io.tmpdir"), "yulin-standin-files/"
                + url.substring(url.indexOf("/files/") + "/files/".length()));
        assertTrue(Arrays.equals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apks[0].toPath())));
    }

    @Test
    public void aForcedUpdateCannotBePutOff() {
        // One above the current newest version, so this added row becomes the newest the server
        // knows.
        long code = Store.asLong(newest().get("version")) + 1;
        store.insert("app_versions", Store.row("platform", "android", "version", code, "version_name", "7.1." + code,
                "content", "必须更新", "url", TestServer.start().baseUrl() + "files/apk/none.apk", "is_forced_update", 1,
                "ctime", StandInServer.now()));
        ActivitySettiingAboutUs about = Robolectric.buildActivity(ActivitySettiingAboutUs.class).setup().get();
        Dialog update = checkForUpdate(about);

        assertEquals("7.1." + code, ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        // A forced update hides the row of choices and shows only the update-now button.
        assertEquals(View.GONE, update.findViewById(R.id.update_choose).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_positive_update).getVisibility());
        assertNotNull(StartSupport.findText(update.getWindow().getDecorView(), "立即更新"));

        // The server has no such package (404): the failure shows and nothing is offered for install.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        update.findViewById(R.id.tv_positive_update).performClick();
        TestServer.await(() -> "安装包下载失败".equals(AccountSupport.lastToast()), 10_000);
        // With the download failed, no activity has been started from the about page.
        assertNull(shadowOf(about).peekNextStartedActivity());
    }
}
