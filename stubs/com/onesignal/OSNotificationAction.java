// Stand-in for the OneSignal 3.x API: the action taken on a notification (none ever arrives).
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type;
    public String actionID;
}
