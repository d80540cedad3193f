/*
 * Edits one stored alarm, chosen by the "clock_index" argument, through hour and minute sliders,
 * seven day boxes and an on/off switch. updateView loads each value from SettingsManager and
 * snapshots days, hour and minute. onDestroyView writes the widgets back and compares them with
 * that snapshot. On a change it clears the synced flag and asks BluetoothPresenter to sync when
 * Bluetooth is ready. The on/off state skips that path: the switch listener stores it at once when
 * Bluetooth is ready. remindEnabled is shared state, set by the day-box listeners and read by the
 * switch's touch handler.
 */
package com.calvelix.app.ui.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.calvelix.app.R;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.presenter.BluetoothPresenter;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.ClockView;
import com.calvelix.app.ui.widget.Labeler;
import com.calvelix.app.ui.widget.NumLabeler;
import com.calvelix.app.ui.widget.SliderContainer;
import com.calvelix.app.ui.widget.switchbutton.SwitchButton;
import com.calvelix.app.util.UiUtils;

import java.util.Arrays;

public class ClockFragment extends BaseFragment<BluetoothPresenter> implements ClockView {


    @BindView(R.id.hourContainer)
    SliderContainer mHourContainer;
    @BindView(R.id.minuteContainter)
    SliderContainer mMinContainer;
    @BindView(R.id.app_action_bar_btn1)
    Button mBackBtn;
    @BindView(R.id.app_action_bar_info)
    TextView mTitleTV;

    @BindView(R.id.ll_checkboxs)
    LinearLayout llCheckBox ;


    @BindView(R.id.Week1)
    CheckBox mCheckBox1;
    @BindView(R.id.Week2)
    CheckBox mCheckBox2;
    @BindView(R.id.Week3)
    CheckBox mCheckBox3;
    @BindView(R.id.Week4)
    CheckBox mCheckBox4;
    @BindView(R.id.Week5)
    CheckBox mCheckBox5;
    @BindView(R.id.Week6)
    CheckBox mCheckBox6;
    @BindView(R.id.Week7)
    CheckBox mCheckBox7;

    @BindView(R.id.tv_remind)
    TextView mRemindTV;

    @BindView(R.id.checkbox)
    SwitchButton mSwitchButton;

    @OnClick(R.id.app_action_bar_btn1)
    void ActionBarBtnClick() {
        if (UiUtils.isRapidTap()) {
            return;
        }
        goBack();

    }

    /**
     * Returning true consumes the touch. An on switch always lets it through, so it can be turned
     * off. An off switch blocks it while remindEnabled is true, that is, while no day is checked,
     * so the alarm cannot be switched on without a day.
     */
    @OnTouch(R.id.checkbox)
    boolean SwitchBtnTouch() {
        if (mSwitchButton.isChecked()) {
            return false;
        }
        return remindEnabled;
    }

    /**
     * Defaults to the same Labeler.INTERVAL that scales the stored hour and minute.
     */
    protected int minuteInterval = Labeler.INTERVAL;
    private int clockIndex = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock;
    }

    @Override
    public void updateView() {

        // The listeners go on before the boxes are set below, so loading the saved days runs them
        // and leaves remindEnabled and the reminder text in step.
        setupWeekListeners(llCheckBox);

        // Needs an arguments Bundle; a Bundle without this key gives index 0.
        clockIndex = getArguments().getInt("clock_index");




        mTitleTV.setText(R.string.settings_clock);
        mBackBtn.setText(R.string.tab_settings);


        mHourContainer.setMinuteInterval(minuteInterval);
        // The stored hour is scaled by Labeler.INTERVAL here and converted back through
        // NumLabeler.valueOfTime on destroy; keep both sides matching.
        mHourContainer.setTime(SettingsManager.getInstance().getAlarmHour(clockIndex) * Labeler.INTERVAL);

        mMinContainer.setMinuteInterval(minuteInterval);
        mMinContainer.setTime(SettingsManager.getInstance().getAlarmMinute(clockIndex) * Labeler.INTERVAL);





        // The boxes start unchecked, so a week with no day fires no listener: start from that
        // state, which the checked days then change.
        remindEnabled = true;
        mRemindTV.setVisibility(View.VISIBLE);
        mCheckBox1.setChecked(SettingsManager.getInstance().isAlarmDay1(clockIndex));
        mCheckBox2.setChecked(SettingsManager.getInstance().isAlarmDay2(clockIndex));
        mCheckBox3.setChecked(SettingsManager.getInstance().isAlarmDay3(clockIndex));
        mCheckBox4.setChecked(SettingsManager.getInstance().isAlarmDay4(clockIndex));
        mCheckBox5.setChecked(SettingsManager.getInstance().isAlarmDay5(clockIndex));
        mCheckBox6.setChecked(SettingsManager.getInstance().isAlarmDay6(clockIndex));
        mCheckBox7.setChecked(SettingsManager.getInstance().isAlarmDay7(clockIndex));

        // The snapshot is taken after loading so onDestroyView can detect edits.
        originalRepeat = SettingsManager.getInstance().getAlarmBytes(clockIndex);
        originalHour = SettingsManager.getInstance().getAlarmHour(clockIndex);
        originalMinute = SettingsManager.getInstance().getAlarmMinute(clockIndex);


        // Attached before setChecked so the saved on/off state, if it changes the switch, goes
        // through alarmSwitchListener, which may store it again or show the warning toast.
        mSwitchButton.setOnCheckedChangeListener(alarmSwitchListener);
        mSwitchButton.setChecked(SettingsManager.getInstance().isAlarmOn(clockIndex));

    }

    @Override
    protected void initView() {
        presenter = new BluetoothPresenter(activity, this);
        presenter.updateView();
    }


    /**
     * Gives every CheckBox child of the layout the same listener; other children are skipped.
     */
    private void setupWeekListeners(final LinearLayout weekLayout) {
        for (int i = 0; i < weekLayout.getChildCount(); i++) {
            CheckBox cb = null;


            if (weekLayout.getChildAt(i) instanceof CheckBox) {
                cb = (CheckBox) weekLayout.getChildAt(i);
            }
            if (cb != null) {
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Rescans all boxes on any change. The first checked box sets
                        // remindEnabled false, hides the reminder and returns. If no box is
                        // checked, each one leaves remindEnabled true and the reminder visible.
                        // For example, with only Week3 checked, Week1 and Week2 set true, then
                        // Week3 sets false and the scan stops.
                        for (int i = 0; i < weekLayout.getChildCount(); i++) {
                            CheckBox cb = null;
                            if (weekLayout.getChildAt(i) instanceof CheckBox) {
                                cb = (CheckBox) weekLayout.getChildAt(i);
                            }
                            if (cb != null) {
                                remindEnabled = !(cb.isChecked());
                                Log.d("ClockActivity", "onCheckedChanged() called with: buttonView = [" + cb.getId() + "], isChecked = [" + cb.isChecked() + "]"+weekLayout.getChildCount());
                                mRemindTV.setVisibility(remindEnabled ? View.VISIBLE : View.INVISIBLE);
                                if (!remindEnabled) {
                                    Log.d("ClockActivity", "onCheckedChanged: " + remindEnabled);
                                    return;
                                }

                            }
                        }
                        // Reached only when no box is checked, so an alarm with no day is switched
                        // off.
                        mSwitchButton.setChecked(false);
                    }
                });
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener alarmSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new state is stored only when Bluetooth is ready; otherwise only a warning toast
            // is shown.
            if (presenter.isBluetoothReady()) {
                SettingsManager.getInstance().setAlarmOn(clockIndex, isChecked);
            } else {
                Toast.makeText(activity, getString(R.string.settings_clock_tips_warning), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * True while no day is checked; it drives the reminder text and blocks switching the alarm on.
     */
    private boolean remindEnabled;

    /**
     * Null until updateView runs; Arrays.equals treats null against a stored array as a change.
     */
    private byte[] originalRepeat = null;
    private byte originalHour = 0;
    private byte originalMinute = 0;


    @Override
    public void onDestroyView() {

        // Reverses the scaling done in updateView; the result is narrowed to byte.
        SettingsManager.getInstance().setAlarmHour(clockIndex, (byte) NumLabeler.valueOfTime(mHourContainer.getTime()));
        SettingsManager.getInstance().setAlarmMinute(clockIndex, (byte) NumLabeler.valueOfTime(mMinContainer.getTime()));

        SettingsManager.getInstance().setAlarmDay1(clockIndex, mCheckBox1.isChecked());

        SettingsManager.getInstance().setAlarmDay2(clockIndex, mCheckBox2.isChecked());

        SettingsManager.getInstance().setAlarmDay3(clockIndex, mCheckBox3.isChecked());

        SettingsManager.getInstance().setAlarmDay4(clockIndex, mCheckBox4.isChecked());

        SettingsManager.getInstance().setAlarmDay5(clockIndex, mCheckBox5.isChecked());

        SettingsManager.getInstance().setAlarmDay6(clockIndex, mCheckBox6.isChecked());

        SettingsManager.getInstance().setAlarmDay7(clockIndex, mCheckBox7.isChecked());

        boolean changed=false;
        // Read back after the writes above, so each comparison sees the values just stored.
        changed =!Arrays.equals(SettingsManager.getInstance().getAlarmBytes(clockIndex), originalRepeat);
        changed|=SettingsManager.getInstance().getAlarmHour(clockIndex)!=originalHour;
        changed|=SettingsManager.getInstance().getAlarmMinute(clockIndex)!=originalMinute;

        // Any edit to days, hour or minute clears the synced flag; a sync is requested only when
        // Bluetooth is ready.
        if (SettingsManager.getInstance().isAlarmsSynced() && changed) {
            SettingsManager.getInstance().setAlarmsSynced(false);
        }



        // Without Bluetooth the flag stays cleared and no sync is sent from here.
        if((changed) && presenter.isBluetoothReady()) {
            presenter.requestSync();
        }


        // Runs last, after every bound widget has been read.
        super.onDestroyView();
    }






}
