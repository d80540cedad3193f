/*
 * Supports the indoor workout screen. It formats second counts as Chinese hour, minute and second
 * text and derives the user's age from the stored birth year. It switches the band's dynamic heart
 * rate on or off off the main thread. It sorts a heart rate into one of five zones, measured
 * against a maximum of 206.9 minus 0.67 times the age.
 */
package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.ble.BandManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.IndoorView;
import com.calvelix.app.util.UiUtils;

import java.util.Calendar;

public class HeartRatePresenter extends BasePresenter<IndoorView>{

    public HeartRatePresenter(Context context, IndoorView view){
        super(context,view);
    }

    /**
     * Takes seconds. For example, 125 gives 00小时02分05秒 and 3725 gives 01小时02分05秒. Zero or negative
     * input gives all zeros.
     */
    public static String formatDuration(int duration) {
        String min = "00";
        String hour = "00";
        String second = "00";

        String result = "";
        if (duration <= 0) {
            return "00小时00分00秒";
        }
        if(duration/60 < 60){
            min = padTwo(duration/60);
            second = padTwo(duration%60);
            result = hour + "小时" + min + "分"+second+"秒";
        }else{
            hour=padTwo(duration/3600);
            // Hours above 99 are clamped. For example, 360000 seconds gives hour "100", so the
            // result is 99小时59分59秒.
            if(Integer.parseInt(hour)>99){
                result = "99小时59分59秒";
            }else{
                min = padTwo(duration/60%60);
                // Subtracting whole hours and minutes leaves the same value as duration % 60.
                second = padTwo(duration-(Integer.valueOf(hour)*3600)-(Integer.valueOf(min)*60));
                result = hour + "小时" + min + "分"+second+"秒";
            }

        }
        return result;

    }

    /**
     * Only 0 to 9 get a leading zero. For example, 7 gives "07", 42 gives "42" and -3 gives "-3".
     */
    public static String padTwo(int val) {
        if (val >= 0 && val < 10) {
            return "0" + Integer.toString(val);

        }

        return "" + val;
    }

    /**
     * A plain year difference that ignores whether the birthday has passed this year.
     */
    public int getAge() {
        Calendar now = Calendar.getInstance();
        int y = SettingsManager.getInstance().getBirthYear();
        return now.get(Calendar.YEAR) - y;
    }

    /**
     * Each call starts a new thread. The band gets 0x01 to open or 0x00 to close, plus the current
     * age.
     */
    public void setDynamicHeart(final boolean open) {
        new Thread(){
            @Override
            public void run() {
                if (open) {
                    UiUtils.logInfo("open outdoor DynamicHeart");
                    BandManager.getInstance().setDynamicHeart((byte) 0x01, getAge());
                } else {
                    UiUtils.logInfo("close outdoor DynamicHeart");
                    BandManager. getInstance().setDynamicHeart((byte) 0x00, getAge());
                }
            }
        }.start();
    }

    /**
     * For age 30, the maximum is 206.9 - 20.1 = 186.8. A rate of 150 is 80% of that, so it falls
     * in zone 2, because it is at least 130.76 (70%) and below 158.78 (85%). Zone 0 means at or
     * above the maximum, and a negative rate also stays 0.
     */
    public int getHeartZone(int heartRate) {
        int age = getAge();
        int zone = 0;
        float heart = heartRate;
        float maxHeart = (float) (206.9 - 0.67 * age);
        if (heart >= maxHeart) {
            zone = 0;
        } else if (heart >= maxHeart * 0.85) {
            zone = 1;
        } else if (heart >= maxHeart * 0.7 && heart < maxHeart * 0.85) {
            zone = 2;
        } else if (heart >= maxHeart * 0.6 && heart < maxHeart * 0.7) {
            zone = 3;
        } else if (heart >= 0 && heart < maxHeart * 0.6) {
            zone = 4;
        }

        return zone;
    }

}
