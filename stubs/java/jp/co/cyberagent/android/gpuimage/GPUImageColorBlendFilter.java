/*
 * Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage, 1.x API): there is no
 * OpenGL device here, so nothing is rendered.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
}
