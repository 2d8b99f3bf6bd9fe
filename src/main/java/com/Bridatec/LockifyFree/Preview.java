package com.Bridatec.LockifyFree;

import java.io.IOException;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's live picture. The camera is opened when the surface is there and released
 * when it goes; CameraPreview takes the picture through camera.
 */
class Preview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "Preview";
	Camera camera;

	Preview(Context context) {
		super(context);
		getHolder().addCallback(this);
		// needed before Android 3.0 for the camera to draw on the surface
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "setPreviewDisplay failed", e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		camera.release();
		camera = null;
	}
}
