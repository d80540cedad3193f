package com.calvelix.app.ui.adapter;

import android.widget.ImageView;

import com.calvelix.app.R;

/**
 * 状态图标设置类
 */
class StatusIconSetter {
    /**
     * 缺水  1 缺水，其他 不缺水
     * @param img
     * @param state 缺水状态
     */
    public void setWaterIcon(ImageView img,int state){
        int[] iconArry= {R.drawable.full_water,R.drawable.shortage_water};
        // Only state 1 picks the shortage icon. Any other value, negative ones included, shows
        // full water.
        img.setImageResource(iconArry[state == 1?1:0]);
    }

    /**
     * 设置心情状态
     * @param img  需要显示图标
     * @param state 心情状态
     */
    public void setEmotionIcon(ImageView img,int state){
        int[] iconArry={
                R.drawable.emotion_pinghe,
                R.drawable.emotion_diluo,
                R.drawable.emotion_yiyv,
                R.drawable.emotion_fanzao,
                R.drawable.emotion_jiaolv,
                R.drawable.emotion_pinghe
        };
        // state indexes the array directly, so it must be 0 to 5. Indexes 0 and 5 both show the
        // pinghe icon.
        img.setImageResource(iconArry[state]);
    }

    /**
     * 判断值是不是0
     * @param value 比较值
     * @return true 是，false 不是
     */
    private boolean isZero(int value){
        return value == 0;
    }

    /**
     * 设置心率状态
     * @param img 状态图标
     * @param state 状态
     */
    public void setHeartRateIcon(ImageView img,int state) {

        int[] iconArry={
                R.drawable.normal_heart_rate,
                R.drawable.abnormal_heart_rate,
        };

        // Any non-zero state, negative ones included, shows the abnormal heart rate icon.
        img.setImageResource(iconArry[!isZero(state)?1:0]);
    }
}
