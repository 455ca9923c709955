package com.wellelin.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.wellelin.photoeditor.adapter.DatabaseAdapter;

import contentserver.ContentServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: the content server stand-in, the main looper and the app's database.
 */
public final class TestSupport {

    private static ContentServer server;

    private TestSupport() {
    }

    /** The content server stand-in, with the server host pointed at it. */
    public static ContentServer server() throws Exception {
        if (server == null) {
            server = new ContentServer(Paths.get("stubs/content"));
        }
        server.useAsProxy();
        return server;
    }

    /** Runs the main looper, clock included, until the condition holds (20 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper for the given time, as the taps' and animations' delays need. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity started from the application, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void insert(String table, String category, String... dirNames) {
        DatabaseAdapter helper = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        for (String dirName : dirNames) {
            ContentValues values = new ContentValues();
            values.put("CategoryName", category);
            values.put("DirName", dirName);
            helper.getWritableDatabase().insert(table, null, values);
        }
        helper.close();
    }

    /** The DirName values of one category, in insertion order. */
    public static List<String> dirNames(String table, String category) {
        List<String> names = new ArrayList<String>();
        DatabaseAdapter helper = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT DirName FROM " + table + " WHERE CategoryName = ? ORDER BY _id",
                new String[]{category});
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        helper.close();
        return names;
    }
}
