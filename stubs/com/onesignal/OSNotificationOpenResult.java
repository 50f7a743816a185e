// Stand-in for the OneSignal 3.x API: what an opened notification carries (none ever arrives).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
