package com.calvelix.app.ui.widget.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that tells its PullToRefreshLayout whether it is scrolled to the top.
 */
public class PullableWebView extends WebView {

    public PullableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canPullDown() {
        return getScrollY() == 0;
    }
}
