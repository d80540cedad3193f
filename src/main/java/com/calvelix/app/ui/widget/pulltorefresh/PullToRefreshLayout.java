/*
 * A downward drag that starts with the child at its top moves every child down by half the finger
 * distance and draws a status line in the strip above them. The state goes from INIT to
 * RELEASE_TO_REFRESH at 60 dp, then to REFRESHING on release or through autoRefresh. refreshFinish
 * moves it to DONE, and hideHeader returns it to INIT 800 ms later. pullDistance alone drives both
 * the child translation and the header drawing, and moveTo animates it.
 */
package com.calvelix.app.ui.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.calvelix.app.ui.widget.pulltorefresh.pullableview.PullableWebView;

/**
 * Wraps a pullable child: pulling it down from its top past a threshold starts a refresh and calls
 * OnRefreshListener.onRefresh; refreshFinish shows the result briefly and hides the header.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * New pulls start only from INIT, so none can begin while a refresh runs or its result is
     * showing.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    private OnRefreshListener onRefreshListener;
    private int state = INIT;
    private boolean succeeded;
    private float pullDistance;
    private final float refreshDistance;
    private final int touchSlop;
    private float downY, lastY;
    private boolean dragging;
    private ValueAnimator animator;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            if (state == DONE) {
                state = INIT;
                moveTo(0);
            }
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        refreshDistance = 60 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF666666);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Shows the refreshing header and calls onRefresh, as if the user had pulled. */
    public void autoRefresh() {
        // Drops a pending hide left by an earlier refreshFinish. The listener is called at once on
        // this thread, while the header is still animating open.
        removeCallbacks(hideHeader);
        state = REFRESHING;
        moveTo(refreshDistance);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /** Ends a running refresh: 0 success, 1 fail. */
    public void refreshFinish(int refreshResult) {
        // Calls outside a running refresh, such as a second refreshFinish, are ignored; any value
        // other than 0 counts as failure.
        if (state != REFRESHING) {
            return;
        }
        state = DONE;
        succeeded = refreshResult == 0;
        invalidate();
        postDelayed(hideHeader, 800);
    }

    public void setRefreshState(int refreshResult) {
        refreshFinish(refreshResult);
    }

    public void finishRefresh() {
        refreshFinish(0);
    }

    /**
     * The first PullableWebView among the children decides by its own scroll position; otherwise
     * the first child counts as at its top when it cannot scroll up any further.
     */
    private boolean canPullDown() {
        if (getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PullableWebView) {
                return ((PullableWebView) getChildAt(i)).canPullDown();
            }
        }
        return !getChildAt(0).canScrollVertically(-1);
    }

    private boolean startsPull(MotionEvent ev) {
        // Example: with touchSlop 16, a down at y 100 followed by a move at y 120 starts a pull if
        // the child is at its top and the header is closed. An upward move never starts one.
        return state == INIT && pullDistance == 0 && ev.getY() - downY > touchSlop && canPullDown();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsPull(ev)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Once this returns true, the child gets a cancel and the rest of the gesture goes to
        // onTouchEvent. lastY was set at the crossing point, so the header starts from zero.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // This runs when no child took the down event; claiming it keeps the gesture here, so
            // the same slop test can start a pull.
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!startsPull(ev)) {
                        return true;
                    }
                    dragging = true;
                    lastY = ev.getY();
                }
                // The header follows the finger at half its speed.
                setPullDistance(Math.max(0, pullDistance + (ev.getY() - lastY) / 2));
                lastY = ev.getY();
                // Recomputed on every move, so pulling back below 60 dp turns RELEASE_TO_REFRESH
                // back into INIT.
                state = pullDistance >= refreshDistance ? RELEASE_TO_REFRESH : INIT;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RELEASE_TO_REFRESH) {
                        autoRefresh();
                    } else {
                        moveTo(0);
                    }
                }
                return true;
        }
        return true;
    }

    private void setPullDistance(float distance) {
        pullDistance = distance;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(distance);
        }
        invalidate();
    }

    private void moveTo(float target) {
        // The running animation is cancelled so that two animators never write pullDistance at
        // once; the new one starts from wherever the header is now.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(pullDistance, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullDistance((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the text over the strip they left. Clipping to
        // 0..pullDistance keeps it off the moved content.
        super.dispatchDraw(canvas);
        if (pullDistance <= 0) {
            return;
        }
        String text;
        if (state == REFRESHING) {
            text = "正在刷新...";
        } else if (state == DONE) {
            text = succeeded ? "刷新成功" : "刷新失败";
        } else if (state == RELEASE_TO_REFRESH) {
            text = "释放立即刷新";
        } else {
            text = "下拉刷新";
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), pullDistance);
        // ascent is negative, so this baseline centers the text in the strip: pullDistance 120,
        // ascent -30 and descent 8 give 60 + 11 = 71.
        canvas.drawText(text, getWidth() / 2f, pullDistance / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.restore();
    }
}
