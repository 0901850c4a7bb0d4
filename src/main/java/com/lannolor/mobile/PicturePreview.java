/*
 * A SurfaceView that opens the camera in its constructor, starts the preview once the surface
 * exists and releases the camera when the surface is destroyed. Failures to open the camera or
 * start the preview are passed to PicturePreviewListener instead of being thrown.
 */
package com.lannolor.mobile;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera's preview. A camera that fails to open is reported to the listener.
 */
public class PicturePreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private PicturePreviewListener listener;

	public PicturePreview(Context context, PicturePreviewListener listener) {
		super(context);
		this.listener = listener;
		getHolder().addCallback(this);
		try {
			// If opening throws, camera stays null; surfaceCreated then fails as well, and that
			// exception also reaches the listener.
			camera = Camera.open();
		} catch (Exception e) {
			listener.onError(e);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			listener.onError(e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	/**
	 * Needs the camera still open, that is, before stop or surfaceDestroyed.
	 */
	public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		camera.takePicture(shutter, raw, jpeg);
	}

	public void stop() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Cleared so that a second stop, such as surfaceDestroyed after an explicit stop, does
			// nothing.
			camera = null;
		}
	}
}
