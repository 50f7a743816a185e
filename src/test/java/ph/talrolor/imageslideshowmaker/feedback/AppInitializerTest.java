/*
 * Checks when the feedback prompt appears. prompt() records launches, moves the clock by whole
 * days and returns the dialog only if showIfNeeded opened a new one that is showing. The tests
 * follow the counts up to the first prompt, again after "later", and after rating or mailing,
 * which stop all further prompts.
 */
package ph.talrolor.imageslideshowmaker.feedback;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import ph.talrolor.imageslideshowmaker.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Instrumented so that its clock is Robolectric's, which the test moves on by days.
@Config(instrumentedPackages = "ph.talrolor.imageslideshowmaker.feedback")
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    private Activity a;
    private AppInitializer p;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        p = new AppInitializer.FeedbackConfigBuilder().setAppName("App").setSupportEmail("help@mail.example").build();
    }

    private Dialog prompt(int launches, int days) {
        for (int i = 0; i < launches; i++) {
            p.trackLaunch(a);
        }
        ShadowSystemClock.advanceBy(Duration.ofDays(days));
        // Comparing with the latest dialog from before the call tells a new prompt from an old one
        // that is still the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        p.showIfNeeded(a);
        Dialog d = ShadowDialog.getLatestDialog();
        return d != before && d.isShowing() ? d : null;
    }

    @Test
    public void showsAfterEnoughLaunchesAndDaysUntilAnswered() {
        // 3 launches and 1 day are not enough. One more day, with no more launches, is.
        assertNull(prompt(3, 1));
        Dialog d = prompt(0, 1);
        assertEquals("App", ((android.widget.TextView) d.findViewById(R.id.feedback_header)).getText().toString());
        d.findViewById(R.id.feedback_later).performClick();
        assertFalse(d.isShowing());
        // After "later", 2 launches and 2 days give nothing. One more launch, with no more days,
        // brings the prompt back.
        assertNull(prompt(2, 2));
        d = prompt(1, 0);
        d.findViewById(R.id.feedback_rate).performClick();
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        // Once rated, even 5 launches over 5 days show nothing.
        assertNull(prompt(5, 5));
    }

    @Test
    public void mailAnswersToo() {
        prompt(3, 2).findViewById(R.id.feedback_mail).performClick();
        // The mail button opens a mailto URI for the configured support address.
        assertEquals("mailto:help@mail.example", shadowOf(a).getNextStartedActivity().getDataString());
        assertNull(prompt(3, 2));
    }
}
