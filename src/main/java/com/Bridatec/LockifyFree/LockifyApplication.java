/*
 * Holds state shared across the app; SetImage forwards a captured bitmap to the registered
 * WndTitle and drops it when none is registered.
 */
package com.Bridatec.LockifyFree;

import android.app.Application;
import android.graphics.Bitmap;

public class LockifyApplication extends Application {
	
	public Bitmap imgTake;

	public WndTitle wndTitle;
		
	@Override
	public void onCreate() {
		imgTake = null;
		wndTitle = null;
		return;
	}

	@Override
	public void onTerminate() {
	}

	public void SetImage(Bitmap bitmap)
	{
		if( wndTitle != null )
			wndTitle.setBackImage(bitmap);
	}
}
