/*
 * Follows the real launch path in one JVM. The first screen comes from the package manager's
 * launch intent and is built with setup(), which takes it through create, start and resume. The
 * test then polls for the activity Splash starts. Only MainActivity counts as success, and it is
 * built from the intent Splash started, so any extras reach it unchanged.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.wellelin.photoeditor.activities.MainActivity;
import com.wellelin.photoeditor.activities.Splash;

import contentserver.ContentServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as Android does, under Robolectric. It starts the content server stand-in,
 * points the server host at it, launches the launcher activity (Splash), lets the app run until the
 * home screen opens, prints each screen that opened and writes target/home-screen.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Content is served from stubs/content, relative to the working directory.
        ContentServer server = new ContentServer(Paths.get("stubs/content"));
        server.useAsProxy();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Splash.class, launch).setup();
        System.out.println("Screen opened: " + launch.getComponent().getClassName());

        // Waits at most 60 seconds of wall time. Each pass moves the main looper's clock 50 ms,
        // and the short sleep gives the app's background threads real time to run.
        long end = System.currentTimeMillis() + 60000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
            // Removes and returns the next intent the app started, or null while none has been
            // started.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null || !next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            throw new AssertionError("The home screen did not open: " + next);
        }
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Screen opened: " + home.getClass().getName());
        // Lets the home screen's posted work, such as layout, run before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View screen = home.getWindow().getDecorView();
        // The decor view spans the whole window, so its size sets the picture's size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: target/home-screen.png");
        server.stop();
    }
}
