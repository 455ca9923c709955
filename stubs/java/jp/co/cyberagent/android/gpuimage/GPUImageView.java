/*
 * Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage, 1.x API): there is no
 * OpenGL device here, so nothing is rendered. The view shows the image that it was given, and capture returns that image.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {

    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap capture() throws InterruptedException {
        return image;
    }
}
