/*
 * Decides when to show a rate-or-feedback dialog from three values in one SharedPreferences file:
 * the first-start time, a launch count and an answered flag. initialize records the start time and
 * trackLaunch counts launches. showIfNeeded checks all three values against the thresholds in
 * FeedbackConfigBuilder before it builds the dialog. Rate and mail set the answered flag so the
 * dialog does not come back, while Later resets the count and the start time. Colours, app name
 * and support address come from the builder, the only way to create an instance.
 */
package ph.talrolor.imageslideshowmaker.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ph.talrolor.imageslideshowmaker.R;

/**
 * The rate-or-feedback prompt. It shows once enough days have passed since the first start and
 * enough launches were counted, until the user rates or writes; "Later" starts the count again.
 */
public class AppInitializer {
    private static final String PREFS = "feedback_prompt";
    private static final String FIRST_START = "first_start";
    private static final String LAUNCHES = "launches";
    private static final String ANSWERED = "answered";
    /**
     * Milliseconds in a day, held as a long so daysUntilPrompt * DAY_MS is computed in long
     * arithmetic.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final FeedbackConfigBuilder config;

    /**
     * Private, so instances come only from FeedbackConfigBuilder.build.
     */
    private AppInitializer(FeedbackConfigBuilder config) {
        this.config = config;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records the time of the first start. */
    public static void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        // Only the first call writes, so later starts keep the original time.
        if (!prefs.contains(FIRST_START)) {
            prefs.edit().putLong(FIRST_START, System.currentTimeMillis()).apply();
        }
    }

    public void trackLaunch(Context context) {
        SharedPreferences prefs = prefs(context);
        // Reads the count, adds one and writes it back; apply saves in the background.
        prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply();
    }

    public void showIfNeeded(final Activity activity) {
        final SharedPreferences prefs = prefs(activity);
        // Without a recorded start the fallback is now, so the elapsed time is zero and the dialog
        // waits.
        long firstStart = prefs.getLong(FIRST_START, System.currentTimeMillis());
        // With the defaults, 4 launches one day after the first start still return here; the
        // dialog needs at least 3 launches, at least 2 days and no earlier answer.
        if (prefs.getBoolean(ANSWERED, false)
                || prefs.getInt(LAUNCHES, 0) < config.launchesUntilPrompt
                || System.currentTimeMillis() - firstStart < config.daysUntilPrompt * DAY_MS) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback_prompt);
        TextView header = dialog.findViewById(R.id.feedback_header);
        header.setBackgroundColor(config.headerColor);
        header.setText(config.appName);
        TextView title = dialog.findViewById(R.id.feedback_title);
        title.setTextColor(config.titleColor);
        title.setText("Enjoying " + config.appName + "?");
        ((TextView) dialog.findViewById(R.id.feedback_message)).setTextColor(config.textColor);
        Button rate = dialog.findViewById(R.id.feedback_rate);
        rate.setBackgroundTintList(ColorStateList.valueOf(config.buttonColor));
        Button mail = dialog.findViewById(R.id.feedback_mail);
        mail.setTextColor(config.accentColor);
        Button later = dialog.findViewById(R.id.feedback_later);
        later.setTextColor(config.textColor);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked as answered before leaving the app, so the prompt never shows again.
                prefs.edit().putBoolean(ANSWERED, true).apply();
                dialog.dismiss();
                String pkg = activity.getPackageName();
                try {
                    // The market scheme opens the store app; when nothing handles it, the web page
                    // of the same listing is opened instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                }
            }
        });
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(ANSWERED, true).apply();
                dialog.dismiss();
                // A mailto address with a prefilled subject; ACTION_SENDTO limits the choice to
                // e-mail apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + config.supportEmail));
                intent.putExtra(Intent.EXTRA_SUBJECT, config.appName + " feedback");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "No e-mail app found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts both thresholds, e.g. 3 more launches and 2 more days with the
                // defaults.
                prefs.edit().putInt(LAUNCHES, 0).putLong(FIRST_START, System.currentTimeMillis()).apply();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static class FeedbackConfigBuilder {
        /**
         * The builder has no setters for these two fields, so these defaults always apply.
         */
        int launchesUntilPrompt = 3;
        int daysUntilPrompt = 2;
        /**
         * Colours left unset stay 0, which Android reads as fully transparent.
         */
        int headerColor, titleColor, buttonColor, accentColor, textColor;
        String appName, supportEmail;

        public FeedbackConfigBuilder setHeaderColor(int color) {
            headerColor = color;
            return this;
        }

        public FeedbackConfigBuilder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public FeedbackConfigBuilder setButtonColor(int color) {
            buttonColor = color;
            return this;
        }

        public FeedbackConfigBuilder setAccentColor(int color) {
            accentColor = color;
            return this;
        }

        public FeedbackConfigBuilder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public FeedbackConfigBuilder setAppName(String name) {
            appName = name;
            return this;
        }

        public FeedbackConfigBuilder setSupportEmail(String email) {
            supportEmail = email;
            return this;
        }

        public AppInitializer build() {
            return new AppInitializer(this);
        }
    }
}
