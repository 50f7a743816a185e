/*
 * Shows a confirmation dialog with a finish button, an optional review button and a native ad
 * slot, and reports button taps to an AdDialogListener. A Builder must be constructed first,
 * because its constructor stores the context in a static field that the dialog constructor passes
 * to super. onCreate sets the layout and the window size, and then initViews binds the views into
 * static fields, so loadNativeAd works on the views of the most recently created dialog. Once the
 * dialog is shown, loadNativeAd fills the ad slot from AdManager's cached ad or from a fresh
 * AdLoader request.
 */
package ph.talrolor.imageslideshowmaker.customview.nativead;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

public class AdDialog extends AppCompatDialog {
    private  Builder builder;
    public static ProgressBar progressBar;
    static AdLoader adLoader;

    static Context context;

    static UnifiedNativeAdView adView;
    static TextView messageView;
    /**
     * @param adBuilder Builder
     * @param themeResId int
     */
    public AdDialog(Builder adBuilder, int themeResId) {
        super(AdDialog.context, themeResId);
        this.builder = adBuilder;
    }

    /**
     * The listener hears onFinish before the dialog is dismissed; with a null listener the dialog
     * is only dismissed.
     */
    private void onFinishClicked() {
        if (this.builder.listener != null) {
            this.builder.listener.onFinish();
        }
        dismiss();
    }

    /**
     * Unlike finish, the dialog is dismissed first and onReview is called afterwards.
     */
    private void onReviewClicked() {
        dismiss();

        if (this.builder.listener != null) {
            this.builder.listener.onReview();
        }
    }
    /**
     * Takes one of three paths: offline, the ad view is hidden; with a cached AdManager ad, the ad
     * is shown at once and AdManager starts fetching the next one; otherwise a spinner shows while
     * a new AdLoader fetches an ad. The views must already be bound by initViews.
     */
    public static void loadNativeAd() {
        if (!AdManager.isNetworkConnected(context)) {
            AdDialog.adView.setVisibility(View.GONE);
        } else {
            UnifiedNativeAd unifiedNativeAd = AdManager.nativeAd;
            if (unifiedNativeAd != null) {
                AdManager.populateNativeAdView(context, unifiedNativeAd, AdDialog.adView);
                AdDialog.adView.setVisibility(View.VISIBLE);
                AdManager.loadNativeAd(AdDialog.context);
                AdDialog.progressBar.setVisibility(View.GONE);
                return;
            }
            AdDialog.progressBar.setVisibility(View.VISIBLE);
            // The ad unit id comes from a string resource, and the loader is kept in a static
            // field so the click handler can reuse it.
            AdDialog.adLoader = new AdLoader.Builder(AdDialog.context, AdDialog.context.getResources().getString(R.string.nads))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    AdDialog.adView.setVisibility(View.VISIBLE);
                    AdDialog.progressBar.setVisibility(View.GONE);
                    AdManager.populateNativeAdView(AdDialog.context, unifiedNativeAd, AdDialog.adView);
                }
            }).withAdListener(new AdListener() {
                public void onAdClicked() {
                    super.onAdClicked();
                    // A click on the ad requests a replacement through the same loader.
                    AdDialog.adLoader.loadAd(new AdRequest.Builder().build());
                }

                // Only the spinner is hidden; the ad view keeps the GONE state set in initViews.
                public void onAdFailedToLoad(int errorCode) {
                    AdDialog.progressBar.setVisibility(View.GONE);
                }
            }).build();
            AdDialog.adLoader.loadAd(new AdRequest.Builder().build());
            // Also fills AdManager's cache, so a later call can take the cached path.
            AdManager.loadNativeAd(AdDialog.context);
        }
    }
    /**
     * Must run after setContentView, because every lookup searches the dialog's content; each call
     * replaces the static view fields.
     */
    public void initViews() {

        messageView = findViewById(R.id.msg);
        progressBar = findViewById(R.id.progressView);
        adView = findViewById(R.id.nativeAppInstallAdView);
        adView.setVisibility(View.GONE);

        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishClicked();
            }
        });

        TextView reviewTextView = findViewById(R.id.tv_review);
        View divider = findViewById(R.id.view_btn_divider);


            // showReview starts as true; when it is false, both the review button and its divider
            // are hidden and no click handler is set.
            if (this.builder.showReview) {
                reviewTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onReviewClicked();
                    }
                });
            } else {
                reviewTextView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

        // The message is chosen once, when the views are bound, from AdManager.backFromHome.
        if(AdManager.backFromHome)
            messageView.setText("Are you sure you want to exit from app?");
        else
            messageView.setText("Are you sure you want to cancel selected images?");

        }

    /**
     * @param savedInstanceState Bundle
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_native);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        params.copyFrom(window.getAttributes());
        // A full-width, content-height window; copyFrom keeps the other attributes.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Taps outside the window are ignored, so the buttons remain the way to reach the
        // listener.
        setCanceledOnTouchOutside(false);
        initViews();
        // Ad loading waits until the dialog is shown, by which point initViews has bound the views
        // that loadNativeAd uses.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                loadNativeAd();
            }
        });

    }

    public static class Builder {
        private AdDialogListener listener;

        private boolean showReview = true;


        public Builder(Context context) {
            AdDialog.context = context;
        }

        /**
         * @param listener AdDialogListener
         * @return Builder
         */
        public Builder setListener(AdDialogListener listener) {
            this.listener = listener;
            return this;
        }



        public AdDialog build() {
            return new AdDialog(this, R.style.TedAdmobDialog);
        }
    }
}
