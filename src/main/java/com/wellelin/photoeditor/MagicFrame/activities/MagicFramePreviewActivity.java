package com.wellelin.photoeditor.MagicFrame.activities;

import com.wellelin.photoeditor.LightFrame.activities.LigthframePreviewActivity;

/**
 * The Bokeh Art preview.
 */
public class MagicFramePreviewActivity extends LigthframePreviewActivity {
}
