/*
 * Lets the user take one photo from a landscape camera preview, fits it to the screen in portrait
 * and passes it to the application object before closing. The button hides itself and calls
 * takePicture; only the JPEG callback does work, decoding the bytes into a bitmap for
 * PhotoTakenProc. That method scales the bitmap so one side matches the screen, rotates landscape
 * shots by 90 degrees, and has adjustBitmap crop the overhang to screen size.
 */
package com.Bridatec.LockifyFree;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class CameraPreview extends Activity {
	private static final String TAG = "CameraDemo";
	Camera camera;
	Preview preview;
	Button buttonClick;

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
			Log.d(TAG, "onShutter'd");
		}
	};
	
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.d(TAG, "onPictureTaken - raw");
		}
	};

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {

			Bitmap img = null;

			try {
				BitmapFactory.Options bmpOption = new BitmapFactory.Options();
				img = BitmapFactory.decodeByteArray(data, 0, data.length,
						bmpOption);
				Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs in finally, so processing starts even when decoding throws, in which case
				// img is still null.
				PhotoTakenProc(img);
			}
			Log.d(TAG, "onPictureTaken - jpeg");
		}
	};

	LockifyApplication app;	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        app = (LockifyApplication) getApplicationContext();
        
        setContentView(R.layout.camerapreview);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        preview = new Preview(this);
        ((FrameLayout) findViewById(R.id.preview)).addView(preview);

        buttonClick = (Button) findViewById(R.id.buttonClick);
        buttonClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Hidden before capture so the button cannot start a second takePicture while one
            	// is running.
            	buttonClick.setVisibility(View.GONE);
                preview.camera.takePicture(shutterCallback, rawCallback,
                        jpegCallback);
            }
        });
        Log.d(TAG, "onCreate'd");
    }

	protected void PhotoTakenProc(Bitmap bitmap) {
		try {
			int nWidth, nHeight;
			int nNewWidth, nNewHeight;
			float rate;
			float rateNew;

			nWidth = bitmap.getWidth();
			nHeight = bitmap.getHeight();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			nNewWidth = dm.widthPixels;
			nNewHeight = dm.heightPixels;
			// fit to the screen turned to the photo's orientation, so that the crop below is centred
			if ((nWidth > nHeight) != (nNewWidth > nNewHeight)) {
				nNewWidth = dm.heightPixels;
				nNewHeight = dm.widthPixels;
			}

			rate = (float) nWidth / (float) nHeight;
			rateNew = (float) nNewWidth / (float) nNewHeight;

			// Scaling is uniform on both axes: a photo relatively narrower than the target is
			// scaled to the target width, otherwise to the target height, so the other side
			// overhangs. Example: a 2048x1536 photo on an 800x480 screen gives rate 1.33 < 1.67,
			// scale 800/2048 = 0.39, result 800x600.
			if (rate != rateNew) {
				if (rate < rateNew) {
					float scaleWidth = ((float) nNewWidth) / nWidth;
					float scaleHeight = ((float) nNewWidth) / nWidth;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight,
							matrix, true);
				} else {
					float scaleWidth = ((float) nNewHeight) / nHeight;
					float scaleHeight = ((float) nNewHeight) / nHeight;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight,
							matrix, true);
				}
			} else {
				// With equal aspect ratios the width ratio alone brings both sides to the target
				// size.
				if (nWidth != nNewWidth || nHeight != nNewHeight) {
					float scaleWidth = ((float) nNewWidth) / nWidth;
					float scaleHeight = ((float) nNewWidth) / nWidth;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight,
							matrix, true);					
				}
			}

			// Uses the original size, whose orientation survives uniform scaling; the 800x600
			// example becomes 600x800.
			if (nWidth > nHeight) {
				bitmap = rotateImage(bitmap);
			}
			
			nWidth = bitmap.getWidth();
			nHeight = bitmap.getHeight();
			// Any size other than nNewWidth x nNewHeight goes to adjustBitmap for the final crop.
			if (nWidth != nNewWidth || nHeight != nNewHeight) {
				bitmap = adjustBitmap(bitmap);
			}
			app.SetImage(bitmap);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public Bitmap rotateImage(Bitmap bitmap) {
		int nWidth, nHeight;
		nWidth = bitmap.getWidth();
		nHeight = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postRotate(90);

		return Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight, matrix,
				true);
	}
	
	public Bitmap adjustBitmap(Bitmap bitmap)
	{
		int nWidth, nHeight, nSwap, nNewWidth, nNewHeight;
		int offsetX, offsetY;
		
		offsetX = 0;
		offsetY = 0;
		nWidth = bitmap.getWidth();
		nHeight = bitmap.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The target is the screen in portrait, height being the longer side. The side that
		// already matches fixes the centred offset of the other: the 600x800 example on an 800x480
		// screen gets offsetX (600-480)/2 = 60 and is cut to 480x800. If neither side matches,
		// both offsets stay 0 and the crop starts at the top-left corner.
		nNewWidth = dm.heightPixels;
		nNewHeight = dm.widthPixels;

		// keep the target size in portrait orientation
		if (nNewWidth > nNewHeight) {
			nSwap = nNewHeight;
			nNewHeight = nNewWidth;
			nNewWidth = nSwap;
		}
		if (nWidth == nNewWidth) {
			offsetY = (nHeight - nNewHeight) / 2;
		}
		if (nHeight == nNewHeight) {
			offsetX = (nWidth - nNewWidth) / 2;
		}
		// A bitmap smaller than the target on an axis gives a negative offset, which is clamped to
		// the left or top edge.
		if (offsetX < 0)
			offsetX = 0;
	    if(offsetY < 0)
	    	offsetY = 0;
		return Bitmap.createBitmap(bitmap, offsetX, offsetY, nNewWidth, nNewHeight);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bRet = false;
		// Back closes the activity without a picture and consumes the key; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			bRet = true;
		} else
			bRet = super.onKeyDown(keyCode, event);
		return bRet;
	}    
}
