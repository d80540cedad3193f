/*
 * The last child is moved with translationX by offset, between 0 and range() (60% of the width).
 * The first child is shown only while offset is above 0. Finger drags set offset directly. open,
 * close, toggle and the end of a drag go through slideTo, which animates offset and finishes in
 * settle. settle is the only place that sets Open or Close and fires onOpen or onClose.
 */
package com.calvelix.app.ui.widget.slidingmenu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu container: the first child is the menu, the last one the content. Dragging the
 * content to the right, or open()/toggle(), slides it aside to show the menu on the left.
 */
public class DragLayout extends FrameLayout {

    /**
     * Drag is set for any in-between offset, including during slide animations, not only under the
     * finger.
     */
    public enum DragStatus { Open, Close, Drag }

    public interface DragListener {
        void onOpen();

        void onClose();

        void onSlide(float percent);
    }

    private DragListener dragListener;
    private DragStatus status = DragStatus.Close;
    private boolean dragEnable = true;
    private float offset;
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            // The menu stays invisible until the content first moves, so it neither shows nor
            // receives touches behind a closed layout.
            getChildAt(0).setVisibility(INVISIBLE);
        }
    }

    /** The menu is as wide as the content slides, so that all of it shows when open. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            // Example: a 1000 px wide layout gives a full-height 600 px menu, matching the 600 px
            // the content slides.
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec((int) range(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // range() follows the new width, so an open menu is moved to the new full offset, for
        // example after a rotation.
        if (status == DragStatus.Open) {
            setOffset(range());
        }
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public DragStatus getStatus() {
        return status;
    }

    /** Turns the drag gesture on or off; open(), close() and toggle() work either way. */
    public void setDragEnable(boolean enable) {
        dragEnable = enable;
    }

    public void open() {
        slideTo(range());
    }

    public void close() {
        slideTo(0);
    }

    public void toggle() {
        if (status == DragStatus.Open) {
            close();
        } else {
            open();
        }
    }

    /** How far the content slides when the menu is open. */
    private float range() {
        // This is zero before the first measure; open() then settles at 0 and status stays Close.
        return getMeasuredWidth() * 0.6f;
    }

    private void setOffset(float x) {
        offset = x;
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(x > 0 ? VISIBLE : INVISIBLE);
            getChildAt(getChildCount() - 1).setTranslationX(x);
        }
        // Open and Close are left to settle, so the ends of a finger drag keep status Drag until
        // the release animation settles.
        if (x > 0 && x < range()) {
            status = DragStatus.Drag;
        }
        if (dragListener != null && range() > 0) {
            // Example: range 600 and x 150 report 0.25. The range check avoids dividing by zero
            // before measuring.
            dragListener.onSlide(x / range());
        }
    }

    private void stopSliding() {
        if (animator != null) {
            // Listeners are removed before cancel, because cancel would otherwise call
            // onAnimationEnd and settle at the abandoned target.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void slideTo(final float target) {
        stopSliding();
        // When the content is already at the target, nothing animates, but settle still fixes the
        // status and reports a change from Drag or from the other end.
        if (offset == target) {
            settle(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settle(target);
            }
        });
        animator.start();
    }

    private void settle(float target) {
        setOffset(target);
        DragStatus old = status;
        // Any positive target counts as Open, and the listener hears only real changes, so close()
        // on a closed layout stays silent.
        status = target > 0 ? DragStatus.Open : DragStatus.Close;
        if (dragListener != null && status != old) {
            if (status == DragStatus.Open) {
                dragListener.onOpen();
            } else {
                dragListener.onClose();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnable && status == DragStatus.Close) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // While the menu is open, a touch on the content belongs to this layout.
                return status == DragStatus.Open && ev.getX() >= offset;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Takes only a mostly horizontal move past the slop that has room to go: rightward
                // while not fully open, leftward while not closed. Example: when closed, a 50 px
                // swipe to the left is left to the children.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (dx > 0 ? offset < range() : offset > 0)) {
                    dragging = true;
                    lastX = ev.getX();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnable && status == DragStatus.Close) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                if (dragging) {
                    // The finger takes over any running slide, and offset is clamped to
                    // 0..range().
                    stopSliding();
                    setOffset(Math.max(0, Math.min(range(), offset + ev.getX() - lastX)));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Example: with range 600, a release at 320 opens and one at 280 closes.
                    if (offset > range() / 2) {
                        open();
                    } else {
                        close();
                    }
                } else if (status == DragStatus.Open) {
                    // A tap on the content closes the menu.
                    close();
                }
                dragging = false;
                return true;
        }
        return true;
    }
}
