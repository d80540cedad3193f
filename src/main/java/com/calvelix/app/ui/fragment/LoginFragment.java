/*
 * Login screen offering QQ, WeChat and phone-number login, with a server switcher shown only in
 * debug builds. initView creates the LoginPresenter, initializes ShareSDK and registers
 * loginReceiver through the presenter. onDestroyView unregisters the receiver, so the two calls
 * must stay paired. The receiver turns login and user-info broadcasts into an ACTION_LOGIN_USER
 * broadcast; for user-info, only when the user is not locked. A valid phone number opens a
 * MobileFragment on the check-login URL built from it.
 */
package com.calvelix.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.presenter.LoginPresenter;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.LoginView;
import com.calvelix.app.util.UiUtils;

public class LoginFragment extends BaseFragment<LoginPresenter> implements LoginView {

    @BindView(R.id.switch_server_btn)
    ImageButton mSwitchServerBtn;

    @BindView(R.id.et_phone)
    EditText etPhoneNum;

    @OnClick(R.id.switch_server_btn)
    void SwitchServerClick() {
        AppUrls.defaultHost = AppUrls.getHost();
        // Selects which dialog item starts checked. A host that matches none of the three checks
        // leaves item 0 selected.
        int defaultHostId = 0;

        if (AppUrls.defaultHost.equals("http://j2.host.example")) {
            defaultHostId = 0;
        }

        if (AppUrls.defaultHost.equals("http://a2.host.example")) {
            defaultHostId = 1;
        }

        if (AppUrls.defaultHost.equals(AppUrls.devHost)) {
            defaultHostId = 2;
        }

        new AlertDialog.Builder(activity)
            .setTitle(R.string.switch_server)
            .setSingleChoiceItems(R.array.switch_server_type, defaultHostId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int option) {
                    // Picking an item changes the host at once, before OK is pressed. Items 0 to 2
                    // map to the hosts checked above; any other position falls back to the item 1
                    // host.
                    switch (option) {
                        case 0:
                            AppUrls.setHost("http://j2.host.example");
                            break;
                        case 1:
                            AppUrls.setHost("http://a2.host.example");
                            break;
                        case 2:
                            AppUrls.setHost(AppUrls.devHost);
                            break;
                        default:
                            AppUrls.setHost("http://a2.host.example");
                            break;
                    }
                }
            })
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK only broadcasts the server change and asks the user to restart the app.
                    Intent intent = new Intent("com.calvelix.app.SEVER_CHANGE");
                    activity.sendBroadcast(intent);

                    Toast.makeText(activity, "switch server success,please restart the app", Toast.LENGTH_SHORT).show();
                }
            })
            .show();
    }

    @OnClick(R.id.qq_btn)
    void QQBtnClick() {
        if (!UiUtils.isRapidTap()) {
            // onResume dismisses this progress, so it clears whenever the fragment resumes.
            presenter.showProgress();
            presenter.loginQQ();
        }
    }

    @OnClick(R.id.wx_btn)
    void WXBtnClick() {
        if (!UiUtils.isRapidTap()) {
            presenter.showProgress();
            presenter.loginWechat();
        }
    }

    @OnClick(R.id.submit_btn)
    void SubmitBtnClick() {
        if (!UiUtils.isRapidTap()) {
            String phone = etPhoneNum.getText().toString().trim();
            // An invalid number does nothing here; a valid one closes the keyboard before the
            // MobileFragment opens.
            if (presenter.isValidPhone(phone)) {
                String url = AppUrls.buildCheckLoginMobileUrl(phone);
                hideKeyboard();
                Log.d("LoginFragment","open MobileFragment:" + url);
                activity.mainPresenter.showFragmentSlide(activityFragmentManager,
                        new MobileFragment(), UiUtils.newBundle(activity, url, ""), false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView() {
        presenter = new LoginPresenter(activity, this);
        presenter.updateView();
        // ShareSDK is initialized before the QQ or WeChat buttons can be tapped.
        ShareSDK.initSDK(activity);

        presenter.registerLoginReceiver(loginReceiver);
    }

    @Override
    public void updateView() {
        // The visibility is applied to the button's parent, so the whole switcher container is
        // shown or hidden.
        if (DebugConfig.isDebug()) {
            ((View) mSwitchServerBtn.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) mSwitchServerBtn.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.dismissProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unregisterLoginReceiver(loginReceiver);
    }

    /**
     * Created with the fragment, so it already exists when initView registers it, and it is the
     * same instance that onDestroyView unregisters.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.calvelix.app.ACTION_LOGIN".equals(action)) {
                SystemHelper.sendBroadcast(activity, "com.calvelix.app.ACTION_LOGIN_USER");
            } else if ("com.calvelix.app.ACTION_USERINFO".equals(action)) {
                UiUtils.logInfo("ACTION_USERINFO :" + UiUtils.isUserLocked());
                if (!UiUtils.isUserLocked()) {
                    SystemHelper.sendBroadcast(activity, "com.calvelix.app.ACTION_LOGIN_USER");
                }
            }
        }
    };

    @Override
    public boolean canPop() {
        // Always allows this fragment to be popped.
        return true;
    }

    @Override
    public void openPhotoAndNick() {
        // Opens the avatar and nickname editor with a fade transition.
        activity.mainPresenter.showFragmentFade(activityFragmentManager,
                new EditPhotoAndNickFragment()
                , UiUtils.newFinishBundle("修改头像和昵称", false));
    }
}
