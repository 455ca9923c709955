/*
 * Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage, 1.x API): there is no
 * OpenGL device here, so nothing is rendered. The filters only hold what they are given.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
