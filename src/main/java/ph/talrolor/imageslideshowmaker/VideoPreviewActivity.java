/*
 * Previews one saved video in a VideoView, with a seek bar, elapsed and total time labels, and
 * buttons to play, delete or share the file, while also showing banner and native ads and a
 * feedback prompt. onCreate sets up ads and binds views through initViews, and each onResume then
 * calls initVideoPlayer, which loads the path held in AdManager.videoPath and attaches the prepare
 * and completion listeners. While the video plays, progressRunnable polls the position every 100
 * ms on the shared handler, and every pause path removes it again. Leaving, deleting and error
 * dialogs all end in onBackPressed, which opens HomeScreen and finishes this activity.
 */
package ph.talrolor.imageslideshowmaker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;

import ph.talrolor.imageslideshowmaker.feedback.AppInitializer;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.ScreenUtils;

public class VideoPreviewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private TextView leftTimeView;
    /**
     * Created with no looper argument, so it posts to the thread that built the activity, where
     * touching the views is allowed.
     */
    Handler handler = new Handler();
    SeekBar seekBar;
    String videoPath;
    private TextView rightTimeView;
    private VideoView videoView;
    Button backButton, deleteButton, shareButton, playButton;
    Dialog dialog;
    RelativeLayout videoLayout, playContent;
    AdLoader adLoader;
    PublisherAdView adView;

    /**
     * Reschedules itself after each run, so it keeps polling until handler.removeCallbacks is
     * called with it. Seek bar progress and the left label are in milliseconds, matching the max
     * set in onPrepared.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int currentPosition = videoView.getCurrentPosition();
            seekBar.setProgress(currentPosition);
            leftTimeView.setText(formatTime(currentPosition, true));
            handler.postDelayed(progressRunnable, 100);
        }
    };

    /**
     * removeDialog(1) dismisses the confirmation dialog and drops it, so the next showDialog(1)
     * builds a new one. If the delete fails, the error dialog's OK button still leaves the screen.
     * On success the file is also removed from the media store before returning home.
     */
    private void deleteVideo() {
        removeDialog(1);
        File f = new File(videoPath);
        if (!f.delete()) {
            showError("Error in deleting file");
            return;
        }
        AdManager.removeFromMediaStore(this, f, "video/*");
        onBackPressed();
    }


    /**
     * Pausing stops the polling and shows the play overlay again. Starting hides the overlay, and
     * the first progress update comes 100 ms later.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(progressRunnable);
            playButton.setVisibility(View.VISIBLE);
            return;
        }
        videoView.start();
        playButton.setVisibility(View.GONE);
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Formats milliseconds as hours, minutes and seconds. The hours get a leading zero only when
     * padHours is true and there are fewer than 10 hours. For example, 65000 ms with padHours true
     * gives "00:01:05".
     */
    public static String formatTime(int milliseconds, boolean padHours) {
        // Minutes are the total minutes, and seconds are what remains after them, so 3725000 ms
        // gives hours 1, minutes 62 and seconds 5. With padHours true that becomes "0" + "1:" +
        // "0" + "2:" + "0" + "5", which is "01:02:05".
        int hours = milliseconds / 3600000;
        int minutes = milliseconds / 60000;
        int seconds = (milliseconds - ((minutes * 60) * 1000)) / 1000;
        String output = (!padHours || hours >= 10) ? "" : "0";
        output += hours + ":";
        if (minutes % 60 < 10) {
            output += "0";
        }
        output += minutes % 60 + ":";
        if (seconds < 10) {
            output += "0";
        }
        return output + seconds;
    }

    private void showError(CharSequence errorString) {
        new android.app.AlertDialog.Builder(this).setTitle("Error").setMessage(errorString).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onBackPressed();
            }
        }).setCancelable(false).show();
    }

    /**
     * Animates the view's height from 0 to its measured height. The height is set to 0 before the
     * view becomes visible, so it does not flash at full size. On the last frame the height goes
     * back to WRAP_CONTENT, so later content changes still resize it.
     */
    public static void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int measuredHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                view.getLayoutParams().height = interpolatedTime == 1.0f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (interpolatedTime * measuredHeight);
                view.requestLayout();
            }

            public boolean willChangeBounds() {
                return true;
            }
        };
        // The duration is the height in dp plus 300 ms. For example, 480 px at density 3 gives 160
        // + 300 = 460 ms.
        animation.setDuration((int) (measuredHeight / view.getContext().getResources().getDisplayMetrics().density) + 300);
        view.startAnimation(animation);
    }


    private void showDeleteDialog() {
        showDialog(1);
    }

    /**
     * Builds the feedback prompt's settings from the app's primary colours and app name. onCreate
     * builds it twice: once to record a launch and once for the delayed prompt.
     */
    private AppInitializer buildFeedbackConfig() {
        int colorPrimary = getResources().getColor(R.color.colorPrimary);
        int colorPrimaryDark = getResources().getColor(R.color.colorPrimaryDark);
        AppInitializer.FeedbackConfigBuilder feedbackConfigBuilder = new AppInitializer.FeedbackConfigBuilder();
        feedbackConfigBuilder.setHeaderColor(colorPrimaryDark);
        feedbackConfigBuilder.setTitleColor(colorPrimary);
        feedbackConfigBuilder.setButtonColor(colorPrimaryDark);
        feedbackConfigBuilder.setAccentColor(colorPrimary);
        feedbackConfigBuilder.setAppName(getResources().getString(R.string.app_name));
        feedbackConfigBuilder.setTextColor(colorPrimaryDark);
        feedbackConfigBuilder.setSupportEmail("feedback@mail.example");
        return feedbackConfigBuilder.build();
    }

    /**
     * Runs on every resume, so the video path is set again each time and playback restarts from
     * the prepared state. A NullPointerException during setup shows a toast and leaves for the
     * home screen.
     */
    private void initVideoPlayer() {
        try {
            videoPath = AdManager.videoPath;
            if (videoPath != null) {
                videoView.setVideoPath(videoPath);
            }
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The seek bar's max is the duration in milliseconds, so its progress can go
                    // straight to seekTo and formatTime.
                    int duration = mediaPlayer.getDuration();
                    rightTimeView.setText(formatTime(duration, true));
                    // Starts at 100 ms instead of 0, and the seek bar is set to the same value so
                    // the two stay in step.
                    videoView.seekTo(100);
                    seekBar.setMax(duration);
                    seekBar.setProgress(100);
                    Log.d("TimeDu", "" + mediaPlayer.getDuration());
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Playback has ended, so polling stops. The video and seek bar go back to 100
                    // ms, which the left label shows as "00:00:00".
                    handler.removeCallbacks(progressRunnable);
                    videoView.pause();
                    seekBar.setProgress(100);
                    videoView.seekTo(100);
                    leftTimeView.setText(formatTime(seekBar.getProgress(), true));
                    playButton.setVisibility(View.VISIBLE);
                }
            });
        } catch (NullPointerException e) {
            Toast.makeText(this, "Try Again to play video!", Toast.LENGTH_SHORT).show();
            onBackPressed();
            e.printStackTrace();
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always opens HomeScreen and finishes, instead of the default back behaviour. Playback is
     * paused and polling removed first, so the runnable does not keep posting.
     */
    public void onBackPressed() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
            handler.removeCallbacks(progressRunnable);
        }
        startActivity(new Intent(getApplicationContext(), HomeScreen.class));
        finish();
    }

    /**
     * The clicked view is matched by reference against the bound fields. Delete and share pause
     * playback and stop polling first, so the video does not keep running behind the dialog or
     * chooser.
     */
    public void onClick(View view) {
        if (view == this.backButton) {
            if (this.videoView != null && this.videoView.isPlaying()) {
                this.videoView.pause();
                this.videoView = null;
                handler.removeCallbacks(progressRunnable);
            }
            onBackPressed();
        } else if (view == this.deleteButton) {
            if (this.videoView != null && this.videoView.isPlaying()) {
                this.videoView.pause();
                playButton.setVisibility(View.VISIBLE);
                handler.removeCallbacks(progressRunnable);
            }
            showDeleteDialog();
        } else if (view == this.shareButton) {
            if (this.videoView != null && this.videoView.isPlaying()) {
                this.videoView.pause();
                playButton.setVisibility(View.VISIBLE);
                handler.removeCallbacks(progressRunnable);
            }
            shareVideo();
        } else if (view == playContent) {
            togglePlayback();
        }
    }


    protected void onCreate(Bundle bundle) {
        // The keep-screen-on flag is added before super.onCreate and setContentView, so the whole
        // preview keeps the display awake.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_preview);
        AdManager.initInterstitial(this);
        AdManager.maybeShowInterstitial();
        buildFeedbackConfig().trackLaunch(this);
        // The feedback prompt is delayed by 1500 ms and skipped if the activity is already
        // finishing by then, so no dialog is shown on a closing window.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    buildFeedbackConfig().showIfNeeded(VideoPreviewActivity.this);
                }
            }
        }, 1500);
        adView = findViewById(R.id.publisherAdView);
        final View nativeAdContainer = findViewById(R.id.ntv);
        final UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) nativeAdContainer;

        // A native ad already cached in AdManager is shown at once. Otherwise a new one is
        // requested, and the container becomes visible only when it arrives.
        if (AdManager.nativeAd != null) {
            AdManager.populateNativeAdView(this, AdManager.nativeAd, nativeAdView);
            nativeAdContainer.setVisibility(View.VISIBLE);
        } else {
          adLoader = new AdLoader.Builder(this, getResources().getString(R.string.nads))
                  .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                      @Override
                      public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                          nativeAdContainer.setVisibility(View.VISIBLE);
                          AdManager.populateNativeAdView(VideoPreviewActivity.this, unifiedNativeAd, nativeAdView);
                      }
                  }).withAdListener(new AdListener() {
                      @Override
                      public void onAdClicked() {
                          super.onAdClicked();
                          adLoader.loadAd(new AdRequest.Builder().build());
                      }
                  }).build();
          adLoader.loadAd(new AdRequest.Builder().build());
        }
        AdManager.loadNativeAd(this);
        // With no network, both the native container and the banner are hidden, even if a cached
        // native ad was just shown above.
        if (AdManager.isNetworkConnected(this)) {
            adView.setVisibility(View.VISIBLE);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            nativeAdContainer.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        }
        // Must run before onResume, because initVideoPlayer and the click handlers use the fields
        // it binds.
        initViews();
    }


    /**
     * Only id 1 builds the delete confirmation; any other id returns whatever the dialog field
     * already holds. Both buttons call removeDialog(1), so each showDialog(1) gets a newly built
     * dialog.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            this.dialog = new Dialog(this);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.dialog.setContentView(R.layout.aalertdialog);
            this.dialog.setCancelable(true);
            TextView okButton = this.dialog.findViewById(R.id.btnOk);
            TextView cancelButton = this.dialog.findViewById(R.id.btnCancle);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    deleteVideo();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    removeDialog(1);
                }
            });
        }
        return this.dialog;
    }


    /**
     * The banner is destroyed before super.onDestroy so it releases its resources while the
     * activity still exists.
     */
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses the banner and playback while the activity is hidden, and shows the play overlay so
     * the user can resume by hand.
     */
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Only user drags (fromUser true) seek the video. The progress that progressRunnable sets every
     * 100 ms must not seek, or playback would keep jumping back to the last polled position.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            videoView.seekTo(progress);
            leftTimeView.setText(formatTime(progress, true));
        }
    }


    /**
     * The banner resumes, then the player is set up again. This also covers the first start,
     * because onCreate never calls initVideoPlayer itself.
     */
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        initVideoPlayer();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Newer than API 23, a content URI is made through FileProvider, and its authority string must
     * match a provider declared by the app. Older versions share a plain file URI. Any failure,
     * such as a missing path, ends in a toast instead of a crash.
     */
    public void shareVideo() {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(this, "ph.talrolor.imageslideshowmaker.provider", new File(videoPath));
            } else {
                uri = Uri.fromFile(new File(videoPath));
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share File"));
        } catch (Exception e) {
            Toast.makeText(this, "Error in sharing file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The video container is made square, with both sides equal to the screen width. The click and
     * seek listeners are attached here, so controls do nothing until this has run.
     */
    void initViews() {
        videoLayout = findViewById(R.id.videoLayout);
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenWidth(this);
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        videoLayout.setLayoutParams(layoutParams);
        backButton = findViewById(R.id.btnBack);
        deleteButton = findViewById(R.id.btnDelete);
        shareButton = findViewById(R.id.btnShare);
        playButton = findViewById(R.id.btnPlay);
        playContent = findViewById(R.id.btnPlayContent);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playContent.setOnClickListener(this);
        videoView = findViewById(R.id.videoview);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        leftTimeView = findViewById(R.id.tvLeftSeek);
        rightTimeView = findViewById(R.id.tvRightSeek);
    }
}
