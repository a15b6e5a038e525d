/*
 * A GIF viewer: it stacks a GifView under a hidden pause view and decodes a GIF from a file or a
 * byte array into a Movie. Each load also sets minScale and maxScale from the screen size; scale
 * itself is not reset. Touches go first to a GestureDetector, where a confirmed single tap toggles
 * the header and footer, and otherwise to the ScaleGestureDetector, whose onScale clamps and
 * applies the pinch. A header must be set before the first tap; the footer is optional.
 */
package com.zalsatec.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Movie;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.valdenex.filez.privatecloud.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF图片查看控件
 */
public class GifViewLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    /**
     * 标识控件的状态（显示、隐藏)
     */
    private boolean isShow = true;
    /**
     * 最小比例
     */
    private float minScale = 1;
    /**
     * 当前缩放比例
     */
    private float scale = 1;
    /**
     * 最大比例
     */
    private float maxScale = 1;
    /**
     * GifView控件
     */
    protected GifView gifView;
    /**
     * 暂停View
     */
    protected View pauseView;
    /**
     * GestureDetector控件
     */
    private GestureDetector mGestureDetector;
    /**
     * ScaleGestureDetector控件
     */
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Context
     */
    private Context context;
    /**
     * Header
     */
    private View header;
    /**
     * Footer
     */
    private View footer;

    public GifViewLayout(Context context) {
        this(context, null);
    }

    public GifViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        gifView = createGifView(context, attrs);
        pauseView = createPauseView();

        // Both children fill the layout; the pause view is added second, so it lies on top.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        addView(gifView, params);
        addView(pauseView, params);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // isShow true means the next tap shows the bars; it flips after every tap.
                if (isShow) {
                    header.setVisibility(VISIBLE);
                    if (footer != null) {
                        footer.setVisibility(VISIBLE);
                    }
                } else {
                    header.setVisibility(INVISIBLE);
                    if (footer != null) {
                        footer.setVisibility(INVISIBLE);
                    }
                }
                isShow = !isShow;
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);
    }

    private void adjustScale(Movie movie) {
        if (movie == null) {
            return;
        }
        // The context is cast to Activity, so this layout must be built with an Activity context.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status bar height and removed from the
        // usable height.
        int statusBarHeight = rect.top;


        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels - statusBarHeight;

        // Example: usable 1080x1800, movie 270x300 gives 4 and 6, fit 4, so max 4 and min 1; a
        // 2160x900 movie fits at 0.5, making both limits 0.5.
        float wrate = screenWidth / (float) movie.width();
        float hrate = screenHeight / (float) movie.height();
        maxScale = Math.min(wrate, hrate);
        maxScale = Math.min(maxScale, 4);

        minScale = Math.min(wrate, hrate);
        minScale = Math.min(minScale, 1);
    }

    private static byte[] readStream(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream(
            buffer.length);
        int count = 0;
        try {
            // Reads 1024-byte chunks until end of stream; an IOException ends reading and returns
            // what was read so far, and closing is left to the caller.
            while ((count = inputStream.read(buffer)) >= 0) {
                bytestream.write(buffer, 0, count);
            }
        } catch (IOException ex) {
        }
        return bytestream.toByteArray();
    }

    /**
     * 创建暂停View
     */
    protected View createPauseView() {
        // Inflated without attaching and hidden; the constructor adds it.
        View pause = LayoutInflater.from(getContext()).inflate(R.layout.pause, this, false);
        pause.setVisibility(GONE);
        return pause;
    }

    /**
     * 创建GifView
     */
    protected GifView createGifView(Context context, AttributeSet attrs) {
        // Called from the constructor, so an override runs before a subclass's own fields are set.
        return new GifView(context, attrs, 0);
    }

    /**
     * False when the file cannot be opened or its bytes do not decode; the stream is closed in
     * finally either way.
     */
    public boolean loadGif(final String gifPath) {
        boolean validFile = true;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(gifPath);
            byte[] data = readStream(inputStream);
            Movie movie = Movie.decodeByteArray(data, 0, data.length);
            if (movie == null) {
                return false;
            }
            gifView.setMovie(movie);
            adjustScale(movie);
        } catch (FileNotFoundException e) {
            validFile = false;
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return validFile;
    }

    /**
     * Shows a GIF already in memory; false when the bytes do not decode as a Movie.
     */
    public boolean showGif(byte[] data) {
        // A null array counts as undecodable.
        Movie movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
        if (movie == null) {
            return false;
        }
        gifView.setMovie(movie);
        adjustScale(movie);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleF = scaleGestureDetector.getScaleFactor();

        // Acts only when zooming in below maxScale or out above minScale; the factor is clamped so
        // scale lands on the bound. Example: scale 3.5, max 4, factor 1.5 would give 5.25, so the
        // factor becomes 4/3.5 and scale 4.
        if (scale < maxScale && scaleF > 1
            || scale > minScale && scaleF < 1) {

            if (scale * scaleF < minScale) {
                // 最小
                scaleF = minScale / scale;
            } else if (scale * scaleF > maxScale) {
                // 最大
                scaleF = maxScale / scale;
            }
            this.scale = scale * scaleF;
            gifView.setMovieScale(scale);
            gifView.refresh();
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true makes the detector go on delivering onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        mScaleGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 设置GifViewLayout的Footer
     */
    public void setFooter(View footer) {
        this.footer = footer;
    }

    /**
     * 设置GifViewLayout的Header
     */
    public void setHeader(View header) {
        this.header = header;
    }
}
