// Stand-in for the Yixia VCamera SDK recorder interface (com.yixia.camera.MediaRecorder).
package com.yixia.camera;

public interface MediaRecorder {
    interface OnErrorListener {
        /** Video error. */
        void a(int what, int extra);

        /** Audio error; may come off the UI thread. */
        void a(int what, String message);
    }
}
