/*
 * Plays a decoded GIF Movie frame by frame. setMovie or setMovieResource stores the movie and
 * resets the start time, then asks for a redraw. Each onDraw works out the movie time from the
 * time since the first frame was drawn, scales the canvas and centres the frame in the view. While
 * the view is visible, onDraw then schedules the next frame, so the animation drives itself.
 */
package com.zalsatec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF (a Movie) centred in the view at the given scale.
 */
public class GifView extends View {

    /**
     * Null until a movie is set; onDraw draws nothing while it is null.
     */
    private Movie movie;
    private float movieScale = 1f;
    /**
     * Uptime in milliseconds of the first frame drawn. Zero means unset, so the next onDraw takes
     * its own time as the start.
     */
    private long movieStart;

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Movie drawing needs a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        movieStart = 0;
        refresh();
    }

    /**
     * Plays the GIF held in a raw or drawable resource.
     */
    public void setMovieResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        Movie decoded;
        // The stream is closed even if decoding throws. A failure to close is ignored, and the
        // movie is set only after the close.
        try {
            decoded = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        setMovie(decoded);
    }

    public void setMovieScale(float scale) {
        this.movieScale = scale;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A movie that reports no positive duration loops over one second, so the modulo below
        // never divides by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // For example, 2500 ms after the start of a 1000 ms GIF, the time is 2500 % 1000 = 500.
        movie.setTime((int) ((now - movieStart) % duration));
        canvas.save();
        canvas.scale(movieScale, movieScale);
        // The offset is in scaled units, because the canvas is already scaled. A 200-wide view at
        // scale 2 with a 60-wide movie gives (100 - 60) / 2 = 20.
        float left = (getWidth() / movieScale - movie.width()) / 2f;
        float top = (getHeight() / movieScale - movie.height()) / 2f;
        movie.draw(canvas, left, top);
        canvas.restore();
        // Frames keep coming only while the view is visible. A hidden view stops asking and starts
        // again on its next draw.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
