/*
 * Lists the device's videos from one fixed media-store bucket, newest first, and shows a native ad
 * above the list when the device is online. onCreate sets up the ad, then initViews, then
 * loadVideos, and only then gives the filled list to a VideoAdapter. The back button and the
 * system back key both open HomeScreen and close this screen. The create button opens the image
 * selector instead.
 */
package ph.talrolor.imageslideshowmaker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import ph.talrolor.imageslideshowmaker.adapter.VideoAdapter;
import ph.talrolor.imageslideshowmaker.model.VideoItem;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.ImagesSelectorActivity;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.WrapContentLinearLayoutManager;

public class MyVideoListActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    ArrayList<VideoItem> videoList;

    View adView;
    Button backButton, createButton;
    LinearLayout storyLayout;
    AdLoader adLoader;

    // Grows the view from zero height to its measured height.
    public static void expand(final View view) {
        // The view is measured before its height is forced to zero, so its natural height is known
        // as the animation's target.
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int height = view.getMeasuredHeight();
        // The height is set to zero before the view is made visible, so it never shows at full
        // size before the animation starts.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // At time 1 the height goes back to WRAP_CONTENT so the view can resize itself
                // later. Before that the height is linear in time: measured 600 px at 0.5 gives
                // 300 px.
                view.getLayoutParams().height = interpolatedTime == 1.0f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that this animation changes the view's
                // bounds, so layout is redone on each frame.
                return true;
            }
        };
        // The duration is the height in dp plus 300 ms. For example, 600 px at density 2.0 gives
        // 300 + 300 = 600 ms.
        a.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density) + 300);
        view.startAnimation(a);
    }

    @Override
    public void onBackPressed() {
        // Back does not pop the back stack. It opens HomeScreen explicitly and finishes this
        // screen, so the list is not left underneath.
        startActivity(new Intent(this, HomeScreen.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == createButton) {
            startActivity(new Intent(getApplicationContext(),ImagesSelectorActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keep-screen-on is added before super.onCreate, so it applies from the first frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_list);
        AdManager.initInterstitial(this);
        AdManager.maybeShowInterstitial();
        adView = findViewById(R.id.ntv);
        final UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) adView;

        // When offline, no ad load is attempted and the ad slot is removed from the layout with
        // GONE.
        if (AdManager.isNetworkConnected(this)) {

            // A native ad already cached in AdManager is shown at once. Otherwise a local loader
            // fetches one, and the slot is revealed only when the ad arrives.
            if (AdManager.nativeAd != null) {

                AdManager.populateNativeAdView(this, AdManager.nativeAd, nativeAdView);
                adView.setVisibility(View.VISIBLE);
            } else {
                adLoader = new AdLoader.Builder(this, getResources().getString(R.string.nads)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        adView.setVisibility(View.VISIBLE);

                        AdManager.populateNativeAdView(MyVideoListActivity.this, unifiedNativeAd, nativeAdView);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // A click on the ad starts a fresh load with the same loader.
                        MyVideoListActivity.this.adLoader.loadAd(new AdRequest.Builder().build());
                    }
                }).build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }

            // AdManager is asked to load a native ad in both branches, including when a cached ad
            // was just used.
            AdManager.loadNativeAd(this);
        } else {
            adView.setVisibility(View.GONE);
        }
        videoList = new ArrayList<>();
        // initViews must run before loadVideos, because loadVideos may hide recyclerView and show
        // storyLayout.
        initViews();
        loadVideos();
        VideoAdapter videoAdapter = new VideoAdapter(this, videoList);
        recyclerView.setAdapter(videoAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initViews() {
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        createButton = findViewById(R.id.btnCreateStory);
        createButton.setOnClickListener(this);

        storyLayout = findViewById(R.id.addStoryLayout);

        recyclerView = findViewById(R.id.list);
        // setHasFixedSize(true) tells the RecyclerView that its own size does not depend on its
        // adapter contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

    }

    protected Cursor queryVideos() {
        // A null projection returns all columns. Rows are filtered to one bucket display name and
        // sorted by DATE_ADDED, newest first.
        Cursor cursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                        + " = ? ",
                new String[]{"Birthday Video Maker"},
                MediaStore.Video.Media.DATE_ADDED
                        + " DESC");

        return cursor;
    }

    void loadVideos() {
        Cursor cursor = queryVideos();
        // A null cursor changes nothing, so the list stays visible and empty.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing. The lookups repeat for every row.
                    int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);

                    int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

                    int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

                    String videoId = cursor.getString(idColumn);
                    String videoPath = cursor.getString(dataColumn);
                    long duration = cursor.getLong(durationColumn);

                    VideoItem videoItem = new VideoItem(videoId, videoPath, duration);

                    videoList.add(videoItem);
                }
                cursor.close();
            } else {
                cursor.close();
                recyclerView.setVisibility(View.GONE);
                storyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
