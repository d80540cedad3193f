/*
 * Shows a web page with a back button and a title taken from the fragment arguments. updateView
 * configures the WebView, creates IntroWebViewClient and IntroChromeClient, gives them the error
 * and start views from rootView, and loads the URL at once. When "Fragment_Multiple_Key" is true,
 * tapped anchor links and new-window requests each open in another IntroFragment, with a query
 * string appended for the app's own host. The clients are static nested classes that hold the
 * activity and fragment manager passed to them, not the fragment.
 */
package com.calvelix.app.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.presenter.IntroPresenter;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.IntroView;
import com.calvelix.app.util.DeviceInfo;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class IntroFragment extends BaseFragment<IntroPresenter> implements IntroView {
	@BindView(R.id.app_action_bar_btn1)
	Button mBackBtn;

	@BindView(R.id.app_action_bar_info)
	TextView mTitleText;
	
	@BindView(R.id.pull_refresh_webview)
	WebView mWebView;
	
	private IntroWebViewClient webClient = null;
	private IntroChromeClient chromeClient = null;

	/**
	 * Set only when the loaded address parses as a URL; otherwise it stays null.
	 */
	private URL currentUrl = null;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_intro;
	}

	@OnClick(R.id.app_action_bar_btn1)
	void BackClick() {
		if (!UiUtils.isRapidTap())
			goBack();
	}

	@Override
	protected void initView() {
		presenter = new IntroPresenter(activity,this);
		presenter.updateView();
	}

	@Override
	public void updateView() {
		String btnText = "";
		if (getArguments()!=null)
			btnText = getArguments().getString("Fragment_Text1_Key");
		mBackBtn.setText(btnText);

		String titleText = "";
		if (getArguments()!=null)
			titleText = getArguments().getString("Fragment_Text2_Key");
		mTitleText.setText(titleText);

		// The same flag also decides whether IntroWebViewClient intercepts link taps.
		boolean multipleWindows = false;
		if (getArguments()!=null)
			multipleWindows = getArguments().getBoolean("Fragment_Multiple_Key");

		mWebView.setDrawingCacheEnabled(true);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);		//设置WebView属性,运行执行js脚本
		ws.setSupportMultipleWindows(multipleWindows);
		mWebView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No op
			}
		});

		webClient = new IntroWebViewClient(activity, activityFragmentManager);
		// The error and start views must be assigned before loading starts, because the clients'
		// callbacks use them directly.
		webClient.errorView = rootView.findViewById(R.id.ll_error);
		webClient.context = activity;
		webClient.title = btnText;
		webClient.multipleWindows = multipleWindows;
		mWebView.setWebViewClient(webClient);

		chromeClient = new IntroChromeClient(activity, activityFragmentManager);
		chromeClient.context = activity;
		chromeClient.startView = rootView.findViewById(R.id.ll_start);
		chromeClient.title = btnText;
		mWebView.setWebChromeClient(chromeClient);

		String url = "";
		if (getArguments()!=null) {
			// Without arguments the URL stays empty and only a debug toast is shown.
			url = getArguments().getString("Fragment_Html_Key");
		}else
			UiUtils.showToastIfDebug(activity,"getArguments  = null");

		// Pages loaded from local files start without the start view.
		if (url.startsWith("file://"))
			chromeClient.startView.setVisibility(View.GONE);
		
		String energyUrl = AppUrls.buildMyEnergyUrl();
		if (!url.isEmpty() && !url.startsWith(energyUrl)) {
		}

		// An empty URL loads nothing. A parse failure leaves currentUrl null, but the page still
		// loads.
		if (!url.isEmpty()) {
			mWebView.loadUrl(url);
			try {
				this.currentUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		else
			UiUtils.showToastIfDebug(activity,url + "");
		
	}
	
	@Override
	public boolean canPop() {
		// Stops loading, and on API 18 and above hides the WebView, before deferring to the base
		// class's decision.
		mWebView.stopLoading();

		if (DeviceInfo.sdkVersion()>=Build.VERSION_CODES.JELLY_BEAN_MR2)
			mWebView.setVisibility(View.INVISIBLE);

		return super.canPop();
	}

	private static class IntroChromeClient extends WebChromeClient {
		public Context context = null;
		private FenraVelMainActivity activity;
		private FragmentManager fragmentManager;
		public View startView = null;
		public String title = null;

		public IntroChromeClient(FenraVelMainActivity fenraVelMainActivity, FragmentManager fragmentManager) {
			this.activity = fenraVelMainActivity;
			this.fragmentManager = fragmentManager;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			float contentHeight = view.getContentHeight() * view.getScale();
			int height = view.getHeight();
			// The start view can go before loading completes. Example: content height 1000 at
			// scale 1.5 gives 1500, which exceeds a view height of 1200, so it hides.
			if ((int) contentHeight > view.getHeight()) {
				startView.setVisibility(View.GONE);
			}
			if (newProgress == 100) {
				startView.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
			// Links that open a new window are shown in a new IntroFragment instead
			WebView newWebView = new WebView(view.getContext());
			// The hidden new WebView opens each URL it is asked to load in a new IntroFragment and
			// returns true, so nothing loads in it.
			newWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null && !url.isEmpty()) {
						URL targetUrl = null;
						URL hostUrl = null;
						try {
							targetUrl = new URL(url);
							hostUrl = new URL(AppUrls.getHost());
						}catch (MalformedURLException e) {
							e.printStackTrace();
						}
						if (hostUrl!=null && hostUrl.getHost().equalsIgnoreCase(targetUrl.getHost()))
							url += AccountManager.getInstance().buildQueryString(url);
						activity.mainPresenter.showFragmentSlide(fragmentManager, new IntroFragment(),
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
	};

	private static class IntroWebViewClient extends WebViewClient {
		private FenraVelMainActivity activity;
		private FragmentManager fragmentManager;

		public IntroWebViewClient(FenraVelMainActivity fenraVelMainActivity, FragmentManager fragmentManager) {
			this.activity = fenraVelMainActivity;
			this.fragmentManager = fragmentManager;
		}

		public View errorView = null;
		public Context context = null;
		public String title = null;
		public boolean multipleWindows = false;
		private boolean loadFailed = false;

		/**
		 * Message 0 hides the error view. It is scheduled with a delay so that onReceivedError can
		 * remove it first.
		 */
		private Handler hideErrorHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 0) {
					errorView.setVisibility(View.GONE);
				}
			}
		};

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!loadFailed) {
				Message msg = Message.obtain(hideErrorHandler, 0, 0, 0, 0);
				// The 500 ms delay lets an error that arrives just after the page finished cancel
				// the hide.
				hideErrorHandler.sendMessageDelayed(msg, 500);
			}
			else
				errorView.setVisibility(View.VISIBLE);

			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			boolean result = false;

			// With multipleWindows false the result stays false, so every URL loads in place.
			if (multipleWindows) {
				if (view.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
					if (url != null && !url.isEmpty()) {
						URL targetUrl = null;
						URL hostUrl = null;
						try {
							targetUrl = new URL(url);
							hostUrl = new URL(AppUrls.getHost());
						}catch (MalformedURLException e) {
							e.printStackTrace();
						}
						if (hostUrl!=null && hostUrl.getHost().equalsIgnoreCase(targetUrl.getHost()))
							url += AccountManager.getInstance().buildQueryString(url);

						activity.mainPresenter.showFragmentSlide(fragmentManager, new IntroFragment(),
								UiUtils.newBundle(context, url, title), true);
					}
					// Any anchor tap is consumed, even one with an empty URL, which is then
					// neither loaded nor opened.
					result = true;
				}
			}

			return result;
		}

		@Override
		public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
			// Cancels a pending hide and marks the failure so that the next onPageFinished keeps
			// the error view visible.
			hideErrorHandler.removeMessages(0);
			loadFailed = true;
			errorView.setVisibility(View.VISIBLE);
			View retryBtn = errorView.findViewById(R.id.btn_refresh);
			retryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!UiUtils.isRapidTap()) {
						loadFailed = true;
						webView.stopLoading();

						new Handler(Looper.getMainLooper()).postDelayed(new GatedTask() {
							@Override
							public void execute() {
								// The error view stays visible after the retry until the next
								// onPageFinished, now with the flag clear, schedules its hide.
								webView.reload();
								loadFailed = false;
							}
						}, 100);
					}
				}
			});
		}
	}
}
