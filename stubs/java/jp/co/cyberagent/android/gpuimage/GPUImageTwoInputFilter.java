/*
 * Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage, 1.x API): there is no
 * OpenGL device here, so nothing is rendered. This filter keeps the bitmap of its second input.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
