/*
 * Shows a camera preview through OpenGL ES 2.0 with native rendering. When the GL surface is
 * created, the renderer gets a texture id from the native side and wraps it in a SurfaceTexture
 * that receives the camera's preview frames. Each draw pulls in the newest frame, then runs the
 * native render step. The camera may be attached before or after the surface exists; whichever
 * comes second links the two.
 */
package com.yixia.camera.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.yixia.camera.UtilityAdapter;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
@TargetApi(11)
public class CameraNdkView extends GLSurfaceView
{
	private static String logTag = "GL2JNIView";

	@SuppressLint("NewApi")
	@TargetApi(11)
	private static class Renderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer
	{
		/**
		 * Set by the frame listener and cleared on the GL thread once updateTexImage has taken the
		 * frame, so the texture is updated only when a new frame exists.
		 */
		private boolean frameAvailable = false;
		private Camera camera = null;
		private SurfaceTexture surfaceTexture = null;

		@TargetApi(11)
		public synchronized void setCamera (Camera camera)
		{
			this.camera = camera;
			if (surfaceTexture != null && this.camera != null)
			{
				try
				{
					this.camera.setPreviewTexture(this.surfaceTexture);
				}
				catch (IOException ioe)
				{
					Log.e(logTag, "Cannot set preview texture target!");
				}
			}
		}

		@Override
		@TargetApi(11)
		public void onDrawFrame(GL10 gl)
		{
			synchronized (this)
			{
				if (frameAvailable)
				{
					// updateTexImage must run on the GL thread that owns the texture, which is why
					// it is done here rather than in onFrameAvailable.
					surfaceTexture.updateTexImage();
					frameAvailable = false;
				}
			}
			UtilityAdapter.RenderStep();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			UtilityAdapter.RenderViewInit(width, height);
		}

		@Override
		@TargetApi(11)
		public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			int texture[] = new int[1];
			// With a zero size, RenderViewInit supplies the texture id; onSurfaceChanged later
			// calls it with the real size.
			texture[0] = UtilityAdapter.RenderViewInit(0, 0);;
			surfaceTexture = new SurfaceTexture(texture[0]);
			surfaceTexture.setOnFrameAvailableListener(this);
			if (camera != null)
			{
				try
				{
					// Covers the case where setCamera ran before the surface existed.
					camera.setPreviewTexture(surfaceTexture);
				}
				catch (IOException ioe)
				{
					Log.e(logTag, "Cannot set preview texture target!");
				}
			}

			synchronized (this)
			{
				frameAvailable = false;
			}
		}

		@Override
		public synchronized void onFrameAvailable(SurfaceTexture texture)
		{
			frameAvailable = true;
		}
	}

	private CameraNdkView.Renderer renderer;

	public CameraNdkView(Context context, boolean translucent, int depth, int stencil)
	{
		super(context);
		initRenderer();
	}

	public CameraNdkView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initRenderer();
	}

	public CameraNdkView(Context context)
	{
		super(context);
		initRenderer();
	}

	private void initRenderer ()
	{
		setEGLContextClientVersion(2);
		this.renderer = new CameraNdkView.Renderer();
		setRenderer(this.renderer);
	}

	/**
	 * For example, a 640x480 camera (1.333) and 480x480 video (1.0) give 1.0 / 1.333 = 0.75.
	 */
	@SuppressLint("NewApi")
	@TargetApi(11)
	public void setAspectRatio(int cameraWidth, int cameraHeight, int vidWidth, int vidHeight)
	{
		getHolder().setFixedSize(vidWidth, vidHeight);
		// The video-to-camera aspect ratio is passed on through the rotationX property
		setRotationX(
				((float)vidWidth/(float)vidHeight)
				/
				((float)cameraWidth/(float)cameraHeight));
	}

	/**
	 * If the GL surface already exists, the renderer binds the camera to the preview texture at
	 * once.
	 */
	public void setCamera(Camera camera)
	{
		this.renderer.setCamera(camera);
	}
}
