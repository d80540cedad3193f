/*
 * Runs a four-step heart-rate session: a start screen, a countdown that shows 3, 2, 1, 0, a
 * recording screen with a running clock and heart zone, and a finish screen. The start button
 * fades out, then timerHandler message 1 ticks the countdown once a second and hands over to
 * message 2, the per-second clock, while heart measurement is switched on through
 * HeartRatePresenter. showState is the one place that swaps the four layouts and resets the
 * counters. stopMeasurement and onDestroyView both cancel the timers and clear the BandManager
 * listeners that initView registered.
 */
package com.calvelix.app.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kevin.progressbarlib.progressbarlib.TextUpdateProgressBar;
import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.presenter.HeartRatePresenter;
import com.calvelix.app.ui.fragment.DetailsFragment;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.IndoorView;
import com.calvelix.app.util.UiUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * Indoor workout screen driven by currentState. It gets heart rate and sync progress from
 * BandManager and shows the data analysis page once sync reaches 100.
 */
public class IndoorFragment extends BaseFragment<HeartRatePresenter> implements BandManager.DataListener,BandManager.StatusListener,IndoorView{

    /**
     * The four layouts below are shown one at a time by showState, matching currentState 1 to 4.
     */
    @BindView(R.id.begin_indoor_layout)
    PercentRelativeLayout BeginIndoorLayout;

    @BindView(R.id.begin_count_layout)
    PercentRelativeLayout BeginCountLayout;

    @BindView(R.id.heart_layout)
    PercentRelativeLayout HeartLayout;

    @BindView(R.id.fnish_layout)
    PercentRelativeLayout FnishLayout;

    @BindView(R.id.start_activity_btn)
    RelativeLayout StartBtn;

    @BindView(R.id.Begin_count_text)
    TextView mBeginCountText;

    @BindView(R.id.realtime_heart_text)
    TextView mExerciseHeart;

    @BindView(R.id.exercise_type_text)
    TextView mExerciseTextType;

    @BindView(R.id.exercise_time_text)
    TextView mHeartTime;

    @BindView(R.id.people_image)
    ImageView mExerciseImageType;

    /**
     * Filled by onSyncProgress with the band's sync progress.
     */
    @BindView(R.id.TextProgressbar)
    TextUpdateProgressBar mTextProgressbar;


    //运动开始

    @OnClick(R.id.start_activity_btn)
    void StartOnClick(){
        // The switch to state 2 waits for the fade to end, so the countdown starts only after the
        // button has faded.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out_1s);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                StartBtn.setVisibility(View.INVISIBLE);
                currentState = 2;
                showState(currentState);
                // Message 1 runs at once, and each tick re-posts itself a second later.
                timerHandler.sendEmptyMessage(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        StartBtn.startAnimation(animation);
    }

    //运动完成
    @OnClick(R.id.fnish_btn)
    void FinishOnClick(){
        // Leaves the screen and stops timers, measurement and listeners in one step; no finish
        // layout is shown first.
        stopMeasurement();
    }

    //模式完成
    @OnClick(R.id.stop_btn)
    void StopOnClick(){
        // Disconnects and stops heart measurement. The BandManager listeners stay registered until
        // stopMeasurement runs.
        currentState = 4;
        showState(currentState);
        BleConnectionManager.getInstance().disconnect();
        presenter.setDynamicHeart(false);
    }

    private int currentState = 1;//1 开始运动，2准备数数，3数据记录，4运动完成

    /**
     * Counts down on screen from 3; every showState call puts it back to 3.
     */
    private int countdownValue = 3;
    /**
     * Seconds since recording began, advanced by message 2 and zeroed by showState.
     */
    private int elapsedSeconds = 0;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage updates views on that thread. what 1 drives the countdown and what 2 the
     * recording clock.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    //开始数秒
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out_1s);
                    mBeginCountText.setAnimation(anim);
                    // The next tick is queued before the end check below, which is why the end
                    // branch has to remove it.
                    timerHandler.sendEmptyMessageDelayed(1,1000);
                    mBeginCountText.setText(countdownValue + "");
                    countdownValue--;
                    // Starting at 3 the texts shown are 3, 2, 1, 0; after 0 is shown the value
                    // becomes -1, three seconds after the first tick.
                    if (countdownValue == -1){
                        //到头了
                        timerHandler.removeMessages(1);
                        currentState = 3;
                        showState(currentState);
                        // Sent only after showState(3), because showState removes any pending
                        // message 2 and zeroes elapsedSeconds.
                        timerHandler.sendEmptyMessage(2);

                        //需要时间运行
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                //execute the task
                                presenter.setDynamicHeart(true);
                            }
                        }, 50);

                    }
                    break;
                case 2:
                    //状态3的倒计时
                    elapsedSeconds++;

                    mHeartTime.setText(presenter.formatDuration(elapsedSeconds));

                    // Re-posting keeps the clock going until showState or
                    // removeCallbacksAndMessages clears message 2.
                    timerHandler.sendEmptyMessageDelayed(2,1000);
                    break;
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_indoor;
    }

    @Override
    protected void initView() {
        // Created before the BandManager listeners are set, because onHeartRateChanged and the
        // clock use the presenter.
        presenter = new HeartRatePresenter(activity, this);
        presenter.updateView();
        BandManager.getInstance().setDataListener(this);
        BandManager.getInstance().setStatusListener(this);
    }

    @Override
    public void updateView() {
        currentState = 1;
        showState(currentState);
    }

    /**
     * Hides all four layouts and shows the one for state; a value outside 1 to 4 leaves them all
     * hidden. Every call also resets the countdown to 3, cancels the clock message, zeroes the
     * elapsed time and puts the zone label and picture back to the low type, so a new clock must
     * be started only after it.
     */
    public void showState(int state){
        BeginIndoorLayout.setVisibility(View.GONE);
        BeginCountLayout.setVisibility(View.GONE);
        HeartLayout.setVisibility(View.GONE);
        FnishLayout.setVisibility(View.GONE);
        StartBtn.setVisibility(View.VISIBLE);
        mHeartTime.setText(presenter.formatDuration(0));
        switch (state){
            case 1:
                BeginIndoorLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                BeginCountLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                HeartLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                FnishLayout.setVisibility(View.VISIBLE);
                break;
        }
        countdownValue = 3;
        if (timerHandler.hasMessages(2)){
            timerHandler.removeMessages(2);
        }
        elapsedSeconds = 0;
        mExerciseTextType.setText(getString(R.string.exercise_type_low));
        mExerciseImageType.setBackgroundResource(R.drawable.type_low);
    }


    @Override
    public void onHeartRateChanged(int heartRate) {
        // The reading is shown as received; the zone from HeartRatePresenter chooses both the
        // picture and the label.
        mExerciseHeart.setText(heartRate + "");
        UiUtils.logInfo("Dynamic beats:" + heartRate);

//                    0->心率峰值运动
//                    1->高强度运动
//                    2->有氧运动
//                    3->燃脂运动
//                    4->初级运动
        int heartZone = presenter.getHeartZone(heartRate);
        // Zones 0 and 1 share the high picture and 2 and 3 the fat-burn one; a zone outside 0 to 4
        // leaves the previous label and picture in place.
        if (heartZone == 0){
            //Peak
            mExerciseImageType.setBackgroundResource(R.drawable.type_high);
            mExerciseTextType.setText(getString(R.string.exercise_type_max));
        }else if (heartZone == 1){
            //综合运动
            mExerciseImageType.setBackgroundResource(R.drawable.type_high);
            mExerciseTextType.setText(getString(R.string.exercise_type_high));

        }else if (heartZone == 2){
            //有氧
            mExerciseImageType.setBackgroundResource(R.drawable.type_burn_fat);
            mExerciseTextType.setText(getString(R.string.exercise_type_lung));
        }else if (heartZone == 3){
            //燃脂
            mExerciseImageType.setBackgroundResource(R.drawable.type_burn_fat);
            mExerciseTextType.setText(getString(R.string.exercise_type_burnFat));
        }else if (heartZone == 4){
            //热身
            mExerciseImageType.setBackgroundResource(R.drawable.type_low);
            mExerciseTextType.setText(getString(R.string.exercise_type_low));
        }


    }

    @Override
    public void onSportDataChanged(int step, int runTime, int calorie, int walkTime, float stepLength) {

    }

    @Override
    public void onSyncProgress(long progress) {
        // The long is narrowed to int for the bar.
        mTextProgressbar.setProgress((int)progress);
        UiUtils.logInfo("onSyncData :" + progress);
        // Using >= rather than == also catches a report above 100.
        if (progress >= 100){
            //获取id
            String url = AppUrls.buildDynamicHrUrl();
            if (DebugConfig.isDebug()) {
                UiUtils.logInfo("getLastDynamic:" + url);
            }
            // The fragment detaches itself from BandManager before the details page is added.
            stopMeasurement();
            // The new page gets the dynamic heart-rate URL and a fixed title in a Bundle built by
            // UiUtils.newBundle.
            activity.mainPresenter.showFragmentSlide(activityFragmentManager,
                    new DetailsFragment(),
                    UiUtils.newBundle(this.activity,
                            url, "数据分析"),true);

        }
    }

    @Override
    public void onSyncStatus(int state) {

    }

    @Override
    public void onBatteryChanged(int battery, int capacity, int extraValue, int spareValue, float percent) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The one-second ticks and the band's data end with the view, also when the screen closes
        // without a stop.
        timerHandler.removeCallbacksAndMessages(null);
        BandManager.getInstance().setDataListener(null);
        BandManager.getInstance().setStatusListener(null);
    }

    @Override
    public boolean canPop() {
        // stopMeasurement already pops this page, so Back is consumed here.
        stopMeasurement();
        // Returning true tells the caller this fragment handled Back itself.
        return true;
    }

    /**
     * Goes back first, then stops the timers and heart measurement and clears both BandManager
     * listeners.
     */
    private void stopMeasurement(){
        // goBack comes first, then the timers, heart measurement and both listeners are shut down.
        goBack();
        timerHandler.removeCallbacksAndMessages(null);
        presenter.setDynamicHeart(false);
        BandManager.getInstance().setDataListener(null);
        BandManager.getInstance().setStatusListener(null);
    }
}
