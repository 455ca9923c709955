package com.wellelin.photoeditor.Typography.activities;

import com.wellelin.photoeditor.LightFrame.activities.LigthframePreviewActivity;

/**
 * The Typography preview.
 */
public class typoPreviewActivity extends LigthframePreviewActivity {
}
