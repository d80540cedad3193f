/*
 * Runs the same four-step session as the indoor screen, adding a map plus distance, energy and
 * pace read from WalkMapPresenter on each one-second tick. onCreateView looks up the views by
 * hand, hands savedInstanceState to the MapView, calls the base onCreateView and shows state 1;
 * initView then creates the presenter, registers the BandManager listeners and sets up the map. A
 * long press on the pause button ends recording, keeps the PathRecord from finishRecording, drops
 * the band connection and stops heart measurement. The MapView's lifecycle calls are forwarded
 * from this fragment's onResume, onPause, onSaveInstanceState and onDestroyView.
 */
package com.calvelix.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.kevin.progressbarlib.progressbarlib.TextUpdateProgressBar;
import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.presenter.WalkMapPresenter;
import com.calvelix.app.model.entity.PathRecord;
import com.calvelix.app.ui.fragment.DetailsFragment;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.OutdoorView;
import com.calvelix.app.util.UiUtils;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class OutdoorFragment extends BaseFragment<WalkMapPresenter> implements View.OnClickListener, BandManager.DataListener, BandManager.StatusListener, OutdoorView {

    /**
     * The four layouts are shown one at a time by showState, matching currentState 1 to 4.
     */
    private PercentRelativeLayout beginOutdoorLayout;
    private PercentRelativeLayout beginCountLayout;
    private PercentLinearLayout heartLayout;
    private PercentRelativeLayout finishLayout;
    private RelativeLayout startBtn;
    private TextView beginCountText, distanceText, energyText, paceText,
            realtimeHeartText, exerciseTimeText;
    private TextUpdateProgressBar progressBar;
    private ImageButton pauseBtn;
    private MapView mapView;

    /**
     * 1 is the start screen, 2 the countdown, 3 recording and 4 finished; showState maps each
     * value to its layout.
     */
    private int currentState = 1;//1 开始运动，2准备数数，3数据记录，4运动完成

    /**
     * Counts down on screen from 3; every showState call puts it back to 3.
     */
    private int countdownValue = 3;
    private int elapsedSeconds = 0;
    /**
     * Last reading from onHeartRateChanged. As an int field it starts at 0, so energy is computed
     * from 0 until the first reading arrives, since 0 passes the >= 0 check.
     */
    private int currentHeartRate;

    /**
     * Set by the long press on pause from presenter.finishRecording().
     */
    private PathRecord pathRecord;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment. what 1
     * drives the countdown and what 2 the per-second recording refresh.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //开始数秒
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out_1s);
                    beginCountText.setAnimation(anim);
                    // The next tick is queued before the end check, so the end branch has to
                    // remove it.
                    timerHandler.sendEmptyMessageDelayed(1, 1000);
                    beginCountText.setText(countdownValue + "");
                    countdownValue--;
                    // Starting at 3 the texts shown are 3, 2, 1, 0; after 0 is shown the value
                    // becomes -1.
                    if (countdownValue == -1) {
                        //到头了
                        timerHandler.removeMessages(1);
                        currentState = 3;
                        showState(currentState);
                        // Sent only after showState(3), because showState removes any pending
                        // message 2 and zeroes elapsedSeconds.
                        timerHandler.sendEmptyMessage(2);

                        //需要时间运行
                        new Handler().postDelayed(new Runnable() {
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

                    // Each tick refreshes time, distance and pace, and energy when the stored
                    // heart rate is not negative; the first tick shows formatDuration(1) at once.
                    exerciseTimeText.setText(presenter.formatDuration(elapsedSeconds));
                    distanceText.setText(presenter.formatDistance(false));
                    if (currentHeartRate >= 0) {
                        energyText.setText(presenter.getEnergyText(currentHeartRate));
                    }
                    paceText.setText(presenter.getSavedTime());

                    // Re-posting keeps the refresh going until showState or
                    // removeCallbacksAndMessages clears message 2.
                    timerHandler.sendEmptyMessageDelayed(2, 1000);
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        // onCreateView is overridden and inflates fragment_outdoor itself, so this id is not used
        // for the layout.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent the root view's layout parameters from the XML are not applied at
        // inflate time.
        View view = inflater.inflate(R.layout.fragment_outdoor,null);

        beginOutdoorLayout = view.findViewById(R.id.begin_outdoor_layout);
        beginCountLayout = view.findViewById(R.id.begin_count_layout);
        heartLayout = view.findViewById(R.id.heart_layout);
        finishLayout = view.findViewById(R.id.fnish_layout);
        beginCountText = view.findViewById(R.id.Begin_count_text);
        distanceText = view.findViewById(R.id.distance_text);
        energyText = view.findViewById(R.id.energy_consumption_text);
        paceText = view.findViewById(R.id.paceText);
        realtimeHeartText = view.findViewById(R.id.realtime_heart_text);
        exerciseTimeText = view.findViewById(R.id.exercise_time_text);
        pauseBtn = view.findViewById(R.id.pause_btn);
        // A long press on pause ends the session instead of a plain tap.
        pauseBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                currentState = 4;
                showState(currentState);
                // The recording is closed before the band is disconnected and measurement is
                // switched off.
                pathRecord = presenter.finishRecording();
                BleConnectionManager.getInstance().disconnect();
                presenter.setDynamicHeart(false);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        startBtn = view.findViewById(R.id.start_activity_btn);
        startBtn.setOnClickListener(this);
        progressBar = view.findViewById(R.id.TextProgressbar);
        mapView = view.findViewById(R.id.map);

        // MapView needs onCreate with the saved state before use, matching the lifecycle calls
        // forwarded below.
        mapView.onCreate(savedInstanceState);
        // The base onCreateView's return value is discarded; the view inflated here is what the
        // fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);
        currentState = 1;
        showState(currentState);
        return view;
    }

    @Override
    protected void initView() {
        presenter = new WalkMapPresenter(activity, this);
        presenter.updateView();
        BandManager.getInstance().setDataListener(this);
        BandManager.getInstance().setStatusListener(this);
        // The map is set up only after the presenter exists, since the presenter receives the
        // MapView.
        presenter.initMap(mapView);
    }

    /**
     * Left empty; state 1 is shown from onCreateView instead.
     */
    @Override
    public void updateView() {
    }

    /**
     * Hides all four layouts and shows the one for state; a value outside 1 to 4 leaves them all
     * hidden. Every call resets the countdown to 3, cancels the refresh message and zeroes elapsed
     * time, but leaves distance, energy, pace and heart texts as they were.
     */
    public void showState(int state) {
        beginOutdoorLayout.setVisibility(View.GONE);
        beginCountLayout.setVisibility(View.GONE);
        heartLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.GONE);
        startBtn.setVisibility(View.VISIBLE);
        exerciseTimeText.setText(presenter.formatDuration(0));
        switch (state) {
            case 1:
                beginOutdoorLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                beginCountLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                heartLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                finishLayout.setVisibility(View.VISIBLE);
                break;
        }
        countdownValue = 3;
        if (timerHandler.hasMessages(2)) {
            timerHandler.removeMessages(2);
        }
        elapsedSeconds = 0;

    }

    @Override
    public void onHeartRateChanged(int heartRate) {
        realtimeHeartText.setText(heartRate + "");
        // Stored for the per-second refresh, which computes energy from it.
        currentHeartRate = heartRate;
        UiUtils.logInfo("Dynamic beats:" + heartRate);
//                    0->心率峰值运动
//                    1->高强度运动
//                    2->有氧运动
//                    3->燃脂运动
//                    4->初级运动
        int heartZone = presenter.getHeartZone(heartRate);
        if (heartZone == 0) {
            //Peak
        } else if (heartZone == 1) {
            //综合运动
        } else if (heartZone == 2) {
            //有氧
        } else if (heartZone == 3) {
            //燃脂
        } else if (heartZone == 4) {
            //热身
        }

    }

    @Override
    public void onSportDataChanged(int step, int runTime, int calorie, int walkTime, float stepLength) {

    }

    @Override
    public void onSyncProgress(long progress) {
        // The long is narrowed to int for the bar.
        progressBar.setProgress((int) progress);
        UiUtils.logInfo("onSyncData :" + progress);
        // Using >= rather than == also catches a report above 100.
        if (progress >= 100) {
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
                            url, "数据分析"), true);

        }
    }

    @Override
    public void onSyncStatus(int state) {

    }

    @Override
    public void onBatteryChanged(int battery, int capacity, int extraValue, int spareValue, float percent) {

    }

    @Override
    public boolean canPop() {
        // stopMeasurement already pops this page, so Back is consumed here.
        stopMeasurement();
        // Returning true tells the caller this fragment handled Back itself.
        return true;
    }

    /**
     * Same steps as on the indoor screen: goBack, then cancel ticks, turn heart measurement off
     * and clear both listeners. Recording itself is closed in onDestroyView, not here.
     */
    private void stopMeasurement() {
        goBack();
        timerHandler.removeCallbacksAndMessages(null);
        presenter.setDynamicHeart(false);
        BandManager.getInstance().setDataListener(null);
        BandManager.getInstance().setStatusListener(null);
    }


    /**
     * 必须重写以下生命周期，保证地图view可交互
     */

    @Override
    public void onResume() {
        super.onResume();
        // The map resumes after the fragment, following the forwarding that MapView requires.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map writes its own state into the same Bundle that onCreateView later passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // finishRecording is called on every view teardown, whether or not the long press already
        // called it.
        presenter.finishRecording();
        // The MapView is destroyed with the view, after the recording is closed.
        mapView.onDestroy();
        // The one-second ticks and the band's data end with the view, also without a stop.
        timerHandler.removeCallbacksAndMessages(null);
        BandManager.getInstance().setDataListener(null);
        BandManager.getInstance().setStatusListener(null);
    }

    @Override
    public void onClick(View view) {
        // Only the start button is given this listener, in onCreateView.
        switch (view.getId()) {
            case R.id.start_activity_btn:
                // The switch to state 2 waits for the fade to end, so the countdown starts only
                // after the button has faded.
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out_1s);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startBtn.setVisibility(View.INVISIBLE);
                        currentState = 2;
                        showState(currentState);
                        // Message 1 runs at once, and each tick re-posts itself a second later.
                        timerHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                startBtn.startAnimation(animation);
                break;
        }
    }
}
