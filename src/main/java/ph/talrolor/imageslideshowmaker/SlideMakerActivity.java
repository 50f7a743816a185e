/*
 * Builds a slideshow video from images prepared by ImageCreatorService. It previews them, lets the
 * user pick music, a frame overlay, a theme and the seconds per slide, then turns those choices
 * into an ffmpeg argument array. Preview runs on the main-thread handler: PlaybackTicker reposts
 * itself every tickDelayMs, and each tick calls advanceSlide, which shows the next path from
 * exApplication.selectedImagePaths and moves playerSeekBar, whose range is 30 ticks per slide. The
 * screen shares state with other screens through AdManager statics (savedSlides, outputFolder,
 * videoPath, ffmpegCommand, selectedMusicPath and selectedMusicName) and through ExApplication.
 * onCreate must create musicPlayer and the progress dialog and call initViews before any click or
 * tick, because those handlers use them without checks. Saving goes from the save button to name
 * dialog 2, then to startVideoCreation, which hands over to StoryCreateActivity.
 */
package ph.talrolor.imageslideshowmaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import ph.talrolor.imageslideshowmaker.Service.ImageCreatorService;
import ph.talrolor.imageslideshowmaker.adapter.FrameAdapter;
import ph.talrolor.imageslideshowmaker.adapter.ThemeAdapter;
import ph.talrolor.imageslideshowmaker.themes.FilterType;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.FileUtils;
import ph.talrolor.imageslideshowmaker.utils.ScreenUtils;
import ph.talrolor.imageslideshowmaker.utils.WrapContentLinearLayoutManager;

public class SlideMakerActivity extends AppCompatActivity implements View.OnClickListener, OnSeekChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Request code for the AddMusicActivity launch; onActivityResult accepts a track only when
     * this code comes back with RESULT_OK.
     */
    static int musicRequestCode = 1;
    public static SlideMakerActivity instance;
    private static final String TAG = SlideMakerActivity.class.getSimpleName();

    LinearLayout themeLayout;
    LinearLayout frameLayout;
    View pendingView;
    LinearLayout timerLayout;
    AdLoader adLoader;
    LinearLayout removeMusicLayout;
    LinearLayout buttonLayout;
    LinearLayout closeThemeLayout;
    LinearLayout closeTimeLayout;
    LinearLayout closeMusicLayout;
    LinearLayout closeFrameLayout;
    LinearLayout musicLayout;
    LinearLayout mainPlayerLayout;
    View nativeAdView;
    RecyclerView frameList;
    RecyclerView themeList;
    ArrayList<String> framePaths;
    FrameAdapter frameAdapter;
    ThemeAdapter themeAdapter;
    /**
     * Holds whichever dialog onCreateDialog built last; ids with no case return this previous
     * value.
     */
    Dialog currentDialog;
    /**
     * Built once by initProgressDialog; advanceSlide dismisses it after the first tick, and
     * resumeMusic will not start music while it shows.
     */
    Dialog progressDialog;
    Button backButton;
    Button playButton;
    Button saveButton;
    private MediaPlayer musicPlayer;
    FrameLayout contentFrame;
    SeekBar musicSeekBar;
    IndicatorSeekBar timerSeekBar;
    TextView musicNameText;
    TextView startDurationText;
    TextView slideDurationText;
    TextView movieLengthText;
    TextView leftSeekText;
    TextView rightSeekText;
    ImageView framePreview;
    ImageView previewImage;
    /**
     * Copied from AdManager.selectedMusicPath when a track is chosen; it becomes the audio input
     * of the ffmpeg command.
     */
    String musicPath;
    /**
     * Set when a frame is written to outputFolder/.tempM/frame.png; it is the overlay input of the
     * ffmpeg command when frameSelected is true.
     */
    String framePngPath;
    /**
     * Slide count times seconds per slide; startVideoCreation compares it, in milliseconds, with
     * the remaining audio to decide whether to pass -shortest.
     */
    int movieLengthSec;
    int slideDurationSec;
    /**
     * Track length minus the chosen start offset, set in startVideoCreation; for example 180000 -
     * 60000 = 120000 ms.
     */
    int remainingAudioMs;
    /**
     * Audio offset taken from the music bar; ffmpeg receives it truncated to whole seconds through
     * -ss.
     */
    int startPositionMs = 0;
    SeekBar playerSeekBar;
    Button addMusicButton;
    Bitmap frameBitmap;
    Button stopButton;
    private ExApplication exApplication;
    Handler handler = new Handler();
    LinearLayout themeTabLayout;
    LinearLayout frameTabLayout;
    LinearLayout timerTabLayout;
    private RequestManager requestManager;
    LinearLayout musicTabLayout;
    LinearLayout addMusicLayout;
    LinearLayout musicPlayerLayout;
    /**
     * Becomes true only after a chosen track has been prepared without an IOException; removing
     * music sets it back to false.
     */
    boolean musicSelected = false;
    boolean frameSelected = false;
    int musicDurationMs;
    private PlaybackTicker playbackTicker = new PlaybackTicker();
    /**
     * Doubles as the index of the next entry in selectedImagePaths and as the tick count shown on
     * playerSeekBar.
     */
    int playPosition = 0;
    /**
     * Seconds per slide; onCreate overwrites it with exApplication.getScaleFactor() and the timer
     * bar changes it, so this default of 2 applies only until then.
     */
    private float slideSeconds = 2;
    /**
     * Used only to derive tickDelayMs; for example 2000 / 30 = 66.67, which rounds to a 67 ms
     * tick.
     */
    private float slideDurationMs = 2000;
    /**
     * When true, advanceSlide still moves playPosition but leaves playerSeekBar where it is.
     */
    boolean progressLocked = false;
    // each slide is shown as 30 ticks, so one tick lasts a thirtieth of the slide duration
    private long tickDelayMs = Math.round(slideDurationMs / 30);
    /**
     * Clears AdManager.imageList, cancels any pending post of itself, opens VideoPreviewActivity
     * for AdManager.videoPath tagged as coming from "Slide", and finishes this screen.
     */
    Runnable previewRunnable = new Runnable() {
        @Override
        public void run() {
            if (AdManager.imageList.size() > 0) {
                AdManager.imageList.clear();
            }
            // Removing its own pending posts keeps a second queued copy from launching the preview
            // screen twice.
            handler.removeCallbacks(SlideMakerActivity.this.previewRunnable);
            Intent intent = new Intent(SlideMakerActivity.this, VideoPreviewActivity.class);
            intent.putExtra("videopath", AdManager.videoPath);
            intent.putExtra("fromactivity", "Slide");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Shown by the save button when 100 MB or less is free; the positive button opens the system
     * settings screen. The two branches differ only in the dialog style, which is applied above
     * Lollipop.
     */
    private void showStorageDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(SlideMakerActivity.this, R.style.MyAlertDialogStyle);
            builder.setTitle("Insufficient Storage !");
            builder.setMessage("This device does not have enough space to create this video. Consider deleting apps or content you no longer need and try again.");
            builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SlideMakerActivity.this.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder = new AlertDialog.Builder(SlideMakerActivity.this);
            builder.setTitle("Insufficient Storage !");
            builder.setMessage("This device does not have enough space to create this video. Consider deleting apps or content you no longer need and try again.");
            builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SlideMakerActivity.this.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * Runs once per tick. When playPosition reaches the bar maximum (slides × 30), it wraps to 0
     * and reset() calls stopPlayback, so the preview stops after one pass instead of looping.
     */
    private synchronized void advanceSlide() {
        try {
            if (playPosition >= playerSeekBar.getMax()) {
                playPosition = 0;
                playbackTicker.reset();
                Log.d("Stop", "here");
            } else {
                // The first tick that has already shown an image dismisses the loading dialog and
                // starts the music, so sound begins with the pictures.
                if (((playPosition > 0) && (progressDialog.isShowing()))) {
                    progressDialog.dismiss();
                    if (musicPlayer != null && !musicPlayer.isPlaying())
                        musicPlayer.start();
                }
                // Secondary progress is the number of images ready so far. The bar advances only
                // while progress is behind it, so playback waits for more images; with 90 ticks
                // and 45 images ready, ticks past 45 change nothing until the list grows.
                playerSeekBar.setSecondaryProgress(exApplication.selectedImagePaths.size());
                if (playerSeekBar.getProgress() < playerSeekBar.getSecondaryProgress()) {
                    previewImage.setImageURI(Uri.parse(exApplication.selectedImagePaths.get(playPosition)));
                    playPosition++;
                    if (!progressLocked) {
                        playerSeekBar.setProgress(playPosition);
                    }
                    // Elapsed seconds = ticks / 30 × seconds per slide; for example 45 / 30 × 2 =
                    // 3, shown as "00:03".
                    int currentPosition = (int) ((playPosition / 30f) * slideSeconds);
                    int currentPositionMin = currentPosition / 60;
                    int currentPositionSec = currentPosition % 60;
                    leftSeekText.setText(String.format("%02d:%02d", currentPositionMin, currentPositionSec));
                    // Total length = saved slide count × seconds per slide; 5 slides at 2 s gives
                    // 10, shown as "00:10".
                    int playbackVideoDuration = (int) (AdManager.savedSlides.size() * slideSeconds);
                    int playbackVideoDurationMin = playbackVideoDuration / 60;
                    int playbackVideoDurationSec = playbackVideoDuration % 60;
                    rightSeekText.setText(String.format("%02d:%02d", playbackVideoDurationMin, playbackVideoDurationSec));
                }
            }
        } catch (Exception e) {
            // Any failure, such as an index past the end of selectedImagePaths, is logged and
            // Glide's request manager is recreated. PlaybackTicker.run still reposts, so the
            // preview keeps ticking.
            requestManager = Glide.with(this);
            Log.d("call", "catch  " + e.toString());
        }
    }

    /**
     * Free space on the data partition in MiB: free blocks × block size. Both are widened to long
     * before multiplying so large disks don't overflow int; for example 1,000,000 × 4096 =
     * 4,096,000,000 bytes gives 3906.
     */
    private static long availableStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        return bytesAvailable / (1024 * 1024);
    }

    private void pauseMusic() {
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        }
    }

    /**
     * Music waits while the loading dialog shows; advanceSlide starts it once the first image
     * appears.
     */
    private void resumeMusic() {
        if (!progressDialog.isShowing()) {
            if (musicPlayer != null) {
                if (!musicPlayer.isPlaying()) {
                    musicPlayer.start();
                }
            }
        }
    }

    /**
     * Gives H:MM:SS, with hours padded to two digits only when showHours is true. For example
     * 3,725,000 ms gives hours 1, minutes 62 % 60 = 2 and seconds (3,725,000 − 3,720,000) / 1000 =
     * 5, so "01:02:05", or "1:02:05" without padding.
     */
    public static String formatTime(long milliseconds, boolean showHours) {
        String output = "";
        long minutes = milliseconds / (60 * 1000);
        long seconds = (milliseconds - minutes * 60 * 1000) / 1000;
        long hours = milliseconds / (60 * 60 * 1000);
        if (showHours) {
            output += (hours < 10) ? "0" : "";
        }
        output += "" + hours;
        output += ":";
        output += (minutes % 60 < 10) ? "0" : "";
        output += "" + minutes % 60;
        output += ":";
        output += (seconds < 10) ? "0" : "";
        output += "" + seconds;
        return output;
    }

    public static ArrayList<String> listAssetFiles(Context context, String path) {
        ArrayList<String> files = new ArrayList<>();
        String[] list;
        try {
            list = context.getAssets().list(path);
            if (list.length > 0) {
                String patternBase = "file:///android_asset/";
                for (String name : list) {
                    files.add(patternBase + path + File.separator + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Measures the view's natural height, collapses it to 0 and grows it back frame by frame. The
     * last frame sets WRAP_CONTENT so later content changes can still resize it.
     */
    public static void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration is the target height in dp plus 300 ms; 300 px at density 2 gives 150 + 300 =
        // 450 ms.
        a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density) + 300);
        view.startAnimation(a);
    }

    /**
     * Called from resetProject to restart preview from the first tick, with the music if a track
     * is chosen.
     */
    public void resume() {
        if (musicSelected) {
            musicPlayer.start();
        }
        playbackTicker.play();
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Reacts only to user drags on the timer bar. It updates the labels, seconds per slide and
     * tick length; for example progress 3 with 5 slides gives a 15 s movie, 3000 ms per slide and
     * a 100 ms tick.
     */
    @Override
    public void onSeeking(SeekParams seekParams) {
        Log.i(TAG, String.valueOf(seekParams.seekBar));
        Log.i(TAG, String.valueOf(seekParams.progress));
        Log.i(TAG, String.valueOf(seekParams.progressFloat));
        Log.i(TAG, String.valueOf(seekParams.fromUser));
        Log.i(TAG, String.valueOf(seekParams.thumbPosition));
        Log.i(TAG, String.valueOf(seekParams.tickText));
        if ((seekParams.seekBar == timerSeekBar) && (seekParams.fromUser)) {
            slideDurationSec = seekParams.progress;
            slideDurationText.setText("Slide Change Duration : " + seekParams.progress + "Sec.");
            movieLengthSec = seekParams.progress * AdManager.savedSlides.size();
            movieLengthText.setText("Movie Length : " + movieLengthSec + " Sec.");
            slideSeconds = slideDurationSec;
            // Only values 1 to 4 change slideDurationMs; any other value keeps the previous tick
            // length while slideSeconds and the labels take the new one.
            if (slideDurationSec == 1) {
                slideDurationMs = 1000;
            } else if (slideDurationSec == 2) {
                slideDurationMs = 2000;
            } else if (slideDurationSec == 3) {
                slideDurationMs = 3000;
            } else if (slideDurationSec == 4) {
                slideDurationMs = 4000;
            }
            tickDelayMs = Math.round(slideDurationMs / 30);
        }
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Index 0 means no frame: the overlay is cleared and no file is written. Other indexes read
     * framePaths, so LoadFramesTask must have filled it first. The frame loads off the main thread
     * behind the dialog-0 spinner.
     */
    @SuppressLint("StaticFieldLeak")
    public void setFrame(final int frame) {
        if (frame == 0) {
            frameSelected = false;
            framePreview.setImageBitmap(null);
            return;
        }
        frameSelected = true;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... strings) {
                try {
                    // Glide's blocking get() is allowed only because doInBackground runs on a
                    // worker thread; the frame is requested as a square of screen-width sides.
                    frameBitmap = Glide.with(SlideMakerActivity.this).asBitmap().load(Uri.parse(framePaths.get(frame)))
                            .apply(new RequestOptions().override(AdManager.getScreenWidth(SlideMakerActivity.this.getApplicationContext()), AdManager.getScreenWidth(SlideMakerActivity.this.getApplicationContext())))
                            .submit(-1, -1).get();
                    // Rescaling forces the bitmap to exactly screen-width square whatever size
                    // Glide decoded. If loading failed, frameBitmap keeps its earlier value.
                    frameBitmap = Bitmap.createScaledBitmap(frameBitmap, AdManager.getScreenWidth(SlideMakerActivity.this.getApplicationContext()), AdManager.getScreenWidth(SlideMakerActivity.this.getApplicationContext()), true);
                } catch (final ExecutionException e) {
                    Log.e(TAG, e.getMessage());
                } catch (final InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                }
                return null;
            }

            @SuppressLint("WrongThread")
            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute already runs on the main thread, so runOnUiThread runs this block
                // at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        framePreview.setImageBitmap(frameBitmap);
                        // The frame is saved as a PNG so ffmpeg can read it as the overlay input
                        // in startVideoCreation.
                        framePngPath = AdManager.outputFolder + "/.tempM/frame.png";
                        File f = new File(framePngPath);
                        try {
                            FileOutputStream out = new FileOutputStream(f);
                            // PNG is lossless, so Android ignores the quality value 80 here.
                            frameBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                            out.close();
                            // From KitKat the media scanner is asked to index the single file;
                            // older versions get a media-mounted broadcast for it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(f);
                                mediaScanIntent.setData(contentUri);
                                sendBroadcast(mediaScanIntent);
                            } else {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(f)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                removeDialog(0);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog(0);
            }
        }.execute();
    }

    /**
     * AddMusicActivity returns its choice through AdManager.selectedMusicPath and
     * selectedMusicName rather than through the Intent; both are copied and then nulled so a later
     * result cannot reuse them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == musicRequestCode && resultCode == RESULT_OK) {
            musicSelected = true;
            musicPath = AdManager.selectedMusicPath;
            AdManager.selectedMusicPath = null;
            musicPlayerLayout.setVisibility(View.VISIBLE);
            addMusicLayout.setVisibility(View.GONE);
            removeMusicLayout.setVisibility(View.VISIBLE);
            try {
                // a previously chosen track leaves the player prepared, so return it to the idle state first
                musicPlayer.reset();
                musicPlayer.setDataSource(musicPath);
                musicPlayer.prepare();
                // a new track starts from its beginning until the music bar is moved
                startPositionMs = 0;
                musicSeekBar.setProgress(musicPlayer.getCurrentPosition());
                musicDurationMs = musicPlayer.getDuration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    musicSeekBar.setMin(0);
                }
                // The bar range is the track length in milliseconds, so its progress values can go
                // straight to seekTo.
                musicSeekBar.setMax(musicDurationMs);
                startDurationText.setText(formatTime(musicPlayer.getCurrentPosition(), true));
                musicNameText.setText(AdManager.selectedMusicName);
                AdManager.selectedMusicName = null;
            } catch (IOException e) {
                e.printStackTrace();
                // A track that fails to prepare leaves music off, although the layouts above were
                // already switched to the player view.
                musicSelected = false;
            }
        }
    }

    /**
     * Back closes the first open panel in a fixed order: music, theme, frame, timer, then the
     * playing preview. Only when none is open does it ask whether to abandon the video.
     */
    @Override
    public void onBackPressed() {
        if (musicLayout.getVisibility() == View.VISIBLE) {
            Log.d("musiclayout", "musiclayout");
            musicLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (themeLayout.getVisibility() == View.VISIBLE) {
            Log.d("frame", "themelayout");
            // Dropping the views and the adapter makes the next opening of the tab build a fresh
            // ThemeAdapter through LoadThemesTask.
            themeList.removeAllViews();
            themeAdapter = null;
            themeLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (frameLayout.getVisibility() == View.VISIBLE) {
            Log.d("frame", "framelayout");
            frameList.removeAllViews();
            frameAdapter = null;
            frameLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (timerLayout.getVisibility() == View.VISIBLE) {
            Log.d("timer", "timerlayout");
            timerLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (mainPlayerLayout.getVisibility() == View.VISIBLE) {
            stopPlayback();
        } else {
            Log.d("backpressed", "backpressed");
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setCancelable(false);
            builder.setTitle("Warning!");
            builder.setMessage("Do you want to cancel video creation ?");
            builder.setPositiveButton("Yes, Exit!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Exiting releases the player and nulls it, so onDestroy does not release it a
                    // second time. It then restores the Mix theme, sets AdManager.returnState to 1
                    // and returns to HomeScreen.
                    if (musicPlayer != null) {
                        musicPlayer.release();
                        musicPlayer = null;
                    }
                    pendingView = null;
                    ExApplication.initialized = true;
                    handler.removeCallbacks(playbackTicker);
                    exApplication.defaultTheme = FilterType.Mix;
                    exApplication.setCurrentTheme(exApplication.defaultTheme.toString());
                    AdManager.returnState = 1;
                    startActivity(new Intent(getApplicationContext(), HomeScreen.class));
                    finish();
                }
            });
            builder.setNegativeButton("Opps!, No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * One listener serves every button and tab; the view is matched by identity against the stored
     * fields.
     */
    public void onClick(View v) {
        if (v == musicTabLayout) {
            musicLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            if (!musicSelected) {
                musicPlayerLayout.setVisibility(View.GONE);
                addMusicLayout.setVisibility(View.VISIBLE);
                removeMusicLayout.setVisibility(View.GONE);
            } else {
                removeMusicLayout.setVisibility(View.VISIBLE);
                addMusicLayout.setVisibility(View.GONE);
                musicPlayerLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == timerTabLayout) {
            timerLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        } else if (v == themeTabLayout) {
            themeLayout.setVisibility(View.VISIBLE);
            new LoadThemesTask().execute();
            buttonLayout.setVisibility(View.GONE);
        } else if (v == frameTabLayout) {
            frameLayout.setVisibility(View.VISIBLE);
            new LoadFramesTask().execute();
            buttonLayout.setVisibility(View.GONE);
        } else if (v == addMusicButton) {
            // The current track is paused before the picker opens so it does not play behind the
            // other screen.
            if (musicSelected) {
                musicPlayer.pause();
            }
            startActivityForResult(new Intent(getApplicationContext(), AddMusicActivity.class), musicRequestCode);
        } else if (v == removeMusicLayout) {
            musicSelected = false;
            // reset returns the player to its idle state; a new track must go through
            // onActivityResult to be prepared again.
            musicPlayer.reset();
            musicPlayerLayout.setVisibility(View.GONE);
            addMusicLayout.setVisibility(View.VISIBLE);
            removeMusicLayout.setVisibility(View.GONE);
        } else if (v == backButton) {
            onBackPressed();
        } else if (v == playButton) {
            playButton.setVisibility(View.GONE);
            mainPlayerLayout.setVisibility(View.VISIBLE);
            // play() also hides the play button and shows the player layout, so the two lines
            // above repeat work it does.
            playbackTicker.play();
            if (musicSelected) {
                musicPlayer.start();
            }
        } else if (v == stopButton) {
            stopPlayback();
        } else if (v == saveButton) {
            // Saving needs more than 100 MB free; otherwise the storage dialog appears and nothing
            // is stopped.
            if (availableStorageMb() <= 100) {
                showStorageDialog();
            } else {
                stopPlayback();
                // Preview is stopped before dialog 2 asks for the video name; its OK button
                // continues in startVideoCreation.
                showDialog(2);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                }
            }
        } else if (v == closeTimeLayout) {
            timerLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (v == closeMusicLayout) {
            musicLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (v == closeFrameLayout) {
            frameList.removeAllViews();
            frameAdapter = null;
            frameLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (v == closeThemeLayout) {
            themeList.removeAllViews();
            themeAdapter = null;
            themeLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keep-screen-on flag is set before super.onCreate, so the screen stays lit during
     * preview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_maker);
        AdManager.initInterstitial(this);
        AdManager.maybeShowInterstitial();
        // The progress dialog must exist before the first tick, because advanceSlide and
        // resumeMusic call isShowing on it.
        initProgressDialog();
        requestManager = Glide.with(this);
        exApplication = ExApplication.getInstance();
        slideSeconds = exApplication.getScaleFactor();
        // The shared image list is emptied before ImageCreatorService starts with the current
        // theme, so preview and the player bar's secondary progress count only images produced
        // after this point.
        exApplication.selectedImagePaths.clear();
        ExApplication.initialized = false;
        try {
            Intent intent = new Intent(getApplicationContext(), ImageCreatorService.class);
            intent.putExtra("selected_theme", exApplication.getCurrentTheme());
            exApplication.startService(intent);
            Log.d("Video Images Size", "" + exApplication.selectedImagePaths.size());
            instance = this;
            // The player is created before initViews and before any click, since click handlers
            // call it whenever musicSelected is true.
            musicPlayer = new MediaPlayer();
            initViews();
            // The first saved slide is shown as a still picture. With no saved slides this throws
            // IndexOutOfBoundsException, which the catch turns into a toast.
            requestManager.load(AdManager.savedSlides.get(0).path).into(previewImage);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            Toast.makeText(instance, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Id 0 is the spinner shown while a frame loads, id 2 is the video-name input and id 3 is a
     * loading spinner. Callers use removeDialog, so each showDialog builds its dialog fresh.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                currentDialog = new Dialog(this);
                currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                currentDialog.setCancelable(false);
                currentDialog.setContentView(R.layout.circle_progress_dialog);
                break;
            case 2:
                currentDialog = new Dialog(this);
                currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                currentDialog.setContentView(R.layout.input_dialog);
                final EditText editText = currentDialog.findViewById(R.id.edtInput);
                final TextView charCount = currentDialog.findViewById(R.id.txtCharCount);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Pads the count to two digits; 7 characters shows "07/30" and 12 shows
                        // "12/30". The 30 is only displayed, not enforced here.
                        charCount.setText(((editText.getText().length() >= 10) ? "" : "0") + editText.getText().length() + "/30");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                TextView btnOk = currentDialog.findViewById(R.id.btnOk);
                TextView btnCancle = currentDialog.findViewById(R.id.btnCancle);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editText.getText().length() > 0) {
                            removeDialog(2);
                            // The entered name becomes the MP4 file name in the output folder; a
                            // "/" in it becomes "_" so the file stays in that folder.
                            AdManager.videoPath = AdManager.outputFolder + "/" + editText.getText().toString().replace("/", "_") + ".mp4";
                            startVideoCreation();
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager != null) {
                                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }
                        } else if (editText.getHint().equals("Enter Music Name") || (editText.getHint().equals("Plase enter the project name"))) {
                            editText.setHint("Plase enter the project name");
                            editText.setHintTextColor(Color.RED);
                        }
                    }
                });
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeDialog(2);
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
                });
                break;
            case 3:
                currentDialog = new ProgressDialog(SlideMakerActivity.this);
                ((ProgressDialog) currentDialog).setMessage("Loading Data ...");
                ((ProgressDialog) currentDialog).setIndeterminate(false);
                ((ProgressDialog) currentDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                currentDialog.setCancelable(false);
                break;
        }
        return currentDialog;
    }

    @Override
    protected void onDestroy() {
        // The exit path nulls the player after releasing it, so this check skips a second release.
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    /**
     * Only user drags on the music bar count. The start offset is read back from the player, so it
     * is the position the player actually reached rather than the raw bar value.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == musicSeekBar) {
            if (fromUser) {
                Log.d("new value", progress + "");
                musicPlayer.seekTo(progress);
                startPositionMs = musicPlayer.getCurrentPosition();
                startDurationText.setText("Start : " + formatTime(musicPlayer.getCurrentPosition(), true));
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Same layout as dialog 0, but built once and kept, so advanceSlide and resumeMusic can query
     * it at any time.
     */
    void initProgressDialog() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.circle_progress_dialog);
    }

    void initViews() {
        backButton = findViewById(R.id.btnBack);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        contentFrame = findViewById(R.id.contentFrame);
        ViewGroup.LayoutParams params = contentFrame.getLayoutParams();
        framePreview = findViewById(R.id.idframe);
        previewImage = findViewById(R.id.previewImageView);
        // The preview area is made square, sized by ScreenUtils.getFrameSize, to match the square
        // frame overlay.
        params.width = ScreenUtils.getFrameSize(this);
        params.height = ScreenUtils.getFrameSize(this);
        contentFrame.setLayoutParams(params);
        leftSeekText = findViewById(R.id.tvLeftSeek);
        rightSeekText = findViewById(R.id.tvRightSeek);
        slideDurationText = findViewById(R.id.txtSlideDuration);
        movieLengthText = findViewById(R.id.txtMovieLength);
        playerSeekBar = findViewById(R.id.seekBarplayer);
        // Thirty ticks per slide; 4 saved slides give a maximum of 120.
        playerSeekBar.setMax(AdManager.savedSlides.size() * 30);
        movieLengthSec = (int) (AdManager.savedSlides.size() * slideSeconds);
        movieLengthText.setText("Movie Length : " + movieLengthSec + " Sec.");
        int playbackVideoDuration = (int) (AdManager.savedSlides.size() * slideSeconds);
        int playbackVideoDurationMin = playbackVideoDuration / 60;
        int playbackVideoDurationSec = playbackVideoDuration % 60;
        rightSeekText.setText(String.format("%02d:%02d", playbackVideoDurationMin, playbackVideoDurationSec));
        playButton = findViewById(R.id.btnPlay);
        stopButton = findViewById(R.id.btnstop);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        musicNameText = findViewById(R.id.txtMName);
        startDurationText = findViewById(R.id.txtStartDuration);
        addMusicButton = findViewById(R.id.btnAddMusic);
        musicLayout = findViewById(R.id.musicLayout);
        closeFrameLayout = findViewById(R.id.closeframe);
        closeFrameLayout.setOnClickListener(this);
        closeMusicLayout = findViewById(R.id.closemusic);
        closeMusicLayout.setOnClickListener(this);
        closeThemeLayout = findViewById(R.id.closetheme);
        closeThemeLayout.setOnClickListener(this);
        closeTimeLayout = findViewById(R.id.closetime);
        closeTimeLayout.setOnClickListener(this);
        timerLayout = findViewById(R.id.timerLayout);
        addMusicLayout = findViewById(R.id.llAddmusic);
        musicSeekBar = findViewById(R.id.sldMpPlayer);
        musicSeekBar.setOnSeekBarChangeListener(this);
        timerSeekBar = findViewById(R.id.sldTimer);
        timerSeekBar.setOnSeekChangeListener(this);
        musicPlayerLayout = findViewById(R.id.llMusicPlayerLayout);
        frameLayout = findViewById(R.id.frameLayout);
        themeLayout = findViewById(R.id.thmeLayout);
        musicTabLayout = findViewById(R.id.lbtnMusic);
        timerTabLayout = findViewById(R.id.lbtnTimer);
        themeTabLayout = findViewById(R.id.lbtnTheme);
        frameTabLayout = findViewById(R.id.lbtnFrame);
        buttonLayout = findViewById(R.id.buttonlayout);
        removeMusicLayout = findViewById(R.id.llremoveMusic);
        mainPlayerLayout = findViewById(R.id.mainplayerlayout);
        frameList = findViewById(R.id.rcFrame);
        themeList = findViewById(R.id.rctheme);
        frameList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeTabLayout.setOnClickListener(this);
        frameTabLayout.setOnClickListener(this);
        timerTabLayout.setOnClickListener(this);
        musicTabLayout.setOnClickListener(this);
        addMusicButton.setOnClickListener(this);
        removeMusicLayout.setOnClickListener(this);
        slideDurationText.setText("Slide Change Duration : 2 Sec.");
        nativeAdView = findViewById(R.id.ntv);
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) nativeAdView;
        // A native ad already held by AdManager is shown at once; otherwise one is loaded here,
        // and each click on it loads another.
        if (AdManager.nativeAd != null) {
            AdManager.populateNativeAdView(this, AdManager.nativeAd, adView);
            nativeAdView.setVisibility(View.VISIBLE);
        } else {
            adLoader = new AdLoader.Builder(this, getResources().getString(R.string.nads))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            nativeAdView.setVisibility(View.VISIBLE);
                            AdManager.populateNativeAdView(SlideMakerActivity.this, unifiedNativeAd, adView);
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
        // AdManager.loadNativeAd runs in both branches; the ad view is hidden whenever there is no
        // network.
        AdManager.loadNativeAd(this);
        if (!AdManager.isNetworkConnected(this)) {
            nativeAdView.setVisibility(View.GONE);
        }
    }

    // builds the ffmpeg arguments for the chosen music and frame, then hands over to the creation screen
    void startVideoCreation() {
        // Any old concat list is deleted; its path is still passed as ffmpeg's concat input below.
        File videoListFile = new File(FileUtils.tempDirectory, "video.txt");
        if (videoListFile.exists()) {
            videoListFile.delete();
        }
        if (musicSelected) {
            // Seconds are turned into milliseconds to match the player's duration and offset.
            int movieLengthMs = movieLengthSec * 1000;
            remainingAudioMs = musicDurationMs - startPositionMs;
            Log.d("StartAudioduration", "" + startPositionMs);
            if (AdManager.ffmpegCommand != null) {
                AdManager.ffmpegCommand = null;
            }
            // When the audio left after the offset is shorter than the movie, -shortest is left
            // out so the video keeps its full length. For example, 5 slides × 2 s = 10000 ms
            // against 180000 − 175000 = 5000 ms leaves it out.
            if (remainingAudioMs < movieLengthMs) {
                if (frameSelected) {
                    // The input rate is 30 / seconds per slide, because each slide spans 30
                    // images; 2 s gives 15 fps in and 30 fps out. Inputs are mapped as 0 images, 1
                    // frame PNG and 2 music, and -ss placed before the music input skips into the
                    // track only.
                    AdManager.ffmpegCommand = new String[]{"-y", "-r", String.valueOf(30f / slideSeconds), "-f", "concat", "-safe", "0", "-i", videoListFile.getAbsolutePath(), "-i", framePngPath, "-filter_complex", "overlay=0:0", "-ss", startPositionMs / 1000 + "", "-i", musicPath, "-map", "0:0", "-map", "1:0", "-map", "2:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "30", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", AdManager.videoPath};
                } else {
                    AdManager.ffmpegCommand = new String[]{"-y", "-r", String.valueOf(30f / slideSeconds), "-f", "concat", "-safe", "0", "-i", videoListFile.getAbsolutePath(), "-ss", startPositionMs / 1000 + "", "-i", musicPath, "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "30", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", AdManager.videoPath};
                }
            } else {
                if (frameSelected) {
                    // Here the audio lasts at least as long as the movie, so -shortest ends the
                    // output with the shorter stream.
                    AdManager.ffmpegCommand = new String[]{"-y", "-r", String.valueOf(30f / slideSeconds), "-f", "concat", "-safe", "0", "-i", videoListFile.getAbsolutePath(), "-i", framePngPath, "-filter_complex", "overlay=0:0", "-ss", startPositionMs / 1000 + "", "-i", musicPath, "-map", "0:0", "-map", "1:0", "-map", "2:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "30", "-pix_fmt", "yuv420p", "-strict", "experimental", "-shortest", "-preset", "ultrafast", AdManager.videoPath};
                } else {
                    AdManager.ffmpegCommand = new String[]{"-y", "-r", String.valueOf(30f / slideSeconds), "-f", "concat", "-safe", "0", "-i", videoListFile.getAbsolutePath(), "-ss", startPositionMs / 1000 + "", "-i", musicPath, "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "30", "-pix_fmt", "yuv420p", "-strict", "experimental", "-shortest", "-preset", "ultrafast", AdManager.videoPath};
                }
            }
        } else if (frameSelected) {
            Log.d("With Frame No music", "With Frame No music");
            // Without music no audio codec or -ss is passed; the frame PNG is overlaid at the
            // top-left corner.
            AdManager.ffmpegCommand = new String[]{"-y", "-r", String.valueOf(30f / slideSeconds), "-f", "concat", "-safe", "0", "-i", videoListFile.getAbsolutePath(), "-i", framePngPath, "-filter_complex", "overlay=0:0", "-vcodec", "libx264", "-r", "30", "-pix_fmt", "yuv420p", "-preset", "ultrafast", AdManager.videoPath};
        } else {
            AdManager.ffmpegCommand = new String[]{"-y", "-r", String.valueOf(30f / slideSeconds), "-f", "concat", "-safe", "0", "-i", videoListFile.getAbsolutePath(), "-vcodec", "libx264", "-r", "30", "-pix_fmt", "yuv420p", "-preset", "ultrafast", AdManager.videoPath};
        }
        // The chosen music statics are cleared, and the command stays in AdManager.ffmpegCommand
        // for StoryCreateActivity, which replaces this screen.
        AdManager.selectedMusicName = null;
        AdManager.selectedMusicPath = null;
        Intent intent = new Intent(SlideMakerActivity.this, StoryCreateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Empties the image list and stops the ticker with the bar back at 0. It clears Glide's memory
     * cache here and its disk cache on a worker thread, because Glide forbids disk clearing on the
     * main thread. It then empties the temp folder and restarts preview.
     */
    public void resetProject() {
        ExApplication.initialized = false;
        exApplication.selectedImagePaths.clear();
        handler.removeCallbacks(playbackTicker);
        playbackTicker.reset();
        Glide.get(this).clearMemory();
        (new ClearCacheThread()).start();
        FileUtils.clearTempFolder();
        requestManager = Glide.with(this);
        resume();
    }

    /**
     * Shows the play button, stops the ticks at position 0 and rewinds the music to the start
     * chosen on the music bar. playerSeekBar is not reset here; PlaybackTicker.reset does that.
     */
    void stopPlayback() {
        playButton.setVisibility(View.VISIBLE);
        mainPlayerLayout.setVisibility(View.GONE);
        playbackTicker.pause();
        if (musicSelected) {
            if (musicPlayer != null) {
                musicPlayer.pause();
                musicPlayer.seekTo(musicSeekBar.getProgress());
            }
        }
    }

    /**
     * Reposts itself on the main handler until paused. pause only sets the flag, so a tick already
     * queued still runs advanceSlide once, then stops reposting.
     */
    class PlaybackTicker implements Runnable {
        boolean paused = false;

        public boolean isPaused() {
            return paused;
        }

        public void pause() {
            paused = true;
            playPosition = 0;
            Log.d("Runnable", "pause");
            if (musicSelected) {
                pauseMusic();
            }
        }

        /**
         * Starts from tick 0 and queues the first tick one tickDelayMs later; music is started
         * with the ticks rather than waiting for advanceSlide.
         */
        public void play() {
            paused = false;
            playButton.setVisibility(View.GONE);
            mainPlayerLayout.setVisibility(View.VISIBLE);
            if (musicSelected) {
                resumeMusic();
            }
            Log.d("Runnable", "Play");
            playPosition = 0;
            handler.postDelayed(playbackTicker, tickDelayMs);
            if (musicSelected) {
                musicPlayer.start();
            }
        }

        /**
         * Used when the preview reaches the end: stops playback and returns the bar to 0.
         */
        public void reset() {
            stopPlayback();
            playerSeekBar.setProgress(0);
        }

        /**
         * The pause check comes after the tick, so a pause made during advanceSlide stops the next
         * post.
         */
        public void run() {
            advanceSlide();
            if (!isPaused()) {
                handler.postDelayed(playbackTicker, tickDelayMs);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class LoadThemesTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return true;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            themeAdapter = new ThemeAdapter(getApplicationContext());
            themeList.setAdapter(themeAdapter);

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    class LoadFramesTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Frame assets are listed once and kept in framePaths, so reopening the tab rebuilds
            // only the adapter.
            if (framePaths == null) {
                framePaths = listAssetFiles(SlideMakerActivity.this, "frame");
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            frameAdapter = new FrameAdapter(getApplicationContext(), framePaths);
            frameList.setAdapter(frameAdapter);

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Runs Glide's disk-cache clearing off the main thread for resetProject.
     */
    class ClearCacheThread extends Thread {
        public void run() {
            Glide.get(SlideMakerActivity.this).clearDiskCache();
        }
    }
}
