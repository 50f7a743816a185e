// Stand-in for the OneSignal 3.x API: a notification's payload (none ever arrives).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
