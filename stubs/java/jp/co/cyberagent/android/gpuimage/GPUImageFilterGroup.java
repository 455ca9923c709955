/*
 * Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage, 1.x API): there is no
 * OpenGL device here, so nothing is rendered. The group keeps its filters in order.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
