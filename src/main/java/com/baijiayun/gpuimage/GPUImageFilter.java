/*
 * Subclasses GPUImage's filter so that toString returns filterName, which is "GPUImageFilter"
 * unless a subclass assigns its own label.
 */
package com.baijiayun.gpuimage;

/**
 * The beauty pipeline's filter base: GPUImage's filter (the GL program, uniforms and drawing)
 * with a name for the logs.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    protected String filterName = "GPUImageFilter";

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public String toString() {
        return filterName;
    }
}
