/*
 * Lists help topics for the user's device and opens the chosen page in HelpDetailsActivity.
 * updateView sets deviceKey from the stored Bluetooth device name, or from a deviceType intent
 * extra of 1, 2 or 3, which takes precedence. The first three items each pick an asset page by
 * deviceKey's first letter, and the fourth asks the presenter to contact service.
 */
package com.calvelix.app.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelix.app.R;
import com.calvelix.app.presenter.CallPresenter;
import com.calvelix.app.ui.activity.base.BaseActivity;
import com.calvelix.app.ui.view.HelpView;
import com.calvelix.app.ui.widget.ItemHelp;
import com.fenravel.utils.SettingsStore;

public class HelpActivity extends BaseActivity<CallPresenter> implements HelpView
{

    @BindView(R.id.item_1)ItemHelp Item1Btn;
    @BindView(R.id.item_2)ItemHelp Item2Btn;
    @BindView(R.id.item_3)ItemHelp Item3Btn;
    @BindView(R.id.app_action_bar5_info)TextView mTitleText;
    /**
     * Device name or type word. Only its first character is used, and the item handlers shorten it
     * to that character.
     */
    private String deviceKey;
    private int deviceType;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_help;
    }

    @Override
    protected void initView()
    {
        presenter = new CallPresenter(this, this);
        presenter.updateView();
    }

    @OnClick(R.id.item_1)
    void Item1Click()
    {
        String title = Item1Btn.getTitleText();
        String address = "";

        // First letter o picks the opal page, m the mini page and any other letter the care page;
        // a null or empty key falls back to opal. Example: the key mini gives m and the mini
        // beginner guide.
        if (deviceKey != null && deviceKey.length() > 0)
        {
            // The shortened key is stored back in the field. Later taps take the first character
            // of a one-letter key, which gives the same result.
            deviceKey = deviceKey.substring(0, 1);
            if (deviceKey.equals("o"))
                address = "file:///android_asset/beginner_opal.html";
            else if (deviceKey.equals("m"))
                address = "file:///android_asset/beginner_mini.html";
            else
                address = "file:///android_asset/beginner_care.html";
        }
        else
        {
            address = "file:///android_asset/beginner_opal.html";
        }
        openHelpDetails(title,address);
    }

    @OnClick(R.id.item_2)
    void Item2Click()
    {
        String title = Item2Btn.getTitleText();
        String address = "";

        // Same letter rules as Item1Click, choosing among the Bluetooth connection pages.
        if (deviceKey != null && deviceKey.length() > 0)
        {
            deviceKey = deviceKey.substring(0, 1);
            if (deviceKey.equals("o"))
                address = "file:///android_asset/bluetooth_opal.html";
            else if (deviceKey.equals("m"))
                address = "file:///android_asset/bluetooth_mini.html";
            else
                address = "file:///android_asset/bluetooth_acare.html";
        }
        else
        {
            address = "file:///android_asset/bluetooth_opal.html";
        }
        openHelpDetails(title,address);
    }

    @OnClick(R.id.item_3)
    void Item3Click()
    {
        String title = Item3Btn.getTitleText();
        String address = "";

        // Same letter rules again, choosing among the Q&A pages.
        if (deviceKey != null && deviceKey.length() > 0)
        {
            deviceKey = deviceKey.substring(0, 1);
            if (deviceKey.equals("o"))
                address = "file:///android_asset/qa_opal.html";
            else if (deviceKey.equals("m"))
                address = "file:///android_asset/qa_mini.html";
            else
                address = "file:///android_asset/qa_care.html";
        }
        else
        {
            address = "file:///android_asset/qa_opal.html";
        }
        openHelpDetails(title,address);
    }

    private void openHelpDetails(String title,String address)
    {
        Intent intent = new Intent(HelpActivity.this,HelpDetailsActivity.class);
        intent.putExtra("url",address);
        intent.putExtra("title",title);
        startActivity(intent);
        // Forward slide, reversed by finishWithAnimation.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    @OnClick(R.id.item_4)
    void Item4Click()
    {
        presenter.callService();
    }

    @Override
    public void updateView()
    {
        // The empty default means no name is stored, which sends every item to the opal pages
        // unless an intent type is given.
        deviceKey = SettingsStore.getString("bt_device_name", "");
        mTitleText.setText("帮助与客服");

        // -1 marks a missing extra; any value other than 1, 2 or 3 keeps the stored name.
        deviceType = getIntent().getIntExtra("deviceType", -1);
        if (deviceType != -1)
        {
            switch (deviceType)
            {
                case 1:
                    deviceKey = "opal";
                    break;
                case 2:
                    deviceKey = "mini";
                    break;
                case 3:
                    deviceKey = "care";
                    break;
            }
        }
    }

    @OnClick(R.id.app_action_bar5_btn1)
    void BackClick()
    {
        finishWithAnimation();
    }

    public void finishWithAnimation()
    {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed()
    {
        finishWithAnimation();
    }
}
