// Stand-in for the Facebook SDK's AppEventsLogger: activateApp() logs the app activation event
// with the application id given to FacebookSdk.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        if (!FacebookSdk.isInitialized())
            throw new IllegalStateException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first");
        Log.i("AppEventsLogger", "activateApp app id=" + FacebookSdk.getApplicationId()
                + " package=" + application.getPackageName());
    }

    private AppEventsLogger() {
    }

}
