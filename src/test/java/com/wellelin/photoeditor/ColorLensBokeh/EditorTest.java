/*
 * Drives the Color, Lens and Bokeh editor under Robolectric with native graphics. Before each test
 * the editor opens with seeded ColorLensBokeh rows and a gray photo. The tests tap views by id and
 * check the results in the views, in the download manager's shadow, and in the private bitmaps of
 * GPUImage filter layers read by reflection. A background counts as downloaded when a PNG sits
 * where the editor looks, and finishDownload completes a download by hand. The last test follows
 * Next through the save to the result screen.
 */
package com.wellelin.photoeditor.ColorLensBokeh;

import static com.wellelin.photoeditor.TestSupport.idleFor;
import static com.wellelin.photoeditor.TestSupport.idleUntil;
import static com.wellelin.photoeditor.TestSupport.insert;
import static com.wellelin.photoeditor.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellelin.photoeditor.R;
import com.wellelin.photoeditor.ShadowMediaStoreImages;
import com.wellelin.photoeditor.TestSupport;
import com.wellelin.photoeditor.Utils.CommonUtilities;
import com.wellelin.photoeditor.activities.FinalImageActivity;
import com.wellelin.photoeditor.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import android.support.v7.widget.RecyclerView;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaStoreImages.class)
public class EditorTest {

    /**
     * Both are rebuilt before each test. fragment is the SquareMainFragment that the activity adds
     * to android.R.id.content when it is created without saved state.
     */
    private FragmentParentActivity editor;
    private SquareMainFragment fragment;

    @Before
    public void openEditorWithBackgroundsInTheDatabase() {
        // The rows are seeded before the activity starts so the menus can list them. Within a
        // category they come back in insertion order, for example lens1.png then lens2.png.
        insert("ColorLensBokeh", "Lens", "lens1.png", "lens2.png");
        insert("ColorLensBokeh", "Bokeh", "bokeh1.png");
        insert("ColorLensBokeh", "Color", "color1.png");
        // viewCounter is static and outlives a test, so it is zeroed each time to start the editor
        // from the same state.
        SquareMainFragment.viewCounter = 0;
        // The editor works on CommonUtilities.bitmap, which the home screen's picker would
        // otherwise set.
        CommonUtilities.bitmap = solid(40, 40, Color.GRAY);
        editor = Robolectric.buildActivity(FragmentParentActivity.class).setup().get();
        fragment = (SquareMainFragment) editor.getSupportFragmentManager().findFragmentById(android.R.id.content);
        idleFor(100);
    }

    private static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** Puts a background on external storage, where a finished download leaves it. */
    private static void store(String category, String name, Bitmap bitmap) throws Exception {
        // This matches SDCardPath + Background + category under external storage, so the editor
        // finds the file and treats it as downloaded.
        File folder = new File(Environment.getExternalStorageDirectory(), "WelleLin/Background/" + category);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Reads a declared field, private ones included, from exactly the given class rather than a
     * subclass.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The bitmap that a filter layer holds. */
    private static Bitmap layer(GPUImageTwoInputFilter filter) throws Exception {
        return (Bitmap) field(GPUImageTwoInputFilter.class, filter, "bitmap");
    }

    /** The filter that the picture shows. */
    private Object shownFilter() throws Exception {
        return field(GPUImageView.class, fragment.MainGPUImageView, "filter");
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        // idleFor(1000) lets the work the click starts finish before the test checks the views.
        idleFor(1000);
    }

    private RecyclerView list() {
        return editor.findViewById(R.id.background_recycler_view);
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out yet, so the
        // list gets 100 ms first.
        idleFor(100);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String buttonText() {
        return ((TextView) editor.findViewById(R.id.txtButtonText)).getText().toString();
    }

    @Test
    public void menusListTheirBackgroundsAndApplyOrBackReturnsToTheMenuThenBackAsksToClose() {
        // Each entry holds the menu's id, the image names expected in its list, and whether to
        // leave the menu with Apply (true) or Back (false).
        Object[][] menus = {
                {R.id.lllens, Arrays.asList("lens1.png", "lens2.png"), true},
                {R.id.llbokeh, Arrays.asList("bokeh1.png"), false},
                {R.id.llcolor, Arrays.asList("color1.png"), true},
        };
        for (Object[] menu : menus) {
            tap((Integer) menu[0]);
            assertEquals(View.GONE, editor.findViewById(R.id.LL_Background_MainMenu).getVisibility());
            assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_original).getVisibility());
            assertEquals("Apply", buttonText());
            List<String> names = new ArrayList<String>();
            // dataSet is the adapter's list of beans. It is compared with the seeded rows by image
            // name and order.
            for (com.wellelin.photoeditor.bean.BackgroundBean bean : ((SquareMainFragment.BokehAdapter) list().getAdapter()).dataSet) {
                names.add(bean.getImageName());
            }
            assertEquals(menu[1], names);

            if ((Boolean) menu[2]) {
                tap(R.id.LL_Done);
            } else {
                // Inside a menu, Back must end the same way as Apply: back at the main menu with
                // Next shown.
                editor.onBackPressed();
                idleFor(1000);
            }
            assertEquals(View.VISIBLE, editor.findViewById(R.id.LL_Background_MainMenu).getVisibility());
            assertEquals(View.GONE, editor.findViewById(R.id.ll_original).getVisibility());
            assertEquals("Next", buttonText());
        }

        // At the main menu, Back asks for confirmation instead. Confirming opens the home screen
        // and finishes the editor.
        editor.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void tappingADownloadedBackgroundPutsItOnItsLayer() throws Exception {
        // Rows 0 to 4 are red. In rows 5 to 9, x 0 to 4 is blue and x 5 to 9 is green, so a
        // vertical flip can be told apart from a horizontal one.
        Bitmap lens = solid(10, 10, Color.RED);
        for (int y = 5; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                lens.setPixel(x, y, x < 5 ? Color.BLUE : Color.GREEN);
            }
        }
        store("Lens", "lens1.png", lens);
        store("Bokeh", "bokeh1.png", solid(10, 10, Color.YELLOW));
        store("Color", "color1.png", solid(10, 10, Color.CYAN));

        tap(R.id.llcolor);
        // With the file on disk, the download icon is hidden and a tap applies the background at
        // once.
        assertEquals(View.GONE, item(0).findViewById(R.id.download_icon).getVisibility());
        item(0).findViewById(R.id.imgPIPFramePreview).performClick();
        assertEquals(Color.CYAN, layer(fragment.colorfilter).getPixel(0, 0));
        // The colour layer's bitmap must be the very object kept in bmpBlend, because the opacity
        // slider starts from bmpBlend.
        assertSame(layer(fragment.colorfilter), FragmentParentActivity.bmpBlend);
        tap(R.id.LL_Done);

        // Lens: flipped upside down, left and right kept.
        tap(R.id.lllens);
        item(0).findViewById(R.id.imgPIPFramePreview).performClick();
        Bitmap lensLayer = layer(fragment.lensfilter);
        // After the flip, (0,0) takes the source's bottom-left blue and (9,0) its bottom-right
        // green, while (0,9) takes the red top row. A left-right mirror would have put green at
        // (0,0).
        assertEquals(Color.BLUE, lensLayer.getPixel(0, 0));
        assertEquals(Color.GREEN, lensLayer.getPixel(9, 0));
        assertEquals(Color.RED, lensLayer.getPixel(0, 9));
        tap(R.id.LL_Done);

        tap(R.id.llbokeh);
        item(0).findViewById(R.id.imgPIPFramePreview).performClick();
        assertEquals(Color.YELLOW, layer(fragment.blendFilter).getPixel(0, 0));
        // A bokeh pick makes the picture show the shared filterGroup.
        assertSame(SquareMainFragment.filterGroup, shownFilter());
    }

    /** As DownloadManager does: fetches the file into its destination, then tells the app. */
    private void finishDownload(ShadowDownloadManager downloads, String name) throws Exception {
        // downloadvalue is the id of the download the adapter is waiting on, so it names the
        // request to complete.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(((SquareMainFragment.BokehAdapter) list().getAdapter()).downloadvalue));
        // Lens images are requested from the PhotoFrames/Lens folder under PIPBack.
        assertEquals(CommonUtilities.PIPBack + "PhotoFrames/Lens/" + name, request.getUri().toString());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast is what makes the editor read the request's status and move on.
        editor.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idleFor(100);
    }

    @Test
    public void missingBackgroundsDownloadOneAtATimeAndTheListBindsAgain() throws Exception {
        TestSupport.server();
        tap(R.id.lllens);
        item(0).findViewById(R.id.imgPIPFramePreview).performClick();
        item(1).findViewById(R.id.imgPIPFramePreview).performClick();

        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Two taps queue two images but send only one request, because downloads run one at a
        // time. Both rows still show progress.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(View.VISIBLE, item(0).findViewById(R.id.LL_Progress).getVisibility());
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.LL_Progress).getVisibility());

        // lens1 fails: the queue goes on to lens2, and a later tap asks for lens1 again.
        shadowOf(downloads.getRequest(((SquareMainFragment.BokehAdapter) list().getAdapter()).downloadvalue)).setStatus(DownloadManager.STATUS_FAILED);
        editor.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idleFor(100);
        // The failed image loses its progress view and shows its download icon again, so it can be
        // tapped to retry.
        assertEquals(View.GONE, item(0).findViewById(R.id.LL_Progress).getVisibility());
        assertEquals(View.VISIBLE, item(0).findViewById(R.id.download_icon).getVisibility());
        finishDownload(downloads, "lens2.png");
        // The retry tap sends a fresh request for lens1.
        item(0).findViewById(R.id.imgPIPFramePreview).performClick();
        finishDownload(downloads, "lens1.png");

        // Three requests in all: lens1 that failed, lens2, and lens1 again.
        assertEquals(3, downloads.getRequestCount());
        for (int position = 0; position < 2; position++) {
            assertEquals(View.GONE, item(position).findViewById(R.id.LL_Progress).getVisibility());
            assertEquals(View.GONE, item(position).findViewById(R.id.download_icon).getVisibility());
        }
    }

    @Test
    public void opacitySliderFadesTheColourLayerAndClearResetsIt() throws Exception {
        store("Color", "color1.png", solid(10, 10, Color.CYAN));
        tap(R.id.llcolor);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fragment_Blur).getVisibility());
        item(0).findViewById(R.id.imgPIPFramePreview).performClick();

        SeekBar seekbar = editor.findViewById(R.id.seekbar);
        TextView label = editor.findViewById(R.id.txtProgressValue);
        // The slider runs from 0 to 255. 128 is labelled 50%, since 128 × 100 / 255 is about 50.2,
        // and it becomes the layer's alpha.
        seekbar.setProgress(128);
        // setProgress does not trigger the stop-tracking callback, so the test calls it as a
        // finished drag would.
        fragment.onStopTrackingTouch(seekbar);
        assertEquals("50%", label.getText().toString());
        // The fade is applied while fragment.dia is showing, so the alpha is read only after it
        // closes.
        idleUntil(() -> !fragment.dia.isShowing());
        assertEquals(128, Color.alpha(layer(fragment.colorfilter).getPixel(0, 0)));

        tap(R.id.ic_clear);
        // Clear returns the slider to full and shows blendFilter alone again, with a layer bitmap
        // 16 pixels wide.
        assertEquals(255, seekbar.getProgress());
        assertEquals("100%", label.getText().toString());
        assertSame(fragment.blendFilter, shownFilter());
        assertEquals(16, layer(fragment.blendFilter).getWidth());
    }

    @Test
    public void originalPutsThePictureBack() throws Exception {
        store("Bokeh", "bokeh1.png", solid(10, 10, Color.YELLOW));
        tap(R.id.llbokeh);
        item(0).findViewById(R.id.imgPIPFramePreview).performClick();
        assertEquals(Color.YELLOW, layer(fragment.blendFilter).getPixel(0, 0));

        // Original shows blendFilter again, and pixel (0,0) of its layer is now black instead of
        // the yellow bokeh.
        tap(R.id.originalimage1);
        assertSame(fragment.blendFilter, shownFilter());
        assertEquals(Color.BLACK, layer(fragment.blendFilter).getPixel(0, 0));
    }

    @Test
    public void nextSavesTheMergedJpegAndOpensTheResult() throws Exception {
        // With no menu open, the same button reads Next and saves instead of applying.
        tap(R.id.LL_Done);
        // Saving finishes the editor, so once it is finishing both the file and the result intent
        // exist.
        idleUntil(editor::isFinishing);
        Intent opened = nextStarted();
        assertEquals(FinalImageActivity.class.getName(), opened.getComponent().getClassName());

        File saved = new File(opened.getStringExtra("FinalURI"));
        // Saved pictures go to WelleLin/Gallery on external storage, the folder GalleryView lists,
        // and are named photox_ followed by digits and .jpg.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "WelleLin/Gallery"), saved.getParentFile());
        assertTrue(saved.getName().matches("photox_\\d+\\.jpg"));
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // FF D8 is the JPEG start-of-image marker, so the file holds JPEG data.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The save also adds exactly one MediaStore image entry, titled with the file name.
        Cursor entries = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.TITLE}, null, null, null);
        assertTrue(entries.moveToFirst());
        assertEquals(saved.getName(), entries.getString(0));
        assertEquals(1, entries.getCount());

        // FinalImageActivity, opened with the same intent, shows the path it received.
        FinalImageActivity result = Robolectric.buildActivity(FinalImageActivity.class, opened).setup().get();
        assertEquals(saved.getPath(), ((TextView) result.findViewById(R.id.final_path)).getText().toString());
    }
}
