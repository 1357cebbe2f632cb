/*
 * Receives the frame size and then I420 planes from a decoder thread, copies the planes into
 * direct buffers under the renderer's lock and asks for a render. On the GL thread, onDrawFrame
 * uploads the three planes as luminance textures and draws a full-view quad whose fragment shader
 * turns them into RGB. Planes are dropped until update(w, h) has set a size, and the picture is
 * stretched to the view with no aspect correction.
 */
package com.renrelia;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws I420 frames with OpenGL ES 2: the Y, U and V planes go to three luminance textures and a
 * fragment shader turns them into RGB (BT.601, video range) over the whole view. The planes are
 * handed in from the decoder's thread and drawn on the GL thread.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {

    /**
     * Passes positions through unchanged and hands the texture coordinates to the fragment shader.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = aTexCoord;\n"
            + "}\n";
    /**
     * Y byte 16 with U and V bytes 128 gives about 0 on each channel, black; Y byte 235 gives
     * 1.164 × (0.922 − 0.0625) ≈ 1.0, white.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D texY;\n"
            + "uniform sampler2D texU;\n"
            + "uniform sampler2D texV;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    float y = 1.164 * (texture2D(texY, vTexCoord).r - 0.0625);\n"
            + "    float u = texture2D(texU, vTexCoord).r - 0.5;\n"
            + "    float v = texture2D(texV, vTexCoord).r - 0.5;\n"
            + "    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
            + "}\n";
    /** x, y of a quad over the whole view, as a triangle strip. */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** The texture's first row is the top of the picture. */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * Used only to ask for a render after a new frame.
     */
    private final GLSurfaceView view;
    private final FloatBuffer vertices = floats(VERTICES);
    private final FloatBuffer texCoords = floats(TEX_COORDS);
    /**
     * Unit i uses textures[i]: 0 for Y, 1 for U, 2 for V.
     */
    private final int[] textures = new int[3];
    private int program;
    private int width;
    private int height;
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;
    /**
     * False after each size change until a full frame has been copied, so a frame is never drawn
     * from empty buffers.
     */
    private boolean hasFrame;

    public GLFrameRenderer(GLSurfaceView view) {
        this.view = view;
    }

    /** Sets the frame size; the plane buffers are made anew when it changes. */
    public synchronized void update(int w, int h) {
        // The same size keeps the buffers and the last frame; a null y means no size was ever set.
        if (w == width && h == height && y != null) {
            return;
        }
        width = w;
        height = h;
        // Chroma planes are half size, rounded up: 641×481 gives 321 × 241 = 77361 bytes each.
        int chroma = ((w + 1) / 2) * ((h + 1) / 2);
        y = ByteBuffer.allocateDirect(w * h);
        u = ByteBuffer.allocateDirect(chroma);
        v = ByteBuffer.allocateDirect(chroma);
        // Buffers of the old size are dropped with their frame.
        hasFrame = false;
    }

    /** Copies one frame's planes and asks the view to draw it. */
    public void update(byte[] yData, byte[] uData, byte[] vData) {
        synchronized (this) {
            // Frames that arrive before any size has been set are ignored.
            if (y == null) {
                return;
            }
            // Copying under the lock keeps onDrawFrame from uploading a half-written frame.
            copy(yData, y);
            copy(uData, u);
            copy(vData, v);
            hasFrame = true;
        }
        // Called after the lock is released, so the GL thread may draw right away.
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread whenever a new EGL context is made, so the program and textures
        // are rebuilt with it.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // rows of odd widths are not padded to 4 bytes
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Cleared every frame, so the view stays black until a frame exists.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        // The lock covers only the uploads, which copy the planes into GL; the draw calls below
        // need no lock.
        synchronized (this) {
            if (!hasFrame) {
                return;
            }
            // Matches the chroma plane sizes made in update(w, h).
            int cw = (width + 1) / 2;
            int ch = (height + 1) / 2;
            texture(0, "texY", width, height, y);
            texture(1, "texU", cw, ch, u);
            texture(2, "texV", cw, ch, v);
        }
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(texCoord);
        // Four vertices as a strip make two triangles that cover the whole view.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void texture(int unit, String sampler, int w, int h, ByteBuffer plane) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        // copy() leaves the position at the end of the data and glTexImage2D reads from the
        // position, so it is rewound first.
        plane.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        // Points the shader's sampler at this texture unit.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, sampler), unit);
    }

    private static void copy(byte[] data, ByteBuffer plane) {
        // clear() only resets position and limit: a shorter array leaves the previous frame's tail
        // in place, and a longer one is cut to the capacity.
        plane.clear();
        plane.put(data, 0, Math.min(data.length, plane.capacity()));
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floats(float[] values) {
        // Four bytes per float, in native order as GL reads it.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound so GL reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }
}
