/*
 * Checks that BitmapLoader reports only onError when it is pointed at a server address that
 * answers with something other than a picture. The listener records each callback by name in a
 * copy-on-write list, so additions made from a loader thread are seen by the waiting test. The
 * test waits for the first callback, then idles a little longer so that a late cached, saved or
 * decoded call would also be caught.
 */
package com.calvelix.app.http;

import com.calvelix.app.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** A head photo address that answers with a page, not a picture: the loader reports an error and saves nothing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BitmapLoaderTest {
    @Test
    public void dataThatIsNoPictureIsAnError() throws Exception {
        AppHost host = AppHost.start();
        final List<String> heard = new CopyOnWriteArrayList<String>();
        // The loader gets the app, its cache directory, the file name head.png and an address on
        // the test server.
        BitmapLoader loader = new BitmapLoader(host.app, host.app.getCacheDir().getPath(), "head.png", AppHost.host + "/photos/moved", false);
        loader.setListener(new BitmapLoader.LoadListener() {
            public void onError(byte code) {
                heard.add("error");
            }

            public void onCached() {
                heard.add("cached");
            }

            public void onSaved(String path) {
                heard.add("saved");
            }

            public void onDecoded() {
                heard.add("decoded");
            }
        });
        loader.load();
        AppHost.idleUntil("the loader's answer", () -> !heard.isEmpty(), 30000);
        // The extra 300 ms after the first callback lets any later callback land before the list
        // is compared.
        AppHost.idle(300);
        assertEquals(Collections.singletonList("error"), heard);
    }
}
