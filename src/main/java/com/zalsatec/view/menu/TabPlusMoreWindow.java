/*
 * Shows a full-screen "plus" panel over a blurred snapshot of the current activity, with its
 * entries sliding up from below. Upload and create entries call MainActivity.checkFileSpace with a
 * fixed code. The template entry opens a TemplatePopWindow whose two choices post TypedValue
 * events. The call order is: the constructor, then init (window size), then initView (inflate,
 * wire clicks, start the entry animation, build the blurred background), then show. The disable
 * methods only work after initView, and destroy releases the bitmaps once the panel is gone.
 */
package com.zalsatec.view.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.model.TypedValue;
import com.zalsatec.baselibrary.util.EventDispatcher;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.effects.BackEaseEvaluator;
import com.zalsatec.specialfile.StackBlur;

public class TabPlusMoreWindow extends PopupWindow implements OnClickListener {

    private RelativeLayout mRlView;
    private RelativeLayout mRlImg;
    private RelativeLayout mRlVideo;
    private RelativeLayout mRlPic;
    private RelativeLayout mRlFile;
    private RelativeLayout mRlNote;
    private RelativeLayout mRlTxt;
    private RelativeLayout mRlFolder;
    private RelativeLayout mRlTemplate;
    private RelativeLayout layout;
    private Activity mContext;
    private ImageView close;
    private ImageView mIvImg;
    private ImageView mIvVideo;
    private ImageView mIvPic;
    private ImageView mIvFile;
    private ImageView mIvNote;
    private ImageView mIvTxt;
    private ImageView mIvFolder;
    private ImageView mIvTemplate;
    private TextView mTvImg;
    private TextView mTvVideo;
    private TextView mTvPic;
    private TextView mTvFile;
    private TextView mTvNote;
    private TextView mTvTxt;
    private TextView mTvFolder;
    private TextView mTvTemplate;
    private int mWidth;
    private int mHeight;
    /**
     * Top of the visible display frame, taken as the status bar height and added to the window
     * height in init.
     */
    private int statusBarHeight;

    /**
     * Drawing-cache bitmap of the activity's decor view; it belongs to the view, so destroy
     * releases it through destroyDrawingCache rather than by recycling it.
     */
    private Bitmap mBitmap = null;
    private Bitmap overlay = null; // 用来模糊化的图片

    /**
     * Created on the thread that builds the window, normally the UI thread, so the animation
     * runnables it posts run there.
     */
    private Handler mHandler = new Handler();
    private String TAG = TabPlusMoreWindow.class.getSimpleName();
    /**
     * Null until the template entry is tapped; itemOnClick is attached only to that window's rows,
     * so it always exists when itemOnClick runs.
     */
    private TemplatePopWindow menuWindow;

    // 实现onClick方法
    private OnClickListener itemOnClick = new OnClickListener() {
        public void onClick(View v) {
            // 隐藏弹出窗口
             menuWindow.dismiss();

            // The template choice is not handled here but broadcast as a TypedValue event, 24 for
            // the file row and 25 for the folder row, for whatever subscribes to EventDispatcher.
            switch ( v.getId() ) {
                case R.id.ll_template_file:
                    EventDispatcher.post( new TypedValue( 24 ) );
                    break;

                case R.id.ll_template_folder:
                    EventDispatcher.post( new TypedValue( 25 ) );
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Passed unchanged to View.setVisibility in TemplatePopWindow, so it should hold View.VISIBLE,
     * INVISIBLE or GONE; the default 0 equals View.VISIBLE.
     */
    private int tempFileEnabled = 0;

    /**
     * Stores only the activity; no view is built until init and initView are called.
     */
    public TabPlusMoreWindow( Activity context ) {
        mContext = context;

    }

    /**
     * Sizes the window to the full display plus the status bar, for example 1920 + 63 = 1983 px
     * tall. Turning off clipping lets the window extend past the normal screen bounds so that it
     * can also cover the status bar area.
     */
    public void init() {

        Rect frame = new Rect();

        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame( frame );
        statusBarHeight = frame.top;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics( dm );
        mWidth = dm.widthPixels;
        int ddd = statusBarHeight;
        mHeight = dm.heightPixels + ddd;

        this.setClippingEnabled( false );
        this.setWidth( mWidth );
        this.setHeight( mHeight );
    }

    public void initView() {
        // Inflated with no parent because the popup becomes its parent through setContentView.
        layout = (RelativeLayout) LayoutInflater.from( mContext ).inflate( R.layout.more_window, null );
        this.setContentView( layout );
        mRlView = (RelativeLayout) layout.findViewById( R.id.rl_view );
        close = (ImageView) layout.findViewById( com.valdenex.logan.R.id.iv_close );

        mRlImg = (RelativeLayout) layout.findViewById( R.id.rl_img );
        mRlVideo = (RelativeLayout) layout.findViewById( R.id.rl_video );
        mRlPic = (RelativeLayout) layout.findViewById( R.id.rl_pic );
        mRlFile = (RelativeLayout) layout.findViewById( R.id.rl_file );
        mRlNote = (RelativeLayout) layout.findViewById( R.id.rl_note );
        mRlTxt = (RelativeLayout) layout.findViewById( R.id.rl_txt );
        mRlFolder = (RelativeLayout) layout.findViewById( R.id.rl_folder );
        mRlTemplate = (RelativeLayout) layout.findViewById( R.id.rl_template );

        mTvImg = (TextView) layout.findViewById( R.id.tv_img );
        mIvImg = (ImageView) layout.findViewById( R.id.iv_img );
        mTvVideo = (TextView) layout.findViewById( R.id.tv_video );
        mIvVideo = (ImageView) layout.findViewById( R.id.iv_video );
        mTvPic = (TextView) layout.findViewById( R.id.tv_pic );
        mIvPic = (ImageView) layout.findViewById( R.id.iv_pic );
        mTvFile = (TextView) layout.findViewById( R.id.tv_file );
        mIvFile = (ImageView) layout.findViewById( R.id.iv_file );
        mTvNote = (TextView) layout.findViewById( R.id.tv_note );
        mIvNote = (ImageView) layout.findViewById( R.id.iv_note );
        mTvTxt = (TextView) layout.findViewById( R.id.tv_txt );
        mIvTxt = (ImageView) layout.findViewById( R.id.iv_txt );
        mTvFolder = (TextView) layout.findViewById( R.id.tv_folder );
        mIvFolder = (ImageView) layout.findViewById( R.id.iv_folder );
        mTvTemplate = (TextView) layout.findViewById( R.id.tv_template );
        mIvTemplate = (ImageView) layout.findViewById( R.id.iv_template );

        mRlView.setOnClickListener( this );
        close.setOnClickListener( this );
        mRlImg.setOnClickListener( this );
        mRlVideo.setOnClickListener( this );
        mRlPic.setOnClickListener( this );
        mRlFile.setOnClickListener( this );
        mRlNote.setOnClickListener( this );
        mRlTxt.setOnClickListener( this );
        mRlFolder.setOnClickListener( this );
        mRlTemplate.setOnClickListener( this );

        // Unlike the header menu, the feature flags here disable the text and note entries rather
        // than hiding them, so the grid layout keeps its shape.
        if (Constants.TXT_CREATE_READ) {
            mRlTxt.setEnabled( true );
            mTvTxt.setEnabled( true );
            mIvTxt.setEnabled( true );
        } else {
            mRlTxt.setEnabled( false );
            mTvTxt.setEnabled( false );
            mIvTxt.setEnabled( false );
        }

        if (Constants.FEATURE_NEW_LENOVOBOXNOTE) {
            mRlNote.setEnabled( true );
            mTvNote.setEnabled( true );
            mIvNote.setEnabled( true );
        } else {
            mRlNote.setEnabled( false );
            mTvNote.setEnabled( false );
            mIvNote.setEnabled( false );
        }

        // The entry animation is only scheduled here, and its runnables run later. blur captures
        // the activity's decor view, not this popup, so the background shows the screen
        // underneath.
        showAnimation( layout );

        // A new blurred bitmap is built on every initView call; destroy recycles the one held in
        // overlay.
        this.setBackgroundDrawable( new BitmapDrawable( mContext.getResources(), blur() ) );
        this.setOutsideTouchable( true );
        this.setFocusable( true );

    }

    /**
     * Toggles between open and closed. Because the window is sized to the whole screen, showing it
     * at the bottom with zero offsets makes it cover everything.
     */
    public void show( View view ) {
        if ( !this.isShowing() ) {
            this.showAtLocation( view, Gravity.BOTTOM, 0, 0 );
        } else {
            this.dismiss();
        }
    }

    /**
     * The context is cast to MainActivity before the switch, so any tap throws a
     * ClassCastException unless this window was built with a MainActivity. The close icon and the
     * background both run the closing animation, which dismisses the window when it ends. The
     * template entry builds a fresh TemplatePopWindow on each tap and dismisses this window at
     * once, without animating.
     */
    @Override
    public void onClick( View v ) {
        MainActivity mainActivity = (MainActivity) mContext;
        switch ( v.getId() ) {
            case com.valdenex.logan.R.id.iv_close:
                if ( this.isShowing() ) {
                    closeAnimation( layout );
                }
                break;
            case R.id.rl_img:
                mainActivity.checkFileSpace( 17 );
                break;
            case R.id.rl_video:
                mainActivity.checkFileSpace( 18 );
                break;
            case R.id.rl_pic:
                mainActivity.checkFileSpace( 19 );
                break;
            case R.id.rl_file:
                mainActivity.checkFileSpace( 20 );
                break;
            case R.id.rl_note:
                mainActivity.checkFileSpace( 21 );
                break;
            case R.id.rl_txt:
                mainActivity.checkFileSpace( 22 );
                break;
            case R.id.rl_folder:
                mainActivity.checkFileSpace( 23 );
                break;
            case R.id.rl_template:
                menuWindow = new TemplatePopWindow( mContext, itemOnClick );
                menuWindow.setTempFileEnabled( tempFileEnabled );
                menuWindow.showAtLocation( mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 );
                this.dismiss();
                break;
            case R.id.rl_view:
                if ( this.isShowing() ) {
                    closeAnimation( layout );
                }
                break;
        }

    }

    /**
     * Must be called before the template entry is tapped, because the value is copied into each
     * new TemplatePopWindow only when that window is created.
     */
    public void setTempFileState( int state ) {
        tempFileEnabled = state;
    }

    /**
     * These disable methods use views that initView looks up, so calling them earlier throws a
     * NullPointerException. The text, icon and row of each entry are all disabled so that the
     * greyed-out look matches the lost clickability.
     */
    public void setNewDisabled() {
        mTvNote.setEnabled( false );
        mTvTxt.setEnabled( false );
        mTvFolder.setEnabled( false );
        mTvTemplate.setEnabled( false );

        mIvNote.setEnabled( false );
        mIvTxt.setEnabled( false );
        mIvFolder.setEnabled( false );
        mIvTemplate.setEnabled( false );

        mRlNote.setEnabled( false );
        mRlTxt.setEnabled( false );
        mRlFolder.setEnabled( false );
        mRlTemplate.setEnabled( false );
    }

    public void setUploadDisabled() {


        mTvImg.setEnabled( false );
        mTvVideo.setEnabled( false );
        mTvPic.setEnabled( false );
        mTvFile.setEnabled( false );

        mIvImg.setEnabled( false );
        mIvVideo.setEnabled( false );
        mIvPic.setEnabled( false );
        mIvFile.setEnabled( false );

        mRlImg.setEnabled( false );
        mRlVideo.setEnabled( false );
        mRlPic.setEnabled( false );
        mRlFile.setEnabled( false );

    }

    /**
     * A subset of setNewDisabled that affects only the note and text entries, leaving the folder
     * and template entries usable.
     */
    public void setNewFileDisabled() {
        mTvNote.setEnabled( false );
        mTvTxt.setEnabled( false );

        mIvNote.setEnabled( false );
        mIvTxt.setEnabled( false );

        mRlTxt.setEnabled( false );
        mRlNote.setEnabled( false );
    }

    public void setTemplateDisabled() {
        mTvTemplate.setEnabled( false );
        mIvTemplate.setEnabled( false );
        mRlTemplate.setEnabled( false );
    }

    /**
     * Rotates the close icon to 90 degrees over 400 ms. Each direct child of the layout except the
     * close icon is hidden and then slides up from 600 px below, staggered by 50 ms per index:
     * child 4 starts at 200 ms and ends at 500 ms. Each such child also gets this class as its
     * click listener, which replaces any listener it had.
     */
    private void showAnimation(final ViewGroup layout) {
        mHandler.post( new Runnable() {
            @Override
            public void run() {
                close.animate().rotation( 90 ).setDuration( 400 );
            }
        } );

        for ( int i = 0; i < layout.getChildCount(); i++ ) {
            final View child = layout.getChildAt( i );
            // The close icon is skipped so that it keeps its own listener and stays visible while
            // the others animate.
            if ( child.getId() == com.valdenex.logan.R.id.iv_close ) {
                continue;
            }
            child.setOnClickListener( this );
            child.setVisibility( View.INVISIBLE );
            mHandler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    child.setVisibility( View.VISIBLE );
                    ValueAnimator animator = ObjectAnimator.ofFloat( child, "translationY", 600f, 0 );
                    animator.setDuration( 300 );
                    BackEaseEvaluator kickAnimator = new BackEaseEvaluator();
                    kickAnimator.setProgress( 150 );
                    animator.setEvaluator( kickAnimator );
                    animator.start();
                }
            }, i * 50 );
        }
    }

    /**
     * Rotates the close icon to -90 degrees and slides every other direct child down by 600 px at
     * the same moment, since the delay is 0. Each child's animator calls dismiss when it ends, so
     * dismiss runs once for each animated child.
     */
    private void closeAnimation(final ViewGroup layout) {
        mHandler.post( new Runnable() {
            @Override
            public void run() {
                close.animate().rotation( -90 ).setDuration( 400 );
            }
        } );
        for ( int i = 0; i < layout.getChildCount(); i++ ) {
            final View child = layout.getChildAt( i );
            if ( child.getId() == com.valdenex.logan.R.id.iv_close ) {
                continue;
            }
            child.setOnClickListener( this );
            mHandler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    child.setVisibility( View.VISIBLE );
                    ValueAnimator animator = ObjectAnimator.ofFloat( child, "translationY", 0, 600f );
                    animator.setDuration( 300 );
                    BackEaseEvaluator kickAnimator = new BackEaseEvaluator();
                    kickAnimator.setProgress( 100 );
                    animator.setEvaluator( kickAnimator );
                    animator.start();
                    animator.addListener( new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart( Animator animation ) {

                        }

                        @Override
                        public void onAnimationEnd( Animator animation ) {
                            TabPlusMoreWindow.this.dismiss();
                        }

                        @Override
                        public void onAnimationCancel( Animator animation ) {

                        }

                        @Override
                        public void onAnimationRepeat( Animator animation ) {

                        }
                    } );
                }
            }, 0 );
        }
    }

    /**
     * Shrinks the activity snapshot by a factor of 8 before blurring, for example 1080x1920 to
     * 135x240, so the radius-10 stack blur runs on far fewer pixels. The small result is stretched
     * back across the window as its background, which softens it further. The filter flag smooths
     * the downscale, and the elapsed milliseconds are logged.
     */
    private Bitmap blur() {
        long start = System.currentTimeMillis();

        View decorview = mContext.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled( true );
        decorview.buildDrawingCache( true );
        mBitmap = decorview.getDrawingCache(); // 获取屏幕缓存的Bitmap

        float scaleFactor = 8; // 图片缩放比例；
        float radius = 10; // 模糊程度

        overlay = Bitmap.createBitmap( (int) ( mBitmap.getWidth() / scaleFactor ),
                (int) ( mBitmap.getHeight() / scaleFactor ), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( overlay );
        // Scaling the canvas rather than the bitmap lets the full-size cache be drawn at 0,0 and
        // land inside the smaller overlay.
        canvas.scale( 1 / scaleFactor, 1 / scaleFactor );
        Paint paint = new Paint();
        paint.setFlags( Paint.FILTER_BITMAP_FLAG );
        canvas.drawBitmap( mBitmap, 0, 0, paint );

        overlay = StackBlur.blur( overlay, (int) radius, true );

        long end = System.currentTimeMillis();
        Log.i( TAG, "blur time is:" + ( end - start ) );
        return overlay;
    }

    /**
     * Builds a set of a 300 ms slide from fromYDelta to toYDelta and a 100 ms nudge from -10 to 2
     * px that starts at 250 ms. Both share one interpolator because the set is created with true.
     */
    private Animation createSlideAnimation(View view, int fromYDelta, int toYDelta) {

        final AnimationSet set = new AnimationSet( true );

        TranslateAnimation slide = new TranslateAnimation( 0, 0, fromYDelta, toYDelta );

        slide.setDuration( 300 );
        TranslateAnimation translate = new TranslateAnimation( 0, 0, -10, 2 );
        translate.setDuration( 100 );
        translate.setStartOffset( 250 );
        set.addAnimation( translate );
        set.addAnimation( slide );

        set.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart( Animation animation ) {

            }

            @Override
            public void onAnimationEnd( Animation animation ) {

            }

            @Override
            public void onAnimationRepeat( Animation animation ) {

            }
        } );

        return set;
    }

    /**
     * Recycles the blurred background bitmap, which is still in use as the window background, so
     * call this only after the window is dismissed; drawing a recycled bitmap throws. The decor
     * view's drawing cache stays enabled.
     */
    public void destroy() {
        if ( overlay != null ) {
            overlay.recycle();
            overlay = null;
            System.gc();
        }
        if ( mBitmap != null ) {
            mContext.getWindow().getDecorView().destroyDrawingCache();
            mBitmap = null;
            System.gc();
        }
    }

}
