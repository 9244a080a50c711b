/*
 * Processes each local frame texture on the engine's GL thread. When either beauty level is above
 * 0, the frame is drawn through a lazily built beauty filter into an offscreen framebuffer. That
 * framebuffer's texture is rebuilt whenever the frame size changes, and it replaces the frame. The
 * result, beautified or not, goes to the app's listener, and the texture id the listener returns
 * is the one given back.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.opengl.GLES20;

import com.baijiayun.gpuimage.GPUImageBeautifyFilter;

import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.webrtc.sdk.VloudBeautyManager;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudStream;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * The local stream's frames, on the engine's GL thread: while the beauty manager's levels are
 * above 0 they are drawn through the beauty filter into a texture of their size, then handed to
 * the app's video frame listener, when one is set.
 */
class BRTCVideoFrameListener implements VloudStream.LocalVideoFrameListener {
    private volatile BRTCListener.BRTCVideoFrameListener listener;
    private GPUImageBeautifyFilter beautyFilter;
    /**
     * GL object names; 0 means not yet created, which is why deletion is skipped on the first
     * frame.
     */
    private final int[] frameBuffer = new int[1];
    private final int[] texture = new int[1];
    /**
     * Size of the current texture; both start at 0, so the first beautified frame always
     * allocates.
     */
    private int width;
    private int height;
    private final FloatBuffer cube = floats(GPUImageRenderer.CUBE);
    private final FloatBuffer textureCoordinates = floats(TextureRotationUtil.TEXTURE_NO_ROTATION);

    void setListener(BRTCListener.BRTCVideoFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public int onProcessVideoFrame(int textureId, int width, int height) {
        VloudBeautyManager levels = VloudClient.getVloudBeautyManager();
        if (levels.getBeautyLevel() > 0 || levels.getWhitenessLevel() > 0) {
            textureId = beautify(textureId, width, height, levels);
        }
        BRTCListener.BRTCVideoFrameListener current = listener;
        // With no listener, the caller gets the beautified or the original texture.
        return current == null ? textureId : current.onProcessVideoFrame(textureId, width, height);
    }

    private int beautify(int textureId, int width, int height, VloudBeautyManager levels) {
        // Built on first use, so it is set up on the GL thread that has the context current.
        if (beautyFilter == null) {
            beautyFilter = new GPUImageBeautifyFilter();
            beautyFilter.ifNeedInit();
        }
        // For example, a 640x480 frame followed by a 1280x720 one deletes the old texture and
        // framebuffer and allocates new ones; frames of the same size reuse them.
        if (width != this.width || height != this.height) {
            if (texture[0] != 0) {
                GLES20.glDeleteTextures(1, texture, 0);
                GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            }
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glGenTextures(1, texture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            // Null data allocates storage only; the filter fills it on each frame.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
            beautyFilter.onOutputSizeChanged(width, height);
            this.width = width;
            this.height = height;
        }
        beautyFilter.setBeautyLevel(levels.getBeautyLevel());
        beautyFilter.setWhitenessLevel(levels.getWhitenessLevel());
        // The viewport is set to the frame size so that the filter fills the whole texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        beautyFilter.onDraw(textureId, cube, textureCoordinates);
        // Back to the default framebuffer, so later drawing by the engine does not land in this
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The same texture is overwritten on the next frame, so this result is valid only until
        // then.
        return texture[0];
    }

    private static FloatBuffer floats(float[] values) {
        // Four bytes per float, in native order and in direct memory that GL can read; position(0)
        // makes GL read from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
