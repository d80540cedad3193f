/*
 * Shows a web page in a WebView under a title, both taken from the launching Intent's "title" and
 * "url" extras. initView creates a HelpPresenter bound to this view, and updateView fills in the
 * title and loads the page. Both the action-bar back button and the system Back key close the
 * screen with a slide transition, and the WebView is destroyed with the activity.
 */
package com.calvelix.app.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelix.app.R;
import com.calvelix.app.presenter.HelpPresenter;
import com.calvelix.app.ui.activity.base.BaseActivity;
import com.calvelix.app.ui.view.HelpDetailsView;
import com.calvelix.app.ui.widget.DarkButton;
import com.calvelix.app.util.UiUtils;

public class HelpDetailsActivity extends BaseActivity<HelpPresenter> implements HelpDetailsView {
    @BindView(R.id.pull_refresh_webview)
    WebView mWebView;

    @BindView(R.id.app_action_bar4_info)
    TextView mTitleText;

    @BindView(R.id.app_action_bar4_btn2)
    DarkButton mDarkButton;

    @BindView(R.id.ll_start)
    View mStartView;
    @OnClick(R.id.action_bar_more_back)
    void BackOnclick(){
        // A tap that UiUtils.isRapidTap flags is ignored instead of closing the screen.
        if(!UiUtils.isRapidTap()) {
            finishWithAnimation();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_details;
    }

    @Override
    protected void initView() {
        presenter = new HelpPresenter(this,this);
        presenter.updateView();
    }

    @Override
    public void updateView() {
        // INVISIBLE hides the second action-bar button but keeps its space in the layout, unlike
        // GONE.
        mDarkButton.setVisibility(View.INVISIBLE);

        String title_back = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        mTitleText.setText(title_back);

        mWebView.setDrawingCacheEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true); // 设置javaScript
        mWebView.getSettings().setSupportMultipleWindows(false); // 设置多窗口
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // mStartView stays on screen while the page loads and is removed from the layout
                // only when progress reaches 100.
                if (newProgress == 100) {
                    if (mStartView != null)
                        mStartView.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    public void finishWithAnimation() {
        finish();
        // overridePendingTransition is called right after finish() so that the slide animations
        // apply to this activity's exit.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the default finish is replaced by the animated one.
        finishWithAnimation();

    }
}
