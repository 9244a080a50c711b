/*
 * Runs a GPU beauty shader built from a vertex and a fragment source read from raw resources.
 * After the program exists, onInit looks up three uniforms and seeds beauty and whiteness from the
 * global beauty manager, with tone fixed at 0.3. Each setter stores its level and rewrites the
 * matching uniform, and size changes update the per-pixel step offset.
 */
package com.baijiayun.gpuimage;

import android.opengl.GLES20;

import com.baijiayun.ContextUtils;
import com.baijiayun.R;

import org.jaltavia.webrtc.sdk.VloudClient;

public class GPUImageBeautifyFilter extends GPUImageFilter {
    private int paramsLocation;
    private int brightnessLocation;
    private int singleStepOffsetLocation;
    private float beautyLevel;
    private float toneLevel;
    private float whitenessLevel;

    public GPUImageBeautifyFilter() {
        super(OpenGlUtils.readShaderFromRawResource(ContextUtils.getApplicationContext(), R.raw.default_vetex),
                OpenGlUtils.readShaderFromRawResource(ContextUtils.getApplicationContext(), R.raw.beauty));
        filterName = "BeautifyFilter";
    }

    @Override
    public void onInit() {
        // Uniforms are looked up after super.onInit and written only after the lookups, since the
        // setters use these locations.
        super.onInit();
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        beautyLevel = VloudClient.getVloudBeautyManager().getBeautyLevel();
        whitenessLevel = VloudClient.getVloudBeautyManager().getWhitenessLevel();
        toneLevel = 0.3f;

        setParams(beautyLevel, toneLevel);
        setWhitenessLevel(whitenessLevel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setTexelSize(width, height);
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
        setParams(beautyLevel, toneLevel);
    }

    public void setWhitenessLevel(float whitenessLevel) {
        this.whitenessLevel = whitenessLevel;
        final float brightness_value = -0.5f;
        // Maps whiteness w to (w - 0.5) * 0.6: 0 gives -0.3, 0.5 gives 0 and 1 gives 0.3.
        setFloat(brightnessLocation, (whitenessLevel + brightness_value) * 0.6f);
    }

    public void setToneLevel(float toneLevel) {
        this.toneLevel = toneLevel;
        setParams(beautyLevel, toneLevel);
    }

    public void setParams(final float beauty, float tone) {
        float[] vec4 = new float[4];
        // For example, beauty 0.5 and tone 0.3 give (0.7, 0.85, 0.19, 0.19).
        vec4[0] = 1 - 0.6f * beauty;
        vec4[1] = 1 - 0.3f * beauty;
        vec4[2] = 0.1f + 0.3f * tone;
        vec4[3] = 0.1f + 0.3f * tone;
        setFloatVec4(paramsLocation, vec4);
    }

    private void setTexelSize(final float w, final float h) {
        float[] vec2 = new float[2];
        // The step is 2 divided by the size, e.g. a width of 720 gives about 0.00278.
        vec2[0] = 2.0f / w;
        vec2[1] = 2.0f / h;

        setFloatVec2(singleStepOffsetLocation, vec2);
    }
}
