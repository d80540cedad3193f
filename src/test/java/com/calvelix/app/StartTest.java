/*
 * Starts the app with no session and checks that the main screen comes up with the login page
 * above it, as the only two fragments. The window is then drawn into a bitmap and saved as a PNG.
 */
package com.calvelix.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.LoginFragment;
import com.calvelix.app.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start, as the README runs it: the host's part (AppHost), then Android's: Robolectric creates
 * FenraVelApplication from the manifest and launches the launcher activity. The first screen is
 * saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startShowsMainScreenWithLoginOnTop() throws Exception {
        // There is no signedIn or bound call, so the app has no session and shows the login page.
        AppHost host = AppHost.start();
        FenraVelMainActivity activity = host.launch().get();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof MainFragment);
        assertTrue(fragments.get(1) instanceof LoginFragment);
        assertEquals(2, fragments.size());
        // isShown checks that the login view and all its parents are visible.
        assertTrue(fragments.get(1).getView().isShown());

        View screen = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap's size. Native graphics mode makes the
        // drawing produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, whose target folder must already exist.
        FileOutputStream out = new FileOutputStream("target/start.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
