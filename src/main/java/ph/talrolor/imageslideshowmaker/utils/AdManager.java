package ph.talrolor.imageslideshowmaker.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;

import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.model.ImageItem;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.SelectorConfig;

/**
 * State shared between the screens, and the ad, network, screen and MediaStore helpers.
 */
public class AdManager {

    /** The app folder (external storage + "/Birthday Video Maker"); ".tempM" lies inside it. */
    public static String outputFolder;
    /** Path of the video being made or watched. */
    public static String videoPath;
    /** The ffmpeg arguments that SlideMakerActivity prepares for StoryCreateActivity. */
    public static String[] ffmpegCommand;
    /** Paths picked in the selector, in slide order. */
    public static ArrayList<String> slides = new ArrayList<>();
    /** The slides copied into ".tempM", in the same order as slides. */
    public static ArrayList<ImageItem> savedSlides = new ArrayList<>();
    public static ArrayList<ImageItem> pendingItems = new ArrayList<>();
    public static ArrayList<String> imageList = new ArrayList<>();
    /** The slide saved by the editor, and its index in the arrange grid. */
    public static ImageItem editedItem;
    public static int editPosition;
    /** The cell of the frame strip that is chosen. */
    public static int selectedPosition;
    public static String selectedMusicName;
    public static String selectedMusicPath;
    /** True when the exit dialog is opened from HomeScreen, false from ArrangeImageScreen. */
    public static boolean backFromHome;
    public static int returnState;
    public static int appStartFlag;
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static int videoCreatedFlag;
    public static String lastVideoPath;
    /** The last native ad loaded, reused by the screens that show one. */
    public static UnifiedNativeAd nativeAd;

    private static InterstitialAd interstitialAd;
    private static RewardedVideoAd rewardedVideoAd;
    private static String rewardedAdUnitId;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Starts loading an interstitial; a closed one is replaced by a new load. */
    public static void initInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void maybeShowInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /** Loads a native ad into nativeAd for the next screen that shows one. */
    public static void loadNativeAd(Context context) {
        new AdLoader.Builder(context, context.getString(R.string.nads))
                .forUnifiedNativeAd(ad -> nativeAd = ad)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /** Fills the asset views of the ad view (ids of nt_adview_layout) that it holds. */
    public static void populateNativeAdView(Context context, UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        }
        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
        if (adView.getCallToActionView() != null) {
            ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (adView.getIconView() != null && ad.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }
        adView.setNativeAd(ad);
    }

    /** A watched rewarded video raises the selector's photo limit by 10. */
    public static void initRewardedVideo(Context context) {
        rewardedAdUnitId = context.getString(R.string.rewarded_ad_id);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                loadRewardedVideo();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                SelectorConfig.maxImageNumber += 10;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        loadRewardedVideo();
    }

    private static void loadRewardedVideo() {
        rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
    }

    public static void showRewardedVideo() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    public static void pauseRewardedVideo(Context context) {
        rewardedVideoAd.pause(context);
    }

    public static void resumeRewardedVideo(Context context) {
        rewardedVideoAd.resume(context);
    }

    public static void destroyRewardedVideo(Context context) {
        rewardedVideoAd.destroy(context);
    }

    /** Registers the file in MediaStore's video table. */
    public static void addToMediaStore(Context context, File file, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void removeFromMediaStore(Context context, File file, String mime) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()});
    }
}
