package com.calvelix.app;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: RxJava looks for android.os.Build through the system class loader, which under
 * Robolectric holds the uninstrumented Android jar; on a phone it finds the device's SDK level.
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class ShadowPlatformDependent {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
