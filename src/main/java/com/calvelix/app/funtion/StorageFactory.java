package com.calvelix.app.funtion;

import com.calvelix.app.funtion.base.AppContextHolder;
import com.calvelix.app.util.PrefStore;
import com.calvelix.app.util.PreferenceProvider;

/**
 * 偏好设置存储工厂
 *
 */
public class StorageFactory extends AppContextHolder {

    public static PreferenceProvider createStorage() {
        // Each provide call builds a new PrefStore.
        return new PreferenceProvider() {

            @Override
            public PrefStore provide() {
                return createPreferences();
            }
        };
    }

    private static PrefStore createPreferences() {
        return new PrefStore(appContext, getPrefsName());
    }

    private static String getPrefsName() {
        // The name is the package with dots replaced by underscores, plus "_sp"; "com.calvelix.app"
        // becomes "com_calvelix_app_sp". It is null before an activity is set.
        return currentActivity == null ? null : (currentActivity.getPackageName().replace(".", "_") + "_sp");
    }
}
