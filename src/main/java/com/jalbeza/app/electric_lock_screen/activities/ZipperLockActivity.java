/*
 * Shows a zipper-style lock screen as a full-screen overlay window. Once overlay permission is
 * confirmed, show() inflates a layout into the WindowManager and init() composes three
 * screen-sized layers: a masked background, the zipper and the pendant. A single-thread executor
 * runs a loop that cycles background frames from assets while isActiveActivity is true; onPause
 * stops it and onResume resubmits it. A drag that starts on an opaque pendant pixel slides all
 * three layers down with the finger. Releasing after at least 80% of the screen height removes the
 * overlay and finishes, otherwise the layers snap back; a "lock" broadcast also removes the
 * overlay and finishes.
 */
package com.jalbeza.app.electric_lock_screen.activities;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.camocode.android.common.tools.BitmapTools;
import com.jalbeza.app.electric_lock_screen.R;
import com.jalbeza.app.electric_lock_screen.helpers.LockscreenUtil;
import com.jalbeza.app.electric_lock_screen.helpers.Preferences;
import com.jalbeza.app.electric_lock_screen.helpers.ResourceLists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ZipperLockActivity extends BaseActivity
{
    private ImageView imageViewBackground;
    private ImageView imageViewPendant;
    private ImageView imageViewZipper;
    /**
     * canvas draws into resultBitmapZipper, canvasBackground into resultBitmapBackground and
     * canvasPendant into resultBitmapPendant; every redraw clears one of these and repaints it.
     */
    private Canvas canvas;
    private Canvas canvasBackground;
    private Canvas canvasPendant;
    private Thread threadAnimatedBackground;
    /**
     * Mask drawn first on the background canvas, so the SRC_IN background paint keeps background
     * pixels only where the mask is opaque.
     */
    private Bitmap bitmapAlpha;
    private Bitmap bitmapBackground;
    private Bitmap bitmapZipper;
    private Bitmap bitmapPendant;
    private Bitmap resultBitmapBackground;
    private Bitmap resultBitmapZipper;
    private Bitmap resultBitmapPendant;
    private Paint mPaint;
    private Paint mPaintBackground;
    /**
     * Frame counter for the background loop, used modulo the asset list size to pick the next
     * frame.
     */
    private int currentFrame;
    /**
     * Id of a string-array resource of asset paths, read from preferences with background01 as the
     * default.
     */
    private int backgroundResoruce;
    private int zipperResource;
    private int pendantResource;
    private int screenHeight;
    private int screenWidth;
    /**
     * Vertical offset at which the mask, zipper and pendant are drawn: -marginPendant at rest, and
     * it follows the drag while moving.
     */
    private int marginFromTop;
    /**
     * 22% of the resized zipper bitmap height; for a 2400 px tall zipper this is 528, so at rest
     * the layers are drawn 528 px above the top edge.
     */
    private int marginPendant;
    /**
     * Touch-down coordinates; only startY is used, as the base of the drag distance.
     */
    private int startX;
    private int startY;
    /**
     * Set only when the down event lands on a non-transparent pendant pixel; move and release
     * handling depend on it.
     */
    private boolean isTouched = false;
    private boolean isPreview = false;
    private boolean isSound;
    private Context mContext;
    private WindowManager windowManager;
    private RelativeLayout windowManagerLayout;
    private WindowManager.LayoutParams windowManagerParams;
    private List<String> listBackgroundBitmapAssets = new ArrayList<>();
    private ThreadPoolExecutor threadPoolExecutor;
    private boolean isActiveActivity = true;
    /**
     * Cleared while a move redraws the background, so the frame loop skips posting its own redraw
     * during that time.
     */
    private boolean isNeedToAnimateBackgroundInThread = true;
    private SoundPool soundPool;
    /**
     * Sound id from SoundPool.load; it is played looping while the pendant is dragged.
     */
    private int mCurrentLoadedSound;

    /**
     * On API 23 and above without overlay permission, opens the system overlay settings, and the
     * answer arrives in onActivityResult with request code 5463. In every other case it calls
     * show() directly.
     */
    private void checkDrawOverlayPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.canDrawOverlays(this))
            {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+getPackageName())), 5463);
            }
            else {
                show();
            }
        }
        else {
            show();
        }
    }

    /**
     * Decodes every drawable listed in a typed array into a bitmap. The loop has no condition, so
     * its only exit is the return, which recycles the array once the index reaches its length.
     */
    private List<Bitmap> getBitmapFramesList(int arrayResource)
    {
        List<Bitmap> frames = new ArrayList<>();
        TypedArray typedArray = getResources().obtainTypedArray(arrayResource);
        for (int i = 0;; i++)
        {
            if (i >= typedArray.length())
            {
                typedArray.recycle();
                return frames;
            }
            frames.add(BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(i, 0)));
        }
    }

    /**
     * Reads the asset path strings of a typed array. If the id names no array, obtainTypedArray
     * throws and the paths of background01 are returned instead.
     */
    private List<String> getFramesListAssets(int arrayResource)
    {
        List<String> assets = new ArrayList<>();
        try
        {
            TypedArray typedArray = getResources().obtainTypedArray(arrayResource);
            for (int i = 0;; i++)
            {
                if (i >= typedArray.length())
                {
                    typedArray.recycle();
                    return assets;
                }
                assets.add(typedArray.getString(i));
            }
        }
        catch (Resources.NotFoundException e)
        {
            // Fall back to the default background frames
            TypedArray defaultTypedArray = getResources().obtainTypedArray(R.array.background01);
            // Cleared so the result holds only the default paths, even if some entries were added
            // before the exception.
            assets.clear();
            for (int j = 0;; j++)
            {
                if (j >= defaultTypedArray.length())
                {
                    defaultTypedArray.recycle();
                    break;
                }
                assets.add(defaultTypedArray.getString(j));
            }
        }
        return assets;
    }

    /**
     * Decodes a drawable, fits it to the screen width and twice the screen height, then copies it
     * into a mutable bitmap of the given config.
     */
    private Bitmap getMutableBitmapFromDrawable(int drawableResource, Bitmap.Config config)
    {
        // For example, on a 1080x1920 screen the target is 1080x3840; its ratio is below 1, so
        // width stays 1080 and a 540x1200 source becomes 1080x2400.
        return resize(BitmapFactory.decodeResource(this.mContext.getResources(), drawableResource), this.screenWidth, 2 * this.screenHeight).copy(config, true);
    }

    /**
     * Requires mContext and the three image views to be set first, which show() does before
     * calling it. It reads settings, loads the sound, decodes the layers and paints the first
     * composite of each.
     */
    private void init()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // When extras exist but lack the key, isPreview keeps its current value, false by
            // default.
            if (extras.containsKey("isPreview")) {
                this.isPreview = extras.getBoolean("isPreview");
            }
        }
        else {
            this.isPreview = false;
        }
        this.isSound = Preferences.getBoolean(this.mContext, "sound", true);
        // Allows one stream at a time. The load runs asynchronously and returns an id used later
        // by play.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mCurrentLoadedSound = soundPool.load(mContext, R.raw.sound01, 0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        backgroundResoruce = Preferences.getInteger(this.mContext, "background", R.array.background01);
        // Turns the drawable name stored in preferences into a resource id; getIdentifier returns
        // 0 when no drawable has that name.
        zipperResource = getResources().
                getIdentifier(Preferences.getString(this.mContext, "zipper_name", "zipper01"),
                        "drawable", getPackageName());
        pendantResource = getResources().
                getIdentifier(Preferences.getString(this.mContext, "pendant_name", "pendant01"),
                        "drawable", getPackageName());
        this.listBackgroundBitmapAssets = getFramesListAssets(this.backgroundResoruce);
        mPaint = new Paint();
        bitmapZipper = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.zipper01).copy(Bitmap.Config.ARGB_8888, true);
        bitmapAlpha = getMutableBitmapFromDrawable(R.drawable.mask, Bitmap.Config.ARGB_8888);
        bitmapZipper = getMutableBitmapFromDrawable(zipperResource, Bitmap.Config.ARGB_8888);
        bitmapPendant = getMutableBitmapFromDrawable(pendantResource, Bitmap.Config.ARGB_8888);
        // The first frame is loaded here so the initial composite has a background before the
        // frame loop starts.
        bitmapBackground = BitmapTools.getBitmapFromAsset(mContext, listBackgroundBitmapAssets.get(0), screenWidth, screenHeight);

        this.resultBitmapZipper = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.resultBitmapZipper);
        // Taken from the resized zipper, so it scales with the screen width.
        this.marginPendant = ((int)(0.22D * this.bitmapZipper.getHeight()));
        this.marginFromTop = (-this.marginPendant);
        // Background
        this.resultBitmapBackground = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888);
        this.canvasBackground = new Canvas(this.resultBitmapBackground);
        this.mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaintBackground.reset();
        this.mPaintBackground.setFilterBitmap(false);
        // SRC_IN keeps source pixels only where the destination already has alpha, so the
        // background appears only inside the mask drawn just before.
        this.mPaintBackground.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Clearing to transparent first matters because SRC_IN depends on the destination alpha,
        // and a leftover mask would leak through.
        this.canvasBackground.drawColor(0, PorterDuff.Mode.CLEAR);
        this.canvasBackground.drawBitmap(this.bitmapAlpha, 0.0F, -this.marginPendant, this.mPaint);
        // Stretches the whole frame to the full screen without keeping its aspect ratio.
        this.canvasBackground.drawBitmap(this.bitmapBackground,
                new Rect(0, 0, bitmapBackground.getWidth(), bitmapBackground.getHeight()),
                new RectF(0.0F, 0.0F, screenWidth, screenHeight), this.mPaintBackground);
        this.imageViewBackground.setImageBitmap(this.resultBitmapBackground);
        // Zipper
        this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.canvas.drawBitmap(this.bitmapZipper, 0.0F, -this.marginPendant, this.mPaint);
        this.imageViewZipper.setImageBitmap(this.resultBitmapZipper);
        // Pendant
        this.resultBitmapPendant = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888);
        this.canvasPendant = new Canvas(this.resultBitmapPendant);
        this.canvasPendant.drawBitmap(this.bitmapPendant, 0.0F, -this.marginPendant, this.mPaint);
        this.imageViewPendant.setImageBitmap(this.resultBitmapPendant);
    }

    /**
     * Rotates landscape bitmaps 90° to portrait, then scales while keeping the aspect ratio. A
     * wider-than-tall target keeps its height and derives the width; otherwise it keeps the width
     * and derives the height. Null input or a non-positive size returns the input unchanged. For
     * example, 800x600 rotates to 600x800 (aspect 0.75) and fits 1080x3840 as 1080x1440.
     */
    private Bitmap resize(Bitmap bitmap, int width, int height)
    {
        if ((bitmap != null) && (height > 0) && (width > 0))
        {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                bitmap = rotateBitmap(bitmap, 90.0F);
            }
            float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            if ((float) width / height > 1.0F) {
                width = (int)(aspectRatio * height);
            } else {
                height = (int)(width / aspectRatio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /**
     * Returns a new filtered bitmap rotated by the given degrees; the source is left as is.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float degrees)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * After 300 ms on the calling thread's looper, removes the overlay only if it is still
     * attached. This lets back, the lock broadcast and onDestroy all call it without removing the
     * view twice.
     */
    public void clearView()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if ((ZipperLockActivity.this.windowManager != null) && (ZipperLockActivity.this.windowManagerLayout != null) && (ZipperLockActivity.this.windowManagerLayout.getParent() != null)) {
                    ZipperLockActivity.this.windowManager.removeViewImmediate(ZipperLockActivity.this.windowManagerLayout);
                }
            }
        }, 300L);
    }

    /**
     * On return from the overlay settings, shows the lock screen if permission is now granted,
     * otherwise finishes, since the overlay cannot be added.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(requestCode == 5463)
            {
                if (Settings.canDrawOverlays(this))
                {
                    show();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * super is not called, so back never closes the activity. Only in preview does it hide the
     * layers and remove the overlay.
     */
    public void onBackPressed()
    {
        if (this.isPreview)
        {
            this.imageViewBackground.setVisibility(View.INVISIBLE);
            this.imageViewPendant.setVisibility(View.INVISIBLE);
            this.imageViewZipper.setVisibility(View.INVISIBLE);
            clearView();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        checkDrawOverlayPermission();
        // Registered whether or not permission is granted; onDestroy unregisters it.
        registerReceiver(this.lock, new IntentFilter("lock"));
    }

    public void onDestroy()
    {
        // Removal is posted with a delay, so it runs after this method returns.
        clearView();
        unregisterReceiver(this.lock);
        // Both exist only once show() has run.
        if (this.threadPoolExecutor != null) {
            this.threadPoolExecutor.shutdown();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The frame loop checks this flag, so it exits after its current iteration.
        this.isActiveActivity = false;
        if(soundPool != null) {
            // Pauses the looping drag sound if it is playing.
            soundPool.autoPause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.isActiveActivity = true;
        // Not yet created while the overlay permission is still being requested
        if (this.threadPoolExecutor != null) {
            // The Thread object is used only as a Runnable. With one worker, a new submission
            // waits in the queue until any earlier loop has exited. The loop is started only here,
            // so it begins with the onResume after show().
            this.threadPoolExecutor.submit(this.threadAnimatedBackground);
        }
    }

    /**
     * On the "lock" broadcast, removes the overlay and finishes.
     */
    private final BroadcastReceiver lock = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            ZipperLockActivity.this.clearView();
            ZipperLockActivity.this.finish();
        }
    };

    /**
     * Order matters: the views must be found and mContext set before init() puts bitmaps into
     * them, and the executor and loop must exist before onResume submits the loop.
     */
    public void show()
    {
        ResourceLists.getInstance(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            // Asks the system to dismiss the keyguard; no callback is passed.
            KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
            keyguardManager.requestDismissKeyguard(this, null);
        }
        else
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // Portrait is requested only below API 26.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        else
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        windowManager = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is the overlay type required from API 26; older releases use
        // TYPE_SYSTEM_ERROR.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            windowManagerParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        else
        {
            windowManagerParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // Assigning flags replaces FLAG_NOT_FOCUSABLE given in the constructor, leaving only the
        // chosen system-bar flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if((LockscreenUtil.getInstance(this).isStandardKeyguardState()) && (LockscreenUtil.getInstance(this).isSoftKeyAvail(this)))
            {
                windowManagerParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            else
            {
                windowManagerParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        }
        else
        {
            windowManagerParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }
        // Inflated with a null root, so windowManagerParams decide the window size rather than the
        // layout's own root params.
        this.windowManagerLayout = (RelativeLayout)((LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_zipperlock, null);
        this.imageViewPendant = this.windowManagerLayout.findViewById(R.id.imageViewPendant);
        this.imageViewBackground = this.windowManagerLayout.findViewById(R.id.imageViewBackground);
        this.imageViewZipper = this.windowManagerLayout.findViewById(R.id.imageViewZipper);
        // Adding the view needs the overlay permission checked before show() runs.
        windowManager.addView(this.windowManagerLayout, this.windowManagerParams);

        this.mContext = this;
        init();

        // One worker with an unbounded queue, so at most one frame loop runs at a time.
        this.threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        this.threadAnimatedBackground = new Thread(new Runnable()
        {
            public void run()
            {
                // Each pass decodes a frame off the UI thread, posts a redraw, advances the frame
                // and sleeps 166 ms, about six frames per second.
                while (isActiveActivity) {
                    // bitmapBackground is shared with the touch handlers, which also draw it on
                    // the UI thread.
                    bitmapBackground = BitmapTools.getBitmapFromAsset(mContext,
                            listBackgroundBitmapAssets.get(currentFrame % listBackgroundBitmapAssets.size()), screenWidth, screenHeight);
                    try
                    {
                        if(isNeedToAnimateBackgroundInThread)
                        {
                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    canvasBackground.drawColor(0, PorterDuff.Mode.CLEAR);
                                    // Uses the current marginFromTop, so the animated background
                                    // stays aligned with an ongoing drag.
                                    canvasBackground.drawBitmap(bitmapAlpha, 0.0F, marginFromTop, mPaint);
                                    canvasBackground.drawBitmap(bitmapBackground, new Rect(0, 0, bitmapBackground.getWidth(), bitmapBackground.getHeight()),
                                            new RectF(0.0F, 0.0F, screenWidth, screenHeight), mPaintBackground);
                                    imageViewBackground.setImageBitmap(resultBitmapBackground);
                                }
                            });
                        }
                        currentFrame += 1;
                        Thread.sleep(166);
                    }
                    catch (Exception e)
                    {
                        // Any exception, including an interrupt during sleep, is logged and the
                        // loop goes on while isActiveActivity is true.
                        Log.e("firezipperlock", "ERROR", e);
                    }
                }
            }
        });

        imageViewZipper.setOnTouchListener(new View.OnTouchListener()
        {
            // Overwritten on every event; shared across events only as fields of the listener.
            int x, y;

            public boolean onTouch(View view, MotionEvent event)
            {
                x = ((int)event.getX());
                y = ((int)event.getY());
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        startX = x;
                        startY = y;
                        // getPixel throws for coordinates outside the bitmap, hence the bounds
                        // check. A pixel value of 0 is fully transparent and counts as a miss.
                        if ((y < resultBitmapPendant.getHeight()) && (x < resultBitmapPendant.getWidth())) {
                            isTouched = false;
                            if (resultBitmapPendant.getPixel(x, y) != 0) {
                                isTouched = true;
                            }
                        }
                        if(isSound && isTouched)
                        {
                            // Loop -1 repeats the sound until autoPause on release or pause.
                            soundPool.play(mCurrentLoadedSound, 1.0f, 1.0f, 0, -1, .99f);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(isTouched)
                        {
                            isNeedToAnimateBackgroundInThread = false;
                            // Offset equals the drag distance minus marginPendant; with
                            // marginPendant 528 and a 300 px downward drag it is -228, and
                            // dragging upward makes it more negative.
                            marginFromTop = ((y - startY) - marginPendant);
                            canvasBackground.drawColor(0, PorterDuff.Mode.CLEAR);
                            canvasBackground.drawBitmap(bitmapAlpha, 0.0F, marginFromTop, mPaint);
                            canvasBackground.drawBitmap(bitmapBackground, new Rect(0, 0, bitmapBackground.getWidth(), bitmapBackground.getHeight()),
                                    new RectF(0.0F, 0.0F, screenWidth, screenHeight), mPaintBackground);
                            imageViewBackground.setImageBitmap(resultBitmapBackground);
                            // Zipper
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            canvas.drawBitmap(bitmapZipper, 0.0F, marginFromTop, mPaint);
                            // Pendant
                            canvasPendant.drawColor(0, PorterDuff.Mode.CLEAR);
                            canvasPendant.drawBitmap(bitmapPendant, 0.0F, marginFromTop, mPaint);
                            imageViewZipper.setImageBitmap(resultBitmapZipper);
                            imageViewPendant.setImageBitmap(resultBitmapPendant);
                            isNeedToAnimateBackgroundInThread = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        soundPool.autoPause();
                        // Unlocks only for a downward drag of at least 80% of the screen height,
                        // e.g. 1536 px on a 1920 px screen, and only if it started on the pendant.
                        if (((y - startY) >= 0.8D * screenHeight) && (isTouched))
                        {
                            // In preview, hides the layers, covers the layout with a black layer,
                            // removes the overlay after one second and finishes.
                            if (isPreview)
                            {
                                imageViewBackground.setVisibility(View.INVISIBLE);
                                imageViewPendant.setVisibility(View.INVISIBLE);
                                imageViewZipper.setVisibility(View.INVISIBLE);
                                new Handler().postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        if ((windowManager != null) && (windowManagerLayout != null) && (windowManagerLayout.getParent() != null)) {
                                            windowManager.removeViewImmediate(windowManagerLayout);
                                        }
                                    }
                                }, 1000L);
                                RelativeLayout blackLayer = new RelativeLayout(ZipperLockActivity.this);
                                blackLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                blackLayer.setBackgroundColor(Color.BLACK);
                                windowManagerLayout.addView(blackLayer, windowManagerParams);
                                finish();
                            }
                            else
                            {
                                clearView();
                                finish();
                            }
                        }
                        else
                        {
                            // A short or missed release snaps every layer back to its resting
                            // offset.
                            marginFromTop = (-ZipperLockActivity.this.marginPendant);
                            canvasBackground.drawColor(0, PorterDuff.Mode.CLEAR);
                            canvasBackground.drawBitmap(bitmapAlpha, 0.0F, marginFromTop, mPaint);
                            canvasBackground.drawBitmap(bitmapBackground, new Rect(0, 0, bitmapBackground.getWidth(), bitmapBackground.getHeight()),
                                    new RectF(0.0F, 0.0F, screenWidth, screenHeight), mPaintBackground);
                            imageViewBackground.setImageBitmap(resultBitmapBackground);
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            canvasPendant.drawColor(0, PorterDuff.Mode.CLEAR);
                            canvas.drawBitmap(bitmapZipper, 0.0F, marginFromTop, mPaint);
                            canvasPendant.drawBitmap(bitmapPendant, 0.0F, marginFromTop, mPaint);
                            imageViewZipper.setImageBitmap(resultBitmapZipper);
                            imageViewPendant.setImageBitmap(resultBitmapPendant);
                        }
                        // Reset after every release, so the next gesture must again start on the
                        // pendant.
                        isTouched = false;
                }
                // Returning true consumes the down event, so this view keeps receiving the move
                // and up events of the gesture.
                return true;
            }
        });
    }
}
