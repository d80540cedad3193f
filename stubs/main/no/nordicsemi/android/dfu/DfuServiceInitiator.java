// Stand-in for Nordic's DFU library (no.nordicsemi.android:dfu): the builder that starts a firmware update.
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The stand-in shows no notification, keeps any bond and has every part confirmed, so only the
 * address and the file path are kept.
 */
public class DfuServiceInitiator {
    static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";

    private final String deviceAddress;
    private String filePath;

    public DfuServiceInitiator(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public DfuServiceInitiator setDeviceName(String name) {
        return this;
    }

    public DfuServiceInitiator setDisableNotification(boolean disableNotification) {
        return this;
    }

    public DfuServiceInitiator setKeepBond(boolean keepBond) {
        return this;
    }

    public DfuServiceInitiator setPacketsReceiptNotificationsEnabled(boolean enabled) {
        return this;
    }

    public DfuServiceInitiator setPacketsReceiptNotificationsValue(int number) {
        return this;
    }

    /**
     * The file is read by its path; the stand-in takes no content Uri.
     */
    public DfuServiceInitiator setZip(Uri uri, String path) {
        filePath = path;
        return this;
    }

    public void start(Context context, Class<? extends DfuBaseService> service) {
        Intent intent = new Intent(context, service);
        intent.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        context.startService(intent);
    }
}
