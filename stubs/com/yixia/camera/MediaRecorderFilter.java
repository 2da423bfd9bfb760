// Stand-in for the Yixia VCamera SDK recorder (com.yixia.camera.MediaRecorderFilter): Android Camera preview on
// CameraNdkView, each segment recorded with android.media.MediaRecorder into the MediaObject's directory.
package com.yixia.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.yixia.camera.model.MediaObject;
import com.yixia.camera.view.CameraNdkView;

import java.io.File;
import java.util.List;

@SuppressWarnings("deprecation")
public class MediaRecorderFilter implements MediaRecorder {
    private OnErrorListener errorListener;
    private int bitrate = 800;
    private CameraNdkView preview;
    private MediaObject mediaObject;
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int orientation;
    private boolean flash;
    private android.media.MediaRecorder recorder;
    private MediaObject.MediaPart part;

    public void a(OnErrorListener listener) {
        errorListener = listener;
    }

    /** Video bitrate in kbit/s. */
    public void b(int kbps) {
        bitrate = kbps;
    }

    public void a(CameraNdkView view) {
        preview = view;
        VCamera.initialize(view.getContext());
    }

    /** The surface is back after onStart; the preview itself lives in the view's texture. */
    public void a(SurfaceHolder holder) {
    }

    /** Creates the recording object; null when its directory cannot be made. */
    public MediaObject a(String key, String path) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        mediaObject = new MediaObject(key, path, bitrate);
        return mediaObject;
    }

    /** Opens the camera and starts the preview. */
    public void e() {
        if (camera != null) {
            return;
        }
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            Camera.getCameraInfo(id, info);
            facing = info.facing;
            orientation = info.orientation;
            camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = pickSize(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            List<String> focus = params.getSupportedFocusModes();
            if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(params);
            UtilityAdapter.setCamera(orientation, facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (preview != null) {
                preview.setCamera(camera);
                if (size != null) {
                    preview.setAspectRatio(size.width, size.height, 480, 480);
                }
            }
            camera.startPreview();
            flash = false;
        } catch (RuntimeException e) {
            l();
            if (errorListener != null) {
                errorListener.a(1, 0);
            }
        }
    }

    private static Camera.Size pickSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (s.height >= 480 && (best == null || s.width * s.height < best.width * best.height)) {
                    best = s;
                }
            }
        }
        return best;
    }

    /** Filter name ("" = original). */
    public void a(String filter) {
        UtilityAdapter.setFilter(filter);
    }

    /** Starts a new segment. */
    public void f() {
        if (mediaObject == null || recorder != null) {
            return;
        }
        if (camera == null) {
            e();
        }
        part = mediaObject.b();
        try {
            camera.unlock();
            recorder = new android.media.MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(android.media.MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(android.media.MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(android.media.MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC);
            Camera.Size size = camera.getParameters().getPreviewSize();
            recorder.setVideoSize(size.width, size.height);
            recorder.setVideoEncodingBitRate(bitrate * 1000);
            recorder.setOrientationHint(facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - orientation) % 360 : orientation);
            recorder.setOutputFile(part.path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            if (errorListener != null) {
                errorListener.a(1, String.valueOf(e.getMessage()));
            }
        }
    }

    /** Stops the current segment. */
    public void i() {
        if (part == null) {
            return;
        }
        MediaObject.MediaPart done = part;
        part = null;
        done.k = done.d();
        done.s = done.r + done.k;
        done.q = false;
        boolean ok = recorder != null;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                ok = false;
            }
        }
        releaseRecorder();
        if (!ok) {
            mediaObject.a(done, true);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** Releases the recorder and the camera. */
    public void l() {
        i();
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    /** Toggles the flash (torch). */
    public void d() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                flash = !flash;
                params.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /** Is the front camera in use. */
    public boolean a() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Switches to the camera with that facing. */
    public void a(int cameraFacing) {
        if (cameraFacing == facing && camera != null) {
            return;
        }
        boolean open = camera != null;
        l();
        facing = cameraFacing;
        if (open) {
            e();
        }
    }
}
