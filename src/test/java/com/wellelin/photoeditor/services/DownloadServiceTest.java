/*
 * Seeds the database with old rows, runs DownloadService against the local content server and
 * checks which categories it rewrites before it stops itself. A category whose row count equals
 * the size of its downloaded list keeps its old rows. One whose count differs is replaced by the
 * downloaded names in order. For example, LensArt has 4 old rows against 3 downloaded, so it
 * becomes lensart_01 to lensart_03, while BokehArt has 2 against 2 and keeps old_1 and old_2.
 */
package com.wellelin.photoeditor.services;

import static com.wellelin.photoeditor.TestSupport.dirNames;
import static com.wellelin.photoeditor.TestSupport.idleUntil;
import static com.wellelin.photoeditor.TestSupport.insert;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.wellelin.photoeditor.TestSupport;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void syncRewritesOnlyTheCategoriesWhoseSizeChangedThenStops() throws Exception {
        TestSupport.server();
        // The same sizes as the download, with other contents: left as they are.
        insert("PhotoEffects", "BokehArt", "old_1", "old_2");
        insert("PhotoEffects", "Typography", "old_1", "old_2");
        insert("ColorLensBokeh", "Lens", "old_1", "old_2");
        insert("ColorLensBokeh", "Bokeh", "old_1", "old_2");
        insert("ColorLensBokeh", "Color", "old_1", "old_2");
        insert("StickerCategories", "Party", "old_1", "old_2", "old_3", "old_4");
        // Changed: a flat category that shrank and a nested one that grew.
        insert("PhotoEffects", "LensArt", "old_1", "old_2", "old_3", "old_4");
        insert("StickerCategories", "Love", "old_1", "old_2");

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Creating the service starts the sync, and the main looper is polled until the service
        // calls stopSelf.
        idleUntil(() -> shadowOf(service).isStoppedBySelf());

        assertEquals(Arrays.asList("lensart_01", "lensart_02", "lensart_03"), dirNames("PhotoEffects", "LensArt"));
        assertEquals(Arrays.asList("love1.png", "love2.png", "love3.png"), dirNames("StickerCategories", "Love"));
        // Classic had no rows, a size of 0 against 3, so it is filled.
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), dirNames("ABCCategories", "Classic"));
        assertEquals(Arrays.asList("old_1", "old_2"), dirNames("PhotoEffects", "BokehArt"));
        assertEquals(Arrays.asList("old_1", "old_2"), dirNames("ColorLensBokeh", "Color"));
        assertEquals(Arrays.asList("old_1", "old_2", "old_3", "old_4"), dirNames("StickerCategories", "Party"));
    }
}
