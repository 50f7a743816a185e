/*
 * Starts the Mobile Ads SDK and AdManager's interstitial and native ad, and records the screen
 * size in AdManager for other screens. It then shows a circular progress button that animates;
 * tapping it opens HomeScreen and finishes the splash.
 */
package ph.talrolor.imageslideshowmaker;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import com.dd.CircularProgressButton;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

public class SplashScreen extends AppCompatActivity {
	DisplayMetrics displayMetrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Ads are initialized and AdManager's ads requested before the layout is set, so loading
		// starts as early as possible.
		MobileAds.initialize(this,getResources().getString(R.string.appid));
		AdManager.initInterstitial(this);
		AdManager.loadNativeAd(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Screen height and width in pixels are stored in AdManager's static fields for later use.
		AdManager.screenHeightPx = displayMetrics.heightPixels;
		AdManager.screenWidthPx = displayMetrics.widthPixels;
		CircularProgressButton progressButton = findViewById(R.id.circularButton1);
		// Indeterminate mode makes the button show a spinning indicator while the progress is set.
		progressButton.setIndeterminateProgressMode(true);
		progressButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), HomeScreen.class));
				finish();
			}
		});
		startProgressAnimation(progressButton);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Animates the button's progress from 1 to 100 over three seconds.
	private void startProgressAnimation(final CircularProgressButton button) {
		ValueAnimator animator = ValueAnimator.ofInt(1, 100);
		animator.setDuration(3000);

		// Accelerate-decelerate makes the progress move slowly at both ends and fastest in the
		// middle.
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				Integer val = (Integer) valueAnimator.getAnimatedValue();
				button.setProgress(val);
			}
		});
		animator.start();
	}

}
