/*
 * Start screen that sends the user to a new slideshow, saved creations, the store, sharing or the
 * privacy page, and shows an exit dialog on back. Both creation buttons go through
 * PermissionHelper with the storage permissions. Only the granted callback creates the output
 * folder, opens the next screen and finishes this one. onCreate sets AdManager.outputFolder and
 * configures the permission request those checks use. When online it also fills the native ad slot
 * from AdManager's cache or a fresh load; offline, the logo takes its place.
 */
package ph.talrolor.imageslideshowmaker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;

import ph.talrolor.imageslideshowmaker.customview.nativead.AdDialog;
import ph.talrolor.imageslideshowmaker.customview.nativead.AdDialogListener;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.ImagesSelectorActivity;
import ph.talrolor.imageslideshowmaker.permissions.PermissionCallback;
import ph.talrolor.imageslideshowmaker.permissions.PermissionHelper;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

public class HomeScreen extends AppCompatActivity implements View.OnClickListener {
    PermissionHelper.PermissionRequest permissionRequest;
    String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Passed to PermissionHelper as the rationale and also shown as the toast when access is
     * denied.
     */
    String permissionRationale = "We Need Storage Permissions to access your photos to make Birthday Video!";

    Button newButton, myCreationsButton;
    Button shareButton, moreButton, rateButton;
    LinearLayout privacyLayout;

    AdDialog exitDialog;

    AdLoader adLoader;
    ImageView logoView;

    SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        // Marks the dialog as opened from the home screen, whereas ArrangeImageScreen sets this
        // flag to false. Finishing here closes this screen without opening another.
        AdManager.backFromHome = true;
        AdDialog.Builder builder = new AdDialog.Builder(this);
        builder.setListener(new AdDialogListener() {
            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onReview() {
            }
        });
        exitDialog = builder.build();
        exitDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Branches that leave intent set fall through to the single startActivity at the end; the
        // others return early.
        Intent intent = null;
        if (view == privacyLayout) {
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://policy.example/privacy_policy.html"));
        } else if (view == newButton) {
            // The permission branches return right away because navigation happens later, inside
            // the granted callback.
            PermissionHelper.check(this, storagePermissions, permissionRationale, permissionRequest, new PermissionCallback() {
                @Override
                public void onGranted() {
                    createAppFolder();
                    startActivity(new Intent(getApplicationContext(), ImagesSelectorActivity.class));
                    finish();
                }

                @Override
                public void onDenied(Context context, ArrayList<String> arrayList) {
                    Toast.makeText(context, permissionRationale, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        } else if (view == myCreationsButton) {
            PermissionHelper.check(this, storagePermissions, permissionRationale, permissionRequest, new PermissionCallback() {
                @Override
                public void onGranted() {
                    createAppFolder();
                    startActivity(new Intent(getApplicationContext(), MyVideoListActivity.class));
                    finish();
                }

                @Override
                public void onDenied(Context context, ArrayList<String> arrayList) {
                    Toast.makeText(context, permissionRationale, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        } else if (view == moreButton) {
            try {
                // Tries the store app first; if no activity handles the market scheme, the web URL
                // is opened by the shared startActivity below.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Sample Studio")));
                return;
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio&hl=en"));
            }
        } else if (view == shareButton) {
            String appPackageName = getPackageName();
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share Application");
            intent.putExtra(Intent.EXTRA_TEXT, "Download Slideshow Maker from https://play.google.com/store/apps/details?id=" + appPackageName + "&hl=en");
            // Wrapping in a chooser makes the system show its app picker instead of going straight
            // to a default app.
            intent = Intent.createChooser(intent, "Share Application");
        } else if (view == rateButton) {
            String appPackageName = getPackageName();
            // Unlike More, both Rate paths call startActivity themselves and return.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                return;
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName + "&hl=en")));
                return;
            }
        } else {
            // Clicks from any other view return here, so the final startActivity is never reached
            // with a null intent.
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(bundle);

        AdManager.initInterstitial(this);
        AdManager.maybeShowInterstitial();

        // Must be ready before any click, since both creation buttons pass it to
        // PermissionHelper.check.
        permissionRequest = new PermissionHelper.PermissionRequest();
        permissionRequest.setInfoTitle("Info");
        permissionRequest.setWarningTitle("Warning");
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setContentView(R.layout.activity_home_screen);
        // Assigned here and again in createAppFolder, with the same path built from the external
        // storage root.
        AdManager.outputFolder = Environment.getExternalStorageDirectory() + "/Birthday Video Maker";
        privacyLayout = findViewById(R.id.btnPrivacyPolicy);
        privacyLayout.setOnClickListener(this);
        newButton = findViewById(R.id.btnNew);
        myCreationsButton = findViewById(R.id.btnMycreation);
        moreButton = findViewById(R.id.btnMore);
        shareButton = findViewById(R.id.btnShare);
        rateButton = findViewById(R.id.btnRateus);
        myCreationsButton.setOnClickListener(this);
        newButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        logoView = findViewById(R.id.logo);
        final View nativeAdContainer = findViewById(R.id.ntv);
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) nativeAdContainer;
        // The ad slot is filled only when online: a cached AdManager ad is shown at once;
        // otherwise a loader requests one, reveals the container when it arrives and requests a
        // new one after each click.
        if (AdManager.isNetworkConnected(this)) {
            if (AdManager.nativeAd != null) {
                AdManager.populateNativeAdView(HomeScreen.this, AdManager.nativeAd, adView);
                nativeAdContainer.setVisibility(View.VISIBLE);
            } else {
                adLoader = new AdLoader.Builder(this, getResources().getString(R.string.nads))
                        .forUnifiedNativeAd(unifiedNativeAd -> {
                            nativeAdContainer.setVisibility(View.VISIBLE);
                            AdManager.populateNativeAdView(HomeScreen.this, unifiedNativeAd, adView);
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                adLoader.loadAd(new AdRequest.Builder().build());
                            }
                        })
                        .build();

                adLoader.loadAd(new AdRequest.Builder().build());
            }
            // Runs after this screen's own request in both branches.
            AdManager.loadNativeAd(HomeScreen.this);
        }
        // Without a connection the logo replaces the native ad
        if (AdManager.isNetworkConnected(HomeScreen.this)) {
            logoView.setVisibility(View.GONE);
        } else {
            nativeAdContainer.setVisibility(View.GONE);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Creates the folder only if it is missing; mkdir makes just the last directory, not any
     * missing parents. Called only from the granted permission callbacks.
     */
    void createAppFolder() {
        AdManager.outputFolder = Environment.getExternalStorageDirectory() + "/Birthday Video Maker";
        File saveDirectory = new File(AdManager.outputFolder);
        if (!saveDirectory.exists())
            saveDirectory.mkdir();
    }
}
