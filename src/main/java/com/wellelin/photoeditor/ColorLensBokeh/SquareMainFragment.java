/*
 * Shows the shared photo (CommonUtilities.bitmap) in a square GPUImageView through a group of
 * three overlay filters, two screen blends and one color blend, and lets the user swap each
 * overlay by tapping thumbnails from a database category. Menu taps set the category, the string
 * field color, viewCounter and the action-button text, and that text later decides whether a tap
 * saves the picture or steps back through manageBackPressed. Saving runs in an AsyncTask that
 * merges a snapshot of the container with a capture of the GPU view, writes a JPEG, adds it to
 * MediaStore and opens FinalImageActivity. Thumbnail files missing on disk are fetched one at a
 * time through DownloadManager from a queue inside the adapter. Many views and counters are
 * static, so onCreateView must run before the static helpers flyOutAndIn and manageBackPressed are
 * used.
 */
package com.wellelin.photoeditor.ColorLensBokeh;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wellelin.photoeditor.R;
import com.wellelin.photoeditor.Utils.AddOptimization;
import com.wellelin.photoeditor.Utils.AppPrefs;
import com.wellelin.photoeditor.Utils.CommonUtilities;
import com.wellelin.photoeditor.activities.FinalImageActivity;
import com.wellelin.photoeditor.activities.MainActivity;
import com.wellelin.photoeditor.adapter.DatabaseAdapter;
import com.wellelin.photoeditor.bean.BackgroundBean;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The fragment is its own click, touch and seek-bar listener; findcontrol wires every listener to
 * this instance.
 */
public class SquareMainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static so that the static helpers manageBackPressed and flyOutAndIn can reach them; they
     * point at the views from the most recent onCreateView.
     */
    public static LinearLayout LL_Background_MainMenu, LL_ImageCrop, LL_done, LL_Abc,LL_View_Background;
    public static FrameLayout layoutmain;
    GPUImageView MainGPUImageView;
    RelativeLayout drawing_view_container;
    public static ImageView imageViewBlur;
    public static Activity mActivity;
    public static ImageView originalimage1,ic_clear;
    public static LinearLayout lllens,  llbokeh, llcolor, fragment_Blur,ll_original;
    RecyclerView  background_recycler_view;
    public static Context mContext;
    SeekBar seekbarMargin, seekbar;
    public TextView txtBlurProgressValue;
    TextView txtProgressValue,txtMarginProgressValue;
    /**
     * viewCounter is the screen state read by manageBackPressed: onClick sets 11 for color, 12 for
     * lens and 13 for bokeh, and stepping back to the menu sets 1; 0 is the starting value.
     */
    public static int viewCounter = 0,adsCounter = 1,counter = 0;
    static RelativeLayout adViewContainer;
    public static Animation animation;
    static AppPrefs appPrefs;
    public static ImageView imageViewFront,shadowImage, download_icon;
    ImageView ic_clear_blur;
    CardView card_front;
    DatabaseAdapter databaseAdapter;
    /**
     * Filters run in the order they are added: screen blend, lens screen blend, then color blend,
     * each feeding the next.
     */
    static GPUImageFilterGroup filterGroup;
    ProgressDialog dia;
    public static TextView  txtApply;
    GPUImageScreenBlendFilter lensfilter,blendFilter;
    GPUImageColorBlendFilter colorfilter;
    /**
     * Last opacity chosen on the slider, 0 to 255; 255 is fully opaque and shows as "100%".
     */
    int PrevOpacity = 255;
    private static int DisplayWidth, DisplayHeight;
    /**
     * Padding is in pixels around LL_ImageCrop, and Border is in pixels around imageViewFront;
     * both are applied in onCreateView.
     */
    public int Padding = 10;
    public int Border = 2;
    /**
     * color picks which filter a thumbnail tap replaces ("Color", "lens", anything else goes to
     * blendFilter); flag "Opacity" makes the clear button reset the slider.
     */
    String color,flag = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.square_fragment_main, container, false);
        // Kept in static fields so that flyOutAndIn can load animations and manageBackPressed can
        // build dialogs and start activities.
        mContext = getActivity();
        mActivity = getActivity();

        adViewContainer = rootView.findViewById(R.id.adViewContainer);
        // Initialize Variables
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

        // The Facebook SDK is initialised before the app-activation event is logged.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        AddOptimization.loadADAudiounce();

        // Connect UI and it's event
        findcontrol(rootView);

        try {
            // The banner is added to the container only once an ad has loaded. If building or
            // loading fails, the exception is only logged and the container keeps whatever it
            // held.
            final AdView adView = new AdView(mContext);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // The container is emptied first because addView throws if the AdView
                        // already has a parent, which happens when a later load calls onAdLoaded
                        // again.
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(adView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        MainGPUImageView.setImage(CommonUtilities.bitmap);
        // mergeAndSave reads drawing_view_container.getDrawingCache(), so the cache has to be
        // enabled here before any save.
        drawing_view_container.setDrawingCacheEnabled(true);
        drawing_view_container.buildDrawingCache();
        LL_ImageCrop.setDrawingCacheEnabled(true);
        LL_ImageCrop.buildDrawingCache();
        layoutmain.setDrawingCacheEnabled(true);
        layoutmain.buildDrawingCache();

        // Both sides use FragmentParentActivity.width, which makes the editing area a square as
        // wide as that value.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FragmentParentActivity.width, FragmentParentActivity.width);


        layoutmain.setLayoutParams(params1);
        drawing_view_container.setLayoutParams(params1);

        layoutmain.setOnTouchListener(this);
        LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
        imageViewFront.setPadding(Border, Border, Border, Border);

        card_front.setCardElevation(CommonUtilities.convertPixelsToDp(26, getActivity()));


        blendFilter = new GPUImageScreenBlendFilter();
        lensfilter = new GPUImageScreenBlendFilter();
        colorfilter = new GPUImageColorBlendFilter();

        // The ori drawable is given to all three filters, so each one has an overlay bitmap before
        // the first frame is drawn.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ori);

        blendFilter.setBitmap(bitmap);
        colorfilter.setBitmap(bitmap);
        lensfilter.setBitmap(bitmap);


        filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(blendFilter);
        filterGroup.addFilter(lensfilter);
        filterGroup.addFilter(colorfilter);

        // The group replaces any filter on the view; a thumbnail tap calls setFilter(filterGroup)
        // again after it changes one of the members.
        MainGPUImageView.setFilter(filterGroup);

        return rootView;
    }

    /**
     * Each call builds a new layout manager and a new BokehAdapter for the named category, so the
     * adapter's download queue and busy flag start empty every time a menu item is chosen.
     */
    public void getBokheData(String CategoryName) {

        // For Card View
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        background_recycler_view.setLayoutManager(layoutManager);
        background_recycler_view.setItemAnimator(new DefaultItemAnimator());

        ArrayList<BackgroundBean> backaArrayList = new ArrayList<BackgroundBean>();
        backaArrayList.addAll(databaseAdapter.getAllBackgrounds(CategoryName));
        final BokehAdapter backgroundAdapter = new BokehAdapter(backaArrayList, getActivity());
        background_recycler_view.setAdapter(backgroundAdapter);
    }

    /**
     * Opacity is applied only in onStopTrackingTouch, so dragging the slider starts no background
     * work.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Uses integer arithmetic for the label. Example: releasing at 128 gives 128 * 100 / 255 = 50,
     * shown as "50%", and then starts BlendOpacityImage with 128.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekbar) {

            try {

                PrevOpacity = seekBar.getProgress();
                txtProgressValue.setText((PrevOpacity * 100 / 255 + "%"));
                new BlendOpacityImage(seekbar.getProgress()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Finds the views, registers this fragment as their listener and sets the starting state:
     * action text "Next" and the slider at 255 shown as "100%".
     */
    private void findcontrol(View rootView) {

        LL_ImageCrop = rootView.findViewById(R.id.LL_ImageCrop);
        LL_done = rootView.findViewById(R.id.LL_Done);
        LL_done.setVisibility(View.VISIBLE);
        txtApply = rootView.findViewById(R.id.txtButtonText);
        layoutmain = rootView.findViewById(R.id.LL_Main);
        MainGPUImageView = rootView.findViewById(R.id.MainGPUImageView);
        drawing_view_container = rootView.findViewById(R.id.drawing_view_container);
        fragment_Blur = rootView.findViewById(R.id.fragment_Blur);
        ic_clear = rootView.findViewById(R.id.ic_clear);
        ic_clear.setOnClickListener(this);

        seekbar = rootView.findViewById(R.id.seekbar);

        txtProgressValue = rootView.findViewById(R.id.txtProgressValue);

        txtApply.setText("Next");
        background_recycler_view = rootView.findViewById(R.id.background_recycler_view);

        LL_View_Background = rootView.findViewById(R.id.fragment_background);
        ll_original = rootView.findViewById(R.id.ll_original);
        ll_original.setOnClickListener(this);

        imageViewBlur = rootView.findViewById(R.id.blurImage);
        imageViewFront = rootView.findViewById(R.id.CropImage);
        shadowImage = rootView.findViewById(R.id.shadowImage);

        lllens = rootView.findViewById(R.id.lllens);
        llbokeh = rootView.findViewById(R.id.llbokeh);
        llcolor = rootView.findViewById(R.id.llcolor);

        card_front = rootView.findViewById(R.id.card_view_left);
        LL_Background_MainMenu = rootView.findViewById(R.id.LL_Background_MainMenu);
        LL_done = rootView.findViewById(R.id.LL_Done);
        LL_done.setVisibility(View.VISIBLE);
        LL_done.setOnClickListener(this);
        LL_Background_MainMenu.setOnClickListener(this);
        originalimage1 = rootView.findViewById(R.id.originalimage1);
        originalimage1.setOnClickListener(this);
        lllens.setOnClickListener(this);
        llbokeh.setOnClickListener(this);
        llcolor.setOnClickListener(this);
        LL_done.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        // The maximum is set before the progress, because SeekBar's default maximum is 100 and
        // would clamp setProgress(255) down to 100.
        seekbar.setMax(255);
        seekbar.setProgress(255);
        txtProgressValue.setText("100%");
        layoutmain.setOnTouchListener(this);
    }

    /**
     * Scales the alpha of every pixel by opacity/255. A mutable input is changed in place and
     * returned; an immutable one is first copied as ARGB_8888.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        // Only the low 8 bits are kept and moved into the alpha byte. Example: 128 becomes
        // 0x80000000, and 256 becomes 0, which is fully transparent.
        int colour = (opacity & 0xFF) << 24;
        // DST_IN keeps the bitmap's own colours and multiplies their alpha by the source alpha, so
        // a pixel with alpha 255 drawn with 128 ends near 128.
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }


    public static void displayAds() {
        if (adsCounter == 2) {
        }
    }

    /**
     * Calls displayAds first, then acts on the view id.
     */
    public void onClick(View v) {
        displayAds();
        switch (v.getId()) {

            case R.id.LL_Done:
                // The action button's text acts as its state. "Next" starts the save. "Apply"
                // switches to "Done" only when viewCounter is 1, then steps back. "Done" resets
                // the text to "Next" and steps back. Example: "Apply" pressed while viewCounter is
                // 12 leads manageBackPressed to set "Next", return to the menu and set viewCounter
                // to 1.
                if (txtApply.getText().equals("Next")) {
                    new SaveImage().execute();
                } else if (txtApply.getText().equals("Apply")) {
                    if(viewCounter == 1)
                        txtApply.setText("Done");
                    manageBackPressed();
                } else if (txtApply.getText().equals("Done")) {
                    txtApply.setText("Next");
                    manageBackPressed();
                }
                break;

            case R.id.ic_clear:
                // Only the "Opacity" flag is handled: the slider and PrevOpacity go back to 255
                // ("100%"). The color filter's bitmap is not changed by this step.
                switch (flag){
                    case "Opacity":
                        seekbar.setProgress(255);
                        PrevOpacity = 255;
                        txtProgressValue.setText((PrevOpacity * 100 / 255 + "%"));
                        break;
                }
                // Clearing also restores the original image below
            case R.id.originalimage1:
                 // After the picture is reset, the view's filter becomes blendFilter alone with
                 // the ori drawable, so the lens and color layers stay off until a thumbnail tap
                 // calls setFilter(filterGroup) again. CommonUtilities.BlurBitmap is replaced as
                 // well.
                 MainGPUImageView.setImage(CommonUtilities.bitmap);
                 CommonUtilities.BlurBitmap = BitmapFactory.decodeResource(SquareMainFragment.this.getResources(), R.drawable.ori);
                 Bitmap bitmap = CommonUtilities.BlurBitmap;
                 blendFilter.setBitmap(bitmap);
                  MainGPUImageView.setFilter(blendFilter);
                break;

            // Lens mode: sets viewCounter to 12, loads the "Lens" category, swaps the menu for
            // ll_original and hides the opacity panel.
            case R.id.lllens:
                color = "lens";
                txtApply.setText("Apply");
                viewCounter = 12;
                getBokheData("Lens");
                flyOutAndIn(LL_Background_MainMenu, ll_original);
                fragment_Blur.setVisibility(View.GONE);
                break;

            // Bokeh mode: sets viewCounter to 13 and leaves the opacity panel's visibility as it
            // was.
            case R.id.llbokeh:
                color = "Bokeh";
                txtApply.setText("Apply");
                getBokheData("Bokeh");

                viewCounter = 13;
                flyOutAndIn(LL_Background_MainMenu, ll_original);
                break;


            // Color mode is the only mode that shows the opacity panel. The slider is restored to
            // PrevOpacity before setMax, which is safe because findcontrol already set the maximum
            // to 255.
            case R.id.llcolor:
                color = "Color";
                txtApply.setText("Apply");
                viewCounter = 11;
                getBokheData("Color");
                flyOutAndIn(LL_Background_MainMenu, ll_original);
                fragment_Blur.setVisibility(View.VISIBLE);

                flag = "Opacity";
                seekbar.setProgress(PrevOpacity);
                seekbar.setMax(255);
                txtProgressValue.setText((PrevOpacity * 100 / 255 + "%"));
                break;
        }
    }

    /**
     * Runs on SaveImage's background thread. It snapshots the container's drawing cache into a
     * bitmap of the container's size, draws that over a capture of the GPU view and saves the
     * result as a JPEG.
     */
    public void mergeAndSave() {

        Bitmap Mainbitmap = Bitmap.createBitmap(drawing_view_container.getWidth(), drawing_view_container.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas Maincanvas = new Canvas(Mainbitmap);
        Maincanvas.drawBitmap(drawing_view_container.getDrawingCache(), 0, 0, null);


        Bitmap gpubitmap;

        try {
            gpubitmap = MainGPUImageView.capture();
            Mainbitmap = merge(Mainbitmap, gpubitmap);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The name is "photox_" followed by a number from 1000000 to 5000000, for example
        // "photox_2345678.jpg".
        saveImageToSD(Mainbitmap, "photox_" + generateRandomName(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * The output takes bitmapback's size. bitmapback is drawn first and bitmapmain on top of it at
     * the origin, so bitmapmain's opaque pixels hide what lies beneath and anything outside
     * bitmapback's bounds is clipped.
     */
    public static Bitmap merge(Bitmap bitmapmain, Bitmap bitmapback) {

        Bitmap bmOverlay = Bitmap.createBitmap(bitmapback.getWidth(), bitmapback.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmapback, new Matrix(), null);
        canvas.drawBitmap(bitmapmain, 0, 0, null);

        Log.i("TAG", "Image Created");

        return bmOverlay;

    }

    /**
     * Returns a value in the inclusive range: nextInt(n) gives 0 to n-1. Example: nextInt(4000001)
     * + 1000000 gives 1000000 to 5000000. The number is not checked against existing files, and
     * FileOutputStream replaces the content of a file with the same name.
     */
    private int generateRandomName(int LowerLimit, int UpperLimit) {
        Random r = new Random();
        return r.nextInt(UpperLimit - LowerLimit + 1) + LowerLimit;
    }

    /**
     * Each call creates a new dialog and stores it in dia, so dismiss acts on the dialog opened
     * most recently. The dialog cannot be cancelled by the user.
     */
    public void showProgress() {
        dia = new ProgressDialog(getActivity());
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Writes the compressed bitmap under WelleLin/Gallery on external storage, opens
     * FinalImageActivity with that path, adds a gallery entry and finishes the parent activity. It
     * returns the file path, or "" when the file can't be opened or written, or when a
     * NullPointerException is caught.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
        String path;
        FileOutputStream fos = null;
        File file;
        ByteArrayOutputStream bytes;

        try {

            path = Environment.getExternalStorageDirectory().toString();
            // Create a byte stream
            bytes = new ByteArrayOutputStream();
            // Quality 100 is the top JPEG quality; the whole image is compressed into memory
            // before the file is opened.
            bmp.compress(format, 100, bytes);


            // Create a file instance
            File file1 = new File(path + "/WelleLin/Gallery/");
            // Creates WelleLin/Gallery and any missing parent folders on first use.
            if (!file1.exists()) {
                file1.mkdirs();
            }
            file = new File(file1, filename);
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        }

        try {

            try {
                // A failure here is only logged; the FileOutputStream below still tries to create
                // the file and returns "" if it cannot.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            }

            try {
                fos.write(bytes.toByteArray());
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                // The stream is closed in the finally block, so it is also closed when a write
                // failure returns "".
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // dia is the dialog opened by SaveImage.onPreExecute; SaveImage.onPostExecute
            // dismisses it again.
            if (dia.isShowing()) {
                dia.dismiss();
            }
            // The bitmap is handed to the next screen through a static field, and the file path
            // goes as the "FinalURI" extra.
            CommonUtilities.FinalBitmap = bmp;
            Intent finalIntent = new Intent(getActivity(), FinalImageActivity.class);
            finalIntent.putExtra("FinalURI", path + "/WelleLin" + "/Gallery/" + filename);
            startActivity(finalIntent);

            // Insert it into the gallery
            ContentValues image = new ContentValues();

            image.put(MediaStore.Images.Media.TITLE, filename);
            image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            image.put(MediaStore.Images.Media.DESCRIPTION, filename);
            // DATE_ADDED takes the current time in seconds.
            image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            image.put(MediaStore.Images.Media.DATE_TAKEN, "");
            image.put(MediaStore.Images.Media.DATE_MODIFIED, "");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.Media.ORIENTATION, 0);

            // The gallery bucket comes from the parent folder. Example: the bucket id is the
            // hashCode of the lowercased full folder path, and the display name of "Gallery"
            // becomes "gallery".
            File parent = file.getParentFile();
            String path1 = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();

            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path1.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            // Read after the write, so it holds the size of the saved JPEG.
            image.put("_size", file.length());
            // No "_data" path: Android 10 and later refuse one from the app.

            ContentResolver cr = getActivity().getContentResolver();
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

            // The parent activity is finished after FinalImageActivity starts, so Back from the
            // final screen does not return to this editor.
            FragmentParentActivity.activity.finish();

            // mergeAndSave ignores the returned path.
            return file.getPath().toString();

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        }


    }


    /**
     * Shows the progress dialog on the main thread, runs mergeAndSave in the background and
     * dismisses the dialog when done. Exceptions are only logged, and the result is always null.
     */
    private class SaveImage extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();

        }

        @Override
        protected String doInBackground(Object... arg0) {

            try {
                mergeAndSave();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dia.dismiss();

        }

    }

    /**
     * Returning false leaves every touch unconsumed, so layoutmain's own touch handling still
     * runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Keeps the slider value passed at construction. In the background it scales the alpha of
     * FragmentParentActivity.bmpBlend and gives the result to the color filter. If bmpBlend is
     * null, the exception is logged and the filter keeps its bitmap.
     */
    private class BlendOpacityImage extends AsyncTask<Object, Integer, String> {

        int progress;

        public BlendOpacityImage(int progress) {
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();

        }

        @Override
        protected String doInBackground(Object... arg0) {

            try {

                Bitmap bmp = adjustOpacity(FragmentParentActivity.bmpBlend, progress);
                colorfilter.setBitmap(bmp);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dia.dismiss();
            // Setting the group again makes the view render with the color filter's new bitmap.
            MainGPUImageView.setFilter(filterGroup);
        }

    }


    /**
     * Plays the leaving animation on view. When it ends, view is hidden and viewFlyIn is shown
     * with the entering animation.
     */
    public static void flyOutAndIn(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                // The listener is cleared here, before flyIn reassigns the shared animation field.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays holder_bottom_fast on the view and detaches the listener once it ends; visibility is
     * left to the caller.
     */
    public static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * Static so that it can run without an instance; it uses the static views and mActivity.
     * States 11 to 15 return to the menu, set "Next" and set viewCounter to 1. States 11 and 12
     * also hide the opacity panel, and 15 flies llcolor out instead of ll_original. States 1 and 0
     * ask for confirmation; "Yes" opens MainActivity and finishes the current activity. Any other
     * value does nothing.
     */
    public static void manageBackPressed() {

        if (viewCounter != 0) {
            switch (viewCounter) {

                case 11:
                    txtApply.setText("Next");
                    fragment_Blur.setVisibility(View.GONE);
                    flyOutAndIn(ll_original, LL_Background_MainMenu);
                    viewCounter = 1;
                    break;
                case 12:
                    txtApply.setText("Next");
                    flyOutAndIn(ll_original, LL_Background_MainMenu);
                    fragment_Blur.setVisibility(View.GONE);
                    viewCounter = 1;
                    break;
                case 13:
                    txtApply.setText("Next");
                    flyOutAndIn(ll_original, LL_Background_MainMenu);
                    viewCounter = 1;
                    break;
                case 14:
                    txtApply.setText("Next");
                    flyOutAndIn(ll_original, LL_Background_MainMenu);
                    viewCounter = 1;
                    break;
                case 15:
                    txtApply.setText("Next");
                    flyOutAndIn(llcolor, LL_Background_MainMenu);
                    viewCounter = 1;
                    break;
                case 1:
                    txtApply.setText("Next");
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to close ...!")
                            .setCancelText("No")
                            .setConfirmText("Yes")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                                    mActivity.finish();
                                }
                            })
                            .show();
                    break;

                default:
                    break;

            }

        } else if (viewCounter == 0) {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("You want to close ...!")
                    .setCancelText("No")
                    .setConfirmText("Yes")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                            mActivity.finish();
                        }
                    })
                    .show();
        }

    }

    /**
     * An inner class, so taps can reach the fragment's filters, the color field and
     * MainGPUImageView. Each row is one BackgroundBean: tapping it applies the local file or
     * queues its download.
     */
    public class BokehAdapter extends RecyclerView.Adapter<BokehAdapter.MyViewHolder> {

        public ArrayList<BackgroundBean> dataSet;
        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewIcon,download_icon;
            FrameLayout LL_Progress;


            public MyViewHolder(View itemView) {
                super(itemView);

                this.imageViewIcon = itemView.findViewById(R.id.imgPIPFramePreview);
                this.download_icon = itemView.findViewById(R.id.download_icon);
                this.LL_Progress = itemView.findViewById(R.id.LL_Progress);

            }
        }
        /**
         * Download queue of adapter positions in tap order. The head is the download in progress,
         * and a position in the list gets the progress overlay on bind.
         */
        ArrayList<Integer> stack;
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_tab_image_card_row, parent, false);

            return new MyViewHolder(view);
        }

        private Context mContext;
        AppPrefs appPrefs;
        private Activity activity;
        private int DisplayWidth;
        private int DisplayHeight;

        /**
         * The context is cast to Activity, so it must be one or a ClassCastException is thrown.
         */
        public BokehAdapter(ArrayList<BackgroundBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
            appPrefs = new AppPrefs(mContext);
            stack = new ArrayList<>();
            activity = (Activity) mContext;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();

        }

        String categoryName;

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            String pipname;
            holder.imageViewIcon.setTag(listPosition + "");
            String  path = Environment.getExternalStorageDirectory().toString();
            String path1 = CommonUtilities.SDCardPath + CommonUtilities.Background + dataSet.get(listPosition).getCategoryName();
            pipname = dataSet.get(listPosition).getCategoryName().trim();
            holder.download_icon.setVisibility(View.VISIBLE);

            if (CommonUtilities.isFileFound1(path1, dataSet.get(listPosition).getImageName())) {
                holder.download_icon.setVisibility(View.GONE);
                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/" + dataSet.get(listPosition).getImageName());
                // Getting a file within the dir.
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            } else {
                // Spaces in the category become %20 in the URL. Example: "Light Leaks" becomes
                // "Light%20Leaks".
                Log.e("bgpicso",CommonUtilities.PIPBack + CommonUtilities.Previews  + dataSet.get(listPosition).getCategoryName().replaceAll(" ", "%20")+"/"+dataSet.get(listPosition).getImageName());
                Picasso.with(mContext)
                        .load(CommonUtilities.PIPBack + CommonUtilities.Previews  + dataSet.get(listPosition).getCategoryName().replaceAll(" ", "%20")+"/"+dataSet.get(listPosition).getImageName())
                        .resize(100, 100)
                        .centerCrop()
                        .into(holder.imageViewIcon);

            }
            // The overlay is set on every bind because recycled holders may still show it from
            // another position.
            if (stack.contains(listPosition)) {
                holder.LL_Progress.setVisibility(View.VISIBLE);
            } else {
                holder.LL_Progress.setVisibility(View.GONE);
            }

            // A tap on a downloaded image decodes it at full size and gives it to the filter
            // chosen by color. Each branch then sets filterGroup again, which also ends the
            // single-filter state left by originalimage1. A tap on an image not yet downloaded
            // queues it instead.
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String path = Environment.getExternalStorageDirectory().toString();
                        int pos = Integer.parseInt(v.getTag().toString());
                        String  pipname = dataSet.get(pos).getCategoryName();
                        pipname = pipname.trim();
                        String path1 = CommonUtilities.SDCardPath + CommonUtilities.Background + dataSet.get(listPosition).getCategoryName();
                        if (CommonUtilities.isFileFound1(path1, dataSet.get(pos).getImageName())) {

                            Uri bmpUriFrame = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/" + dataSet.get(pos).getImageName()));
                            try {
                                // In color mode the bitmap is also stored in bmpBlend, where
                                // BlendOpacityImage reads it. The current slider value is not
                                // applied here; it takes effect when the slider is next released.
                                if (color.equals("Color")) {
                                    CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                                    Bitmap bitmap = CommonUtilities.BlurBitmap;
                                    colorfilter.setBitmap(bitmap);
                                    FragmentParentActivity.bmpBlend = bitmap;
                                    MainGPUImageView.setFilter(filterGroup);
                                } else if (color.equals("lens")) {
                                    CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                                    Bitmap bitmap = CommonUtilities.BlurBitmap;
                                    // A 180-degree rotation followed by a horizontal mirror leaves
                                    // a vertical flip: (x, y) becomes (w-x, h-y) and then (x,
                                    // h-y).
                                    Matrix matrix2 = new Matrix();
                                    matrix2.setRotate(180f);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix2, true);
                                    Matrix matrix = new Matrix();
                                    matrix.preScale(-1.0f, 1.0f);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    lensfilter.setBitmap(bitmap);
                                    MainGPUImageView.setFilter(filterGroup);
                                } else {
                                    CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                                    Bitmap bitmap = CommonUtilities.BlurBitmap;
                                    blendFilter.setBitmap(bitmap);
                                    MainGPUImageView.setFilter(filterGroup);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A position is queued only once. A new download starts only when none
                            // is running, because the receiver starts the next queued one itself.
                            if (!stack.contains(pos)) {
                                stack.add(pos);
                            }
                            if (!currentDownloadingFlag) {
                                currentDownloadingFlag = true;
                                Download(pos);
                            }

                            holder.LL_Progress.setVisibility(View.VISIBLE);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        }

                }
            });


        }


        @Override
        public int getItemCount() {
            return dataSet.size();
        }


        DownloadManager downloadManager;
        DownloadManager.Request request;
        /**
         * Id of the download in progress; the receiver queries only this id.
         */
        long downloadvalue;
        boolean currentDownloadingFlag = false;
        String  pipname;

        /**
         * Makes the category folder, stores the image name through setCategoryName and enqueues
         * the download over Wi-Fi or mobile data but not while roaming. The URL is PIPBack +
         * "PhotoFrames/" + category + "/" + image name.
         */
        private void Download(final int position) {
            pipname = dataSet.get(position).getCategoryName();
            pipname = pipname.trim();
            File direct = new File(Environment.getExternalStorageDirectory()
                    + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/");
            if (!direct.exists()) {
                direct.mkdirs();
            }

            String CategoryFolder = dataSet.get(position).getImageName();
            appPrefs.setCategoryName(CategoryFolder);

            downloadManager = (DownloadManager) FragmentParentActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Log.e("bg", CommonUtilities.PIPBack + "PhotoFrames/" + pipname + "/" + dataSet.get(position).getImageName());
            Uri downloadUri = Uri.parse(CommonUtilities.PIPBack + "PhotoFrames/" + pipname + "/" + dataSet.get(position).getImageName());
            request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(pipname)
                    .setDescription("Something useful. No, really.")
                    // Android 10 and later take only the standard folders in
                    // setDestinationInExternalPublicDir, so the file in the folder made above is given.
                    .setDestinationUri(Uri.fromFile(new File(direct, dataSet.get(position).getImageName())));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered once for each started download and unregistered in
            // onReceive when that download ends.
            FragmentParentActivity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);

        }

        /**
         * When a download ends, successful or failed, the receiver is unregistered, the head of the
         * queue is removed and the next queued position is started (Download registers the
         * receiver again), or the busy flag is cleared when the queue is empty. The list then
         * rebinds so that overlays and icons match the files on disk.
         */
        private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Completion broadcasts for any download reach this receiver. Only the status of
                // downloadvalue is read, and a status that is not yet final changes nothing.
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        String message = status == DownloadManager.STATUS_SUCCESSFUL ? "Please Wait ..." : "Download failed";
                        request.setDescription(message);
                        FragmentParentActivity.activity.unregisterReceiver(this);
                        try {
                            // remove(int) removes by index, so this drops the head of the queue
                            // and not the value 0.
                            stack.remove(0);
                            if (stack.size() != 0) {
                                Download(stack.get(0));
                            } else {
                                currentDownloadingFlag = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs in finally, so the rows rebind even if starting the next
                            // download throws.
                            notifyDataSetChanged();
                        }
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        };
    }

}
