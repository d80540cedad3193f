package com.calvelix.app.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A band seen by a scan or looked up by address: the device, the name it advertised and its last
 * signal strength.
 */
public class BluetoothLeDevice implements Parcelable {
    private final BluetoothDevice device;
    private final String name;
    private int rssi;

    public BluetoothLeDevice(BluetoothDevice device, String name, int rssi) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Refreshes the signal strength when the same band is seen again.
     */
    public void update(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeString(name);
        dest.writeInt(rssi);
    }

    public static final Creator<BluetoothLeDevice> CREATOR = new Creator<BluetoothLeDevice>() {
        @Override
        public BluetoothLeDevice createFromParcel(Parcel in) {
            return new BluetoothLeDevice((BluetoothDevice) in.readParcelable(BluetoothDevice.class.getClassLoader()), in.readString(), in.readInt());
        }

        @Override
        public BluetoothLeDevice[] newArray(int size) {
            return new BluetoothLeDevice[size];
        }
    };
}
