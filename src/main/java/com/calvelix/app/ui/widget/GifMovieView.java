/*
 * Decodes a raw resource into a Movie and sizes the view to the movie's frame plus padding. Each
 * onDraw picks the frame for the current time, then scales it evenly and centres it. A positive
 * duration keeps frames coming.
 */
package com.calvelix.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource with android.graphics.Movie, scaled to fit; shows nothing when
 * the resource does not decode as a movie.
 */
public class GifMovieView extends View {

    private Movie movie;
    private long movieStart;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
        // Resetting to 0 makes the next onDraw restart the new movie at its first frame, and
        // requestLayout remeasures the view to its size.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = movie != null ? movie.width() : 0;
        int h = movie != null ? movie.height() : 0;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Elapsed time wraps at the duration, so 2500 ms into a 1000 ms movie shows the frame at
        // 500 ms. A zero duration pins frame 0.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio fits both axes. A 100x50 movie in a 300x300 area scales by 3, is drawn
        // 300x150, and is offset 75 down.
        float scale = Math.min(width / movie.width(), height / movie.height());
        canvas.save();
        canvas.translate(getPaddingLeft() + (width - movie.width() * scale) / 2,
                getPaddingTop() + (height - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
