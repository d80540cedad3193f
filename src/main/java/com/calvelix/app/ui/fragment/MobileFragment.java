/*
 * Hosts a WebView that loads a page URL passed in the fragment arguments and watches where it
 * navigates in order to complete a mobile login. updateView reads the button text, title,
 * multiple-window flag and URL from the arguments, enables JavaScript and installs the two nested
 * clients. The chrome client hides the start view once progress reaches 100, while the view client
 * shows or hides the error view around failed loads and intercepts URLs. A URL starting with
 * AppUrls.userAccountUrl carries URL-encoded JSON after that prefix; it is parsed into MobileData
 * and written to AccountManager and SettingsManager, and the code then branches on which
 * credentials came back. canPop lets back presses walk the page history before the fragment itself
 * is popped.
 */
package com.calvelix.app.ui.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.presenter.MobilePresenter;
import com.calvelix.app.ui.view.MobileView;
import com.calvelix.app.util.DeviceInfo;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;
import com.calvelix.app.http.HttpRequest;
import com.calvelix.app.http.RequestTask;
import com.calvelix.app.profile.ProfileUploadTask;
import com.calvelix.app.model.data.MobileData;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.fenravel.utils.BitmapUtils;

import java.net.URLDecoder;

public class MobileFragment extends BaseFragment<MobilePresenter> implements MobileView {
    private MobileWebViewClient webViewClient = null;
    private MobileWebChromeClient webChromeClient = null;

    @BindView(R.id.pull_refresh_webview)
    WebView mWebView;

    @BindView(R.id.ll_start)
    LinearLayout mStartView;

    @BindView(R.id.ll_error)
    LinearLayout mErrorView;

    @BindView(R.id.app_action_bar_btn1)
    Button mBackBtn;

    @BindView(R.id.app_action_bar_info)
    TextView mTitleText;

    /**
     * 当前url
     */
    private String currentUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro;
    }

    /**
     * Taps that UiUtils.isRapidTap reports as coming too quickly are ignored, so one quick double
     * tap cannot call goBack twice.
     */
    @OnClick(R.id.app_action_bar_btn1)
    void BackClick() {
        if (!UiUtils.isRapidTap()) {
            goBack();
        }
    }

    @Override
    protected void initView() {
        // The presenter is assigned first and only then asked to update the view; the WebView
        // setup itself is in updateView below.
        presenter = new MobilePresenter(activity, this);
        presenter.updateView();
    }

    @Override
    public void updateView() {
        // Both texts stay empty when there are no arguments, so the button and title are set to
        // empty text rather than keeping the layout's text.
        String btnText="";
        String titleText="";
        if(getArguments()!=null){
            btnText=getArguments().getString("Fragment_Text1_Key");
            titleText=getArguments().getString("Fragment_Text2_Key");
        }
        mBackBtn.setText(btnText);
        mTitleText.setText(titleText);

        // Multiple-window support stays off unless the arguments set the flag, because getBoolean
        // also yields false when the key is absent.
        boolean multipleWindows=false;

        if(getArguments()!=null){
            multipleWindows = getArguments().getBoolean("Fragment_Multiple_Key");
        }

        mWebView.setDrawingCacheEnabled(true);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(multipleWindows);

        // The clients are installed before loadUrl below, so the very first load already reports
        // its progress, errors and URL overrides to them.
        webViewClient = new MobileWebViewClient();
        mWebView.setWebViewClient(webViewClient);
        webChromeClient = new MobileWebChromeClient();
        mWebView.setWebChromeClient(webChromeClient);

        // currentUrl remembers the starting page, and canPop compares the WebView's URL against it
        // to decide whether there is history to go back through.
        currentUrl = "";
        if (getArguments() != null) {
            currentUrl = getArguments().getString("Fragment_Html_Key");
        } else {
            UiUtils.showToastIfDebug(activity, "getArguments  = null");
        }

        // Only a non-empty URL is loaded; an empty one loads nothing and is just echoed in a debug
        // toast.
        if (!currentUrl.isEmpty()) {
            mWebView.loadUrl(currentUrl);
        } else {
            UiUtils.showToastIfDebug(activity, currentUrl);
        }
    }

    @Override
    public boolean canPop() {
        // Any load still in progress is stopped before the WebView either goes back or the
        // fragment is popped.
        mWebView.stopLoading();

        // No page loaded yet means there is no history to go back in
        String url = mWebView.getUrl();
        // History is used only once the WebView has moved off the starting URL. For example, after
        // following a link from the start page, getUrl differs from currentUrl and canGoBack is
        // true, so one back press returns to the previous page and true keeps the fragment on
        // screen.
        if (url != null && !url.equals(currentUrl) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // From API 18 upward the WebView is made invisible before the base class decides the pop.
        if (DeviceInfo.sdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.setVisibility(View.INVISIBLE);
        }

        return super.canPop();
    }

    /**
     * Drives mErrorView and mStartView from the load callbacks and turns account URLs into a
     * login.
     */
    private class MobileWebViewClient extends WebViewClient {
        /**
         * Set by onReceivedError and by the refresh button, cleared only by the delayed reload
         * task, and read by onPageFinished to choose between hiding and re-showing the error view.
         */
        private boolean loadFailed = false;
        /**
         * Message 0 hides the error view. onPageFinished posts it with a 500 ms delay and
         * onReceivedError cancels it.
         */
        private Handler hideErrorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        mErrorView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {

            // Removing any pending message 0 first keeps an earlier clean finish from hiding this
            // error 500 ms later.
            hideErrorHandler.removeMessages(0);

            loadFailed = true;
            mErrorView.setVisibility(View.VISIBLE);
            // The listener is set again on every error, and each new listener replaces the one
            // before; it captures the WebView that failed.
            mErrorView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UiUtils.isRapidTap()) {
                        // Marking the load failed before stopping means that a finish reported for
                        // the stopped load re-shows the error view instead of scheduling a hide.
                        loadFailed = true;

                        view.stopLoading();

                        // After 100 ms on the main looper, the task's execute reloads the page,
                        // swaps the error view for the start view and clears loadFailed, so the
                        // new load's finish can hide errors again.
                        new Handler(Looper.getMainLooper()).postDelayed(new GatedTask() {
                            @Override
                            public void execute() {
                                view.reload();
                                mErrorView.setVisibility(View.GONE);
                                mStartView.setVisibility(View.VISIBLE);
                                loadFailed = false;
                            }
                        }, 100);
                    }
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A clean load schedules the error view to hide after 500 ms. After an error the flag
            // is still set, so a finish that follows the error shows the view again.
            if (!loadFailed) {
                Message message = Message.obtain(hideErrorHandler, 0, 0, 0, 0);
                hideErrorHandler.sendMessageDelayed(message, 500);
            } else {
                mErrorView.setVisibility(View.VISIBLE);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returning true stops the WebView from loading the URL itself, and false lets it load.
         * Rapid repeats and the two document pages are consumed, account URLs are handled as a
         * login, and everything else falls through to false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (DebugConfig.isDebug()) {
                UiUtils.logInfo("MobileLogin  url :" + url);
            }

            // A URL that UiUtils.isRapidRepeat flags is swallowed, so one navigation is not acted
            // on twice.
            if (UiUtils.isRapidRepeat()) {
                return true;
            }

            // These two document pages open in a DetailsFragment slid in over this fragment
            // instead of loading in this WebView.
            if (url.equals("http://docs.example/app/doc/privacy.htm") || url.equals("http://docs.example/app/doc/eula.htm")) {
                activity.mainPresenter.showFragmentSlide(activityFragmentManager, new DetailsFragment(), UiUtils.newBundle(activity, url, R.string.tab_home,true),true);
                return true;
            }

            if (url.startsWith(AppUrls.userAccountUrl)) {
                try {
                    // The text after the prefix is the payload. For example, a suffix of %7B%7D
                    // decodes to {}, which Gson turns into a MobileData with nothing set; that run
                    // ends in the token-and-uid error log and returns false.
                    String token = url.substring(AppUrls.userAccountUrl.length());
                    String decodeToken = URLDecoder.decode(token, "UTF-8");
                    Gson gson = new Gson();
                    MobileData mobileData = gson.fromJson(decodeToken, MobileData.class);
                    if (DebugConfig.isDebug()) {
                        UiUtils.logInfo("MobileLogin completed at:" + decodeToken);
                    }

                    UiUtils.showToastIfDebug(activity, "MobileLogin completed at:" + decodeToken);

                    // The no-user-info URL is checked only after decoding and parsing succeed, and
                    // it is consumed before any account or settings value is written.
                    if (url.equalsIgnoreCase(AppUrls.noUserInfoUrl)) {
                        return true;
                    }

                    // Every field falls back to an empty string or 0 when missing. Numeric fields
                    // treat 0 as absent, which leaves them 0 either way.
                    if (mobileData != null) {
                        String Username = "";
                        String socialAccount = "";
                        String socialId = "";
                        String Headurl = "";
                        String Phonenumber = "";
                        int Height = 0;
                        int Weight = 0;
                        int Age = 0;
                        int Sex = 0;

                        if (mobileData.getAuthToken() != null) {
                            socialAccount = mobileData.getAuthToken();
                        }

                        if (mobileData.getHeadurl() != null) {
                            Headurl = mobileData.getHeadurl();
                        }

                        if (mobileData.getUsername() != null) {
                            Username = mobileData.getUsername();
                        }

                        if (mobileData.getUid() != null) {
                            socialId = mobileData.getUid();
                        }

                        if (mobileData.getPhoneNumber() != null) {
                            Phonenumber = mobileData.getPhoneNumber();
                        }

                        if (mobileData.getWeight() != 0) {
                            Weight = mobileData.getWeight();
                        }

                        if (mobileData.getHeight() != 0) {
                            Height = mobileData.getHeight();
                        }

                        if (mobileData.getAge() != 0) {
                            Age = mobileData.getAge();
                        }

                        if (mobileData.getSex() != 0) {
                            Sex = mobileData.getSex();
                        }

                        // These writes run for every parsed payload before the credential checks,
                        // so even a payload that ends in return false has already replaced the
                        // stored values. A Sex of 0, which is also the default, is stored as male.
                        AccountManager.getInstance().setSocialId(socialId);
                        AccountManager.getInstance().setTel(Phonenumber);

                        AccountManager.getInstance().setAuthToken(socialAccount);
                        AccountManager.getInstance().updateAccount(Username);
                        AccountManager.getInstance().setSocialType("mobile");
                        SettingsManager.getInstance().setHeight(Height);
                        SettingsManager.getInstance().setWeight(Weight);
                        SettingsManager.getInstance().setBirthYear(Age);
                        SettingsManager.getInstance().setMale(Sex == 0);

                        // With both a token and a uid, the user is marked logged in right away,
                        // and the presence of a head URL decides what happens next.
                        if (socialAccount != null && socialAccount.length() > 0 && socialId != null && socialId.length() > 0) {

                            AccountManager.getInstance().setLoggedIn(true);
                            if (!TextUtils.isEmpty(Headurl)) {

                                Log.d("intnet for head photo", "设置头像");
                                // AccountManager.login is given the head URL. The login broadcast
                                // is sent on success and on failure alike, in both cases only when
                                // the user is not locked.
                                AccountManager.getInstance().login(Headurl, new AccountManager.ResultCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (!UiUtils.isUserLocked()) {
                                            SystemHelper.sendBroadcast(activity, "com.calvelix.app.ACTION_LOGIN_MOBILE");
                                        }
                                        Log.i("intnet for head photo", "loadImgSucces: 从网络加载");
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (!UiUtils.isUserLocked()) {
                                            SystemHelper.sendBroadcast(activity, "com.calvelix.app.ACTION_LOGIN_MOBILE");
                                        }
                                    }
                                });
                                return true;
                            }

                            // No head photo given: pick a random default one and upload it
                            int[] heads = {R.drawable.default_head1, R.drawable.default_head2,
                                    R.drawable.default_head3, R.drawable.default_head4,
                                    R.drawable.default_head5};
                            Bitmap head = BitmapUtils.loadDrawableBitmap(activity, heads[new java.util.Random().nextInt(heads.length)]);
                            AccountManager.getInstance().setHeadPhoto(head);
                            BitmapUtils.saveBitmap(head);
                            // The random default head is set, saved through BitmapUtils and
                            // uploaded. The broadcast goes out on onLocalLoaded or onSuccess, and
                            // onSuccess also sets logged-in again.
                            ProfileUploadTask uploadTask = new ProfileUploadTask(activity);
                            uploadTask.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onLocalLoaded() {
                                    if (!UiUtils.isUserLocked()) {
                                        SystemHelper.sendBroadcast(activity, "com.calvelix.app.ACTION_LOGIN_MOBILE");
                                    }
                                }

                                @Override
                                public void onLocalFailed() {

                                }

                                @Override
                                public void onSuccess(HttpRequest request) {
                                    AccountManager.getInstance().setLoggedIn(true);
                                    if (!UiUtils.isUserLocked()) {
                                        SystemHelper.sendBroadcast(activity, "com.calvelix.app.ACTION_LOGIN_MOBILE");
                                    }
                                }

                                @Override
                                public void onError(HttpRequest request) {

                                }
                            });
                            uploadTask.updateProfile(head, null);
                            return true;
                        }

                        if (socialAccount != null && socialAccount.length() > 0) {

                            // Token without uid: let the user set head photo and nickname
                            int[] heads = {R.drawable.default_head1, R.drawable.default_head2,
                                    R.drawable.default_head3, R.drawable.default_head4,
                                    R.drawable.default_head5};
                            // This branch stores only the head photo, uid, phone, token and name
                            // and does not set logged-in. The edit fragment is skipped when the
                            // user is locked, yet the URL is still consumed.
                            AccountManager.getInstance().setHeadPhoto(BitmapUtils.loadDrawableBitmap(activity, heads[new java.util.Random().nextInt(heads.length)]));
                            AccountManager.getInstance().setSocialId(socialId);
                            AccountManager.getInstance().setTel(Phonenumber);
                            AccountManager.getInstance().setAuthToken(socialAccount);
                            AccountManager.getInstance().updateAccount(Username);
                            if (!UiUtils.isUserLocked()) {
                                activity.mainPresenter.showFragmentSlide(activityFragmentManager, new EditPhotoAndNickFragment(),
                                        UiUtils.newFinishBundle("修改头像和昵称", false), true);
                            }
                            return true;
                        }

                        // Reaching here means the token was empty, so the URL is not consumed and
                        // the WebView loads it.
                        UiUtils.logInfo("MobileLogin  token and uid error");

                        return false;
                    } else {
                        // A payload of null makes Gson return null, which lands here and then
                        // falls through to the final return false.
                        UiUtils.logInfo("MobileLogin  getJsonFromData error");
                    }
                } catch (Exception e) {

                    // Decoding and parsing failures are logged, and the URL is left to the WebView
                    // through the final return false.
                    e.printStackTrace();
                    UiUtils.logInfo("MobileLogin  json parser error :" + e.toString());
                }
            }

            return false;
        }
    }

    private class MobileWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Full progress hides the start view, which was shown during the first load or a
            // retry, and resumes the WebView.
            if (newProgress == 100) {
                mStartView.setVisibility(View.GONE);
                mWebView.onResume();
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            return true;
        }


    }
}
