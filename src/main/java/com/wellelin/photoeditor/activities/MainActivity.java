package com.wellelin.photoeditor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.wellelin.photoeditor.ColorLensBokeh.FragmentParentActivity;
import com.wellelin.photoeditor.R;
import com.wellelin.photoeditor.Utils.CommonUtilities;

import java.io.IOException;

/**
 * The home screen: its layout holds both tile pages.
 */
public class MainActivity extends FragmentActivity {

    // Set by a tile before it opens the picker: Cat picks the screen that the photo opens.
    public static int Cat = 0, counter = 0;
    private static final int PICK_IMAGE = 1;
    private static MainActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
    }

    /**
     * Opens the system's image picker from the home screen.
     */
    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick stays on the home screen.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            CommonUtilities.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            if (Cat == 4) {
                startActivity(new Intent(this, FragmentParentActivity.class));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
