/*
 * Lists saved videos as wide thumbnails. While the device is online, every even position after the
 * first gets an ad view type whose row also hosts a native ad. Every row is inflated from the same
 * layout and bound from videos at its position, so ad rows still show a video thumbnail. The ad
 * loads asynchronously through an AdLoader and is placed into the row once it arrives. Tapping a
 * row stores the video's path in AdManager.videoPath, opens VideoPreviewActivity with that path in
 * its extras, and finishes the hosting MyVideoListActivity.
 */
package ph.talrolor.imageslideshowmaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;

import java.io.File;
import java.util.ArrayList;

import ph.talrolor.imageslideshowmaker.MyVideoListActivity;
import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.VideoPreviewActivity;
import ph.talrolor.imageslideshowmaker.model.VideoItem;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.ScreenUtils;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {


    Context context;
    ArrayList<VideoItem> videos;

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    int adViewType = 0;
    int videoViewType = 1;

    public VideoAdapter(Context context, ArrayList<VideoItem> items) {
        this.context = context;
        this.videos = items;
    }

    /**
     * Returns a default request with no extra targeting.
     */
    private synchronized AdRequest buildAdRequest() {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d("android id", androidId);

        AdRequest request = new AdRequest.Builder().build();
        return request;
    }

    @Override
    public VideoHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {

        VideoHolder holder;
        // Ad rows get a padded RelativeLayout that stays empty until a native ad loads into it.
        if (viewType == adViewType) {

            final RelativeLayout adLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            adLayout.setPadding(10, 10, 10, 10);
            adLayout.setLayoutParams(childParams);

            // The ad unit id comes from the nads string resource.
            final AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.nads));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    // Inflated with the list's own context. The filled ad view replaces whatever
                    // the wrapper held before.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.nt_adview_layout, viewGroup, false);

                    AdManager.populateNativeAdView(context, ad, adView);
                    adLayout.removeAllViews();
                    adLayout.addView(adView);
                }
            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(viewGroup.getContext())
                                    .inflate(R.layout.nt_adview_layout, viewGroup, false);

                            AdManager.populateNativeAdView(context, ad, adView);
                            adLayout.removeAllViews();
                            adLayout.addView(adView);
                        }
                    });
                }
            }).build().loadAd(buildAdRequest());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            View v = LayoutInflater.from(context).inflate(R.layout.custom_my_video, viewGroup, false);
            holder = new VideoHolder(v);

            // The wrapper is attached and its container shown only if the device is online when
            // the holder is created.
            if (AdManager.isNetworkConnected(context)) {
                holder.adContainer.setVisibility(View.VISIBLE);
                holder.adContainer.addView(adLayout);
            }

        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.custom_my_video, viewGroup, false);
            holder = new VideoHolder(v);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        final VideoItem item = videos.get(position);

        // Thumbnails are center-cropped to a square of screen width. They are keyed by the file's
        // last-modified time, so a changed file at the same path reloads.
        int mDimension = AdManager.getScreenWidth(context);
        RequestOptions opts = new RequestOptions().centerCrop().override(mDimension, mDimension)
                .signature(new MediaStoreSignature("", new File(item.path).lastModified(), 0))
                .placeholder(R.drawable.default_image)
                .error(R.drawable.error);

        RequestBuilder<Drawable> requestBuilder = Glide
                .with(context)
                .load(item.path);

        requestBuilder.apply(opts);
        requestBuilder.into(holder.thumb);

        int width = ScreenUtils.getScreenWidth(context);
        // Rows are 70 percent as tall as they are wide: a 1080-pixel-wide screen gives 1080 by
        // 756.
        int height = width * 70 / 100;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        holder.container.setLayoutParams(params);
        holder.container.setPadding(AdManager.dpToPx(5), AdManager.dpToPx(5), AdManager.dpToPx(5), AdManager.dpToPx(5));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the item again at tap time, using the position captured at bind. The
                // context must be a MyVideoListActivity, since it is cast and finished once the
                // preview starts.
                VideoItem item = videos.get(position);
                Intent intent = new Intent(context, VideoPreviewActivity.class);
                AdManager.videoPath = item.path;
                intent.putExtra("videopath", item.path);
                intent.putExtra("fromactivity", "videolist");
                context.startActivity(intent);
               ((MyVideoListActivity)context).finish();
            }
        });

    }

    /**
     * For example, with a connection, positions 2, 4 and 6 are ad rows, while 0, 1, 3 and 5 are
     * plain video rows.
     */
    @Override
    public int getItemViewType(int position) {

        // When online, every even position after the first holds an ad
        if (AdManager.isNetworkConnected(context))
            return (position % 2 == 0 && position != 0) ? adViewType : videoViewType;
        else
            return videoViewType;
    }

    @Override
    public int getItemCount() {
        // Ad rows add no extra items, so the count is just the number of videos.
        return videos.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        /**
         * Made visible only on ad rows created while online, where it holds the native ad wrapper.
         */
        public RelativeLayout adContainer;
        ImageView thumb;
        FrameLayout container;

        public VideoHolder(View v) {
            super(v);
            thumb = v.findViewById(R.id.ivPhotoThumb1);
            container = v.findViewById(R.id.flGridRowCell1);
            adContainer = v.findViewById(R.id.lay_ads);
        }
    }


}
