package com.calvelix.app.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvelix.app.R;
import com.calvelix.app.model.entity.AppHome.AppHome;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHomeAdapterTest {

    /** The home list's mood row (the fifth) with state 0 in the server's answer shows the calm icon. */
    @Test
    public void moodStateZeroShowsCalmIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppHome home = new Gson().fromJson("{\"obj\":{\"rows\":[{},{},{},{},"
                + "{\"title\":\"今日情绪状态\",\"value\":\"平和\",\"iconState\":0,\"type\":4}]}}", AppHome.class);
        View row = new AppHomeAdapter(activity, home).getView(4, null, new ListView(activity));
        ImageView icon = (ImageView) row.findViewById(R.id.iv_Bar);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.emotion_pinghe, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
