/*
 * Shows a web page in a WebView, taking its URL, title and window options from the fragment
 * arguments, and watches its navigation for an account callback URL. LoginWebViewClient takes that
 * callback from pages on the app's own hosts, URL-decodes the rest of the URL as JSON, and stores
 * the fields in AccountManager and SettingsManager. If a head URL is present it then starts an
 * AccountManager login. The same client shows or hides the error view with a retry button.
 * ProgressChromeClient hides the loading view and supplies pop-up windows. The register-page flag
 * in UiUtils is set in onCreate and cleared in onDestroy.
 */
package com.calvelix.app.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.util.DeviceInfo;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

public class RegisterWebViewFragment extends BaseFragment {

    /**
     * Created in onCreateView; canPop uses it, so canPop must not run before the view exists.
     */
    private WebView webView;
    private LoginWebViewClient webViewClient = null;
    private ProgressChromeClient chromeClient = null;

    @Override
    protected int getLayoutId() {
        // The real layout is inflated directly in onCreateView below.
        return 0;
    }

    private View contentView = null;

    @Override
    protected void initView() {

    }
    @Override
    public boolean canPop() {
        // Loading stops before the fragment is popped; on API 18 and higher the WebView is also
        // hidden.
        webView.stopLoading();
        if (DeviceInfo.sdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            webView.setVisibility(View.INVISIBLE);

        return super.canPop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and cleared in onDestroy, so the flag stays true for the fragment's whole
        // lifetime, not only while its view exists.
        UiUtils.setRegisterPageOpen(true);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        UiUtils.setRegisterPageOpen(false);

    }
    /**
     * 该方法用来加载fragment要显示的View
     *
     * @param inflater
     *            inflater用来加载xml布局文件
     * @param container
     *            该fragment的父容器
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_intro, null);
        String text = "";
        boolean multiple = false;
        if(getArguments() != null)
        {
           // The button text and the action-bar title both read Fragment_Text1_Key, so they show
           // the same string, and that value also becomes the clients' title.
           text =  getArguments().getString("Fragment_Text1_Key");
        }
        ((Button)contentView.findViewById(R.id.app_action_bar_btn1)).setText(text);

        text = "";
        if(getArguments() != null)
        {
            text =  getArguments().getString("Fragment_Text1_Key");
        }
        ((TextView)contentView.findViewById(R.id.app_action_bar_info)).setText(text);


        if(getArguments() != null)
        {
            // getBoolean returns false when the key is absent, so multiple windows are off by
            // default.
            multiple =  getArguments().getBoolean("Fragment_Multiple_Key");
        }

        webView = (WebView)contentView.findViewById(R.id.pull_refresh_webview);

        webView.setDrawingCacheEnabled(true);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Only when this is true can the page open new windows, which reach onCreateWindow in
        // ProgressChromeClient.
        ws.setSupportMultipleWindows(multiple);


        webViewClient = new LoginWebViewClient();
        // The client shows this view on load errors, so it must be set before any page loads.
        webViewClient.errorView = contentView.findViewById(R.id.ll_error);
        webViewClient.context = activity;
        webViewClient.title = text;
        webViewClient.multiple = multiple;

        webView.setWebViewClient(webViewClient);

        chromeClient = new ProgressChromeClient();
        chromeClient.context = activity;
        chromeClient.loadingView = contentView.findViewById(R.id.ll_start);
        chromeClient.title = text;

        webView.setWebChromeClient(chromeClient);

        contentView.findViewById(R.id.app_action_bar_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quick second tap is ignored, so one double tap cannot pop two pages.
                if (UiUtils.isRapidTap()) {
                    return;
                }
                RegisterWebViewFragment.this.goBack();
            }
        });
        String currentUrl = "";
        if(getArguments() != null)
        {
            currentUrl =  getArguments().getString("Fragment_Html_Key");
            // Local file pages load at once, so the loading view is hidden right away instead of
            // waiting for progress updates.
            if (currentUrl.startsWith("file://"))
                chromeClient.loadingView.setVisibility(View.GONE);
        }
        else
        {
            UiUtils.showToastIfDebug(activity, "getArguments  = null");
        }

        String siteUrl = AppUrls.buildMyEnergyUrl();

        if (!currentUrl.isEmpty() && !currentUrl.startsWith(siteUrl))
        {
        }
        // Only a non-empty URL is loaded; otherwise the page stays blank and a debug toast is
        // shown.
        if (!currentUrl.isEmpty())
        {
            webView.loadUrl(currentUrl);
        }
        else
         UiUtils.showToastIfDebug(activity, currentUrl);

        return contentView;
    }

    private class LoginWebViewClient extends WebViewClient
    {
        public View errorView = null;
        public Context context = null;
        public String title = null;
        public boolean multiple = false;
        /**
         * Set true by onReceivedError and by the retry button, and back to false once the delayed
         * reload runs; onPageFinished reads it to decide whether to hide or show the error view.
         */
        private boolean hasError = false;

        /**
         * Created when the client is built in onCreateView, so messages run on that thread;
         * message 0 hides the error view.
         */
        private Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0){
                    errorView.setVisibility(View.GONE);
                }
            }

        };

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {

            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // hide the error view shortly after a successful load
            if (!hasError) {
                // The hide is delayed 500 ms, and onReceivedError removes any pending message 0,
                // so an error reported right after the page finishes keeps the error view shown.
                Message message = Message.obtain(handler, 0, 0, 0,0);
                handler.sendMessageDelayed(message, 500);
            } else {
                errorView.setVisibility(View.VISIBLE);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (DebugConfig.isDebug()) {
                UiUtils.logInfo("MobileLogin  url :" + url);
            }

            // A navigation that repeats too quickly is consumed and not loaded.
            if(UiUtils.isRapidRepeat())
                return true;

            // These two fixed document URLs open in a sliding DetailsFragment instead of loading
            // in this WebView.
            if(url.equals("http://app-vendor.example/docs/privacy.htm") || url.equals("http://app-vendor.example/docs/eula.htm")){
                activity.mainPresenter.showFragmentSlide(activityFragmentManager
                        , new DetailsFragment(),
                        UiUtils.newBundle(activity, url, R.string.tab_home, true)
                        , true);
                return true;
            }
            else if(url.startsWith(AppUrls.userAccountUrl))
            {
                // view.getUrl() is the page making the request; the callback is taken only when
                // that page's host matches an app host, and from any other page it is consumed
                // without effect.
                if (!isAppPage(view.getUrl())) {
                    UiUtils.logInfo("MobileLogin  page origin error");
                    return true;
                }
                try {
                    // For example, userAccountUrl followed by %7B%22authToken%22%3A%22abc%22%7D
                    // decodes to {"authToken":"abc"}, so the access token becomes abc.
                    String token = url.substring(AppUrls.userAccountUrl.length());
                    String decodeToken = URLDecoder.decode(token, "UTF-8");
                    JSONObject jsonObject = new JSONObject(decodeToken);

                    if (DebugConfig.isDebug()) {
                        UiUtils.logInfo("MobileLogin completed at:" + decodeToken);
                    }
                    UiUtils.showToastIfDebug(activity, "MobileLogin completed at:" + decodeToken);

                    if (jsonObject != null){
                        String accessToken = "";
                        String account = "";

                        // A missing key keeps its default: an empty string, the social type
                        // mobile, or 0 for the numbers. A non-numeric weight, height or age makes
                        // getInt throw, which the catch below turns into false.
                        if (jsonObject.has("authToken")) {
                            accessToken = jsonObject.getString("authToken");
                        }
                        String socialType = "mobile";
                        if(jsonObject.has("media_type"))
                        {
                            socialType = jsonObject.getString("media_type");
                        }

                        if (jsonObject.has("headurl")) {
                            // headUrl and userId are fields of the client, so if a later callback
                            // lacks these keys, the values from an earlier callback are kept.
                            headUrl = jsonObject.getString("headurl");
                        }
                        if (jsonObject.has("username")) {
                            account = jsonObject.getString("username");
                        }

                        if (jsonObject.has("uid")) {
                            userId = jsonObject.getString("uid");
                        }

                        String phoneNumber = "";
                        if (jsonObject.has("phoneNumber")) {
                            phoneNumber = jsonObject.getString("phoneNumber");
                        }
                        int tmpWeight = 0;
                        int tmpHeight = 0;
                        if (jsonObject.has("weight")) {
                            tmpWeight = jsonObject.getInt("weight");
                        }
                        if (jsonObject.has("height")) {
                            tmpHeight = jsonObject.getInt("height");
                        }

                        int tmpAge = 0;
                        if (jsonObject.has("age")) {
                            tmpAge = jsonObject.getInt("age");
                        }

                        // These values are stored before the token is checked, so a callback with
                        // an empty token still overwrites the stored account and body data.
                        AccountManager.getInstance().setSocialId(userId);
                        AccountManager.getInstance().setTel(phoneNumber);
                        AccountManager.getInstance().setAuthToken(accessToken);
                        AccountManager.getInstance().updateAccount(account);
                        AccountManager.getInstance().setSocialType(socialType);
                        SettingsManager.getInstance().setHeight(tmpHeight);
                        SettingsManager.getInstance().setWeight(tmpWeight);
                        SettingsManager.getInstance().setBirthYear(tmpAge);

                        if (TextUtils.isEmpty(accessToken)) {
                            UiUtils.logInfo("MobileLogin  token and uid error");
                            // Returning false lets the WebView load the callback URL itself.
                            return false;
                        }
                        else
                        {
                            // A login starts only when a head URL is known. On success it
                            // broadcasts the mobile-login action, unless the user lock is set, as
                            // UserFragment does while its view exists.
                            if(!TextUtils.isEmpty(headUrl)) {
                                AccountManager.getInstance().login(headUrl, new AccountManager.ResultCallback() {
                                    String tag= "intnet for head photo";
                                    @Override
                                    public void onSuccess() {
                                        if(!UiUtils.isUserLocked())
                                        {
                                            SystemHelper.sendBroadcast(activity, "com.calvelix.app.ACTION_LOGIN_MOBILE");
                                        }
                                        Log.i(tag, "loadImgSucces: 从网络加载");
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });

                            }
                        }
                    } else {
                        UiUtils.logInfo("MobileLogin  getJsonFromData error");
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtils.logInfo("MobileLogin  json parser error :" + e.toString());
                    return false;
                }

                // Returning true consumes the callback URL so it is never loaded.
                return true;
            }
             else
                return false;
        }

        /**
         * Returns false for an empty or malformed page URL. Otherwise it compares the page's host
         * with the hosts of AppUrls.getHost() and AppUrls.buildMyEnergyUrl().
         */
        private boolean isAppPage(String pageUrl) {
            if (TextUtils.isEmpty(pageUrl)) {
                return false;
            }
            String pageHost;
            try {
                pageHost = new URL(pageUrl).getHost();
            } catch (MalformedURLException e) {
                return false;
            }
            return hostMatches(pageHost, AppUrls.getHost())
                    || hostMatches(pageHost, AppUrls.buildMyEnergyUrl());
        }

        private boolean hostMatches(String pageHost, String siteUrl) {
            if (TextUtils.isEmpty(pageHost) || TextUtils.isEmpty(siteUrl)) {
                return false;
            }
            try {
                String siteHost = new URL(siteUrl).getHost();
                return !TextUtils.isEmpty(siteHost) && siteHost.equalsIgnoreCase(pageHost);
            } catch (MalformedURLException e) {
                return false;
            }
        }

        String userId = "";
        String headUrl = "";
        @Override
        public void onReceivedError(final WebView view, int errorCode,
                                    String description, String failingUrl) {

            // A pending delayed hide from an earlier onPageFinished is cancelled, so it cannot
            // hide the error view shown here.
            handler.removeMessages(0);
            hasError = true;
            errorView.setVisibility(View.VISIBLE);
            errorView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (UiUtils.isRapidTap())
                        return;

                    // hasError stays true while loading stops, so an onPageFinished from the
                    // stopped load shows the error view instead of scheduling a hide.
                    hasError = true;
                    view.stopLoading();
                    // After 100 ms on the main thread the task reloads the page and clears
                    // hasError, so the reloaded page can hide the error view when it finishes.
                    new Handler(Looper.getMainLooper()).postDelayed(new GatedTask() {

                        @Override
                        public void execute() {
                            view.reload();
                            hasError = false;
                        }
                    }, 100);

                }
            });
        }
    }

    private class ProgressChromeClient extends WebChromeClient
    {

        public Context context = null;
        public View loadingView = null;
        public String title = null;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Converts the content height to on-screen pixels: a content height of 800 at scale
            // 1.5 gives 1200, which is more than a view height of 1000, so the loading view is
            // hidden before progress reaches 100.
            float contentHeight = view.getContentHeight() * view.getScale();
            int contentPixels = (int) contentHeight;
            int viewHeight = view.getHeight();

            if (contentPixels > viewHeight) {
                loadingView.setVisibility(View.GONE);

            }
            if (newProgress == 100) {
                loadingView.setVisibility(View.GONE);
            }

        }


        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg){
            // The new WebView gets its own client whose shouldOverrideUrlLoading returns true for
            // every URL, so the new window does not navigate by itself.
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && !url.isEmpty()) {
                        URL hostUrl = null;
                        URL requestUrl = null;

                        try {
                            requestUrl = new URL(url);
                            hostUrl = new URL(AppUrls.getHost());

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (hostUrl != null && hostUrl.getHost().equalsIgnoreCase(requestUrl.getHost())) {
                            String newUrl = url + AccountManager.getInstance().buildQueryString(url);
                        }
                    }

                    return true;
                }

            });
            // WebView passes a WebViewTransport in resultMsg.obj; setting the new view on it and
            // sending the message hands over the window, and returning true reports that a window
            // was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
    }

}
