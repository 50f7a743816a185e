package ph.talrolor.imageslideshowmaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Names of the downloaded songs, kept in SharedPreferences across starts.
 */
public class MusicStorage {

    private static final String KEY_NAMES = "downloaded_music";

    SharedPreferences prefs;

    public MusicStorage(Context context) {
        prefs = context.getSharedPreferences("music_storage", Context.MODE_PRIVATE);
    }

    public boolean exists(String name) {
        return prefs.getStringSet(KEY_NAMES, new HashSet<String>()).contains(name);
    }

    public void add(String name) {
        // The returned set must not be changed in place, so a copy is stored.
        Set<String> names = new HashSet<>(prefs.getStringSet(KEY_NAMES, new HashSet<String>()));
        names.add(name);
        prefs.edit().putStringSet(KEY_NAMES, names).apply();
    }
}
