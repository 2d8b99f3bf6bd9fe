/*
 * Drives the camera screen in Robolectric: before each test the editor starts, asks for the camera
 * source, and the camera screen is built from the intent the editor started, so its result lands
 * in the live editor's background view. Surface events are fed by hand through surface(), and
 * preview.camera exists only between surface(true) and surface(false).
 */
package com.Bridatec.LockifyFree;

import static com.Bridatec.LockifyFree.WndTitleTest.assertScreenCentred;
import static com.Bridatec.LockifyFree.WndTitleTest.jpeg;
import static com.Bridatec.LockifyFree.WndTitleTest.quarters;
import static com.Bridatec.LockifyFree.WndTitleTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {
    WndTitle wnd;

    CameraPreview cam;

    /** From the editor's photo dialog, camera chosen, to the camera screen. */
    @Before
    public void openCamera() {
        wnd = Robolectric.buildActivity(WndTitle.class).setup().get();
        wnd.procSelectMode();
        // procSelectMode with the untouched selection (Camera) starts the camera screen; that
        // exact intent is replayed to build it.
        Intent intent = shadowOf(wnd).getNextStartedActivity();
        cam = Robolectric.buildActivity(CameraPreview.class, intent).setup().get();
    }

    /** Tells the preview's surface callbacks what the system would. */
    void surface(boolean created) {
        // The fake holder keeps the callbacks the preview added in its constructor; no real
        // surface is ever made, so without these calls the camera is never opened.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(cam.preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created)
                callback.surfaceCreated(holder);
            else
                callback.surfaceDestroyed(holder);
        }
    }

    @Test
    public void capturedPhotoBecomesTheEditorBackground() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, cam.getRequestedOrientation());
        assertSame(cam.preview, ((FrameLayout) cam.findViewById(R.id.preview)).getChildAt(0));
        surface(true);
        Camera camera = cam.preview.camera;
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());

        cam.buttonClick.performClick();
        assertEquals(View.GONE, cam.buttonClick.getVisibility());
        // the host's camera gives an empty picture, which can't be decoded: the screen stays open
        assertFalse(cam.isFinishing());
        // the test hands over the JPEG that a camera would
        cam.jpegCallback.onPictureTaken(jpeg(quarters(640, 480)), camera);
        // The 640x480 JPEG is decoded, fitted and given to the editor, whose background then has
        // the 320x470 screen size; only after that does the camera screen finish.
        Bitmap background = shown(wnd.img_back);
        assertEquals(WndTitleTest.SCREEN_W, background.getWidth());
        assertEquals(WndTitleTest.SCREEN_H, background.getHeight());
        assertTrue(cam.isFinishing());

        // Destroying the surface stops and releases the camera, as leaving the screen would.
        surface(false);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void backClosesWithoutAPhoto() {
        Bitmap background = shown(wnd.img_back);
        // Back is consumed (true) and closes the screen, and the editor keeps the very same
        // background bitmap object.
        assertTrue(cam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(cam.isFinishing());
        assertSame(background, shown(wnd.img_back));
    }

    @Test
    public void photoIsFittedTurnedUprightAndCentredOnThePortraitScreen() {
        // The bitmap skips JPEG decoding here. The landscape 640x480 is turned a quarter
        // clockwise, so its blue bottom left lands top left; the portrait 480x640 keeps its
        // quarters.
        cam.PhotoTakenProc(quarters(640, 480));
        assertScreenCentred(shown(wnd.img_back), Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        cam.PhotoTakenProc(quarters(480, 640));
        assertScreenCentred(shown(wnd.img_back), Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
    }
}
