// Stand-in for progressbarlib's ImageUpdateProgressBar: a progress ring with an image inside.
package com.kevin.progressbarlib.progressbarlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class ImageUpdateProgressBar extends RingProgressBar {
    private Drawable centralImage;

    public ImageUpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCentralImage(Drawable image) {
        centralImage = image;
        invalidate();
    }

    /** The image fills the middle half of the ring. */
    @Override
    protected void drawCentre(Canvas canvas, RectF ring) {
        if (centralImage == null) {
            return;
        }
        int inset = (int) (ring.width() / 4);
        centralImage.setBounds((int) ring.left + inset, (int) ring.top + inset, (int) ring.right - inset, (int) ring.bottom - inset);
        centralImage.draw(canvas);
    }
}
