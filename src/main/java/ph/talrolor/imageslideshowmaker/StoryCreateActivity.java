/*
 * Holds the user on a waiting screen while a slideshow video is made. A Handler polls
 * ImageCreatorService.finished once a second, then createVideo writes the image list and runs
 * AdManager.ffmpegCommand through FFmpegRunner. On success, VideoFinishTask starts deleting temp
 * folders and registers the video with the media store. Two seconds later finishRunnable clears
 * the slide lists, resets the theme and opens VideoPreviewActivity. On failure, or if the native
 * library can't load, the user is sent to HomeScreen.
 */
package ph.talrolor.imageslideshowmaker;

import Jni.FFmpegCmd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import ffmpeg.CommandListener;
import ffmpeg.FFmpegRunner;
import ph.talrolor.imageslideshowmaker.Service.ImageCreatorService;
import ph.talrolor.imageslideshowmaker.themes.FilterType;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.FileUtils;

public class StoryCreateActivity extends AppCompatActivity {

	ExApplication app;
	PublisherAdView publisherAdView;
	private static final String TAG = StoryCreateActivity.class.getSimpleName();
	Handler handler;

	// Polls every second until the image service has finished, then builds the video.
	Runnable progressChecker = new Runnable() {
		@Override
		public void run() {
			Log.d("continue ", "call");
			if (ImageCreatorService.finished) {
				// Any other queued copy of this check is dropped, so createVideo runs only once.
				handler.removeCallbacks(progressChecker);
				createVideo();
			} else {
				handler.postDelayed(progressChecker, 1000);
			}
		}
	};

	AVLoadingIndicatorView firstLoader,secondLoader;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so
	 * finishRunnable runs there.
	 */
	Handler cleanupHandler = new Handler();

	Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			if (AdManager.savedSlides.size() > 0) {
				AdManager.savedSlides.clear();
			}

			if (AdManager.slides.size() > 0) {
				AdManager.slides.clear();
			}

			cleanupHandler.removeCallbacks(finishRunnable);
			// The theme is reset to Mix, so the next slideshow starts from the default.
			app.defaultTheme = FilterType.Mix;
			app.setCurrentTheme(app.defaultTheme.toString());
			AdManager.videoCreatedFlag = 1;
			Intent intent = new Intent(StoryCreateActivity.this, VideoPreviewActivity.class);
			// The output path comes from AdManager.videoPath and is also copied into
			// lastVideoPath.
			intent.putExtra("videopath", AdManager.videoPath);
			AdManager.lastVideoPath = AdManager.videoPath;
			intent.putExtra("fromactivity", "Slide");
			// CLEAR_TOP removes activities above any existing VideoPreviewActivity in the task
			// before the new intent is delivered.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	};
	AdLoader adLoader;

	@Override
	public void onBackPressed() {
		// super is not called, so back only shows a toast and the screen stays open until
		// rendering ends.
		Toast.makeText(getApplicationContext(),"Wait untill your video will be complete",Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_story_create);
		AdManager.initInterstitial(this);
		AdManager.maybeShowInterstitial();
		app = ExApplication.getInstance();

		publisherAdView = findViewById(R.id.publisherAdView);

		final View adContainer = findViewById(R.id.ntv);
		final UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) adContainer;

		// A cached native ad is used at once. Otherwise a local loader fills the slot when an ad
		// arrives.
		if (AdManager.nativeAd != null) {

			AdManager.populateNativeAdView(this, AdManager.nativeAd, nativeAdView);
			adContainer.setVisibility(View.VISIBLE);
		} else {
			adLoader = new AdLoader.Builder(this, getResources().getString(R.string.nads)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
				@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

					adContainer.setVisibility(View.VISIBLE);

					AdManager.populateNativeAdView(StoryCreateActivity.this, unifiedNativeAd, nativeAdView);
				}
			}).withAdListener(new AdListener() {
				@Override
				public void onAdClicked() {
					super.onAdClicked();
					StoryCreateActivity.this.adLoader.loadAd(new AdRequest.Builder().build());
				}
			}).build();
			adLoader.loadAd(new AdRequest.Builder().build());
		}
		AdManager.loadNativeAd(this);

		firstLoader = findViewById(R.id.avi1);
		secondLoader = findViewById(R.id.avi);
		// Online, the second loader, the native slot and the banner are shown and the banner
		// starts loading. Offline, all ads are hidden and only the first loader is shown.
		if(AdManager.isNetworkConnected(this)){
			adContainer.setVisibility(View.VISIBLE);
			firstLoader.setVisibility(View.GONE);
			secondLoader.setVisibility(View.VISIBLE);
			publisherAdView.setVisibility(View.VISIBLE);

			PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
			publisherAdView.loadAd(publisherAdRequest);

		}else{
			adContainer.setVisibility(View.GONE);
			firstLoader.setVisibility(View.VISIBLE);
			secondLoader.setVisibility(View.GONE);
			publisherAdView.setVisibility(View.GONE);
		}

		handler = new Handler();
		// The first check runs one second after creation, and progressChecker reschedules itself
		// after that.
		handler.postDelayed(progressChecker, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner ad view is given the activity's destroy, pause and resume calls.
		if (publisherAdView != null) {
			publisherAdView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (publisherAdView != null) {
			publisherAdView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (publisherAdView != null) {
			publisherAdView.resume();
		}
	}

	/**
	 * The method returns at once. Deletion continues on its own thread, so doInBackground does not
	 * wait for it.
	 */
	private void deleteInBackground(final File file) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				FileUtils.deleteRecursive(file);
			}
		};
		thread.start();
	}

	class VideoFinishTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... voids) {
			deleteInBackground(new File(AdManager.outputFolder+"/.tempM"));
			deleteInBackground(FileUtils.tempDirectory);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// The command is cleared after use, so the next video needs a freshly set command.
			if (AdManager.ffmpegCommand != null) {
				AdManager.ffmpegCommand = null;
			}
			AdManager.addToMediaStore( StoryCreateActivity.this,(new File(AdManager.videoPath)),"video/*");
			// The preview opens 2000 ms after the media-store call.
			cleanupHandler.postDelayed(finishRunnable, 2000);
		}
	}

	// Writes the image list for ffmpeg's concat input, then runs the prepared command.
	private void createVideo() {
		Log.d("Create", "Video");
		// createNewFile does nothing if video.txt already exists. A failure is only logged, and
		// writing still proceeds.
		File file = new File(FileUtils.tempDirectory, "video.txt");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < app.selectedImagePaths.size(); i++) {
			try {
				// Each path opens the file in append mode and adds one line such as file '/a.jpg'.
				// Two selected images give two lines, in selection order.
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true));
				bufferedWriter.append(String.format("file '%s'", app.selectedImagePaths.get(i)));
				bufferedWriter.newLine();
				bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			FFmpegRunner.execute(AdManager.ffmpegCommand, 0L, new CommandListener() {
				@Override
				public void onSuccess() {

					Log.d(TAG, "Finished command : ffmpeg ");
					new VideoFinishTask().execute();
				}

				@Override
				public void onProgress(float progress) {

					Log.d("progress", "" + progress);

					// Progress values are forwarded to FFmpegCmd.onProgress as well as logged.
					FFmpegCmd.onProgress(progress);
				}

				@Override
				public void onFailure() {
					Log.d("Failed", "failed");
					Toast.makeText(StoryCreateActivity.this, "Something went wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(StoryCreateActivity.this, HomeScreen.class));
					finish();
				}
			});
		} catch (RuntimeException | UnsatisfiedLinkError | NoClassDefFoundError e) {
			Toast.makeText(this,"Your Device Not Supported Internal Library!\nWe apologize this incontinence!", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, HomeScreen.class));
			finish();
		}
	}
}
