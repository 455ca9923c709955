/*
 * Taps the home screen's tiles under Robolectric and checks what each one starts: an image picker
 * and the editor it leads to, preview screens with the lists they read from the app's database,
 * the saved-pictures gallery, and store pages. Each tap builds a fresh MainActivity, clicks a tile
 * inside one of its page fragments and runs the main looper so the click's delayed work happens.
 * Started activities are taken from the shadow queues, and each read removes one entry, so the
 * tests read them in the order the app starts them.
 */
package com.wellelin.photoeditor.Fragment;

import static com.wellelin.photoeditor.TestSupport.idleFor;
import static com.wellelin.photoeditor.TestSupport.insert;
import static com.wellelin.photoeditor.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellelin.photoeditor.ColorLensBokeh.FragmentParentActivity;
import com.wellelin.photoeditor.LightFrame.activities.LigthframePreviewActivity;
import com.wellelin.photoeditor.MagicFrame.activities.MagicFramePreviewActivity;
import com.wellelin.photoeditor.R;
import com.wellelin.photoeditor.Typography.activities.typoPreviewActivity;
import com.wellelin.photoeditor.Utils.CommonUtilities;
import com.wellelin.photoeditor.activities.GalleryView;
import com.wellelin.photoeditor.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    /**
     * Reassigned by every tap, so it always holds the activity of the latest tap.
     */
    private MainActivity home;

    /** Opens the home screen and taps a tile of a page, then waits the 800 ms of the tap. */
    private void tap(int page, int tile) {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.getSupportFragmentManager().findFragmentById(page).getView().findViewById(tile).performClick();
        // Moves the looper clock forward so work posted up to 800 ms after the click has run
        // before the queues are read.
        idleFor(800);
    }

    @Test
    public void photoTilePicksImageAndOpensEditorWithIt() throws Exception {
        tap(R.id.fragment_image_one, R.id.ic_photoframes);
        // The picker is started for result, so its intent is taken from the for-result queue, and
        // the replies below are sent back against it.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The same start is also queued as a plain started activity; taking it here keeps it from
        // reaching the null check after the canceled result.
        shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The static outlives a single test, so it is cleared to let the next checks show that a
        // canceled pick sets no bitmap.
        CommonUtilities.bitmap = null;
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(CommonUtilities.bitmap);

        // A real 20 by 10 PNG on external storage, so the OK result carries a file Uri whose data
        // can be decoded.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull(CommonUtilities.bitmap);
        assertEquals(FragmentParentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewTilesListTheirCategoryUnderItsFrameName() {
        insert("PhotoEffects", "BokehArt", "bokehart_01", "bokehart_02");
        insert("PhotoEffects", "LensArt", "lensart_01");
        insert("PhotoEffects", "Typography", "typography_01");
        // Each row holds the tile id, the preview activity expected, its title and its category's
        // DirName rows in insertion order; the first tile, for example, reads only the BokehArt
        // rows, so its list is bokehart_01 then bokehart_02, and the LensArt and Typography rows
        // are left out.
        Object[][] tiles = {
                {R.id.img_lightframe, MagicFramePreviewActivity.class, "Bokeh Art", Arrays.asList("bokehart_01", "bokehart_02")},
                {R.id.img_magicframe, LigthframePreviewActivity.class, "Lens Art", Arrays.asList("lensart_01")},
                {R.id.img_ppicksart, typoPreviewActivity.class, "Typography", Arrays.asList("typography_01")},
        };
        for (Object[] tile : tiles) {
            tap(R.id.fragment_image_one, (Integer) tile[0]);
            // The home screen finishes itself when it opens a preview.
            assertTrue(home.isFinishing());
            Intent opened = nextStarted();
            assertEquals(((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());

            @SuppressWarnings("unchecked")
            Activity preview = Robolectric.buildActivity((Class<Activity>) tile[1], opened).setup().get();
            assertEquals(tile[2], preview.getTitle().toString());
            ListView list = ((LigthframePreviewActivity) preview).getListView();
            List<Object> entries = new ArrayList<Object>();
            for (int i = 0; i < list.getCount(); i++) {
                entries.add(list.getItemAtPosition(i));
            }
            assertEquals(tile[3], entries);

            // Going back from a preview starts the home screen again.
            preview.onBackPressed();
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void myWorkShowsTheSavedPictures() throws Exception {
        tap(R.id.fragment_image_one, R.id.img_mywork);
        assertTrue(home.isFinishing());
        Intent opened = nextStarted();
        assertEquals(GalleryView.class.getName(), opened.getComponent().getClassName());
        GalleryView empty = Robolectric.buildActivity(GalleryView.class, opened).setup().get();
        // With no saved files, the gallery list has no children.
        assertEquals(0, ((LinearLayout) empty.findViewById(R.id.gallery_list)).getChildCount());

        // Two images go under WelleLin/Gallery, and a new GalleryView built from the same intent
        // shows one child per file, so the count goes from 0 to 2.
        File gallery = new File(Environment.getExternalStorageDirectory(), "WelleLin/Gallery");
        gallery.mkdirs();
        for (String name : new String[]{"photox_1.jpg", "photox_2.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(gallery, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        GalleryView saved = Robolectric.buildActivity(GalleryView.class, opened).setup().get();
        assertEquals(2, ((LinearLayout) saved.findViewById(R.id.gallery_list)).getChildCount());
    }

    @Test
    public void storeTilesOpenTheirStorePages() {
        Object[][] tiles = {
                {R.id.fragment_image_one, R.id.imh_artwiz, "com.artwizcollagemaker.photoeditor"},
                {R.id.fragment_image_two, R.id.ic_photoframes, "com.photoart.magicalframes"},
                {R.id.fragment_image_two, R.id.img_photolab, "com.picmaker.photoeditor"},
                {R.id.fragment_image_two, R.id.ic_creative, "com.newversion.photoart2018"},
                {R.id.fragment_image_two, R.id.img_photoframe1000, "com.picksartphotoframes.photostudio"},
                {R.id.fragment_image_two, R.id.img_photoframeproversion, "com.shimmerphotoframes.photoeditor"},
                {R.id.fragment_image_two, R.id.ic_picksart, "com.hdphotoframe.photoeditor"},
        };
        for (Object[] tile : tiles) {
            tap((Integer) tile[0], (Integer) tile[1]);
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse("market://details?id=" + tile[2]), store.getData());
        }
    }
}
