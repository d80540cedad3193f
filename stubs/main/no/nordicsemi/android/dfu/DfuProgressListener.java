// Stand-in for Nordic's DFU library (no.nordicsemi.android:dfu): the progress callbacks of a firmware update.
package no.nordicsemi.android.dfu;

public interface DfuProgressListener {
    void onDeviceConnecting(String deviceAddress);

    void onDfuProcessStarting(String deviceAddress);

    /**
     * The stub's service never calls this, nor validating, disconnecting or aborted.
     */
    void onEnablingDfuMode(String deviceAddress);

    void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

    void onFirmwareValidating(String deviceAddress);

    void onDeviceDisconnecting(String deviceAddress);

    void onDfuCompleted(String deviceAddress);

    void onDfuAborted(String deviceAddress);

    void onError(String deviceAddress, int error, int errorType, String message);
}
