/*
 * Lets the user review and reorder the chosen slides in a three-column grid before moving on to
 * the slide maker. onCreate wires the buttons and queues SetupGridTask, which builds the
 * ArrangeAdapter and an ItemTouchHelper on the main thread. It then fills the native ad slot and
 * runs the one-time showcase overlay. Drags flow from the adapter back through onStartDrag to the
 * shared ItemTouchHelper, and edits return through openImageEditor and onActivityResult, which
 * reads the edited item from AdManager's static state. Leaving through Next, Add Photo or the exit
 * dialog's finish callback also finishes this activity.
 */
package ph.talrolor.imageslideshowmaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ph.talrolor.imageslideshowmaker.adapter.ArrangeAdapter;
import ph.talrolor.imageslideshowmaker.customview.nativead.AdDialog;
import ph.talrolor.imageslideshowmaker.customview.nativead.AdDialogListener;
import ph.talrolor.imageslideshowmaker.touch.ItemTouchHelperCallback;
import ph.talrolor.imageslideshowmaker.touch.ViewHolderListener;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.ImagesSelectorActivity;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.WrapContentGridLayoutManager;

public class ArrangeImageScreen extends AppCompatActivity
        implements View.OnClickListener, ViewHolderListener {
    /**
     * Set in onCreate; SetupGridTask passes it as the context and listener for the adapter and as
     * the context for the layout manager.
     */
    public static ArrangeImageScreen instance;
    Button backButton;
    Dialog progressDialog;
    AdDialog exitDialog;
    SharedPreferences prefs;
    /**
     * Created once in onCreate; the showcase OK button stores its flag through this editor.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Ties the launch in openImageEditor to the branch in onActivityResult; results carrying any
     * other request code are ignored.
     */
    int editRequestCode = 101;
    LinearLayout addPhotoLayout;
    Button nextButton;

    ArrangeAdapter imageAdapter;
    RecyclerView recyclerView;
    /**
     * Stays null until SetupGridTask.onPostExecute runs, which is also when the adapter that calls
     * onStartDrag is created.
     */
    private ItemTouchHelper itemTouchHelper;

    AdLoader adLoader;
    /**
     * Found by the id ntv and cast to UnifiedNativeAdView in onCreate, so the layout must declare
     * that view type.
     */
    View nativeAdContainer;

    // One-time tutorial overlay showing how to rearrange images
    private void showShowcase() {
        // showcasecount stays 0 until the OK button stores 1, so the overlay appears each time
        // this screen is created until it is dismissed once.
        if (prefs.getInt("showcasecount", 0) == 0) {

            ((ViewStub) findViewById(R.id.stub_import)).inflate();

            // These views exist only after the ViewStub is inflated, so the lookups must come
            // after the inflate call.
            ImageView handImage = findViewById(R.id.ivHandImage);
            final ImageView centerImage = findViewById(R.id.ivCenter);
            ImageView leftImage = findViewById(R.id.ivLeft);
            ImageView rightImage = findViewById(R.id.ivRight);
            ImageView topImage = findViewById(R.id.ivTop);
            ImageView bottomImage = findViewById(R.id.ivBottom);

            // zoomOutAnim and centerZoomOutAnim load the same resource as separate instances, so
            // shortening the center one to 500 ms leaves the hand animation's duration as the
            // resource defines it.
            final Animation zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.scale_zoom_out);
            Animation zoomAnim = AnimationUtils.loadAnimation(this, R.anim.scale_zoom);
            final Animation shakeHorizontal = AnimationUtils.loadAnimation(this, R.anim.shake_left);
            final Animation shakeVertical = AnimationUtils.loadAnimation(this, R.anim.shake_top);

            final Animation centerZoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.scale_zoom_out);
            centerZoomOutAnim.setDuration(500);

            // The listeners chain into a loop: hand zoom-out, center zoom, the four side images
            // shake, center zoom-out, then the hand again. Only shakeHorizontal has an end
            // listener, so the vertical shakes are not waited on before the center zoom-out
            // starts.
            handImage.startAnimation(zoomOutAnim);
            zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    centerImage.startAnimation(zoomAnim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            zoomAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The same Animation instance is started on both views of each pair, left with
                    // right and top with bottom.
                    leftImage.startAnimation(shakeHorizontal);
                    rightImage.startAnimation(shakeHorizontal);
                    topImage.startAnimation(shakeVertical);
                    bottomImage.startAnimation(shakeVertical);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            shakeHorizontal.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    centerImage.startAnimation(centerZoomOutAnim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            centerZoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The offset stays on the shared instance, so from the second cycle on the
                    // hand waits 2000 ms before zooming again.
                    zoomOutAnim.setStartOffset(2000);
                    handImage.startAnimation(zoomOutAnim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            Button okButton = findViewById(R.id.ivBtnOk);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Hides the inflated panel and commits the flag synchronously, so the next
                    // onCreate skips the overlay.
                    findViewById(R.id.panel_import).setVisibility(View.GONE);
                    prefsEditor.putInt("showcasecount", 1);
                    prefsEditor.commit();
                }
            });

        }


    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Reached through ViewHolderListener; hands the holder to the ItemTouchHelper attached in
        // SetupGridTask.
        this.itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the editor started by openImageEditor is handled, and the
        // edited item is taken from AdManager's static field rather than from the result Intent.
        if (resultCode == RESULT_OK && requestCode == editRequestCode) {
            imageAdapter.updateEditedItem(AdManager.editedItem);
        }
    }


    @Override
    public void onBackPressed() {
        // Marks the exit dialog as opened from this screen; HomeScreen sets the same static flag
        // to true in its own back handler.
        AdManager.backFromHome = false;
        AdDialog.Builder builder = new AdDialog.Builder(this);
        builder.setListener(new AdDialogListener() {
            @Override
            public void onFinish() {
                // Finishing the dialog returns to HomeScreen rather than closing the app, and
                // finishes this activity so it is not kept behind.
                startActivity(new Intent(ArrangeImageScreen.this, HomeScreen.class));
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

        if (view == nextButton) {
            // Next does nothing while AdManager.savedSlides is empty, so the slide maker is never
            // started without slides.
            if (AdManager.savedSlides.size() <= 0) return;
            Log.d("Number Of Images ", "" + AdManager.savedSlides.size());
            startActivity(new Intent(getApplicationContext(),
                    SlideMakerActivity.class));
            finish();
        } else if (view == backButton) {
            onBackPressed();
        } else if (view == addPhotoLayout) {
            // Adding photos reopens the image selector and finishes this screen.
            startActivity(new Intent(getApplicationContext(),
                    ImagesSelectorActivity.class));
            finish();
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate and setContentView, while the
        // window is still being configured.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Any leftover entries in AdManager.pendingItems are dropped each time the screen is
        // created.
        if (AdManager.pendingItems.size() > 0) {
            AdManager.pendingItems.clear();
        }

        setContentView(R.layout.arrange_image_screen);

        AdManager.initInterstitial(this);
        AdManager.maybeShowInterstitial();

        // Assigned before the grid task is executed; its onPostExecute reads this field.
        instance = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        recyclerView = findViewById(R.id.dynamic_rview);
        addPhotoLayout = findViewById(R.id.lladdPhoto);
        this.addPhotoLayout.setOnClickListener(this);
        // The add-photo panel starts hidden; showEmptyState makes it visible in place of the grid.
        this.addPhotoLayout.setVisibility(View.GONE);

        nextButton = findViewById(R.id.btnNext);
        backButton = findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);

        // The background step returns at once, so the grid is effectively built on the main thread
        // in onPostExecute, after onCreate has returned.
        new SetupGridTask().execute();

        final UnifiedNativeAdView adView;
        nativeAdContainer = findViewById(R.id.ntv);
        adView = (UnifiedNativeAdView) nativeAdContainer;
        // A native ad already cached in AdManager is shown at once; otherwise a new one is
        // requested and the container is made visible only when it arrives.
        if (AdManager.nativeAd != null) {
            AdManager.populateNativeAdView(ArrangeImageScreen.this, AdManager.nativeAd, adView);
            nativeAdContainer.setVisibility(View.VISIBLE);
        } else {
            adLoader = new AdLoader.Builder(this, getResources().getString(R.string.nads))
                    .forUnifiedNativeAd(unifiedNativeAd -> {
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        AdManager.populateNativeAdView(ArrangeImageScreen.this, unifiedNativeAd, adView);
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            // Each click on the ad requests a fresh one through the same loader,
                            // and the callback above shows it when it loads.
                            adLoader.loadAd(new AdRequest.Builder().build());
                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
        // Runs in both branches, after this screen's own request.
        AdManager.loadNativeAd(ArrangeImageScreen.this);
        // This check runs after the ad requests are issued, so when offline the container is
        // hidden even if the cached ad had just made it visible.
        if (!AdManager.isNetworkConnected(ArrangeImageScreen.this)){
            nativeAdContainer.setVisibility(View.GONE);
        }
        // Runs last because it needs the inflated content view and prefs, both set up above.
        showShowcase();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog: no title, transparent background, not cancelable, with the
        // linear progress layout. Any other id returns the field as it stands, which is null until
        // id 0 has been requested.
        if (id == 0) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.linear_progress_dialog);

        }
        return progressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Swaps the grid for the add-photo panel, whose click goes to the image selector through
     * onClick.
     */
    public void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        addPhotoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The result comes back to onActivityResult under editRequestCode.
     */
    public void openImageEditor() {
        Intent intent = new Intent(this, ImageEditingActivity.class);
        startActivityForResult(intent, editRequestCode);
    }

    @SuppressLint("StaticFieldLeak")
    class SetupGridTask extends AsyncTask<Void, Void, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * No background work is done; it returns true at once, and onPostExecute does not use the
         * value.
         */
        protected Boolean doInBackground(Void... args) {
            return true;
        }

        /**
         * Builds the adapter, puts it in a grid with 3 columns and attaches an ItemTouchHelper
         * whose callback wraps the same adapter, so drags move items in that adapter.
         */
        protected void onPostExecute(Boolean params) {
            super.onPostExecute(params);
            imageAdapter = new ArrangeAdapter(instance, instance);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(imageAdapter);
            recyclerView.setLayoutManager(new WrapContentGridLayoutManager(instance, 3));

            ItemTouchHelperCallback callback = new ItemTouchHelperCallback(imageAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

}
