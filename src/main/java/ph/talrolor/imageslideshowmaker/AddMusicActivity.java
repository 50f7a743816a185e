/*
 * Lets the user pick songs for a slideshow from two lists. The first list holds files in the app's
 * private music folder plus MP3s from the device media store. The second holds songs from a remote
 * JSON catalogue that are not yet stored. LoadMusicTask clears both lists, queues the catalogue
 * request, then chains tasks that read the folder and query the media store, appending results on
 * the UI thread. An item click downloads the onlineSongs entry at that position with
 * DownloadMusicTask, then records it in MusicStorage and updates the online adapter. A search
 * field filters the local list, and playSong plays a URL in a full-screen dialog whose seek bar
 * tracks the player.
 */
package ph.talrolor.imageslideshowmaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talrolor.imageslideshowmaker.adapter.MusicListAdapter;
import ph.talrolor.imageslideshowmaker.model.MusicItem;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.MusicStorage;
import ph.talrolor.imageslideshowmaker.utils.TextCodec;
import ph.talrolor.imageslideshowmaker.utils.WrapContentLinearLayoutManager;

public class AddMusicActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, SeekBar.OnSeekBarChangeListener, MusicListAdapter.MusicItemClickListener {

    /**
     * Set to the current screen in onCreate, so other code can reach the most recently created
     * instance.
     */
    public static AddMusicActivity instance = null;

    Button backButton;
    Button clearButton;
    EditText searchField;
    /**
     * True while the search field has text and local songs exist; filterSongs uses it to choose
     * between filteredSongs and localSongs.
     */
    boolean searching = false;

    SeekBar playerSeekBar;
    RecyclerView localList;
    RecyclerView onlineList;
    MusicListAdapter localAdapter;
    MusicListAdapter onlineAdapter;
    String musicDir;

    ProgressDialog downloadDialog;

    private MediaPlayer player;

    Handler handler = new Handler();
    /**
     * Copies the player position into the seek bar and reposts itself every 100 ms; the loop stops
     * only through removeCallbacks in the dialog's close button or in onDestroy.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            playerSeekBar.setProgress(player.getCurrentPosition());
            handler.postDelayed(progressUpdater, 100);
        }
    };

    /**
     * Stored encoded; the catalogue request URL is the result of textCodec.transform on this
     * value.
     */
    private String musicListUrl = "0397686d234eef00b48195eccf198c2da00f43386bb37aa2661ee898a6458bc088cc0396976294b8df9c4d40e45791e07c95fd027477cc48584519260de8aaeb516bdcca1e5bea055dd6794d35abc146";
    /**
     * Encoded prefix; its transformed form plus the song name and ".mp3" becomes each online
     * song's path, which is also the download URL.
     */
    String musicBaseUrl = "0397686d234eef00b48195eccf198c2da00f43386bb37aa2661ee898a6458bc088cc0396976294b8df9c4d40e45791e006fc31b9afe7e720486d279182b99218fa8bf770974e804c788194b1a45e720d";

    /**
     * Filled by loadLocalMusic off the UI thread, then copied into localSongs on the UI thread.
     */
    ArrayList<MusicItem> fetchedSongs;
    /**
     * Backs onlineAdapter; it is mutated in place and followed by notifyDataSetChanged, so it must
     * not be reassigned after onCreate.
     */
    ArrayList<MusicItem> onlineSongs;
    /**
     * Backs localAdapter and holds app-folder songs first, then media-store songs.
     */
    ArrayList<MusicItem> localSongs;
    ArrayList<MusicItem> deviceSongs;
    ArrayList<MusicItem> filteredSongs;
    MusicStorage musicStorage;
    TextCodec textCodec;
    RequestQueue requestQueue;
    AdLoader adLoader;
    Dialog playerDialog;
    View nativeAdView;

    /**
     * Position of the last clicked item; DownloadMusicTask.onPostExecute uses it to update that
     * row's path.
     */
    int selectedIndex;
    /**
     * Written in DownloadMusicTask's background step and read in its onPostExecute.
     */
    boolean downloadSucceeded;

    /**
     * Falls back to 10000 ms when opening or reading the file throws or the file has no duration.
     */
    private static long readDurationMs(File file) {
        String time = "10000";
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(file.getAbsolutePath());
            time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
        }catch (Exception ignored){}

        // extractMetadata returns null when the file has no duration tag, and the value it returns
        // is a millisecond count in text.
        return time == null ? 10000 : Long.parseLong(time);
    }

    /**
     * Turns every entry of musicDir into a MusicItem with id "544", its file name and absolute
     * path, and its duration. If listFiles returns null (the folder is missing or unreadable), the
     * result is an empty list.
     */
    private ArrayList<MusicItem> loadLocalMusic() {
        ArrayList<MusicItem> items = new ArrayList<>();
        File directory = new File(musicDir);
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                items.add(new MusicItem("544", files[i].getName(), files[i].getAbsolutePath(), readDurationMs(files[i]), false));
            }
        }
        return items;
    }

    /**
     * Queues a GET with Volley and returns at once, so the caller carries on before onlineSongs is
     * filled. The response arrives on the main thread and must hold a "musics" array of objects
     * with "music" and "duration" strings. Request errors and malformed JSON add nothing.
     */
    private void fetchOnlineMusic() {
        try {
            Log.d("tmpp link", new String(textCodec.transform(musicListUrl)));
            requestQueue.add(new StringRequest(
                    Request.Method.GET,
                    new String(textCodec.transform(musicListUrl)),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("tmpp res", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray musics = jsonObject.getJSONArray("musics");
                                for (int i = 0; i < musics.length(); i++) {
                                    JSONObject music = musics.getJSONObject(i);
                                    String musicName = music.getString("music");
                                    String duration = music.getString("duration");
                                    // Songs already saved under name + ".mp3" are left out, so the
                                    // online list shows only songs not yet downloaded.
                                    if (!musicStorage.exists(musicName + ".mp3")) {
                                        try {
                                            Log.d("tmpp", onlineSongs.size() + ":" + musicName);
                                            // The id joins "213" and the array index; for example,
                                            // index 4 gives "2134".
                                            onlineSongs.add(new MusicItem("213" + i,
                                                    musicName,
                                                    new String(textCodec.transform(musicBaseUrl)) + musicName + ".mp3",
                                                    parseDurationString(duration),
                                                    true));
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The adapter is refreshed only when at least one song was added.
                                if (onlineSongs.size() > 0) {
                                    onlineAdapter.notifyDataSetChanged();
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            ));
        }catch (Exception ignored){

        }
    }

    /**
     * Stores the position for DownloadMusicTask. The URL is the path of the onlineSongs entry at
     * that position, and without a network connection only a toast is shown.
     */
    @Override
    public void onItemClick(View view, int position) {
        selectedIndex = position;
        if (AdManager.isNetworkConnected(this)) {
            if (searching) {
                Log.d("isDownload", onlineSongs.get(position).path);
                new DownloadMusicTask().execute(onlineSongs.get(position).path);
            } else {
                Log.d("isDownload", onlineSongs.get(position).path);
                new DownloadMusicTask().execute(onlineSongs.get(position).path);
            }
        }else {
            Toast.makeText(getApplicationContext(), "Internet Connect Required", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Reads "MM:SS": the first two characters are minutes and everything from index 3 is seconds.
     * For example, "03:25" gives 3*60+25 = 205 s, which is 205000 ms. A short string, non-digits
     * or null all fall to 5000 ms. A negative total such as "-1:00" (-60 s) also becomes 5000.
     */
    public long parseDurationString(String str) {
        try {
            long time;
            time = (Integer.parseInt(str.substring(0, 2)) * 60L) + Integer.parseInt(str.substring(3));
            time = TimeUnit.SECONDS.toMillis(time);

            if (time < 0) {
                time = 5000;
            }

            return time;
        }catch (Exception e) {
            return 5000;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Rebuilds filteredSongs in place with a case-insensitive substring match over localSongs; for
     * example, "Rain" matches "rainy_day.mp3". The adapter shows the filtered list only while
     * searching is true.
     */
    void filterSongs(String keyword) {
        if (filteredSongs == null) {
            filteredSongs = new ArrayList<>();
        } else if (filteredSongs.size() > 0) {
            filteredSongs.clear();
        }

        for (MusicItem item : localSongs) {
            if (item.name.toLowerCase().contains(keyword.toLowerCase())) {
                filteredSongs.add(item);
            }
        }

        localAdapter.setItems(searching ? filteredSongs : localSongs);
    }

    /**
     * Does nothing once the activity is finishing. reset returns the player to its idle state,
     * which setDataSource requires, even if a song is playing. prepare is synchronous, and on
     * IOException the dialog is closed before start is reached.
     */
    public void playSong(String url) {
        if (!isFinishing()) {
            playerDialog.show();
            player.reset();
            try {
                player.setDataSource(url);
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                playerDialog.dismiss();
                return;
            }
            player.start();
            // The seek bar uses milliseconds, so its progress values can be passed straight to
            // seekTo.
            playerSeekBar.setMax(player.getDuration());
            handler.postDelayed(progressUpdater, 100);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back or the back button reports RESULT_CANCELED; finishWithResult reports
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == clearButton) {
            // Clearing the text also fires onTextChanged, which resets the clear button's icon and
            // clickability.
            searchField.setText("");
            searching = false;
            localAdapter.setItems(localSongs);
        }
    }

    /**
     * The order matters: musicDir must exist before loading or downloading, setupPlayerDialog
     * creates playerSeekBar before progressUpdater can run, and the song lists must exist before
     * the adapters wrap them and LoadMusicTask clears them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_add_music);

        requestQueue = Volley.newRequestQueue(this);
        textCodec = new TextCodec();
        // Static reference to this screen
        instance = this;

        // Prepare local directories
        musicDir = getFilesDir().getAbsolutePath() + "/music";
        File bgDir = new File(musicDir);
        if (!bgDir.exists()) {
            bgDir.mkdir();
        }
        musicStorage = new MusicStorage(this);

        // Setup player dialog
        setupPlayerDialog();

        // Preparing player
        player = new MediaPlayer();

        // Global declarations
        onlineSongs = new ArrayList<>();
        fetchedSongs = new ArrayList<>();
        filteredSongs = new ArrayList<>();
        localSongs = new ArrayList<>();

        nativeAdView = findViewById(R.id.ntv);

        // Setup Ad Mob
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) nativeAdView;

        // Without a network connection the native ad is hidden. Otherwise a cached
        // AdManager.nativeAd is shown, or a new ad is loaded with the unit id from resources.
        if (!AdManager.isNetworkConnected(this)) {
            nativeAdView.setVisibility(View.GONE);
        } else {
            if (AdManager.nativeAd != null) {
                AdManager.populateNativeAdView(this, AdManager.nativeAd, adView);
                nativeAdView.setVisibility(View.VISIBLE);
            }
            else {
                AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nads));
                adLoader = builder.forUnifiedNativeAd(
                        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                nativeAdView.setVisibility(View.VISIBLE);
                                AdManager.populateNativeAdView(AddMusicActivity.this, unifiedNativeAd, adView);
                            }
                        }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        // Each click on the ad requests a fresh one into the same view.
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                }).build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }

            AdManager.loadNativeAd(this);
        }

        // UI references
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        clearButton = findViewById(R.id.btnClear);
        clearButton.setOnClickListener(this);

        searchField = findViewById(R.id.edtMname);
        searchField.addTextChangedListener(this);

        localList = findViewById(R.id.rcMusicList);
        onlineList = findViewById(R.id.rcMusicListonline);
        localList.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        onlineList.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        localList.setNestedScrollingEnabled(false);
        onlineList.setNestedScrollingEnabled(false);

        localAdapter = new MusicListAdapter(getApplicationContext(), localSongs);
        onlineAdapter = new MusicListAdapter(getApplicationContext(), onlineSongs);
        localAdapter.setItemClickListener(this);
        onlineAdapter.setItemClickListener(this);
        localList.setAdapter(localAdapter);
        onlineList.setAdapter(onlineAdapter);

        // Loading music
        new LoadMusicTask().execute();

        // Interstitial ad
        AdManager.initInterstitial(this);
        AdManager.maybeShowInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The updater is removed before release so it cannot call getCurrentPosition on a released
        // player.
        handler.removeCallbacks(progressUpdater);
        player.release();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. The updater's setProgress calls arrive with fromUser false, so
        // they do not feed back into seekTo.
        if (seekBar == playerSeekBar && fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Input is ignored until local songs have loaded. After that, text switches the clear
        // button to its close icon and filters the list, and empty text restores the search icon
        // and the full list.
        if (localSongs.size() > 0) {
            searching = true;
            if (searchField.length() > 0) {
                clearButton.setBackgroundResource(R.drawable.closeblack);
                clearButton.setClickable(true);
                searching = true;
                filterSongs(s.toString());
            } else if (searchField.length() == 0){
                clearButton.setBackgroundResource(R.drawable.search);
                clearButton.setClickable(false);
                searching = false;
                localAdapter.setItems(localSongs);
            }
        }
    }

    /**
     * Builds the full-screen player dialog. It is not cancelable, so only its close button
     * dismisses it, and that button stops playback with reset and stops the seek bar updates.
     */
    void setupPlayerDialog() {
        playerDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        playerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        playerDialog.setCancelable(false);
        playerDialog.setContentView(R.layout.player_forground_dialog);

        Button closeButton = playerDialog.findViewById(R.id.btnClosePDialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.reset();
                handler.removeCallbacks(progressUpdater);
                playerDialog.dismiss();
            }
        });

        playerSeekBar = playerDialog.findViewById(R.id.sldFMpPlayer);
        playerSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Runs on a background thread. It queries external audio whose DATA path ends in ".mp3",
     * newest first by DATE_ADDED. A null projection returns all columns, and each row maps to id,
     * display name, path and duration.
     */
    void loadDeviceMusic() {
        final String DATA = MediaStore.Audio.Media.DATA;
        final String ID = MediaStore.Audio.Media._ID;
        final String DISPLAY_NAME = MediaStore.Audio.Media.DISPLAY_NAME;
        final String DURATION = MediaStore.Audio.Media.DURATION;
        final String SELECTION = android.provider.MediaStore.Audio.Media.DATA + " LIKE ? ";
        final String[] ARGUMENTS = {"%.mp3"};
        final String SORT_ORDER = MediaStore.Audio.Media.DATE_ADDED + " DESC";

        // Run query
        Cursor cur = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, SELECTION, ARGUMENTS, SORT_ORDER);

        // A null cursor adds nothing; the rows are collected here and appended to localSongs, after
        // the app-folder songs, on the UI thread.
        deviceSongs = new ArrayList<>();
        if (cur != null) {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    deviceSongs.add(new MusicItem(cur.getString(cur.getColumnIndexOrThrow(ID)),
                            cur.getString(cur.getColumnIndexOrThrow(DISPLAY_NAME)),
                            cur.getString(cur.getColumnIndexOrThrow(DATA)),
                            cur.getLong(cur.getColumnIndexOrThrow(DURATION)),
                            false));
                }
            }

            Log.d("Music", "" + deviceSongs.size());
            // Close cursor
            cur.close();
        }
    }

    /**
     * Ends the screen with RESULT_OK, the counterpart of onBackPressed's RESULT_CANCELED.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Starts a chain of three tasks, each started from the previous one's onPostExecute. Catalogue
     * request, then folder scan, then media-store query. The chain ensures fetchedSongs is
     * complete before it is copied, and keeps app-folder songs ahead of device songs. Every change
     * to localSongs happens on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadMusicTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing first means a rerun does not duplicate entries.
            if (onlineSongs.size() > 0) {
                onlineSongs.clear();
            }
            if (localSongs.size() > 0) {
                localSongs.clear();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Only queues the request; the online list fills later, independent of the local
            // loading chain.
            if (AdManager.isNetworkConnected(AddMusicActivity.this)) {
                fetchOnlineMusic();
            }
            return true;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            new AsyncTask<Void, Void, Void>() {
                @SuppressLint("WrongThread")
                @Override
                protected Void doInBackground(Void... voids) {
                    fetchedSongs = loadLocalMusic();
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    new AsyncTask<Void, Void, Void>() {
                        @SuppressLint("WrongThread")
                        @Override
                        protected Void doInBackground(Void... voids) {
                            loadDeviceMusic();
                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Runs on the UI thread before the media-store query, so folder songs
                            // are listed first.
                            if (fetchedSongs.size() > 0) {
                                localSongs.addAll(fetchedSongs);
                            }
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);

                            // Device songs are appended after the folder songs, and the adapter is
                            // refreshed once.
                            localSongs.addAll(deviceSongs);
                            if (localSongs.size() > 0) {
                                localAdapter.notifyDataSetChanged();
                            }
                        }
                    }.execute();
                }
            }.execute();
        }
    }

    /**
     * Downloads the URL passed to execute into musicDir, named after its last path segment.
     * Progress is published as percent strings and the outcome goes into downloadSucceeded.
     */
    class DownloadMusicTask extends AsyncTask<String, String, String> {

        String fileName;
        String localPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloadDialog = new ProgressDialog(AddMusicActivity.this);
            downloadDialog.setMessage("Downloading Music...");
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadDialog.setIndeterminate(false);
            // Not cancelable, so the user waits for the download to finish or fail.
            downloadDialog.setCancelable(false);
            downloadDialog.setMax(100);
            downloadDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            int count;
            try {
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                // This connection supplies the content length; the bytes are read through
                // url.openStream, a separate connection.
                connection.connect();
                // total size, used for the 0-100% progress
                int lengthOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                fileName = strings[0].substring(strings[0].lastIndexOf("/") + 1, strings[0].length());
                localPath = musicDir + "/" + fileName;
                OutputStream output = new FileOutputStream(localPath);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Because total is a long, total*100 does not overflow for large files. For
                    // example, 524288 bytes read of 2097152 gives 25.
                    publishProgress("" + (int)((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // Set succeeded flag
                downloadSucceeded = true;
            } catch (NullPointerException | IllegalArgumentException | IOException e) {
                // Any of these failures leaves no entry in MusicStorage, and onPostExecute shows a
                // retry toast.
                downloadSucceeded = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after the file was downloaded
            downloadDialog.dismiss();
            if (downloadSucceeded) {
                // Recording the name makes fetchOnlineMusic skip this song on the next load, and
                // the row at selectedIndex now points to the local file.
                musicStorage.add(fileName);
                onlineAdapter.setPath(selectedIndex, localPath);
            } else {
                Toast.makeText(AddMusicActivity.this, "May Weak Network Connection!\n Try Again To Download!", Toast.LENGTH_SHORT).show();
            }
        }

        // Set progress
        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("Progress", progress[0]);
            // The same percent drives both the primary and the secondary progress bars.
            downloadDialog.setProgress(Integer.valueOf(progress[0]));
            downloadDialog.setSecondaryProgress(Integer.valueOf(progress[0]));
        }
    }
}
