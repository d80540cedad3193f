package com.calvelix.app;

import android.support.v4.app.Fragment;

import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.LoginFragment;
import com.calvelix.app.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    @Test
    public void startShowsMainScreenWithLoginOnTop() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity activity = host.launch().get();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof MainFragment);
        assertTrue(fragments.get(fragments.size() - 1) instanceof LoginFragment);
        assertEquals(2, fragments.size());
    }
}
