/*
 * Application singleton that sets up process-wide services once at startup and holds state shared
 * across activities, such as the selected image paths, screen size, scale factor and processing
 * flag. onCreate stores the instance for getInstance and starts Mobile Ads, rewarded video,
 * AppInitializer and OneSignal. It then resets the saved theme to defaultTheme, so each launch
 * begins with the Mix theme. The current theme lives in the private SharedPreferences file theme
 * under current_theme.
 */
package ph.talrolor.imageslideshowmaker;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.json.JSONObject;

import ph.talrolor.imageslideshowmaker.feedback.AppInitializer;
import ph.talrolor.imageslideshowmaker.themes.FilterType;
import ph.talrolor.imageslideshowmaker.utils.AppSettings;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

public class ExApplication extends Application {

    /**
     * The 720 values are only defaults; onCreate overwrites both from AdManager.getScreenWidth.
     */
    public static int screenWidth = 720, screenHeight = 720;
    public static boolean initialized = false;
    public FilterType defaultTheme = FilterType.Mix;
    public ArrayList<String> selectedImagePaths = new ArrayList<String>();
    public int maxImageCount = Integer.MAX_VALUE;
    public boolean processing = false;
    private float scaleFactor = 2.0f;
    private AppSettings settings;

    private static ExApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static ExApplication getInstance() {
        return instance;
    }

    public String getCurrentTheme() {
        return getSharedPreferences("theme", MODE_PRIVATE).getString("current_theme", FilterType.Mix.toString());
    }

    public void setCurrentTheme(final String name) {
        final SharedPreferences sharedPref = getSharedPreferences("theme", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("current_theme", name);
        // commit writes synchronously, so getCurrentTheme sees the new value as soon as this
        // returns.
        editor.commit();
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex classes can be loaded by the
        // time onCreate starts.
        MultiDex.install(this);
    }

    public AppSettings getSettings() {
        return settings;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void clearSelectedImages() {
        // Assigns a new list instead of clearing the old one, so any caller still holding the old
        // list keeps its contents.
        selectedImagePaths = new ArrayList<String>();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, getResources().getString(R.string.appid));

        instance = this;

        screenHeight = AdManager.getScreenWidth(this);
        screenWidth = AdManager.getScreenWidth(this);

        AdManager.initRewardedVideo(this);

        AppInitializer.initialize(this);

        // DEBUG applies to logcat output and NONE to on-screen alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.NONE);
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationOpenedHandler(new NotificationHandler());
        // With false, the device stays subscribed even when the user turns notifications off.
        builder.unsubscribeWhenNotificationsAreDisabled(false);
        builder.init();

        AdManager.appStartFlag = 1;

        setCurrentTheme(defaultTheme.toString());
    }

    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(final OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            final JSONObject data = result.notification.payload.additionalData;
            if (data != null) {
                // optString returns the null fallback when customkey is absent, so the log line
                // appears only when the payload carries that key.
                final String customKey = data.optString("customkey", null);
                if (customKey != null) {
                    Log.i("Noti", "customkey set with value: " + customKey);
                }
            }

            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.i("Noti", "Button pressed with id: " + result.action.actionID);
            }
        }
    }
}
