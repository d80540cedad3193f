/*
 * Shows a web page inside a pull-to-refresh WebView, with an avatar button and a share button in
 * the action bar. updateView reads the title, loading text and URL from the fragment arguments and
 * installs the two inner clients, but it does not load the page. onReturnToPage loads the page on
 * the first return, after a 50 ms delay. On later returns it reloads the page when the account's
 * expire date is newer than the last finished load. HtmlWebViewClient tracks load failures to
 * toggle the error view and sends tapped anchor links to new DetailsFragment pages.
 * HtmlChromeClient hides the start view, ends the refresh indicator at full progress, and sends
 * new-window requests to DetailsFragment pages as well.
 */
package com.calvelix.app.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.presenter.HtmlPresenter;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.HtmlView;
import com.calvelix.app.ui.widget.pulltorefresh.PullToRefreshLayout;
import com.calvelix.app.ui.widget.pulltorefresh.pullableview.PullableWebView;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.BitmapUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HtmlFragment extends BaseFragment<HtmlPresenter> implements HtmlView, PullToRefreshLayout.OnRefreshListener {

    @BindView(R.id.app_action_bar3_info)
    TextView mInfoTv;

    @BindView(R.id.pull_refresh_view)
    PullToRefreshLayout mPullToRefreshLayout;

    @BindView(R.id.pull_refresh_webview)
    PullableWebView mWebView;

    @BindView(R.id.app_action_bar3_btn1)
    CircleImageView mImageView;

    @BindView(R.id.ll_start)
    View mStartView;
    @BindView(R.id.ll_error)
    View mErrorView;
    @BindView(R.id.tv_loading_info)
    TextView loadingText;

    /**
     * Set from the arguments in updateView and copied into both clients, which pass it on as the
     * title of every DetailsFragment they open.
     */
    private String title = "";
    /**
     * Page address read from "Fragment_Html_Key". Only onReturnToPage loads it, so it must be set
     * before the fragment is first returned to.
     */
    private String htmlUrl = "";

    private HtmlWebViewClient webClient = null;
    private HtmlChromeClient chromeClient = null;

    /**
     * The chrome client is created here rather than in updateView, so onReturnToPage can always
     * read its firstLoad flag; the web client exists only after updateView and may still be null.
     */
    public HtmlFragment() {
        chromeClient = new HtmlChromeClient();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_html;
    }

    @OnClick(R.id.app_action_bar3_btn1)
    void ImageClick() {
        activity.mainPresenter.showFragmentSlide(activityFragmentManager, new UserDataFragment(),
                UiUtils.newTextBundle("个人资料"), true);
    }

    @OnClick(R.id.app_action_bar3_btn2)
    void shareClick() {
        // The shared image is a bitmap rendered from the WebView as it currently looks.
        if (!UiUtils.isRapidTap())
            shareContent(true, null, BitmapUtils.viewToBitmap(mWebView));
    }

    /**
     * Returning true marks the long click as handled, so the WebView's own long-press behaviour
     * does not follow.
     */
    @OnLongClick(R.id.pull_refresh_webview)
    boolean webViewLongClick() {
        return true;
    }

    @Override
    protected void initView() {
        presenter = new HtmlPresenter(activity,this);
        presenter.updateView();
    }

    @Override
    public void updateView() {
        refreshAvatar();
        // Without arguments the title stays empty and the loading text keeps its layout value.
        if (getArguments()!=null) {
            title = getArguments().getString("Fragment_Text1_Key");
            mInfoTv.setText(title);
            if (!TextUtils.isEmpty(getArguments().getString("Fragment_Text2_Key")))
                loadingText.setText(getArguments().getString("Fragment_Text2_Key"));
        }

        mPullToRefreshLayout.setOnRefreshListener(this);
        mWebView.getSettings().setJavaScriptEnabled(true);		//设置WebView属性,运行执行js脚本
        // With multiple-window support on, links that target a new window reach
        // HtmlChromeClient.onCreateWindow instead of loading in place.
        mWebView.getSettings().setSupportMultipleWindows(true);

        // A new web client is built on each updateView, which resets loadFailed and lastFinished.
        // The chrome client is reused, so firstLoad keeps its value.
        webClient = new HtmlWebViewClient();
        webClient.context = activity;
        webClient.title = title;
        mWebView.setWebViewClient(webClient);

        chromeClient.context = activity;
        chromeClient.title = title;
        mWebView.setWebChromeClient(chromeClient);

        // Reset first so that missing arguments leave an empty address. A non-empty address is
        // only logged in debug builds here, not loaded.
        htmlUrl = "";
        if (getArguments()!=null)
            htmlUrl = getArguments().getString("Fragment_Html_Key");

        if (!htmlUrl.isEmpty()) {
            if (DebugConfig.isDebug()) {
                UiUtils.logInfo("HtmlFragment " + htmlUrl);
            }
        }
    }

    @Override
    public void onReceiveParams(HashMap<String, Object> params) {
        // A caller asks for a refresh by putting Boolean true under "refresh". The page then
        // scrolls to the top and the layout starts its automatic refresh.
        if (params != null && params.containsKey("refresh")) {
            if ((Boolean)params.get("refresh")) {
                mWebView.scrollTo(0,0);
                mPullToRefreshLayout.autoRefresh();
            }
        }
        refreshAvatar();

        super.onReceiveParams(params);
    }

    @Override
    public void onReturnToPage() {
        if (chromeClient != null) {
            // firstLoad stays true until a load reaches 100 percent progress, so every return
            // before that takes the else branch and loads htmlUrl again.
            if (!chromeClient.firstLoad) {
                Date date = AccountManager.getInstance().getExpireDate();
                // Example: an expire date later than the moment the last page finished marks the
                // page as stale, so it scrolls to the top and reloads. If either time is missing,
                // nothing happens.
                if (date != null && webClient != null && webClient.lastFinished != null && date.getTime() > webClient.lastFinished.getTime()) {
                    mWebView.scrollTo(0,0);
                    onRefresh(mPullToRefreshLayout);
                }
            }
            else {
                // The page is loaded for the first time here
                new Handler(Looper.getMainLooper()).postDelayed(new GatedTask() {
                    @Override
                    public void execute() {
                        // Runs from a handler on the main looper, as WebView calls must be made on
                        // the UI thread.
                        mWebView.loadUrl(htmlUrl);
                    }
                }, 50);
            }

            super.onReturnToPage();
        }
    }

    private void refreshAvatar() {
        // The image is replaced only when the account has a head photo and the view is bound;
        // otherwise the current image stays.
        if (AccountManager.getInstance().getHeadPhoto() != null && mImageView != null){
            mImageView.setImageBitmap(AccountManager.getInstance().getHeadPhoto());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            refreshAvatar();
        }
    }

    /**
     * Maps true to refreshFinish(0) and false to refreshFinish(1). The chrome client calls this
     * with true whenever a load reaches 100 percent.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            mPullToRefreshLayout.refreshFinish(0);
        } else {
            mPullToRefreshLayout.refreshFinish(1);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Reloads whatever page is current, which need not be htmlUrl. The refresh indicator is
        // ended later, through setRefreshing from onProgressChanged.
        mWebView.reload();
    }

    /**
     * Shares only the bitmap. If showing the share UI throws, a toast reports the failure instead
     * of letting the exception escape.
     */
    private void shareContent(boolean showUi, String actionUrl, Bitmap bmp) {
        cn.sharesdk.onekeyshare.OnekeyShare sp = new cn.sharesdk.onekeyshare.OnekeyShare();
        sp.disableSSOWhenAuthorize();
        sp.setImageData(bmp);

        try {
            sp.show(activity);
        } catch (Exception e) {
            UiUtils.showToast(activity, R.string.share_failed);
        }
    }

    /**
     * Keeps a failure flag across callbacks so that onPageFinished knows whether to show or hide
     * the error view. It also routes anchor taps to new pages.
     */
    private class HtmlWebViewClient extends WebViewClient {
        /**
         * Time the latest load finished, set after failed loads too. onReturnToPage compares it
         * with the account expire date.
         */
        public Date lastFinished = null;

        public String title = "";
        public Context context = null;
        /**
         * Set by showError and cleared only when a retry's delayed reload runs.
         */
        private boolean loadFailed = false;

        /**
         * Message 0 hides the error view. It is sent with a delay so that a later error can remove
         * it before it is handled.
         */
        private Handler hideErrorHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 0) {
                    mErrorView.setVisibility(View.GONE);
                }
            }
        };

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!loadFailed) {
                // The 500 ms delay lets showError, which removes pending message 0, cancel the
                // hide when an error arrives just after the page finished.
                Message msg = Message.obtain(hideErrorHandler, 0, 0, 0, 0);
                hideErrorHandler.sendMessageDelayed(msg, 500);
            }
            else
                mErrorView.setVisibility(View.VISIBLE);
            lastFinished = Calendar.getInstance().getTime();

            super.onPageFinished(view, url);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) { //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            boolean result = true;
            // For the invalid-token address a logout broadcast is sent, and result stays true, so
            // the WebView does not load that address.
            if (url.equalsIgnoreCase(com.calvelix.app.http.WebConfig.invalidTokenUrl)) {
                SystemHelper.sendBroadcast(context, "com.calvelix.app.ACTION_LOGOUT");
            }
            else if (url.equalsIgnoreCase(com.calvelix.app.application.AppUrls.noUserInfoUrl)) {
                SystemHelper.sendBroadcast(context, "com.calvelix.app.ACTION_NOUSERINFO");
                showError(view);
            }
            else {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // Without a hit test result the WebView loads the URL itself. Likewise, only
                // anchor taps are intercepted; any other navigation loads in place.
                if (hitTestResult == null)
                    result = false;
                else {
                    int type = hitTestResult.getType();
                    if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        if (url != null && !url.isEmpty()) {
                            URL targetUrl = null;
                            URL hostUrl = null;
                            // If either address fails to parse, hostUrl stays null, so the host
                            // check below fails and no query string is added.
                            try {
                                targetUrl = new URL(url);
                                hostUrl = new URL(com.calvelix.app.application.AppUrls.getHost());
                            }catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            // Example: a link on the same host as AppUrls.getHost() gets
                            // buildQueryString(url) appended; a link to any other host is opened
                            // unchanged.
                            if (hostUrl!=null && hostUrl.getHost().equalsIgnoreCase(targetUrl.getHost()))
                                url += AccountManager.getInstance().buildQueryString(url);

                            // result stays true, so the current page stays put while the link
                            // opens in a new DetailsFragment.
                            activity.mainPresenter.showFragmentSlide(activityFragmentManager, new DetailsFragment(),
                                    UiUtils.newBundle(context, url, title), true);
                        }
                    }
                    else
                        result = false;
                }
            }

            return result;
        }

        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

            showError(webView);
        }

        /**
         * Cancels a pending hide and marks the failure before showing the error view. A new retry
         * listener replaces the previous one each time.
         */
        private void showError(final WebView webView) {
            hideErrorHandler.removeMessages(0);
            loadFailed = true;
            mErrorView.setVisibility(View.VISIBLE);
            View retryBtn = mErrorView.findViewById(R.id.btn_refresh);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UiUtils.isRapidTap()) {
                        // The flag stays true while loading stops, so onPageFinished for the
                        // stopped load shows the error view instead of scheduling a hide.
                        loadFailed = true;
                        webView.stopLoading();

                        // After 100 ms the page reloads, the error view gives way to the start
                        // view until progress reaches 100, and the flag clears.
                        new Handler(Looper.getMainLooper()).postDelayed(new GatedTask() {
                            @Override
                            public void execute() {
                                webView.reload();

                                mErrorView.setVisibility(View.INVISIBLE);
                                mStartView.setVisibility(View.VISIBLE);
                                loadFailed = false;
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    private class HtmlChromeClient extends WebChromeClient {
        public Context context = null;
        public String title = "";

        /**
         * Cleared the first time progress reaches 100, and never set back.
         */
        public boolean firstLoad = true;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            float contentHeight = view.getContentHeight() * view.getScale();
            int height = view.getHeight();
            // Runs for every completed load, reloads included, so each one hides the start view
            // and ends the refresh indicator.
            if (newProgress == 100) {
                firstLoad = false;
                mStartView.setVisibility(View.GONE);
                setRefreshing(true);
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // A rapid repeat request is refused by returning false, so no window is created.
            if (UiUtils.isRapidRepeat()) return false;

            // Links that open a new window are shown in a new DetailsFragment instead
            WebView newWebView = new WebView(view.getContext());
            // The new WebView is never shown. Its client catches each URL it is asked to load and
            // opens it in a DetailsFragment, returning true so nothing loads inside it.
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && !url.isEmpty()) {
                        URL targetUrl = null;
                        URL hostUrl = null;
                        try {
                            targetUrl = new URL(url);
                            hostUrl = new URL(com.calvelix.app.application.AppUrls.getHost());
                        }catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (hostUrl!=null && hostUrl.getHost().equalsIgnoreCase(targetUrl.getHost()))
                            url += AccountManager.getInstance().buildQueryString(url);
                        if (DebugConfig.isDebug())
                            UiUtils.logInfo("HtmlFragment_jdoe: " + url);
                        activity.mainPresenter.showFragmentSlide(activityFragmentManager, new DetailsFragment(),
                                UiUtils.newBundle(context, url, title), true);
                    }

                    return true;
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            // Sending the message hands the new WebView back to the page's window request.
            resultMsg.sendToTarget();

            return true;
        }
    }
}
