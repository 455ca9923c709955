/*
 * Starts the splash screen with and without a network, on a first and a later run, and against a
 * content server that fails. It checks the home screen it opens, the download report it sends, the
 * key and database rows it stores, the sync service it starts and the package list it builds.
 * Waits poll the main looper until a started activity appears. HTTP calls reach ContentServer
 * through the JVM proxy properties set by useAsProxy.
 */
package com.wellelin.photoeditor.activities;

import static com.wellelin.photoeditor.TestSupport.dirNames;
import static com.wellelin.photoeditor.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.TextView;

import com.wellelin.photoeditor.R;
import com.wellelin.photoeditor.TestSupport;
import com.wellelin.photoeditor.Utils.CommonUtilities;
import com.wellelin.photoeditor.services.DownloadService;

import contentserver.ContentServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null active network makes the app's connectivity check see no connection.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Waits for the splash screen to open the home screen. */
    private void awaitHome() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it takes; each poll removes one
        // start from the queue, so the first activity the splash starts must be MainActivity.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = TestSupport.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void offlineWarnsAndContinueOpensHome() throws Exception {
        goOffline();
        Robolectric.buildActivity(Splash.class).setup();

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network / Internet Problem !", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        // Confirming the warning lets the splash go on to the home screen.
        dialog.findViewById(R.id.confirm_button).performClick();
        awaitHome();
    }

    @Test
    public void firstRunRegistersDownloadSetsUpKeyAndImportsAllSixLists() throws Exception {
        // The shared server's counter lives for the whole JVM, so the test compares against the
        // count taken before this run.
        ContentServer server = TestSupport.server();
        int downloads = server.getDownloads(app.getPackageName());
        Robolectric.buildActivity(Splash.class).setup();
        awaitHome();

        // One setdownload POST, counted under this app's package name as aId.
        assertEquals(downloads + 1, server.getDownloads(app.getPackageName()));
        String key = app.getSharedPreferences("MODE_BASE_64_PRIVATE", 0).getString("oauthentication_base64_hash128", "");
        // The stored value is Base64 text that must decode to 32 bytes.
        assertEquals(32, Base64.decode(key, Base64.DEFAULT).length);

        // Each list must match the server's download.json names in insertion order, since dirNames
        // sorts by _id.
        assertEquals(Arrays.asList("lensart_01", "lensart_02", "lensart_03"), dirNames("PhotoEffects", "LensArt"));
        assertEquals(Arrays.asList("bokehart_01", "bokehart_02"), dirNames("PhotoEffects", "BokehArt"));
        assertEquals(Arrays.asList("typography_01", "typography_02"), dirNames("PhotoEffects", "Typography"));
        assertEquals(Arrays.asList("lens1.png", "lens2.png"), dirNames("ColorLensBokeh", "Lens"));
        assertEquals(Arrays.asList("bokeh1.png", "bokeh2.png"), dirNames("ColorLensBokeh", "Bokeh"));
        assertEquals(Arrays.asList("color1.png", "color2.png"), dirNames("ColorLensBokeh", "Color"));
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), dirNames("ABCCategories", "Classic"));
        // Two sticker categories of 3 and 4 stickers give 7 rows, each with its category's name.
        assertEquals(Arrays.asList("love1.png", "love2.png", "love3.png"), dirNames("StickerCategories", "Love"));
        assertEquals(Arrays.asList("party1.png", "party2.png", "party3.png", "party4.png"), dirNames("StickerCategories", "Party"));
    }

    @Test
    public void firstRunOpensHomeWhenTheListsFailToDownloadOrLackOne() throws Exception {
        // An empty temporary directory serves as the server root, so the first run meets a
        // download that fails.
        Path content = Files.createTempDirectory(app.getCacheDir().toPath(), "content");
        ContentServer failing = new ContentServer(content);
        try {
            failing.useAsProxy();
            // No download.json yet: the server drops the request.
            Robolectric.buildActivity(Splash.class).setup();
            awaitHome();

            // The usual lists with the Typography key removed, so the second run gets a reply that
            // lacks one list.
            JSONObject lists = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/content/download.json")), StandardCharsets.UTF_8));
            lists.remove("Typography");
            Files.write(content.resolve("download.json"), lists.toString().getBytes(StandardCharsets.UTF_8));
            Robolectric.buildActivity(Splash.class).setup();
            awaitHome();
        } finally {
            // Stops the server and frees its port; the proxy properties still point at it until a
            // later TestSupport.server call points them back at the shared server.
            failing.stop();
        }
    }

    @Test
    public void laterRunStartsSyncAndOpensHome() throws Exception {
        TestSupport.server();
        // A row already in the database is what makes this run a later one.
        TestSupport.insert("PhotoEffects", "LensArt", "lensart_01");
        Robolectric.buildActivity(Splash.class).setup();
        awaitHome();

        boolean syncStarted = false;
        // Drains every started service and ORs the matches, so the sync counts wherever it falls
        // in the queue.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            syncStarted |= service.getComponent().getClassName().equals(DownloadService.class.getName());
        }
        assertTrue(syncStarted);
    }

    @Test
    public void installedPackageListHoldsNonSystemPackageNamesOnly() {
        goOffline();
        PackageInfo user = new PackageInfo();
        user.packageName = "com.example.user";
        user.applicationInfo = new ApplicationInfo();
        user.applicationInfo.packageName = user.packageName;
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        // Only this package carries FLAG_SYSTEM, so the list must keep the other package and leave
        // this one out.
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(user);
        shadowOf(app.getPackageManager()).installPackage(system);

        // No wait follows, so the list is checked right after setup.
        Robolectric.buildActivity(Splash.class).setup();

        assertTrue(CommonUtilities.ArrayListPackageName.contains("com.example.user"));
        assertFalse(CommonUtilities.ArrayListPackageName.contains("com.example.system"));
    }
}
