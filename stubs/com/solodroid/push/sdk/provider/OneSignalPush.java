package com.solodroid.push.sdk.provider;

import android.app.Activity;

// SKELETON: stand-in for the push SDK (issue 4)
public class OneSignalPush {

    public static class Builder {

        public Builder(Activity activity) {
        }

        public Builder requestNotificationPermission() {
            return this;
        }
    }

}
