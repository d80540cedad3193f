/*
 * Edits the user's gender, height, weight and birth year with a radio group and three sliders, and
 * saves them through SettingsManager before uploading them with UserInfoUploadTask. Each slider
 * holds its value multiplied by Labeler.INTERVAL. Any change enables the finish button, which
 * checks the network, stores the values, and then goes back or clears the back stack depending on
 * the arguments. The UiUtils user lock is set when the view is created and cleared in
 * onDestroyView.
 */
package com.calvelix.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelix.app.R;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.profile.UserInfoUploadTask;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.widget.Labeler;
import com.calvelix.app.ui.widget.NumLabeler;
import com.calvelix.app.ui.widget.SliderContainer;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.NetworkUtils;

public class UserFragment extends BaseFragment {

    private View finishButton;
    /**
     * Read from is_Finish in the arguments; it decides both the finish button's start state and
     * what happens after saving.
     */
    private boolean isFinish;
    @Override
    protected int getLayoutId() {
        return 0;
    }
    /**
     * Passed to every slider as its step.
     */
    protected int minuteInterval = Labeler.INTERVAL;
    private View contentView = null;
    /**
     * True only for user type 1 or 2, and passed twice to clearBackStack after saving.
     */
    private boolean fromSettings = false;

    @Override
    protected void initView() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BleManager.getInstance().scan(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        int userType = 0;
        // The lock holds until onDestroyView; while it is set, RegisterWebViewFragment skips its
        // login broadcast.
        UiUtils.setUserLock(true);
        contentView = inflater.inflate(R.layout.fragment_user, null);

        if(getArguments() != null)
        {
            // A missing key gives user type 0, which leaves fromSettings false.
            userType = getArguments().getInt("Fragment_User_Key", 0);
            // With is_Finish true, the finish button starts disabled until a value changes, and
            // saving goes back instead of calling clearBackStack.
            isFinish = getArguments().getBoolean("is_Finish");
        }
        ((TextView)contentView.findViewById(R.id.app_action_bar_info)).setText(R.string.settings_user);


        if (userType == 1 || userType == 2){
            fromSettings = true;

            // User type 1 also blanks the back button's text.
            if (userType == 1)
                ((Button)contentView.findViewById(R.id.app_action_bar_btn1)).setText("");
        }else
            fromSettings = false;

        RadioGroup genderGroup = (RadioGroup)contentView.findViewById(R.id.gender);
        // The stored gender is checked before the listener is attached, so this first check does
        // not enable the finish button.
        genderGroup.clearCheck();
        genderGroup.check(SettingsManager.getInstance().isMale() ? R.id.gender_men : R.id.gender_women);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
               finishButton.setEnabled(true);
            }
        });

        SliderContainer heightContainer = (SliderContainer) contentView.findViewById(R.id.heightContainer);
        heightContainer.setMinuteInterval(minuteInterval);
        heightContainer.setTime(SettingsManager.getInstance().getHeight() * Labeler.INTERVAL);
        // A stored value of 0 means not set, so defaults are used: height 170, weight 70, birth
        // year 1980. For example, a stored height of 175 gives setTime(175 * Labeler.INTERVAL).
        if(SettingsManager.getInstance().getHeight() != 0)
            heightContainer.setTime(SettingsManager.getInstance().getHeight() * Labeler.INTERVAL);
        else
            heightContainer.setTime(170 * Labeler.INTERVAL);

        // As with the other sliders, any change enables the finish button.
        heightContainer.setOnTimeChangeListener(new SliderContainer.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(long time) {
                Log.i("UserFragment", "onTimeChange: " + time);
                finishButton.setEnabled(true);
            }
        });

        SliderContainer weightContainer = (SliderContainer) contentView.findViewById(R.id.weightContainer);
        weightContainer.setMinuteInterval(minuteInterval);
        if(SettingsManager.getInstance().getWeight() != 0)
            weightContainer.setTime(SettingsManager.getInstance().getWeight() * Labeler.INTERVAL);
        else
            weightContainer.setTime(70 * Labeler.INTERVAL);

        weightContainer.setOnTimeChangeListener(new SliderContainer.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(long time) {
                finishButton.setEnabled(true);
            }
        });

        SliderContainer birthdayContainter = (SliderContainer) contentView.findViewById(R.id.birthdayContainter);
        birthdayContainter.setMinuteInterval(minuteInterval);
        if(SettingsManager.getInstance().getBirthYear() != 0)
            birthdayContainter.setTime(SettingsManager.getInstance().getBirthYear() * Labeler.INTERVAL);
        else
            birthdayContainter.setTime(1980 * Labeler.INTERVAL);

        birthdayContainter.setOnTimeChangeListener(new SliderContainer.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(long time) {
                finishButton.setEnabled(true);
            }
        });

        contentView.findViewById(R.id.app_action_bar_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidTap()) {
                    return;
                }
                UserFragment.this.goBack();
            }
        });

        // Assigned after the listeners above are attached, but before any change can fire them, so
        // the listeners never see it null.
        finishButton = contentView.findViewById(R.id.finish_btn);
        finishButton.setEnabled(!isFinish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network the tap only shows a toast, so nothing is stored.
                if(!NetworkUtils.isNetworkAvailable(activity)){
                    Toast.makeText(activity, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (UiUtils.isRapidTap()) {
                    return;
                }

                RadioButton radioButton = (RadioButton) contentView.findViewById(R.id.gender_men);
                SettingsManager.getInstance().setMale(radioButton.isChecked());

                SliderContainer heightContainer = (SliderContainer) contentView.findViewById(R.id.heightContainer);
                // NumLabeler.valueOfTime turns the slider time back into the plain value, which is
                // then stored.
                int heightValue = (int)NumLabeler.valueOfTime(heightContainer.getTime());
                SettingsManager.getInstance().setHeight(heightValue);

                SliderContainer weightContainer = (SliderContainer) contentView.findViewById(R.id.weightContainer);
                int weightValue = (int)NumLabeler.valueOfTime(weightContainer.getTime());
                SettingsManager.getInstance().setWeight(weightValue);

                SliderContainer birthdayContainter = (SliderContainer) contentView.findViewById(R.id.birthdayContainter);
                int ageValue = (int)NumLabeler.valueOfTime(birthdayContainter.getTime());
                SettingsManager.getInstance().setBirthYear(ageValue);

                // Gender is sent as 0 for male and 1 otherwise, followed by birth year, height and
                // weight, all read back from SettingsManager just after being stored.
                UserInfoUploadTask task = new UserInfoUploadTask(activity, SettingsManager.getInstance().isMale()? "0":"1", String.valueOf(SettingsManager.getInstance().getBirthYear()), String.valueOf(SettingsManager.getInstance().getHeight()), String.valueOf(SettingsManager.getInstance().getWeight()));

                task.uploadUserInfo(false);

                // The account is marked logged in only when both a phone number and an auth token
                // are stored.
                if(isNotEmpty(AccountManager.getInstance().getTel()) && isNotEmpty(AccountManager.getInstance().getAuthToken()))
                {
                    AccountManager.getInstance().setLoggedIn(true);
                }

                Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();

                // The toast shows first, then the page either goes back or clears the back stack,
                // with fromSettings passed as both arguments.
                if(isFinish)
                    goBack();
                 else
                   activity.clearBackStack(fromSettings, fromSettings);
            }
        });

        return contentView;
    }

    public boolean isNotEmpty(String str)
    {
        return !TextUtils.isEmpty(str);
    }

    @Override
    public void onDestroyView() {
        // The lock is released before the base view is torn down.
        UiUtils.setUserLock(false);
        super.onDestroyView();
    }
}
