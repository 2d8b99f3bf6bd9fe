/*
 * Lets the user preview lock-screen designs: a full-screen background image with a lock overlay
 * image on top, each chosen from its own horizontal strip of thumbnails. onCreate builds both
 * thumbnail strips and the toolbar, then initialize shows image 1 of each set. Tapping a thumbnail
 * routes through myImageView.onClick to setBackImage(int) or setLockImage(int), which decode the
 * matching full-size drawable. A custom background can come from the camera or the gallery; a
 * gallery pick returns through onActivityResult to PhotoTakenProc, which rotates, scales and crops
 * it to the screen. Saving only opens a dialog that links to the full version's store page.
 */
package com.Bridatec.LockifyFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.InputStream;
import java.util.Calendar;

public class WndTitle extends Activity implements View.OnClickListener
{
    /**
     * Body, title and button labels for the yes/no dialog; MessageBox fills them in before
     * onCreateDialog reads them.
     */
    private String m_strMsg;

    private String m_strMsgTitle;

    private String m_strOKBtnName = "OK";

    private String m_strCancelBtnName = "Cancel";

    static final int DIALOG_YES_NO_MESSAGE = 0;
    static final int DIALOG_OK_MESSAGE = 1;
    
    /**
     * Index picked in the photo-source dialog: 0 opens CameraPreview, anything else opens the
     * gallery picker. It starts at 0, so the camera entry is preselected the first time.
     */
    int nSelMode;

    /**
     * Index into b_backs_array of the background last chosen from a thumbnail.
     */
    int nCurrentBack;

    /**
     * Index into l_backs_array of the lock image last chosen from a thumbnail.
     */
    int nCurrentLock;

    LockifyApplication app;

    /**
     * Snapshot of the current date and time, filled by GetCurrentDateTimeInfo; mMonth keeps
     * Calendar's zero-based month.
     */
    int mYear;

    int mMonth;

    int mDay;

    int mHour;

    int mMinute;

    int mSecond;

    /**
     * True while the lock-image strip is shown instead of the background strip; setTakeImage also
     * uses it to decide which image receives a bitmap.
     */
    boolean bShowThumb;

    /**
     * Flipped on each tap of the lock image; showToolBars hides the bars when it becomes true and
     * shows them when it becomes false.
     */
    boolean bShowTool;

    CharSequence strDateTime;

    HorizontalScrollView back_scroll;

    HorizontalScrollView thumb_scroll;

    LinearLayout layout_tool;

    ImageView img_back;

    ImageView img_lock;

    // 縮略圖陣列
    static int[] l_thumbs_array =
    { R.drawable.thumb_img_0_t, R.drawable.thumb_img_1_t,
            R.drawable.thumb_img_2_t, R.drawable.thumb_img_3_t,
            R.drawable.thumb_img_4_t, R.drawable.thumb_img_5_t,
            R.drawable.thumb_img_6_t, R.drawable.thumb_img_7_t,
            R.drawable.thumb_img_8_t, R.drawable.thumb_img_9_t,
            R.drawable.thumb_img_10_t, R.drawable.thumb_img_11_t,
            R.drawable.thumb_img_12_t, R.drawable.thumb_img_13_t,
            R.drawable.thumb_img_14_t, R.drawable.thumb_img_15_t,
            R.drawable.thumb_img_16_t, R.drawable.thumb_img_17_t,
            R.drawable.thumb_img_18_t, R.drawable.thumb_img_19_t,
            R.drawable.thumb_img_20_t, R.drawable.thumb_img_21_t,
            R.drawable.thumb_img_22_t, R.drawable.thumb_img_23_t,
            R.drawable.thumb_img_24_t, R.drawable.thumb_img_25_t };

    /**
     * Background thumbnails, parallel to b_backs_array: both have 21 entries, and index i here
     * previews entry i there.
     */
    static int[] b_thumbs_array =
    {
            R.drawable.thumb_img_0b_t, R.drawable.thumb_img_1b_t,
            R.drawable.thumb_img_2b_t, R.drawable.thumb_img_3b_t,
            R.drawable.thumb_img_4b_t, R.drawable.thumb_img_5b_t,
            R.drawable.thumb_img_6b_t, R.drawable.thumb_img_7b_t,
            R.drawable.thumb_img_8b_t, R.drawable.thumb_img_9b_t,
            R.drawable.thumb_img_10b_t, R.drawable.thumb_img_11b_t,
            R.drawable.thumb_img_12b_t, R.drawable.thumb_img_13b_t,
            R.drawable.thumb_img_14b_t, R.drawable.thumb_img_15b_t,
            R.drawable.thumb_img_16b_t, R.drawable.thumb_img_17b_t,
            R.drawable.thumb_img_18b_t, R.drawable.thumb_img_19b_t,
            R.drawable.thumb_img_20b_t };

    // 背景画像陣列
    static int[] l_backs_array =
    {
            R.drawable.img_0, R.drawable.img_1, R.drawable.img_2,
            R.drawable.img_3, R.drawable.img_4, R.drawable.img_5,
            R.drawable.img_6, R.drawable.img_7, R.drawable.img_8,
            R.drawable.img_9, R.drawable.img_10, R.drawable.img_11,
            R.drawable.img_12, R.drawable.img_13, R.drawable.img_14,
            R.drawable.img_15, R.drawable.img_16, R.drawable.img_17,
            R.drawable.img_18, R.drawable.img_19, R.drawable.img_20,
            R.drawable.img_21, R.drawable.img_22, R.drawable.img_23,
            R.drawable.img_24, R.drawable.img_25 };

    /**
     * Full-size backgrounds; setBackImage(int) indexes this array but bounds the index by
     * b_thumbs_array.length, which is correct only while the two arrays stay the same length.
     */
    static int[] b_backs_array =
    {
            R.drawable.img_0b, R.drawable.img_1b, R.drawable.img_2b,
            R.drawable.img_3b, R.drawable.img_4b, R.drawable.img_5b,
            R.drawable.img_6b, R.drawable.img_7b, R.drawable.img_8b,
            R.drawable.img_9b, R.drawable.img_10b, R.drawable.img_11b,
            R.drawable.img_12b, R.drawable.img_13b, R.drawable.img_14b,
            R.drawable.img_15b, R.drawable.img_16b, R.drawable.img_17b,
            R.drawable.img_18b, R.drawable.img_19b, R.drawable.img_20b };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The thumbnail strips decode every thumbnail bitmap at once, so a collection is requested
        // before the layout is inflated.
        System.gc();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wndtitle);
        app = (LockifyApplication)getApplicationContext();
      
        // Stores this activity in the application object's wndTitle field.
        app.wndTitle = this;
        
        //keep the screen portrait on
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bShowThumb = false;

        back_scroll = (HorizontalScrollView)findViewById(R.id.back_scroll);
        thumb_scroll = (HorizontalScrollView)findViewById(R.id.thumb_scroll);

        img_back = (ImageView)findViewById(R.id.img_back);
        img_lock = (ImageView)findViewById(R.id.img_lock);
        img_lock.setOnClickListener(this);

        layout_tool = (LinearLayout)findViewById(R.id.layout_tool);
        bShowTool = true;

        // The strips and toolbar must be built before initialize, which sets strip visibility and
        // loads the first images into the views found above.
        initBackThumbsView();
        initLockThumbsView();
        initToolBar();
        initialize();
    }

    /**
     * Handles the toolbar buttons and the lock image; thumbnail taps do not come here because each
     * myImageView is its own listener.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_bg_frame:
                changeBackAndThumb();
                break;
            case R.id.img_lock:
                showToolBars();
                break;
            case R.id.btn_save:
                saveLockifyImage();
                break;
            case R.id.btn_show_icon:
                showIcon();
                break;            
            case R.id.btn_more:
                moreApps();
                break;                          
            default:
                break;
        }
    }

    // 初期設定
    public void initialize() {
        thumb_scroll.setVisibility(View.GONE);
        back_scroll.setVisibility(View.VISIBLE);
        // Index 1 is used for both sets, so each of these calls also shows its toast.
        setBackImage(1);
        setLockImage(1);
    }

    // 背景/ロック画像サムネイル一覧の切り替え
    public void changeBackAndThumb() {
        bShowThumb = !bShowThumb;
        if (bShowThumb) {
            back_scroll.setVisibility(View.GONE);
            thumb_scroll.setVisibility(View.VISIBLE);
        } else {
            thumb_scroll.setVisibility(View.GONE);
            back_scroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a MMDDYYYYHHmmss string from fresh calendar values; the month is shifted by one
     * because Calendar months start at 0, so month index 2 becomes "03" and hour 9 becomes "09".
     */
    private void getTimeValue() {
        GetCurrentDateTimeInfo();
        strDateTime = new StringBuilder().append(pad(mMonth + 1)).append(pad(mDay)).append(mYear).append(pad(mHour)).append(
                pad(mMinute)).append(pad(mSecond));
    }

    private static String pad(int c) {
        // Zero-pads values below 10 to two digits: 7 gives "07", 12 stays "12".
        return (c >= 10 ? String.valueOf(c) : ("0" + String.valueOf(c)));
    }

    public void GetCurrentDateTimeInfo() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
    }

    // Saving needs the full version, so prompt for it instead
    public void saveLockifyImage() {
        // DIALOG_YES_NO_MESSAGE selects the upgrade prompt built in onCreateDialog.
        MessageBox(DIALOG_YES_NO_MESSAGE);
    }
    
    public void showIcon() {
        // Lists the photo sources from R.array.select_mode with nSelMode checked; a tap on an item
        // only records it, and the choice is acted on when OK is pressed.
        Dialog dlg = new AlertDialog.Builder(this).setTitle(R.string.msg_take_title)
            .setSingleChoiceItems(R.array.select_mode, nSelMode, new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int whichButton) { selectTakeMode(whichButton); }
            })
            .setPositiveButton(R.string.msg_ok, new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int whichButton) { procSelectMode(); }
            })
            .setNegativeButton(R.string.msg_cancel, new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int whichButton) { }
            }).create();  
        dlg.show();
    }
    
    public void selectTakeMode(int nMode) {
        nSelMode = nMode;
    }
    
    public void procSelectMode() {
        if(nSelMode == 0)
        {
            Intent intent = new Intent(this, CameraPreview.class);  
            startActivity(intent);
        }
        else
        {
            // The gallery pick uses request code 1004, which onActivityResult matches to pass the
            // decoded image on to PhotoTakenProc.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/image");
            intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1004);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            try {
                // An image that can't be decoded gives null, which PhotoTakenProc reports. Any other
                // failure while loading, including missing result data, is only logged and the
                // current background stays.
                Uri imageUri = data.getData();
                InputStream input = this.getContentResolver().openInputStream(imageUri);
                Bitmap selPhoto = BitmapFactory.decodeStream(input);
                input.close();
                PhotoTakenProc(selPhoto);
            } catch (Exception e) {
                e.printStackTrace();            
            }
        }
    }
    
    /**
     * Fits a picked photo to the screen as the background: landscape images are turned upright,
     * scaled so one side matches the screen, then cropped to the screen size. Example with a
     * 480x800 screen: a 1200x1600 photo has ratio 1.33 against the screen's 1.67, so it is scaled
     * by 800/1600 = 0.5 to 600x800, then adjustBitmap crops 60 pixels from each side to give
     * 480x800.
     */
    protected void PhotoTakenProc(Bitmap bitmap) {
        try {
            if(bitmap == null) {
                Msg_OK(R.string.file_open_error, -1);
            } else {
                int nWidth = bitmap.getWidth();
                int nHeight = bitmap.getHeight();
                // Rotating by 90 degrees makes a 1600x1200 photo 1200x1600, so the ratio test
                // below always compares portrait shapes.
                if(nWidth > nHeight) {
                    bitmap = rotateImage(bitmap);
                    }

                nWidth = bitmap.getWidth();
                nHeight = bitmap.getHeight();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); 
                int nNewWidth = displayMetrics.widthPixels;
                int nNewHeight = displayMetrics.heightPixels;

                float  scaleHeight;    
                float scaleWidth;            
                float rate, rateNew;            
                rate = (float)nHeight / (float)nWidth;
                rateNew = (float)nNewHeight / (float)nNewWidth;
                // A taller-than-screen image is matched on width and a wider one on height, so the
                // other side overshoots and is cropped later. Example: 1000x2000 has ratio 2.0
                // against 1.67, so the scale is 480/1000 = 0.48, giving 480x960.
                if(rate != rateNew) {                    
                    if(rate > rateNew) {
                        scaleHeight = (float)nNewWidth / (float)nWidth;
                        scaleWidth = scaleHeight;                                                
                    } else {
                        scaleHeight = (float)nNewHeight / (float)nHeight;
                        scaleWidth = scaleHeight;                                                
                    }
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight, matrix, true);                    
                } else if(nWidth != nNewWidth || nHeight != nNewHeight) {
                    scaleHeight = (float)nNewWidth / (float)nWidth;
                    scaleWidth = scaleHeight;    
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);                    
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight, matrix, true);                        
                }
                
                nWidth = bitmap.getWidth();
                nHeight = bitmap.getHeight();
                
                // Only a result that still differs from the screen size after scaling is cropped.
                if(nWidth != nNewWidth || nHeight != nNewHeight) {
                    bitmap = adjustBitmap(bitmap);
                }
                
                setBackImage(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void setBackImage(Bitmap bitmap) {
        img_back.setImageBitmap(bitmap);
    }

    public void setLockImage(Bitmap bitmap) {
        img_lock.setImageBitmap(bitmap);
    }

    public Bitmap rotateImage(Bitmap imgOld) {
        int nWidth = imgOld.getWidth();
        int nHeight = imgOld.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(imgOld, 0, 0, nWidth, nHeight, matrix, true);
    }

    // Crops the bitmap to the screen size, centred
    public Bitmap adjustBitmap(Bitmap imgOld) {
        int nWidth = imgOld.getWidth();
        int nHeight = imgOld.getHeight();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); 
        int nNewHeight = displayMetrics.heightPixels;
        int nNewWidth = displayMetrics.widthPixels;
        int offsetX = 0, offsetY = 0;
        if (nWidth == nNewWidth) {
            offsetY = (nHeight - nNewHeight) / 2;
        }
        if (nHeight == nNewHeight) {
            offsetX = (nWidth - nNewWidth) / 2;  
        }
        return Bitmap.createBitmap(imgOld, offsetX, offsetY, nNewWidth, nNewHeight);
    }

    /**
     * Sends a bitmap to the lock image while the lock strip is shown, otherwise to the background.
     */
    public void setTakeImage(Bitmap bitmap) {
        if (bShowThumb) {
            setLockImage(bitmap);
        } else {
            setBackImage(bitmap);
        }
    }
    
    public void moreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://apps.example"));
        startActivity(intent);                                 
    }
    
    /**
     * Toggles the toolbar and the thumbnail strip together; when showing them, it restores
     * whichever strip bShowThumb selects.
     */
    public void showToolBars() {
        bShowTool = !bShowTool;
        if (bShowTool) {
            layout_tool.setVisibility(View.GONE);
            back_scroll.setVisibility(View.GONE);
            thumb_scroll.setVisibility(View.GONE);
        } else {
            layout_tool.setVisibility(View.VISIBLE);
            if (bShowThumb) {
                back_scroll.setVisibility(View.GONE);
                thumb_scroll.setVisibility(View.VISIBLE);
            } else {
                thumb_scroll.setVisibility(View.GONE);
                back_scroll.setVisibility(View.VISIBLE);                
            }
        }
    }

    public void MessageBox(int nMsgType) {
        m_strMsgTitle = "Lockify";
        m_strMsg = "In order to save and use this Lock Theme, you will need to buy the full version which is also Ads free." ;
        m_strOKBtnName = "Proceed";
        m_strCancelBtnName = "Later";
        // showDialog reuses a dialog once built for an id, so the old one is removed first to
        // force onCreateDialog to run again with the strings just set.
        removeDialog(nMsgType);
        showDialog(nMsgType);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;
        switch (id) {
        // Only the yes/no prompt is built here; DIALOG_OK_MESSAGE and any other id fall through to
        // null.
        case DIALOG_YES_NO_MESSAGE:
            dialog = new AlertDialog.Builder(WndTitle.this)
            .setTitle(m_strMsgTitle)
            .setMessage(m_strMsg)
            .setPositiveButton(m_strOKBtnName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Proceed opens the store page of the full version through a market link.
                    Intent inttLink = new Intent(Intent.ACTION_VIEW, Uri.parse ("market://details?id=com.Bridatec.Lockify"));
                    startActivity(inttLink);
                }
            }
            )
            .setNegativeButton(m_strCancelBtnName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }
            )
            .create();
            break;

        default:
            dialog = null;
        }

        return dialog;
    }    
    
    /**
     * Shows a message with a single OK button that cannot be dismissed with Back; a titleId of -1
     * leaves the dialog untitled, as PhotoTakenProc does when decoding fails.
     */
    public void Msg_OK(int idMsg, int titleId) {
        Dialog dlg = new AlertDialog.Builder(this).setMessage(idMsg).setCancelable(false)
                .setPositiveButton(R.string.msg_ok, new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) {  }
                }).create();  
    if(titleId != -1)
            dlg.setTitle(titleId);
        dlg.show();
    }

    public void setBackImage(int nImage) {
        // The toast appears before the bounds check, so an index outside the array is still
        // announced even though the image stays unchanged.
        Toast.makeText(this, "Background Image ID : " + nImage, Toast.LENGTH_SHORT).
                show();
        // An index outside the array leaves both nCurrentBack and the shown image unchanged.
        if (nImage < b_thumbs_array.length) {
            nCurrentBack = nImage;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    b_backs_array[nCurrentBack]);
            setBackImage(bmp);
        }
    }

    public void setLockImage(int nImage) {
        Toast.makeText(this, "Lock Image ID : " + nImage, Toast.LENGTH_SHORT).
                show();
        // Lock indexes run from 0 to 25; the thumbnail click path reaches them by subtracting 100
        // from the view's image id.
        if (nImage < l_thumbs_array.length) {
            nCurrentLock = nImage;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    l_backs_array[nCurrentLock]);
            setLockImage(bmp);
        }
    }
    
    public void initToolBar() {
        Button btnBgFrame = (Button) findViewById(R.id.btn_bg_frame);
        btnBgFrame.setOnClickListener(this);

        Button btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);

        Button btnShowIcon = (Button) findViewById(R.id.btn_show_icon);
        btnShowIcon.setOnClickListener(this);
        
        Button btnMore = (Button) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);                
        RelativeLayout layout_mobclix = (RelativeLayout)findViewById(R.id.layout_mobclix);
        // Adds the ad banner view to its container at the bottom of the toolbar setup.
        MobclixAdView adview = new MobclixMMABannerXLAdView(this);
        layout_mobclix.addView(adview);        
    }

    public void initBackThumbsView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        RelativeLayout layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        // Lays the thumbnails in one row: view ids run from 1 to 21 and each view after the first
        // is placed right of the view whose id is i, its predecessor. Starting at 1 keeps every
        // anchor id non-zero, since RelativeLayout treats 0 as no anchor.
        for (int i = 0; i < b_thumbs_array.length; i++) {
            myImageView imgView = new myImageView(this);
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    b_thumbs_array[i]);
            imgView.setImageBitmap(bmp);
            imgView.setImageId(i, i);
            imgView.setId(i + 1);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    bmp.getWidth(), bmp.getHeight());
            if (i > 0) {
                params.addRule(RelativeLayout.RIGHT_OF, i);
            }
            // The 10 dp gap is converted to pixels with the screen density, so on a density-2.0
            // screen it becomes 20 pixels.
            params.leftMargin = (int) (10f * displayMetrics.density);
            layoutBack.addView(imgView, params);
        }
    }

    public void initLockThumbsView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        RelativeLayout layoutThumb = (RelativeLayout) findViewById(R.id.layout_thumb);
        // Lock thumbnails use ids from 100 upward, so both the view ids and the RIGHT_OF anchors
        // (i + 99 for the previous view) stay clear of the background strip's ids 1 to 21.
        for (int i = 0; i < l_thumbs_array.length; i++) {
            myImageView imgView = new myImageView(this);
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    l_thumbs_array[i]);
            imgView.setImageBitmap(bmp);
            // The image id starts at 100 so that myImageView.onClick routes taps here to
            // setLockImage.
            imgView.setImageId(i + 100, i + 100);
            imgView.setId(i + 100);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    bmp.getWidth(), bmp.getHeight());
            if (i > 0) {
                params.addRule(RelativeLayout.RIGHT_OF, i + 99);
            }
            params.leftMargin = (int) (10f * displayMetrics.density);
            layoutThumb.addView(imgView, params);
        }
    }
    
    // Thumbnail view; ids from 100 up are lock images, below 100 background images
    public class myImageView extends ImageView implements View.OnClickListener {
        public myImageView(Context context) {
            super(context);
        }

        public myImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Decodes which set the thumbnail belongs to from m_nId: 103 loads lock image 3, and 3
         * loads background 3.
         */
        public void onClick(View v) {
            if (m_nId >= 100)
                setLockImage(m_nId - 100);
            else
                setBackImage(m_nId);
        }

        /**
         * Registering the click listener here means a thumbnail is clickable only after its ids
         * are set; m_nSubId is stored but not read in this class.
         */
        public void setImageId(int nId, int nSubId) {
            m_nId = nId;
            m_nSubId = nSubId;
            setOnClickListener(this);
        }

        /**
         * Stays -1 until setImageId runs, and no click listener exists before then.
         */
        public int m_nId = -1;

        public int m_nSubId = -1;
    }
}
