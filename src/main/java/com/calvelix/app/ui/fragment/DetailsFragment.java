/*
 * Shows a web page named by the fragment arguments inside a pull-to-refresh WebView, with back and
 * share buttons, a 30-second load timer and an error overlay. initView builds the presenter and
 * asks it to update the view; updateView then reads the arguments, configures the WebView,
 * installs a WebViewClient and a WebChromeClient and, for a non-empty address, starts the timer
 * and loads the page. The WebViewClient turns a set of app URLs into broadcasts or back navigation
 * and, with multiple windows on, opens tapped links as new DetailsFragment pages, as
 * onCreateWindow does for new-window requests. The timer state, timeoutHandler with loadSeconds,
 * is shared by updateView, onRefresh, the progress callback and onDestroyView.
 */
package com.calvelix.app.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.calvelix.app.R;
import com.calvelix.app.http.WebConfig;
import com.calvelix.app.presenter.DetailsPresenter;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.DetailsView;
import com.calvelix.app.ui.widget.pulltorefresh.PullToRefreshLayout;
import com.calvelix.app.ui.widget.pulltorefresh.pullableview.PullableWebView;
import com.calvelix.app.util.DeviceInfo;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SystemHelper;
import com.fenravel.utils.BitmapUtils;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 应用内详情页面
 *
 */
public class DetailsFragment extends BaseFragment<DetailsPresenter> implements
        DetailsView, PullToRefreshLayout.OnRefreshListener
{

	/**
	 * When set, the next onRefresh call is swallowed and the flag cleared, so that one pull does
	 * not reload the page.
	 */
	private boolean suppressRefresh = false;
	/**
	 * Ticks counted by timeoutHandler since the current load began; reset to 0 on timeout, and
	 * when progress reaches 100 while a tick is still queued.
	 */
	private int loadSeconds = 0;
	@BindView(R.id.ll_start) View mStartView;
	@BindView(R.id.ll_error) View mErrorView;
	@BindView(R.id.app_action_bar4_btn1) Button mBackBtn;//返回按钮
	@BindView(R.id.app_action_bar4_info) TextView title;
	@BindView(R.id.tv_loading_info) TextView tvLoading;
	@BindView(R.id.app_action_bar4_btn2) ImageButton mShareBtn;//分享按钮
	@BindView(R.id.pull_refresh_webview) PullableWebView mWebView;
	@BindView(R.id.swipe_refresh_layout) PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Both clients are built on each updateView call and hold the page title so that pages they
	 * open carry it on.
	 */
	private DetailsWebViewClient webClient = null;
	private DetailsChromeClient chromeClient = null;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_details;
	}

	@Override
	protected void initView()
	{
		presenter = new DetailsPresenter(activity,this);
		presenter.updateView();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void updateView()
	{
		// Stays empty when there are no arguments; the clients then pass an empty title to pages
		// they open.
		String pageTitle = "";
		boolean multipleWindows = false;
		//页面带过来的标题
		if (getArguments() != null)
		{
			pageTitle = getArguments().getString("Fragment_Text1_Key");
			title.setText(pageTitle);
			// A loading text argument also switches the shown title from Fragment_Text1_Key to
			// Fragment_Text2_Key, while the clients keep the first one as pageTitle.
			if (getArguments().getString("com.calvelix.app.core.LoadingText") != null) {
				tvLoading.setText(getArguments().getString("com.calvelix.app.core.LoadingText"));
				title.setText(getArguments().getString("Fragment_Text2_Key"));//标题
			}
		}

		if (getArguments() != null)
		{
			// The same flag drives both the WebView setting and the link handling in
			// DetailsWebViewClient.shouldOverrideUrlLoading, so the two agree on whether links
			// open new pages.
			multipleWindows = getArguments().getBoolean("Fragment_Multiple_Key");
		}

		mPullToRefreshLayout.setOnRefreshListener(this);
		mWebView.setDrawingCacheEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);	// 允许JS脚本。
		mWebView.getSettings().setSupportMultipleWindows(multipleWindows);	// 允许多窗口。
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);	// 提高渲染的优先级。
		/* 允许绘制整个网页内容。 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			try
			{
				// enableSlowWholeDocumentDraw is static, so the object passed to invoke is not
				// used as a receiver; any failure, such as the method being absent, is only
				// printed and the page still loads.
				Class<?> webViewClass = Class.forName("android.webkit.WebView");
				@SuppressWarnings("rawtypes")
				Method method = webViewClass.getMethod("enableSlowWholeDocumentDraw");
				method.invoke(webViewClass);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// The client reads pageTitle and multipleWindows on every link, so both are set before it
		// is installed.
		webClient = new DetailsWebViewClient(activity, activityFragmentManager);
		webClient.pageTitle = pageTitle;
		webClient.multipleWindows = multipleWindows;
		mWebView.setWebViewClient(webClient);// 浏览器不自动调起第三方浏览器

		{
			chromeClient = new DetailsChromeClient(activity, activityFragmentManager);
			chromeClient.context = activity;
			chromeClient.pageTitle = pageTitle;
			mWebView.setWebChromeClient(chromeClient);
		}

		// 远程地址或HTML内容。
		String webUrl = "";
		// Without arguments webUrl stays empty, so nothing is loaded and only a debug toast is
		// shown.
		if (getArguments() != null)
		{
			webUrl = getArguments().getString("Fragment_Html_Key");
		}else{
			UiUtils.showToastIfDebug(activity,"getArguments  = null");
		}

		String energyUrl = com.calvelix.app.application.AppUrls.getHost() + com.calvelix.app.application.AppUrls.myEnergyPath;
		if (!webUrl.isEmpty() && !webUrl.startsWith(energyUrl))
		{
		}

		if(!webUrl.isEmpty()){
			// Starts the tick chain at once; each tick queues the next one a second later until
			// progress reaches 100 or more than 30 ticks pass.
			timeoutHandler.sendEmptyMessage(1);
			mWebView.loadUrl(webUrl);
			// setLoadingState(true) puts the refresh layout into state 0; only the timeout path
			// switches it to state 1.
			setLoadingState(true);
			if (DebugConfig.isDebug())
				UiUtils.logInfo("DetailsFragment: " + webUrl);
		}else{
			UiUtils.showToastIfDebug(activity, webUrl);
		}
	}

	@Override
	public void onReceiveParams(HashMap<String, Object> params)
	{
		// The "refresh" flag is put by the goBackReloadUrl branch when a child page closes with a
		// reload request: the page reloads as on a pull.
		if (params != null && params.containsKey("refresh") && (Boolean)params.get("refresh") == true)
		{
			// autoRefresh goes through the same onRefresh path as a pull, so the load timer
			// restarts as well.
			mPullToRefreshLayout.autoRefresh();
		}
		super.onReceiveParams(params);
	}

	@OnClick(R.id.app_action_bar4_btn1)
	void ActionBar4Btn1Click()
	{
		// Taps repeated too quickly are dropped so goBack cannot run twice.
		if(!UiUtils.isRapidTap()){
			goBack();
		}
	}
	@OnClick(R.id.app_action_bar4_btn2) // 转发
	void ActionBar4Btn2Click()
	{
        if (UiUtils.isRapidTap()) {
            return;
        }

		boolean shareFromWebView = false;
		// getUrl gives the page shown now, which after in-page navigation can differ from the
		// address passed in the arguments.
		String url = mWebView.getUrl();
		if (url != null && !url.isEmpty())
		{
			URL weburl = null;
			URL apphost = null;
			// If either address fails to parse, apphost stays null, since its assignment is then
			// skipped or fails, and the check below falls through to sharing the icon.
			try
			{
				weburl = new URL(url);
				apphost = new URL(WebConfig.getHost());
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			// Hosts compare case-insensitively and ignore scheme, port and path, so any page on
			// the app's own host is shared as a snapshot of the WebView with no text or link.
			if (apphost != null && apphost.getHost().equalsIgnoreCase(weburl.getHost()))
			{
				share(true, null, BitmapUtils.viewToBitmap(mWebView), true);	// 转发当前网页。
				shareFromWebView = true;
			}
		}
		if (!shareFromWebView)
		{
			// Pages on other hosts, or no page at all, share the app icon together with the app
			// name, page title and address, because snapshotOnly is false.
			share(true, null, BitmapUtils.loadDrawableBitmap(activity, R.drawable.share_icon), false);	// 转发图标。
		}
	}

	@OnLongClick(R.id.pull_refresh_webview)
	boolean webViewLongClick() {
		// Returning true consumes long presses, so the WebView's own long-press handling does not
		// run.
		return true;
	}

	/**
	 * Loading is stopped before going back, and on API 18 or higher the content is hidden before
	 * the pop. goBack() has popped this page, so Back is consumed.
	 */
	@Override
	public boolean canPop()
	{
		mWebView.stopLoading();
		goBack();
		if (DeviceInfo.sdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2)	// 若为Android 4.3版或更高，则隐藏内容区。
		{
			mWebView.setVisibility(View.INVISIBLE);
		}

		return true;
	}

	/**
	 * isFinish true sets refresh state 0 and false sets state 1; callers are updateView, the
	 * timeout tick and the progress callback.
	 */
	public void setLoadingState(boolean isFinish)
	{
		if (isFinish)
		{
			mPullToRefreshLayout.setRefreshState(0);
		}
		else
		{
			mPullToRefreshLayout.setRefreshState(1);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		if (suppressRefresh)
		{
			suppressRefresh = false;
			return;
		}
		// A tick chain still running is replaced, not doubled.
		timeoutHandler.removeMessages(1);
		timeoutHandler.sendEmptyMessage(1);
		// reload fetches the page currently shown, not the address from the arguments.
		mWebView.reload();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Pending ticks are removed so the handler stops touching this fragment's views once they
		// are gone.
		if (timeoutHandler.hasMessages(1))
		{
			timeoutHandler.removeMessages(1);
		}
	}

	/**
	 * 分享，snapshotOnly为true时只分享图片，否则附带应用名、网页标题和地址。
	 */
	private void share(boolean silent, String text, Bitmap bitmap, boolean snapshotOnly)
	{
		cn.sharesdk.onekeyshare.OnekeyShare shareKit = new cn.sharesdk.onekeyshare.OnekeyShare();
		shareKit.disableSSOWhenAuthorize();
		if (!snapshotOnly)
		{
			shareKit.setTitle(getString(R.string.app_name));
			shareKit.setText(mWebView.getTitle());
			shareKit.setTitleUrl(mWebView.getUrl());
			shareKit.setUrl(mWebView.getUrl());
		}
		shareKit.setImageData(bitmap);
		shareKit.setSilent(silent);
		try
		{
			// Any exception from the share sheet is caught and reported with a share-failed toast
			// instead of escaping the click handler.
			shareKit.show(activity);
		}
		catch (Exception e)
		{
			UiUtils.showToast(activity, R.string.share_failed);
		}
	}

	/**
	 * Handles navigation for the main WebView; pageFailed ties onReceivedError to onPageFinished
	 * so the error overlay stays up after a failed load.
	 */
	private class DetailsWebViewClient extends WebViewClient {

		public String pageTitle = null;
		public boolean multipleWindows = false;
		private boolean pageFailed = false;
		private FragmentManager fragmentManager = null;
		private FenraVelMainActivity activity = null;
		/**
		 * Message 0 hides the error overlay; it is posted 500 ms after a successful finish and
		 * cancelled by onReceivedError.
		 */
		private Handler errorHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what){
					case 0:
						if(mErrorView != null){
							mErrorView.setVisibility(View.GONE);
						}
						break;
				}
			}
		};
		public DetailsWebViewClient(FenraVelMainActivity activity, FragmentManager fragmentManager) {
			this.activity = activity;
			this.fragmentManager = fragmentManager;
		}
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
										   boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// 加载完成
			if(!pageFailed){
				// The hide is delayed so that a failure reported just after the finish can still
				// cancel it through removeMessages(0).
				Message message = android.os.Message.obtain(errorHandler, 0, 0, 0, 0);
				errorHandler.sendMessageDelayed(message, 500);
			} else {
				// A failed load keeps the overlay visible even though onPageFinished still runs
				// after the error.
				if(mErrorView != null){
					mErrorView.setVisibility(View.VISIBLE);
				}
			}
			super.onPageFinished(view, url);

		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 开始加载
			super.onPageStarted(view, url, favicon);
		}
		
	    @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
	    	// true tells the WebView not to load the URL itself; only the branches that set false
	    	// let the page navigate in place.
	    	boolean ret = true;
	    	// Exact, case-insensitive matches on these app URLs are handled in the app and never
	    	// loaded.
	    	if (url.equalsIgnoreCase(WebConfig.invalidTokenUrl))
	    	{
	    		SystemHelper.sendBroadcast(activity, "com.calvelix.app.ACTION_LOGOUT");	// 登录信息无效。
	    	}
	    	else if (url.equalsIgnoreCase(com.calvelix.app.application.AppUrls.noUserInfoUrl))
			{
				SystemHelper.sendBroadcast(activity, "com.calvelix.app.ACTION_NOUSERINFO");	// 缺少用户信息。
			}
	    	else if (url.equalsIgnoreCase(WebConfig.goBackUrl))
	    	{
	    		goBack();
	    	}
	    	else if (url.equalsIgnoreCase(WebConfig.goBackReloadUrl))
	    	{
				// The previous fragment receives these params in onReceiveParams and reloads its
				// page.
				HashMap<String, Object> params = new HashMap<String, Object>();
				// setParams has to come before goBack so the flag travels with the back
				// navigation.
				params.put("refresh", true);
				setParams(params);
	    		goBack();
	    	}
	    	else if (url.equalsIgnoreCase(WebConfig.breathFeedbackUrl))
			{
				// 拦截该地址，不做处理。
			}
	    	else
	    	{
	    		// Links load in place unless multiple windows were requested in the arguments.
	    		if (multipleWindows)
	    		{
	    			WebView.HitTestResult result = view.getHitTestResult();
			        int type = result.getType();
					// Only taps on a plain link open a new page; other hit types, including
					// navigation with no tapped link, return false and load in place.
					if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE)	// 应获取新建窗口的URL。
			        {
			        	if (url != null && !url.isEmpty())
				    	{
							URL weburl = null;
							URL apphost = null;
							try
							{
								weburl = new URL(url);
								apphost = new URL(WebConfig.getHost());
							}
							catch (MalformedURLException e)
							{
								e.printStackTrace();
							}
							// For the app's own host, the query string from AccountManager is
							// appended to the link before the new page opens.
							if (apphost != null && apphost.getHost().equalsIgnoreCase(weburl.getHost()))
							{
                                url += AccountManager.getInstance().buildQueryString(url);
							}
				    		// The new DetailsFragment gets a bundle built from the link and the
				    		// inherited title, and the current page stays where it is because ret
				    		// remains true; an empty URL opens nothing but still returns true.
				    		activity.mainPresenter.showFragmentSlide(fragmentManager,
                                        new DetailsFragment(),
                                        UiUtils.newBundle(activity, url, pageTitle),
                                        true);
				    	}
			        }
			        else
			        {
			        	ret = false;
			        }
	    		}
	    		else
	    		{
	    			ret = false;
	    		}
	    	}
            return ret;
        }
	    

		@Override
		public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
			// A queued message 0 would hide the overlay shown below, so a finish queued just
			// before the error is cancelled first.
			errorHandler.removeMessages(0);//防止加载完成的消息队列
			pageFailed = true;
			mErrorView.setVisibility(View.VISIBLE);
			// The listener is set again on every error and acts on the WebView that reported it.
			mErrorView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(UiUtils.isRapidTap()){return;}
					// pageFailed stays true during the 100 ms wait, so an onPageFinished from the
					// stopped load shows the overlay instead of queueing a hide.
					pageFailed = true;
					webView.stopLoading();
					// After 100 ms on the main looper the task reloads, swaps the error overlay
					// for the start view and clears pageFailed, so the next finish hides the
					// overlay.
					new Handler(Looper.getMainLooper()).postDelayed(new GatedTask() {
						@Override
						public void execute() {
							webView.reload();
							mErrorView.setVisibility(View.GONE);
							mStartView.setVisibility(View.VISIBLE);
							pageFailed = false;
						}
					}, 100);
					}
			});
		}
	}

	/**
	 * 页面加载超时计时器
     */
	private Handler  timeoutHandler = new Handler()
	{
		// Example: the first message runs at once and makes loadSeconds 1, then one runs per
		// second; the 31st tick, about 30 seconds in, exceeds 30, sets refresh state 1, resets the
		// count and removes the tick it just queued, which ends the chain.
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 1:// 每秒计时
					loadSeconds++;
					// The next tick is queued before the limit check, which is why the timeout
					// branch has to remove it.
					timeoutHandler.sendEmptyMessageDelayed(1, 1000);
					if (loadSeconds > 30)
					{
						setLoadingState(false);
						loadSeconds = 0;
						Log.d("detailFragment:","loadTimeout");
						timeoutHandler.removeMessages(1);
					}
					break;
			}
		}
	};


	/**
	 * Reports load progress and turns new-window requests into new DetailsFragment pages; context
	 * is set by updateView and used to build their bundles.
	 */
	private class DetailsChromeClient extends WebChromeClient {

		public Context context = null;
		public String pageTitle = null;
		private FenraVelMainActivity activity = null;
		private FragmentManager fragmentManager = null;

		public DetailsChromeClient(FenraVelMainActivity activity, FragmentManager fragmentManager)
		{
			this.activity = activity;
			this.fragmentManager = fragmentManager;
		}
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        // Only full progress counts as loaded; the timer is stopped and reset here only while
	        // a tick is queued, so after a timeout loadSeconds is already 0.
	        if (newProgress == 100) {
	        	setLoadingState(true);
	        	if (mStartView != null)	// 隐藏启动界面。
	        	{
	        		mStartView.setVisibility(View.GONE);
	        	}
				if (timeoutHandler.hasMessages(1))
				{
					timeoutHandler.removeMessages(1);
					loadSeconds = 0;
				}
	        }
	    }

	    @Override
	    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
	    {
	    	// The child WebView is not added to any layout here; it only catches the new window's
	    	// first navigation, which its client turns into a new fragment.
	    	WebView childView = new WebView(view.getContext());
	    	
	    	childView.setWebViewClient(new WebViewClient() {
	    		
	    		@Override
	    		public boolean shouldOverrideUrlLoading(WebView view, String url)
	            {
	    	    	if (url != null && !url.isEmpty())
			    	{
						URL weburl = null;
						URL apphost = null;
						try
						{
							weburl = new URL(url);
							apphost = new URL(WebConfig.getHost());
						}
						catch (MalformedURLException e)
						{
							e.printStackTrace();
						}
						// Same host rule as the main client: only the app's own host gets the
						// account query string appended.
						if (apphost != null && apphost.getHost().equalsIgnoreCase(weburl.getHost()))
						{
                            url += AccountManager.getInstance().buildQueryString(url);
						}
		    		    activity.mainPresenter.showFragmentSlide(fragmentManager,
                                    new DetailsFragment(),
                                    UiUtils.newBundle(context, url, pageTitle),
                                    true);
			    	}
	    	    	
	                // true stops the child from loading anything itself, even for an empty URL.
	                return true;
	            }
	        });
	    	
	    	// Handing the child over through the transport and sending the message completes the
	    	// window creation that returning true promises.
	    	WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childView);
            resultMsg.sendToTarget();
	    	
	    	return true;
	    }
	}
}
