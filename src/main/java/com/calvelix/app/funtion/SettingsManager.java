/*
 * Keeps the user profile, paired Bluetooth device, login and sync flags, and three alarms in
 * memory, backed by one private SharedPreferences file. initialize must run before getInstance,
 * which returns null until then. The constructor reads every key through loadSettings; after that,
 * getters serve the fields and each setter updates its field and commits the key at once. The
 * alarms live in three AlarmSetting objects chosen by index 0 to 2 and stored as dotted strings
 * under alarm_clock1 to alarm_clock3. Enable, hour, minute and day-7 changes are reported to an
 * optional AlarmListener.
 */
package com.calvelix.app.funtion;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvelix.app.funtion.base.AppContextHolder;

public class SettingsManager extends AppContextHolder {
    private static SettingsManager _instance;

    /**
     * One editor is reused by every setter, and each put is followed by commit, which writes the
     * file synchronously before returning.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * In the alarm methods, index 0, 1 and 2 select alarm1, alarm2 and alarm3. Each alarm starts
     * all zero and is then filled by loadSettings.
     */
    private AlarmSetting alarm1 = new AlarmSetting();
    private AlarmSetting alarm2 = new AlarmSetting();
    private AlarmSetting alarm3 = new AlarmSetting();
    /**
     * Null until setListener is called; every method that notifies checks for null first.
     */
    private AlarmListener listener;
    private boolean male;
    private int birthYear;
    private int height;
    private int weight;
    /**
     * These initial values are replaced in the constructor by the stored values or the defaults in
     * loadSettings.
     */
    private String btAddress = "";
    private String btName = "";
    private String platform = "";
    private String token = "";
    private String userName = "";
    private String headUrl = "";
    private String userId = "";
    private String tel = "";
    private boolean userUpload = false;
    private boolean syncUpload = false;
    private boolean autoSync = true;
    private boolean phoneNotify = false;
    private boolean debugSetting1 = false;
    private boolean debugSetting3 = false;
    private boolean loggedIn;
    /**
     * Guards only autoSync, which is the one field read and written under synchronization here.
     */
    private Object lock = new Object();
    private Context context;
    /**
     * Starts null, but loadSettings replaces it with the stored value or an empty string.
     */
    private String macAddress = null;
    /**
     * Kept in memory only; every new instance starts with the alarms synced.
     */
    private boolean alarmsSynced = true;

    /**
     * Private, so initialize is the only way to build one. The file is opened and fully read
     * before the constructor returns and the instance is assigned.
     */
    private SettingsManager(Context c) {
        context = c;
        prefs = c.getSharedPreferences("XINMOBSETTINGS",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        loadSettings();
    }

    /**
     * Only the first call builds the instance; later calls keep it and ignore the context they
     * pass.
     */
    public static void initialize(Context c) {
        if (_instance == null) {
            _instance = new SettingsManager(c);
        }
    }

    /**
     * Returns null until initialize has run.
     */
    public static SettingsManager getInstance() {
        return _instance;
    }

    /**
     * Every key falls back to a default when absent: male true, birth year 1982, height 170 is not
     * used but 175 is, weight 70, platform mobile, and empty strings or false for the rest.
     */
    private void loadSettings() {
        String str;

        // A missing alarm key gives an empty string, which parseDotted leaves as an all-zero,
        // disabled alarm with no repeat days.
        str = prefs.getString("alarm_clock1", "");
        alarm1.parseDotted(str);

        str = prefs.getString("alarm_clock2", "");
        alarm2.parseDotted(str);

        str = prefs.getString("alarm_clock3", "");
        alarm3.parseDotted(str);

        male = prefs.getBoolean("user_gender", true);

        birthYear = prefs.getInt("user_birthday", 1982);

        height = prefs.getInt("user_height", 175);

        weight = prefs.getInt("user_weight", 70);

        btAddress = prefs.getString("bt_device_addr", "");

        btName = prefs.getString("bt_device_name", "");

        platform = prefs.getString("user_platform", "mobile");

        userName = prefs.getString("user_name", "");

        headUrl = prefs.getString("user_head_url", "");

        token = prefs.getString("user_token", "");

        userId = prefs.getString("user_id", "");

        tel = prefs.getString("user_tel", "");

        userUpload = prefs.getBoolean("user_upload", false);

        syncUpload = prefs.getBoolean("sync_upload", false);

        macAddress = prefs.getString("user_macaddress", "");

        // A missing key yields false here, so the field's initial true does not last past
        // construction.
        autoSync = prefs.getBoolean("auto_sync", false);

        phoneNotify = prefs.getBoolean("phone_notify", false);

        debugSetting1 = prefs.getBoolean("debug_settings1", false);

        debugSetting3 = prefs.getBoolean("debug_settings3", false);

        loggedIn = prefs.getBoolean("islogin_boolean", false);

        // The stored debug values are replaced with false right after they are read, so
        // isDebugSetting returns false for every index.
        debugSetting1 = false;
        debugSetting3 = false;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Commits the key first and then updates the field, so the file and the field agree once the
     * call returns.
     */
    public void setLoggedIn(boolean b) {
        editor.putBoolean("islogin_boolean", b).commit();
        loggedIn = b;
    }

    /**
     * Builds a new 12-byte array with alarm i's four bytes at offset 4*i; for example, alarm2's
     * hour lands at index 4. The caller gets copies, not the live records.
     */
    public byte[] getAllAlarmBytes() {
        byte[] bytes = new byte[4 * 3];

        System.arraycopy(alarm1.getBytes(), 0, bytes, 0, 4);
        System.arraycopy(alarm2.getBytes(), 0, bytes, 4, 4);
        System.arraycopy(alarm3.getBytes(), 0, bytes, 8, 4);

        return bytes;
    }

    /**
     * Copies one alarm's four bytes. An index outside 0 to 2 matches no case and returns four zero
     * bytes.
     */
    public byte[] getAlarmBytes(int index) {
        byte[] bytes = new byte[4];

        switch (index) {
            case 0:
                System.arraycopy(alarm1.getBytes(), 0, bytes, 0, 4);
                break;
            case 1:
                System.arraycopy(alarm2.getBytes(), 0, bytes, 0, 4);
                break;
            case 2:
                System.arraycopy(alarm3.getBytes(), 0, bytes, 0, 4);
                break;
        }

        return bytes;
    }

    /**
     * Any index other than 0 to 2 returns false.
     */
    public boolean isAlarmOn(int index) {
        boolean result = false;

        switch (index) {
            case 0:
                result = alarm1.isEnabled();
                break;
            case 1:
                result = alarm2.isEnabled();
                break;
            case 2:
                result = alarm3.isEnabled();
                break;
        }

        return result;
    }

    /**
     * Sets or clears bit 7 of the chosen alarm, saves its whole dotted string, then notifies the
     * listener. The listener is called even when the index matches no alarm and nothing was saved.
     */
    public void setAlarmOn(int index, boolean b) {
        switch (index) {
            case 0:
                alarm1.setEnabled(b);
                editor.putString("alarm_clock1", alarm1.toDottedString())
                        .commit();
                break;
            case 1:
                alarm2.setEnabled(b);
                editor.putString("alarm_clock2", alarm2.toDottedString())
                        .commit();
                break;
            case 2:
                alarm3.setEnabled(b);
                editor.putString("alarm_clock3", alarm3.toDottedString())
                        .commit();
                break;
        }

        if (listener != null) {
            listener.onAlarmEnabledChanged(index);
        }
    }

    /**
     * Reads bit 0 of byte 3 for the chosen alarm. The isAlarmDayN getters below differ only in the
     * bit, with day N at bit N-1, and each returns false for an unknown index.
     */
    public boolean isAlarmDay1(int index) {
        boolean result = false;

        switch (index) {
            case 0:
                result = alarm1.isRepeatDay1();
                break;
            case 1:
                result = alarm2.isRepeatDay1();
                break;
            case 2:
                result = alarm3.isRepeatDay1();
                break;
        }

        return result;
    }

    /**
     * Changes only bit 0 and rewrites the alarm's stored string. Like the day 2 to 6 setters it
     * calls no listener; only setAlarmDay7 reports onAlarmRepeatChanged.
     */
    public void setAlarmDay1(int index, boolean b) {
        switch (index) {
            case 0:
                alarm1.setRepeatDay1(b);
                editor.putString("alarm_clock1", alarm1.toDottedString())
                        .commit();
                break;
            case 1:
                alarm2.setRepeatDay1(b);
                editor.putString("alarm_clock2", alarm2.toDottedString())
                        .commit();
                break;
            case 2:
                alarm3.setRepeatDay1(b);
                editor.putString("alarm_clock3", alarm3.toDottedString())
                        .commit();
                break;
        }
    }

    public boolean isAlarmDay2(int index) {
        boolean result = false;

        switch (index) {
            case 0:
                result = alarm1.isRepeatDay2();
                break;
            case 1:
                result = alarm2.isRepeatDay2();
                break;
            case 2:
                result = alarm3.isRepeatDay2();
                break;
        }

        return result;
    }

    /**
     * Bit 1 (0x02) of byte 3. An unknown index changes and saves nothing.
     */
    public void setAlarmDay2(int index, boolean b) {
        switch (index) {
            case 0:
                alarm1.setRepeatDay2(b);
                editor.putString("alarm_clock1", alarm1.toDottedString())
                        .commit();
                break;
            case 1:
                alarm2.setRepeatDay2(b);
                editor.putString("alarm_clock2", alarm2.toDottedString())
                        .commit();
                break;
            case 2:
                alarm3.setRepeatDay2(b);
                editor.putString("alarm_clock3", alarm3.toDottedString())
                        .commit();
                break;
        }
    }

    /**
     * Day 4 is bit 3 (0x08). The day 3 and day 4 pairs come out of numeric order here, but they
     * work on separate bits.
     */
    public boolean isAlarmDay4(int index) {
        boolean result = false;

        switch (index) {
            case 0:
                result = alarm1.isRepeatDay4();
                break;
            case 1:
                result = alarm2.isRepeatDay4();
                break;
            case 2:
                result = alarm3.isRepeatDay4();
                break;
        }

        return result;
    }

    /**
     * Sets or clears bit 3 only: for example, flags 0x81 become 0x89, which is stored as -119.
     */
    public void setAlarmDay4(int index, boolean b) {
        switch (index) {
            case 0:
                alarm1.setRepeatDay4(b);
                editor.putString("alarm_clock1", alarm1.toDottedString())
                        .commit();
                break;
            case 1:
                alarm2.setRepeatDay4(b);
                editor.putString("alarm_clock2", alarm2.toDottedString())
                        .commit();
                break;
            case 2:
                alarm3.setRepeatDay4(b);
                editor.putString("alarm_clock3", alarm3.toDottedString())
                        .commit();
                break;
        }
    }

    public boolean isAlarmDay3(int index) {
        boolean result = false;

        switch (index) {
            case 0:
                result = alarm1.isRepeatDay3();
                break;
            case 1:
                result = alarm2.isRepeatDay3();
                break;
            case 2:
                result = alarm3.isRepeatDay3();
                break;
        }

        return result;
    }

    /**
     * Bit 2 (0x04) of byte 3, saved under the alarm's own key.
     */
    public void setAlarmDay3(int index, boolean b) {
        switch (index) {
            case 0:
                alarm1.setRepeatDay3(b);
                editor.putString("alarm_clock1", alarm1.toDottedString())
                        .commit();
                break;
            case 1:
                alarm2.setRepeatDay3(b);
                editor.putString("alarm_clock2", alarm2.toDottedString())
                        .commit();
                break;
            case 2:
                alarm3.setRepeatDay3(b);
                editor.putString("alarm_clock3", alarm3.toDottedString())
                        .commit();
                break;
        }
    }

    public boolean isAlarmDay5(int index) {
        boolean result = false;

        switch (index) {
            case 0:
                result = alarm1.isRepeatDay5();
                break;
            case 1:
                result = alarm2.isRepeatDay5();
                break;
            case 2:
                result = alarm3.isRepeatDay5();
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Bit 4 (0x10) of byte 3; no listener is called.
     */
    public void setAlarmDay5(int index, boolean b) {
        switch (index) {
            case 0:
                alarm1.setRepeatDay5(b);
                editor.putString("alarm_clock1", alarm1.toDottedString())
                        .commit();
                break;
            case 1:
                alarm2.setRepeatDay5(b);
                editor.putString("alarm_clock2", alarm2.toDottedString())
                        .commit();
                break;
            case 2:
                alarm3.setRepeatDay5(b);
                editor.putString("alarm_clock3", alarm3.toDottedString())
                        .commit();
                break;
        }
    }

    /**
     * True when any of bits 0 to 6 is set, whatever the enabled bit says. An unknown index gives
     * false.
     */
    public boolean hasAlarmRepeat(int index) {
        boolean result = false;

        switch (index) {
            case 0:
                result = alarm1.hasRepeat();
                break;
            case 1:
                result = alarm2.hasRepeat();
                break;
            case 2:
                result = alarm3.hasRepeat();
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Bit 5 (0x20) of byte 3; no listener is called.
     */
    public void setAlarmDay6(int index, boolean b) {
        switch (index) {
            case 0:
                alarm1.setRepeatDay6(b);
                editor.putString("alarm_clock1", alarm1.toDottedString())
                        .commit();
                break;
            case 1:
                alarm2.setRepeatDay6(b);
                editor.putString("alarm_clock2", alarm2.toDottedString())
                        .commit();
                break;
            case 2:
                alarm3.setRepeatDay6(b);
                editor.putString("alarm_clock3", alarm3.toDottedString())
                        .commit();
                break;
        }
    }

    public boolean isAlarmDay6(int index) {
        boolean result = false;

        switch (index) {
            case 0:
                result = alarm1.isRepeatDay6();
                break;
            case 1:
                result = alarm2.isRepeatDay6();
                break;
            case 2:
                result = alarm3.isRepeatDay6();
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Bit 6 (0x40). The listener is told about a repeat change even for an unknown index, where
     * nothing was saved.
     */
    public void setAlarmDay7(int index, boolean b) {
        switch (index) {
            case 0:
                alarm1.setRepeatDay7(b);
                editor.putString("alarm_clock1", alarm1.toDottedString())
                        .commit();
                break;
            case 1:
                alarm2.setRepeatDay7(b);
                editor.putString("alarm_clock2", alarm2.toDottedString())
                        .commit();
                break;
            case 2:
                alarm3.setRepeatDay7(b);
                editor.putString("alarm_clock3", alarm3.toDottedString())
                        .commit();
                break;
        }

        if (listener != null) {
            listener.onAlarmRepeatChanged(index);
        }
    }

    public boolean isAlarmDay7(int index) {
        boolean result = false;

        switch (index) {
            case 0:
                result = alarm1.isRepeatDay7();
                break;
            case 1:
                result = alarm2.isRepeatDay7();
                break;
            case 2:
                result = alarm3.isRepeatDay7();
                break;
        }

        return result;
    }

    /**
     * Returns the stored byte as it is; an unknown index gives 0.
     */
    public byte getAlarmHour(int index) {
        byte result = 0;

        switch (index) {
            case 0:
                result = alarm1.getHour();
                break;
            case 1:
                result = alarm2.getHour();
                break;
            case 2:
                result = alarm3.getHour();
                break;
        }

        return result;
    }

    /**
     * Stores the byte without a range check, so keeping hours in range is up to the caller.
     * onAlarmTimeChanged fires even for an unknown index.
     */
    public void setAlarmHour(int index, byte b) {
        switch (index) {
            case 0:
                alarm1.setHour(b);
                editor.putString("alarm_clock1", alarm1.toDottedString())
                        .commit();
                break;
            case 1:
                alarm2.setHour(b);
                editor.putString("alarm_clock2", alarm2.toDottedString())
                        .commit();
                break;
            case 2:
                alarm3.setHour(b);
                editor.putString("alarm_clock3", alarm3.toDottedString())
                        .commit();
                break;
        }

        if (listener != null) {
            listener.onAlarmTimeChanged(index);
        }
    }

    public byte getAlarmMinute(int index) {
        byte result = 0;

        switch (index) {
            case 0:
                result = alarm1.getMinute();
                break;
            case 1:
                result = alarm2.getMinute();
                break;
            case 2:
                result = alarm3.getMinute();
                break;
        }

        return result;
    }

    /**
     * The default case returns early, so an unknown index saves nothing and skips the listener.
     */
    public void setAlarmMinute(int index, byte b) {
        switch (index) {
            case 0:
                alarm1.setMinute(b);
                editor.putString("alarm_clock1", alarm1.toDottedString())
                        .commit();
                break;
            case 1:
                alarm2.setMinute(b);
                editor.putString("alarm_clock2", alarm2.toDottedString())
                        .commit();
                break;
            case 2:
                alarm3.setMinute(b);
                editor.putString("alarm_clock3", alarm3.toDottedString())
                        .commit();
                break;
            default:
                return;
        }

        if (listener != null) {
            listener.onAlarmTimeChanged(index);
        }
    }

    public boolean isMale() {
        return male;
    }

    /**
     * The profile setters from here on share one pattern: assign the field, then put and commit
     * the key, with no check on the argument.
     */
    public void setMale(boolean male) {
        this.male = male;
        editor.putBoolean("user_gender", this.male).commit();
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int year) {
        this.birthYear = year;
        editor.putInt("user_birthday", this.birthYear).commit();
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        editor.putInt("user_height", this.height).commit();
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
        editor.putInt("user_weight", this.weight).commit();
    }

    /**
     * Always updates the fields, but saves them only when the name is not empty and does not start
     * with a lowercase a. Otherwise the previously stored device comes back after a restart. A
     * null name throws NullPointerException.
     */
    public void setBtDevice(String btAddress, String btName) {
        this.btAddress = btAddress;
        this.btName = btName;

        if (this.btName.length() > 0
                && !btName.substring(0, 1).equals("a")) {
            editor.putString("bt_device_addr", this.btAddress)
                    .commit();
            editor.putString("bt_device_name", this.btName)
                    .commit();
        }
    }

    /**
     * Works like setBtDevice without the name check, so both keys are always written.
     */
    public void saveBtDevice(String btAddress, String btName) {
        this.btAddress = btAddress;
        this.btName = btName;

        editor.putString("bt_device_addr", this.btAddress)
                .commit();
        editor.putString("bt_device_name", this.btName)
                .commit();
    }

    public String getBtAddress() {
        return btAddress;
    }

    public String getBtName() {
        return btName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
        editor.putString("user_platform", this.platform).commit();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        editor.putString("user_name", this.userName).commit();
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        editor.putString("user_head_url", this.headUrl).commit();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        editor.putString("user_token", this.token).commit();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        editor.putString("user_id", this.userId).commit();
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        editor.putString("user_macaddress", macAddress).commit();
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
        editor.putString("user_tel", tel).commit();

    }

    public boolean isUserUpload() {
        return userUpload;
    }

    public void setUserUpload(boolean userUpload) {
        this.userUpload = userUpload;
        editor.putBoolean("user_upload", this.userUpload).commit();
    }

    public boolean isSyncUpload() {
        return syncUpload;
    }

    public void setSyncUpload(boolean syncUpload) {
        this.syncUpload = syncUpload;
        editor.putBoolean("sync_upload", this.syncUpload).commit();
    }

    /**
     * Reads under the lock, so a value set from another thread through setAutoSync is seen.
     */
    public boolean isAutoSync() {
        synchronized (lock) {
            return autoSync;
        }
    }

    /**
     * Only the field write is locked; the commit runs after the lock is released and reads
     * this.autoSync again.
     */
    public void setAutoSync(boolean autoSync) {
        synchronized (lock) {
            this.autoSync = autoSync;
        }

        editor.putBoolean("auto_sync", this.autoSync).commit();
    }

    public boolean isPhoneNotify() {
        return phoneNotify;
    }

    public void setPhoneNotify(boolean phoneNotify) {
        this.phoneNotify = phoneNotify;
        editor.putBoolean("phone_notify", this.phoneNotify)
                .commit();
    }

    /**
     * Index 0 maps to debugSetting1 and index 2 to debugSetting3; index 1 and any other index
     * return false.
     */
    public boolean isDebugSetting(int index) {
        boolean r = false;

        switch (index) {
            case 0:
                r = debugSetting1;
                break;
            case 2:
                r = debugSetting3;
                break;
            default:
                break;
        }

        return r;
    }

    public void setAlarmsSynced(boolean alarmsSynced) {
        this.alarmsSynced = alarmsSynced;
    }

    public boolean isAlarmsSynced() {
        return alarmsSynced;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setListener(AlarmListener l) {
        listener = l;
    }

    /**
     * Each callback receives the index given to the setter, which can lie outside 0 to 2 for the
     * enable, hour and day-7 setters.
     */
    public interface AlarmListener {
        void onAlarmTimeChanged(int index);

        void onAlarmEnabledChanged(int index);

        void onAlarmRepeatChanged(int index);
    }
}
