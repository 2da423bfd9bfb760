// Stand-in for the Yixia VCamera SDK native renderer (com.yixia.camera.UtilityAdapter): draws the camera's
// external-OES texture on CameraNdkView with GLES 2, square-cropped, turned upright, with a few colour filters.
package com.yixia.camera;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class UtilityAdapter {
    private static final String VERTEX = "attribute vec2 aPos; attribute vec2 aTex; varying vec2 vTex;"
            + "void main() { gl_Position = vec4(aPos, 0.0, 1.0); vTex = aTex; }";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 vTex; uniform samplerExternalOES sTex; uniform int uMode;"
            + "void main() { vec4 c = texture2D(sTex, vTex); float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));"
            + " if (uMode == 1) c.rgb = vec3(g); else if (uMode == 2) c.rgb = 1.0 - c.rgb;"
            + " else if (uMode == 3) c.rgb = vec3(g * 1.07, g * 0.74, g * 0.43); gl_FragColor = c; }";
    private static int texture, program;
    private static volatile int mode, orientation;
    private static volatile boolean mirror;

    /** (0,0): creates the camera texture and program, returns the texture name; (w,h): sets the viewport. */
    public static int RenderViewInit(int width, int height) {
        if (width == 0 && height == 0) {
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            texture = tex[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
            return texture;
        }
        GLES20.glViewport(0, 0, width, height);
        return texture;
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    /** Draws the latest camera frame. */
    public static void RenderStep() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        // Square crop of the 4:3 frame (texture s = the camera's long side), turned upright by the sensor orientation.
        float[] pos = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
        float[] tex = new float[8];
        int turns = ((orientation / 90) % 4 + 4) % 4;
        for (int i = 0; i < 4; i++) {
            // display point (x right, y down) -> sensor point, then the texture (t runs bottom-up)
            float x = (pos[i * 2] + 1f) / 2f, y = 1f - (pos[i * 2 + 1] + 1f) / 2f;
            if (mirror) {
                x = 1f - x;
            }
            for (int t = 0; t < turns; t++) {
                float sx = y;
                y = 1f - x;
                x = sx;
            }
            tex[i * 2] = 0.125f + x * 0.75f;
            tex[i * 2 + 1] = 1f - y;
        }
        int aPos = GLES20.glGetAttribLocation(program, "aPos");
        int aTex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(aPos);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, buffer(pos));
        GLES20.glEnableVertexAttribArray(aTex);
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, buffer(tex));
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uMode"), mode);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    static void setFilter(String name) {
        mode = "blackWhite".equals(name) ? 1 : "antiColor".equals(name) ? 2 : "oldFilm".equals(name) ? 3 : 0;
    }

    static void setCamera(int sensorOrientation, boolean front) {
        orientation = sensorOrientation;
        mirror = front;
    }
}
