// Stand-in for Nordic's DFU library (no.nordicsemi.android:dfu): keeps the listeners that DfuBaseService reports to.
package no.nordicsemi.android.dfu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DfuServiceListenerHelper {
    static final List<DfuProgressListener> listeners = new ArrayList<DfuProgressListener>();

    public static void registerProgressListener(Context context, DfuProgressListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void unregisterProgressListener(Context context, DfuProgressListener listener) {
        listeners.remove(listener);
    }
}
