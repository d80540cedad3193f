package com.calvelix.app.ble.task;

/**
 * Progress of a BleTask: onResult(false) when it needed a connection and had none, otherwise
 * onStart and onFinish (0 done, 1 not logged in).
 */
public interface TaskCallback {
    void onResult(boolean success);

    void onStart();

    void onFinish(int code);
}
