/*
 * Shows the About screen: the title, the app name joined to the version name, and the ROM,
 * hardware type and hardware version from AccountManager when BleManager knows the stored
 * Bluetooth address. initView creates an AboutPresenter with this fragment as its view and asks it
 * to update the view. The back button calls goBack, and the privacy button slides in an
 * IntroFragment loaded with the privacy policy URL.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.application.FenraVelApplication;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.presenter.AboutPresenter;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.AboutView;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.SettingsStore;

public class AboutFragment extends BaseFragment<AboutPresenter> implements AboutView {

    @BindView(R.id.app_action_bar_info)
    TextView mTitilText;
    @BindView(R.id.app_version)
    TextView appVersion;
    @BindView(R.id.tv_rom_version)
    TextView romVersion;

    @BindView(R.id.tv_hardvare_type)
    TextView hardwareType;

    @BindView(R.id.hardvare_type_layout)
    LinearLayout hardwareTypeLayout;

    @BindView(R.id.tv_hardvare_version)
    TextView hardwareVersion;

    @BindView(R.id.hardvare_version_layout)
    LinearLayout hardwareVersionLayout;


    @OnClick(R.id.app_action_bar_btn1)
    void ActionBarBtn() {
        // Taps flagged by UiUtils.isRapidTap are dropped before goBack runs.
        if (!UiUtils.isRapidTap()) {
            goBack();
        }
    }

    @OnClick(R.id.privacyPolicy)
    void PrivacyBtn() {
        if (!UiUtils.isRapidTap()) {
            activity.mainPresenter.showFragmentSlide(activityFragmentManager, new IntroFragment(), UiUtils.newBundle(activity,
                    AppUrls.privacyPolicyUrl, R.string.settings_about, R.string.about_privacy_title),true);

        }
    }

    @Override
    public void updateView() {
        mTitilText.setText(R.string.settings_about);
        // No separator is added, so the version name follows the app name directly.
        appVersion.setText(getString(R.string.app_name) + FenraVelApplication.versionName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initView() {
        presenter = new AboutPresenter(activity, this);
        presenter.updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume; when the stored address finds no device, the texts are cleared
        // so values from an earlier resume do not linger.
        if (BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress()) != null) {
            romVersion.setText(AccountManager.getInstance().getRomVersion());
            hardwareType.setText(AccountManager.getInstance().getHardwareType());
            hardwareVersion.setText(AccountManager.getInstance().getHardwareVersion());
        }
        else {
            romVersion.setText("");
            hardwareType.setText("");
            hardwareVersion.setText("");
        }

        String dname = SettingsStore.getString("bt_device_name", "");
        // The length check keeps substring from throwing on an empty name. The rows hide when the
        // name begins with "c", or for any non-empty name outside debug builds; for example, in a
        // debug build a name starting with "d" keeps them, and an empty name keeps them in any
        // build.
        if (dname.length() > 0 && (dname.substring(0, 1).equals("c") || !DebugConfig.isDebug())) {
            hardwareTypeLayout.setVisibility(View.GONE);
            hardwareVersionLayout.setVisibility(View.GONE);
        }
    }
}
