/*
 * Checks the lock screen editor in Robolectric: its start-up images and thumbnail rows, the clicks
 * that switch images and rows, the dialogs for saving and for choosing a photo source, and how a
 * photo from the camera or the gallery is made into a screen-sized background. The static helpers
 * build test pictures, JPEG bytes and pixel checks, and CameraPreviewTest uses them too. Images
 * are compared by pixels when they come from resources, and by identity when a test checks that
 * nothing changed.
 */
package com.Bridatec.LockifyFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WndTitleTest {
    // Robolectric's default screen
    static final int SCREEN_W = 320, SCREEN_H = 470;

    WndTitle wnd;

    @Before
    public void startEditor() {
        wnd = Robolectric.buildActivity(WndTitle.class).setup().get();
    }

    static Bitmap shown(ImageView view) {
        // Expects the view's drawable to be a BitmapDrawable; the bitmap itself is returned, so
        // assertSame can tell whether the view was given a new picture.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static boolean showsResource(ImageView view, int resId) {
        // A fresh decode is a different object from the one shown, so the two are compared pixel
        // by pixel with sameAs.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId)
                .sameAs(shown(view));
    }

    /** A picture in four coloured quarters, so that a crop off the centre shows. */
    static Bitmap quarters(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row, giving red top left, green top right, blue
            // bottom left and yellow bottom right; for 640x480, i = 3 fills (320, 240) to (640,
            // 480) in yellow.
            canvas.drawRect(i % 2 * w / 2, i / 2 * h / 2, (i % 2 + 1) * w / 2, (i / 2 + 1) * h / 2, paint);
        }
        return bmp;
    }

    /** The picture is exactly the screen, and its quarters meet at the centre. */
    static void assertScreenCentred(Bitmap bmp, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        assertEquals(SCREEN_W, bmp.getWidth());
        assertEquals(SCREEN_H, bmp.getHeight());
        // For 320x470 the centre is (160, 235), and the samples are taken at (156, 231), (164,
        // 231), (156, 239) and (164, 239), so each one lies inside a single quarter and not on the
        // line where two quarters meet.
        int x = SCREEN_W / 2, y = SCREEN_H / 2;
        assertEquals(topLeft, bmp.getPixel(x - 4, y - 4));
        assertEquals(topRight, bmp.getPixel(x + 4, y - 4));
        assertEquals(bottomLeft, bmp.getPixel(x - 4, y + 4));
        assertEquals(bottomRight, bmp.getPixel(x + 4, y + 4));
    }

    /** Presses a dialog button and runs what the click posts. */
    static void press(AlertDialog dlg, int button) {
        dlg.getButton(button).performClick();
        // The main looper runs posted work only when the test tells it to, so without idle()
        // whatever the button's listener posts would not have run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] jpeg(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 gives the kind of bytes a camera or the gallery hands over, and the result is
        // decoded by the code under test.
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void editorStartsWithBackgroundAndLockOneAndTheBackgroundRow() {
        LockifyApplication app = (LockifyApplication) wnd.getApplication();
        // The application keeps a reference to the running editor, which is how other screens
        // reach it.
        assertSame(wnd, app.wndTitle);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, wnd.getRequestedOrientation());
        assertTrue(showsResource(wnd.img_back, R.drawable.img_1b));
        assertTrue(showsResource(wnd.img_lock, R.drawable.img_1));
        // Two toasts are shown at start-up, and the last one names lock image 1.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Lock Image ID : 1", ShadowToast.getTextOfLatestToast());

        RelativeLayout backs = (RelativeLayout) wnd.findViewById(R.id.layout_back);
        RelativeLayout locks = (RelativeLayout) wnd.findViewById(R.id.layout_thumb);
        assertEquals(21, backs.getChildCount());
        assertEquals(26, locks.getChildCount());
        // Background thumbnails have ids 1 to 21 and lock thumbnails end at 125; the next tests
        // show id 6 picking background 5 and id 107 picking lock image 7.
        assertEquals(21, backs.getChildAt(20).getId());
        assertEquals(125, locks.getChildAt(25).getId());
        // At the start only the background row shows, and the lock row and the toolbar are hidden.
        assertEquals(View.VISIBLE, wnd.back_scroll.getVisibility());
        assertEquals(View.GONE, wnd.thumb_scroll.getVisibility());
        assertEquals(View.GONE, wnd.layout_tool.getVisibility());

        RelativeLayout ads = (RelativeLayout) wnd.findViewById(R.id.layout_mobclix);
        // The ad view is added in code as the first child of the ad layout.
        assertTrue(ads.getChildAt(0) instanceof MobclixAdView);
    }

    @Test
    public void backgroundThumbnailShowsItsBackground() {
        wnd.findViewById(6).performClick();
        assertTrue(showsResource(wnd.img_back, R.drawable.img_5b));
        assertEquals("Background Image ID : 5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockThumbnailShowsItsLockImage() {
        wnd.findViewById(107).performClick();
        assertTrue(showsResource(wnd.img_lock, R.drawable.img_7));
        assertEquals("Lock Image ID : 7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frameButtonSwitchesRows() {
        // The frame button toggles between the background row and the lock row: two clicks bring
        // back the starting state.
        wnd.findViewById(R.id.btn_bg_frame).performClick();
        assertEquals(View.GONE, wnd.back_scroll.getVisibility());
        assertEquals(View.VISIBLE, wnd.thumb_scroll.getVisibility());
        wnd.findViewById(R.id.btn_bg_frame).performClick();
        assertEquals(View.VISIBLE, wnd.back_scroll.getVisibility());
        assertEquals(View.GONE, wnd.thumb_scroll.getVisibility());
    }

    @Test
    public void lockImageShowsAndHidesToolbar() {
        // Clicks on the lock image go through three states: the toolbar and background row
        // showing, then everything hidden, then the background row back again.
        wnd.img_lock.performClick();
        assertEquals(View.VISIBLE, wnd.layout_tool.getVisibility());
        assertEquals(View.VISIBLE, wnd.back_scroll.getVisibility());
        assertEquals(View.GONE, wnd.thumb_scroll.getVisibility());
        wnd.img_lock.performClick();
        assertEquals(View.GONE, wnd.layout_tool.getVisibility());
        assertEquals(View.GONE, wnd.back_scroll.getVisibility());
        assertEquals(View.GONE, wnd.thumb_scroll.getVisibility());
        wnd.img_lock.performClick();
        assertEquals(View.VISIBLE, wnd.back_scroll.getVisibility());
        assertEquals(View.GONE, wnd.thumb_scroll.getVisibility());
    }

    @Test
    public void saveAsksForTheFullVersion() {
        wnd.findViewById(R.id.btn_save).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Lockify", shadowOf(dlg).getTitle().toString());
        assertTrue(shadowOf(dlg).getMessage().toString().contains("full version"));
        assertEquals("Later", dlg.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // "Later" only dismisses the dialog and nothing is launched.
        press(dlg, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dlg.isShowing());
        assertNull(shadowOf(wnd).getNextStartedActivity());

        wnd.findViewById(R.id.btn_save).performClick();
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Proceed", dlg.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // "Proceed" opens the store page of the full app as a VIEW intent.
        press(dlg, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(wnd).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.Bridatec.Lockify", store.getDataString());
    }

    @Test
    public void moreOpensTheAppsPage() {
        wnd.findViewById(R.id.btn_more).performClick();
        Intent more = shadowOf(wnd).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // "More" opens its page in the browser through a plain VIEW intent.
        assertEquals("http://apps.example", more.getDataString());
    }

    @Test
    public void photoSourceDialogOpensCameraOrGallery() {
        wnd.findViewById(R.id.btn_show_icon).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wnd.getString(R.string.msg_take_title), shadowOf(dlg).getTitle().toString());
        assertEquals("Camera", shadowOf(dlg).getItems()[0].toString());
        // Camera is the first item and is checked by default, so pressing the positive button at
        // once starts the camera screen.
        assertEquals(0, dlg.getListView().getCheckedItemPosition());
        press(dlg, AlertDialog.BUTTON_POSITIVE);
        assertEquals(CameraPreview.class.getName(), shadowOf(wnd).getNextStartedActivity().getComponent().getClassName());

        wnd.findViewById(R.id.btn_show_icon).performClick();
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dlg).clickOnItem(1);
        // The chosen item is kept even though the dialog is cancelled: the next dialog opens with
        // item 1 checked.
        press(dlg, AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(wnd).getNextStartedActivity());

        wnd.findViewById(R.id.btn_show_icon).performClick();
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dlg.getListView().getCheckedItemPosition());
        press(dlg, AlertDialog.BUTTON_POSITIVE);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(wnd).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The gallery is opened for a result with request code 1004, and
        // galleryPictureBecomesTheBackground replays results to it.
        assertEquals(1004, pick.requestCode);
    }

    @Test
    public void galleryPictureBecomesTheBackground() {
        Uri photo = Uri.parse("content://media/external/images/media/7");
        Uri broken = Uri.parse("content://media/external/images/media/8");
        shadowOf(wnd.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg(quarters(640, 480))));
        // The second stream holds three bytes that are not an image, so decoding it fails.
        shadowOf(wnd.getContentResolver()).registerInputStream(broken, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
        // Setting the selection by hand skips the dialog, and 1 picks the gallery, as the dialog
        // test shows.
        wnd.nSelMode = 1;
        wnd.procSelectMode();
        Intent pick = shadowOf(wnd).getNextStartedActivityForResult().intent;

        // A 640x480 photo ends up exactly screen-sized, just as a camera shot does.
        shadowOf(wnd).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Bitmap background = shown(wnd.img_back);
        assertEquals(SCREEN_W, background.getWidth());
        assertEquals(SCREEN_H, background.getHeight());

        // A cancelled pick leaves the same bitmap object in place.
        shadowOf(wnd).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertSame(background, shown(wnd.img_back));

        shadowOf(wnd).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(broken));
        // A picture that can't be decoded also leaves the background alone and shows the file-open
        // error message in an alert.
        assertSame(background, shown(wnd.img_back));
        assertEquals(wnd.getString(R.string.file_open_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void photoIsTurnedUprightFittedAndCentredOnTheScreen() {
        // a landscape photo is turned a quarter clockwise: its bottom left comes to the top left
        wnd.PhotoTakenProc(quarters(640, 480));
        assertScreenCentred(shown(wnd.img_back), Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        // a portrait photo taller than the screen is fitted to its width and cropped top and bottom
        wnd.PhotoTakenProc(quarters(300, 900));
        // Fitted to 320 wide, the 300x900 picture becomes 320x960, so 490 rows are cut, 245 from
        // each end; it is not turned, so red stays top left.
        assertScreenCentred(shown(wnd.img_back), Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
    }

    @Test
    public void imageIndexPastTheArraysChangesNothing() {
        Bitmap background = shown(wnd.img_back);
        Bitmap lock = shown(wnd.img_lock);
        // Each array's length is one past its last valid index; the call is ignored and the
        // current numbers stay at their start-up value of 1.
        wnd.setBackImage(WndTitle.b_backs_array.length);
        wnd.setLockImage(WndTitle.l_backs_array.length);
        assertSame(background, shown(wnd.img_back));
        assertSame(lock, shown(wnd.img_lock));
        assertEquals(1, wnd.nCurrentBack);
        assertEquals(1, wnd.nCurrentLock);
    }
}
