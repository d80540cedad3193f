/*
 * A ScrollView that swaps the platform over-scroll effect for a rubber-band stretch. When the view
 * sits at its top or bottom and the finger keeps dragging, the single child's content is shifted
 * by a damped amount, and on release an animator springs it back to zero. Both
 * onInterceptTouchEvent and onTouchEvent feed handleTouch, which needs the child captured in
 * onFinishInflate. The spring-back writes through setCurrentScrollY, sharing scrollOffset and
 * bounceStep with the touch code.
 */
package com.calvelix.app.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

public class StretchScrollView extends ScrollView {

    /*
     * 滚动距离
     */
    private int scrollOffset = 0;
    /**
     * One tenth of the release offset, truncated toward zero. Only its sign is read, so the
     * spring-back cannot pass zero.
     */
    private int bounceStep = 0;
    /*
     * 子view
     */
    private View contentView;
    /*
     * 记录y值
     */
    private float lastTouchY;
    /*
     * 是否释放
     */
    private boolean released = false;
    /*
     * 弹动效果Animator
     */
    private ObjectAnimator scrollAnimator;
    /**
     * Lets ObjectAnimator read the starting offset through getCurrentScrollY and write each frame
     * through setCurrentScrollY.
     */
    private Property<StretchScrollView,Integer> scrollProperty = new Property<StretchScrollView, Integer>(Integer.class,"height") {
        @Override
        public void set(StretchScrollView object, Integer value) {
            writeScrollY(object,value);
        }

        @Override
        public Integer get(StretchScrollView object) {
            return readScrollY(object);
        }

        public Integer readScrollY(StretchScrollView view) {
            return view.getCurrentScrollY();
        }

        public void writeScrollY(StretchScrollView view, Integer scrollY) {
            view.setCurrentScrollY(scrollY);
        }
    };

    public StretchScrollView(Context context) {
        super(context);
        initView();
    }

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StretchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        /*
         * 设置为OVER_SCROLL_NEVER模式
         * 表示该scrollView不会自带滑动过度动画
         * 取而代之，我们用自己的过度动画
         */
        setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
    }

    /**
     * Only the first child is kept. With no children, contentView stays null and both touch
     * methods skip handleTouch.
     */
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            /*
             * 获取到scrollView里的View
             * 因为ScrollView只能包含一个子View
             */
            contentView = getChildAt(0);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The DOWN position is the baseline for the first ACTION_MOVE delta in handleTouch.
            lastTouchY = ev.getY();
        }

        if (contentView != null) {
            handleTouch(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView != null) {
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    /*
     * 用于holding回弹
     */
    public void setCurrentScrollY(int scrollY) {
        this.scrollOffset = scrollY;
        // Pins the offset at 0 once an animated value crosses zero against bounceStep's sign. For
        // example, released at 150, bounceStep is 15, so any negative value becomes 0.
        if ((bounceStep<0&&scrollOffset>0)||(bounceStep>0&&scrollOffset<0)){
            scrollOffset = 0;
        }
        contentView.scrollTo(0, scrollOffset);
    }

    public int getCurrentScrollY() {
        return scrollOffset;
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:
                float curTouchY = ev.getY();
                int dy = (int) (lastTouchY - curTouchY);
                lastTouchY = curTouchY;
                /**
                 * 如果滑到头了，再往前滑，
                 * 开启弹动效果
                 */
                if (isAtScrollEdge()) {
                    int scrollY = contentView.getScrollY();
                    // Stretching continues only while the child's offset is strictly between -400
                    // and 400. The check runs before scrollBy, so one step can land slightly past
                    // the limit. A 50 px upward drag gives dy 50 and shifts the content by 20.
                    if (scrollY < 400 && scrollY > -400) {
                        /*
                         * 每一次滚动偏移量的y*0.4就是，看起来的效果
                         */
                        contentView.scrollBy(0, (int) (dy * 0.4f));
                        released = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The child's offset becomes the animator's start value, and a zero offset means
                // nothing was stretched, so no animation starts.
                scrollOffset = contentView.getScrollY();

                if (scrollOffset != 0) {
                    released = true;
                    bounceStep= (int)(scrollOffset/10.0f);
                    // Animates from the current offset to 0 over 200 ms with deceleration, played
                    // once.
                    scrollAnimator = ObjectAnimator.ofInt(this, scrollProperty, 0);
                    scrollAnimator.setInterpolator(new DecelerateInterpolator());
                    scrollAnimator.setDuration(200);
                    scrollAnimator.setRepeatMode(ValueAnimator.RESTART);
                    scrollAnimator.setRepeatCount(0);
                    scrollAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    scrollAnimator.start();
                    invalidate();
                }
                break;
        }
    }

    /*
     * 弹动条件：滑到头了
     */
    private boolean isAtScrollEdge() {
        // topDistance is the largest scroll position, so a 1000 px child in a 600 px view is at an
        // edge when getScrollY() is 0 or 400.
        int topDistance = contentView.getMeasuredHeight() - getHeight();
        int offset = getScrollY();
        if (offset == 0 || offset == topDistance) {
            return true;
        }
        return false;
    }
}
