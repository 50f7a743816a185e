// Stand-in for the OneSignal 3.x API: a received notification (none ever arrives).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
