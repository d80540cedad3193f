// Stand-in for the ShareSDK tools' UI handler: delivers a message to a callback on the main thread.
package com.mob.tools.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class k {
    public static boolean a(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
