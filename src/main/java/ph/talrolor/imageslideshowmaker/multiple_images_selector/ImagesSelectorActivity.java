/*
 * Runs the multi-image picker. It loads device images from MediaStore into folders, shows them in
 * a grid, tracks a selected count and hands the chosen slides on to the arrange screen. onCreate
 * resets shared static state (AdManager slide lists, SelectorConfig limits, SelectionState,
 * FolderManager), reads limits and preselected paths from the launching intent, builds the grid
 * and folder button, then starts StorageSetupTask. When that task finishes it calls loadImages,
 * which queries MediaStore off the main thread and feeds each image back on the main thread into
 * SelectionState and the grid. The Next button saves AdManager.slides before moving on.
 */
package ph.talrolor.imageslideshowmaker.multiple_images_selector;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ph.talrolor.imageslideshowmaker.ArrangeImageScreen;
import ph.talrolor.imageslideshowmaker.ExApplication;
import ph.talrolor.imageslideshowmaker.HomeScreen;
import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.customview.CustomTextView;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.FolderManager;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.ImageFolder;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.ImageItem;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.SelectionState;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.util.FolderNameResolver;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.FileUtils;
import ph.talrolor.imageslideshowmaker.utils.SlideshowImageSaver;
import ph.talrolor.imageslideshowmaker.utils.WrapContentGridLayoutManager;
import ph.talrolor.imageslideshowmaker.utils.WrapContentLinearLayoutManager;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class ImagesSelectorActivity extends AppCompatActivity implements OnSelectorEventListener, OnFolderRecyclerViewInteractionListener, View.OnClickListener{

    /**
     * The request codes only need to be distinct; onActivityResult and onRequestPermissionsResult
     * match on them.
     */
    private static final int CAMERA_REQUEST_CODE = 694;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 197;

    /**
     * Three columns selects a grid layout in onCreate; a value of 1 or less would switch to a
     * single-column list.
     */
    private int gridColumns = 3;

    private RecyclerView imageRecyclerView;
    private View mainToolbar;

    private Button backButton;
    private Button nextButton;


    /**
     * Resolved from the theme's actionBarSize in onCreate and used as the y offset when the folder
     * popup is shown; it stays 0 if the attribute does not resolve.
     */
    private int actionBarHeight;

    private Button folderButton;
    /**
     * Path of the folder whose images are on screen; changeFolder compares against it to skip
     * reloading the same folder.
     */
    private String currentFolderPath;

    /**
     * Created on the first folder-button tap and reused afterwards.
     */
    private FolderPopupWindow folderPopup;
    private File cameraImageFile;

    private ContentResolver contentResolver;
    /**
     * Columns read back from each MediaStore row; loadImages looks them up by name, so their order
     * here does not matter.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media.DATA,//图片路径
            MediaStore.Images.ImageColumns.DISPLAY_NAME,//图片名
            MediaStore.Images.ImageColumns.DATE_ADDED,//图片添加时间
            MediaStore.Images.ImageColumns.MIME_TYPE,//文件类型
            MediaStore.MediaColumns.SIZE, //文件大小
            MediaStore.Images.ImageColumns._ID //图片id
    };
    /**
     * Bound in order to the five ? placeholders in loadImages: the size lower bound first, then
     * the four MIME types. onCreate rewrites index 0 once the intent's minimum size is known,
     * before the query runs.
     */
    private String[] selectionArgs = new String[]{
            SelectorConfig.minImageSize + "",  // filter small images
            "image/jpeg",
            "image/png",
            "image/jpg",
            "image/*"
    };

    public CustomTextView selectionText;

    private ExApplication app = ExApplication.getInstance();

    /**
     * Fire-and-forget: the deletion runs on its own thread, and nothing waits for it or learns
     * whether it succeeded.
     */
    private void deletePathAsync(final String path) {
        new Thread() {
            @Override
            public void run() {
                FileUtils.deletePath(path);
            }
        }.start();
    }

    private void deleteFileAsync(final File file) {
        new Thread() {
            @Override
            public void run() {
                FileUtils.deleteFile(file);
            }
        }.start();
    }


    @Override
    public void onFolderSelected(ImageFolder folder) {
        // changeFolder takes the folder to show from FolderManager.getCurrentFolder() and
        // dismisses the popup.
        changeFolder();
    }

    @Override
    public void onImageToggled(ImageItem image) {

        // onCreate clears showLimitHint, so nothing happens here until it is set elsewhere. Once
        // set, the limit picks the reaction: 30, 40 or 50 open the reward dialog (id 1), 60 shows
        // a toast naming the limit and clears the flag so it appears once, and any other limit
        // does nothing. The count label is refreshed in every case.
        if (SelectionState.showLimitHint) {

            switch (SelectorConfig.maxImageNumber) {
                case 30:
                    showDialog(1);

                    break;
                case 40:
                    showDialog(1);
                    break;
                case 50:
                    showDialog(1);


                    break;
                case 60:
                    Toast.makeText(this,
                            getResources().getString(R.string.selector_reach_max_image_hint,SelectorConfig.maxImageNumber) ,
                            Toast.LENGTH_SHORT).show();
                    SelectionState.showLimitHint = false;
                    break;

            }
        }

        updateSelectedCount();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // A cancelled or failed capture leaves the pre-created file behind, so it is
                // deleted; the loop repeats until the file is gone or the field is null.
                if (resultCode != RESULT_OK) {
                    // no photo was taken, so remove the pre-created file.
                    while (cameraImageFile != null && cameraImageFile.exists()) {
                        if (cameraImageFile.delete()) {
                            cameraImageFile = null;
                        }
                    }
                }else if(cameraImageFile != null){
                    // The media scan broadcast makes the new photo visible to MediaStore queries.
                    // The result then carries only this photo, because the selection is reset
                    // before its path is added.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraImageFile)));
                    Intent intent = new Intent();
                    SelectionState.reset();
                    SelectionState.selectedPaths.add(cameraImageFile.getAbsolutePath());
                    intent.putStringArrayListExtra("selector_results", SelectionState.selectedPaths);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Setting the shared slide list to null discards this session's picks; onCreate creates a
        // fresh list when it finds null.
        if (AdManager.slides != null) {
            AdManager.slides = null;
        }
        // Back starts the home screen explicitly and finishes this activity instead of relying on
        // the default back behavior.
        startActivity(new Intent(getApplicationContext(), HomeScreen.class));
        finish();
    }


    @Override
    public void onClick(View view) {
        if (view == this.backButton) {
            onBackPressed();
        } else if (view == this.nextButton) {
            // AdManager.slides is the list handed to the saver. With at least one entry, the
            // progress dialog (id 0) stays up while SlideshowImageSaver runs, and its finish
            // callback closes the dialog and opens the arrange screen.
            if (AdManager.slides.size() > 0) {

                showDialog(0);

                SlideshowImageSaver saver = new SlideshowImageSaver(this, AdManager.slides);
                saver.execute();
                saver.setListener(new SlideshowImageSaver.OnSaveFinishedListener() {
                    @Override
                    public void onFinished() {
                        removeDialog(0);
                        startActivity(new Intent(ImagesSelectorActivity.this, ArrangeImageScreen.class));
                        finish();
                    }
                });


            } else {
                Toast.makeText(this, "Please select at least one or more images", Toast.LENGTH_SHORT).show();
            }
        }
    }


    View nativeAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_selector);

        // The saved list is created on first use and otherwise emptied, so nothing from an earlier
        // session carries over; slides gets the same treatment below.
        if (AdManager.savedSlides == null) {
            AdManager.savedSlides = new ArrayList<>();
        }

        if (AdManager.savedSlides.size() > 0) {
            AdManager.savedSlides.clear();
        }

        if (AdManager.slides == null) {
            AdManager.slides = new ArrayList<>();
        } else {
            AdManager.slides.clear();
        }


        // These defaults are set before the intent is read: 30 is the fallback for the max-image
        // extra, and the limit hint starts off.
        SelectorConfig.maxImageNumber = 30;
        SelectionState.showLimitHint = false;

        nativeAdView = findViewById(R.id.ntv);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) nativeAdView;

        // Without a connection the ad slot is hidden. With one, an ad already held by AdManager is
        // shown at once; otherwise one is requested and the view is revealed only when it arrives.
        // AdManager.loadNativeAd is called in both connected cases.
        if (AdManager.isNetworkConnected(ImagesSelectorActivity.this)) {

            if (AdManager.nativeAd != null) {
                AdManager.populateNativeAdView(this, AdManager.nativeAd, adView);
                nativeAdView.setVisibility(View.VISIBLE);
            } else {
                AdLoader.Builder builder = new AdLoader.Builder(ImagesSelectorActivity.this, getResources().getString(R.string.nads));
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAdView.setVisibility(View.VISIBLE);
                        AdManager.populateNativeAdView(ImagesSelectorActivity.this, unifiedNativeAd, adView);
                    }
                });
                AdLoader adLoader = builder.build();
                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);
            }


            AdManager.loadNativeAd(this);
        } else {
            nativeAdView.setVisibility(View.GONE);
        }


        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        Intent intent = getIntent();

        // Each extra falls back to the value already in SelectorConfig when absent, so a missing
        // max keeps the 30 set above.
        SelectorConfig.maxImageNumber = intent.getIntExtra("selector_max_image_number",
                SelectorConfig.maxImageNumber);

        SelectorConfig.minImageSize = intent.getIntExtra("selector_min_image_size",
                SelectorConfig.minImageSize);
        selectionArgs[0] = SelectorConfig.minImageSize + "";

        ArrayList<String> preselectedImages = intent.getStringArrayListExtra("selector_initial_selected_list");


        // The selection is cleared before the preselected paths are added. Those paths also go
        // into AdManager.slides, so they count toward the Next button's non-empty check.
        SelectionState.selectedPaths.clear();

        if (preselectedImages != null && preselectedImages.size() > 0) {
            SelectionState.selectedPaths.addAll(preselectedImages);
            AdManager.slides.addAll(preselectedImages);
        }

        backButton = findViewById(R.id.selector_button_back);
        backButton.setOnClickListener(this);
        selectionText = findViewById(R.id.selText);


        View recyclerView = findViewById(R.id.image_recycerview);

        if (recyclerView instanceof RecyclerView) {
            Context context = recyclerView.getContext();
            imageRecyclerView = (RecyclerView) recyclerView;
            if (gridColumns <= 1) {
                imageRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
            } else {
                imageRecyclerView.setLayoutManager(
                        new WrapContentGridLayoutManager(context, gridColumns));
            }
            // The adapter is bound to SelectionState.displayedImages itself, so loadImages and
            // changeFolder change that list in place and then notify the adapter.
            imageRecyclerView.setAdapter(new ImageGridAdapter(context,
                    SelectionState.displayedImages, this));

            VerticalRecyclerViewFastScroller fastScroller = findViewById(R.id.recyclerview_fast_scroller);
            // Connect the recycler to the scroller (to let the scroller scroll the list)
            fastScroller.setRecyclerView(imageRecyclerView);

            // Connect the scroller to the recycler (to let the recycler scroll the scroller's handle)
            imageRecyclerView.addOnScrollListener(fastScroller.getOnScrollListener());

        }

        mainToolbar = findViewById(R.id.mainToolbar);
        Log.d("popupposition", "" + actionBarHeight);


        folderButton = findViewById(R.id.selector_image_folder_button);
        folderButton.setText(R.string.selector_folder_all);
        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);

        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built on the first tap; later taps toggle it, showing it at the top
                // of the screen offset by the action bar height.
                if (folderPopup == null) {
                    folderPopup = new FolderPopupWindow();
                    folderPopup.initPopupWindow(ImagesSelectorActivity.this);
                }

                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    folderPopup.showAtLocation(mainToolbar, Gravity.TOP, 10, actionBarHeight);
                }
            }
        });


        AdManager.initInterstitial(ImagesSelectorActivity.this);
        currentFolderPath = "";
        // Folder and selection state are reset and the count label refreshed before
        // StorageSetupTask starts; its completion triggers loadImages.
        FolderManager.reset();
        SelectionState.reset();
        updateSelectedCount();

        new StorageSetupTask().execute();
    }

    /**
     * Holds the dialog most recently built by onCreateDialog.
     */
    Dialog dialog;

    @Override
    protected Dialog onCreateDialog(int id) {
        // These ids are used with showDialog and removeDialog: 0 is a non-cancellable progress
        // spinner and 1 is the reward prompt. removeDialog discards the instance, so the next
        // showDialog with that id builds it again here. An unknown id returns whatever dialog was
        // built last.
        switch (id) {
            case 0:
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.circle_progress_dialog);
                break;
            case 1:
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.show_reward_dialog);

                TextView okButton = dialog.findViewById(R.id.btnOk);
                TextView cancelButton = dialog.findViewById(R.id.btnCancle);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The rewarded video is tried only with a network connection; otherwise a
                        // toast appears and the dialog stays open, so the user can retry or
                        // cancel.
                        if (AdManager.isNetworkConnected(ImagesSelectorActivity.this)) {

                            AdManager.showRewardedVideo();

                            removeDialog(1);

                        } else {

                            Toast.makeText(ImagesSelectorActivity.this, "Connect Internet for Show Video", Toast.LENGTH_SHORT).show();

                        }

                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeDialog(1);
                    }
                });

                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Rewarded-video calls follow the activity lifecycle: pause in onPause, resume in
        // onResume, destroy here.
        AdManager.destroyRewardedVideo(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdManager.pauseRewardedVideo(getApplicationContext());
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST_CODE:
                // Success means exactly one result that was granted. The progress dialog is then
                // shown and storage setup reruns, which loads images at its end.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showDialog(0);
                    new StorageSetupTask().execute();
                } else {
                    // request permission failed
                    Toast.makeText(this,
                            getString(R.string.selector_permission_error),
                            Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                // ignore
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.resumeRewardedVideo(getApplicationContext());
    }



    public void loadImages() {
        Log.d("ImageSelector", "Load Folder And Images...");

        // A one-element Observable starts the work. The flatMap body runs on the IO scheduler,
        // queries MediaStore, builds folders in FolderManager and returns the images as an
        // Observable. Its items are delivered one by one on the main thread.
        rx.Observable.just("").flatMap(new rx.functions.Func1<String, rx.Observable<ImageItem>>() {
            @Override
            public rx.Observable<ImageItem> call(String f) {
                List<ImageItem> tempImages = new ArrayList<>();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                contentResolver = getContentResolver();

                // The selection requires size > ? and a MIME type equal to one of four values,
                // bound from selectionArgs in order. With a 10240 minimum, a 5 KB JPEG is skipped
                // and a 2 MB PNG is kept. Rows come newest first by date added.
                Cursor cursor = contentResolver.query(uri,
                        projection,
                        MediaStore.Images.Media.SIZE + " >? and (" + MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " +
                                MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " +
                                MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " +
                                MediaStore.Images.ImageColumns.MIME_TYPE + "=?)",
                        selectionArgs,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");

                // A null cursor yields an empty stream, so the grid stays empty and no folders are
                // built.
                if (cursor == null) {
                    Log.d("ImageSelector","call: Empty images");
                    return rx.Observable.from(tempImages);
                }
                if (cursor.moveToFirst()) {
                    int dataColumn = cursor.getColumnIndex(
                            MediaStore.Images.ImageColumns.DATA);

                    int titleColumn = cursor.getColumnIndex(
                            MediaStore.Images.ImageColumns.DISPLAY_NAME);

                    int dateTakenColumn = cursor.getColumnIndex(
                            MediaStore.Images.ImageColumns.DATE_ADDED);

                    int idColumn = cursor.getColumnIndex(
                            MediaStore.Images.ImageColumns._ID
                    );


                    // the "all images" folder, created with the first image
                    ImageFolder folder = null;
                    do {
                        String path = cursor.getString(dataColumn);
                        String title = cursor.getString(titleColumn);
                        long dateTaken = cursor.getLong(dateTakenColumn);

                        String id = cursor.getString(idColumn);

                        // Create a new Image object
                        ImageItem image = new ImageItem(title, path, dateTaken, id);

                        // The All folder is created from the first row when FolderManager has no
                        // folders yet, using the newest image's path. It becomes the current
                        // folder (index 0), and every image from the query is added to it.
                        if (FolderManager.folders.size() == 0) {
                            FolderManager.currentIndex = 0;
                            folder = new ImageFolder(getString(R.string.selector_folder_all), "", path);
                            FolderManager.addFolder(folder);
                        }

                        // Added all the images and the order is date desc during querying.

                        tempImages.add(image); //LatestFirst
                        folder.addImage(image);

                        // Add to an exist folder
                        String folderPath = new File(path).getParentFile().getAbsolutePath();
                        // Images are also grouped by parent directory. For example,
                        // /sdcard/DCIM/Camera/a.jpg goes to the /sdcard/DCIM/Camera folder, which
                        // is created on first sight with a name from FolderNameResolver and then
                        // found again by findFolder for later files.
                        ImageFolder folderToAdd = FolderManager.findFolder(folderPath);

                        // Add folder
                        if (null == folderToAdd) {
                            String folderName = FolderNameResolver.resolveName(folderPath);
                            folderToAdd = new ImageFolder(folderName, folderPath, path);
                            FolderManager.addFolder(folderToAdd);

                        }
                        folderToAdd.addImage(image);

                    } while (cursor.moveToNext());
                    // The cursor is closed whether or not it had rows, before the list is emitted.
                    cursor.close();
                } else {
                    cursor.close();
                }
                return rx.Observable.from(tempImages);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<ImageItem>() {
                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        // An error thrown while querying or grouping ends the stream before any
                        // image is emitted, and it is only logged.
                        Log.d("ImageSelector", "onError: "+ Log.getStackTraceString(e));
                    }

                    @Override
                    public void onNext(ImageItem item) {
                        // Each item is appended to displayedImages and only its new last position
                        // is notified; for example, the 12th item notifies index 11.
                        SelectionState.addImage(item);
                        //to efficient only add one
                        imageRecyclerView.getAdapter().notifyItemChanged(SelectionState.displayedImages.size() - 1);
                    }
                });
    }

    public void changeFolder() {
        // The popup is dismissed first. If the chosen folder is the one already shown, the method
        // only logs. Otherwise the button takes the folder's name, displayedImages is replaced in
        // place with its images, and the whole adapter is refreshed.
        folderPopup.dismiss();
        ImageFolder folder = FolderManager.getCurrentFolder();
        if (!TextUtils.equals(folder.path, currentFolderPath)) {
            currentFolderPath = folder.path;
            folderButton.setText(folder.name);
            SelectionState.displayedImages.clear();
            SelectionState.displayedImages.addAll(folder.images);
            imageRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            Log.d("ImageSelector", "OnFolderChange: Same folder selected, skip loading.");
        }

    }

    public void updateSelectedCount() {

        // The label shows the size of SelectionState.selectedPaths, for example "Selected (4)"
        // after four picks.
        selectionText.setText("Selected (" + SelectionState.selectedPaths.size() + ")");

    }

    /**
     * Runs from onCreate and again after storage permission is granted. It shows the progress
     * dialog and prepares temp storage in the background. Back on the main thread, it closes the
     * dialog, calls AdManager.maybeShowInterstitial and loads images.
     */
    class StorageSetupTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog(0);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // An existing .tempM under AdManager.outputFolder is passed to FileUtils.deleteFile
            // before the directory is made again.
            String path = AdManager.outputFolder + "/.tempM";
            File f = new File(path);
            if (f.exists()) {
                FileUtils.deleteFile(f);
            }
            f.mkdir();
            // These two deletions run on their own threads and are not awaited, so they may still
            // be running when loadImages starts.
            deleteFileAsync(FileUtils.tempDirectory);
            deletePathAsync(app.defaultTheme.toString());

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            removeDialog(0);

            AdManager.maybeShowInterstitial();

            loadImages();
        }
    }
}
