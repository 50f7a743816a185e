/*
 * Binds MusicItems to rows that show the name and the mm:ss length, and picks the buttons per row:
 * a remote song shows only download, any other shows play and use. Play and use call
 * AddMusicActivity.instance directly; use first stores the song in AdManager.selectedMusicPath and
 * selectedMusicName. A download tap goes to the listener with the row's current position. After a
 * download, setPath points the row at its file, and the rebind makes it a local row.
 */
package ph.talrolor.imageslideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ph.talrolor.imageslideshowmaker.AddMusicActivity;
import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.model.MusicItem;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

/**
 * A row per song: a local song can be played or used for the slideshow, an online song whose path
 * is still a web address can be downloaded (the listener is told).
 */
public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicHolder> {

    /**
     * Told only of download taps; play and use do not go through it.
     */
    public interface MusicItemClickListener {
        void onItemClick(View view, int position);
    }

    Context context;
    ArrayList<MusicItem> items;
    /**
     * Set through setItemClickListener, and must be set before any download button is tapped.
     */
    MusicItemClickListener listener;

    public MusicListAdapter(Context context, ArrayList<MusicItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(MusicItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps the given list itself (no copy), so later changes to it show after a notify call.
     */
    public void setItems(ArrayList<MusicItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Points a downloaded row at its local file, which turns it into a local row.
     */
    public void setPath(int position, String path) {
        // Changes the item inside the shared list; once the path no longer starts with http, the
        // rebind hides download and shows play and use.
        items.get(position).path = path;
        notifyItemChanged(position);
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.music_list_row, parent, false);
        return new MusicHolder(v);
    }

    @Override
    public void onBindViewHolder(final MusicHolder holder, int position) {
        final MusicItem item = items.get(position);
        // Example: 185000 ms is 185 s, shown as 03:05; past 99 minutes the minute field grows to
        // three digits.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(item.duration);
        holder.name.setText(item.name);
        holder.duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));

        // A row counts as remote only when it is online and its path still starts with http.
        boolean remote = item.online && item.path.startsWith("http");
        holder.download.setVisibility(remote ? View.VISIBLE : View.GONE);
        holder.play.setVisibility(remote ? View.GONE : View.VISIBLE);
        holder.use.setVisibility(remote ? View.GONE : View.VISIBLE);

        // The listeners are created again on every bind, so each one holds the item now at this
        // position.
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddMusicActivity.instance.playSong(item.path);
            }
        });
        holder.use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.selectedMusicPath = item.path;
                AdManager.selectedMusicName = item.name;
                AddMusicActivity.instance.finishWithResult();
            }
        });
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it stays right even if rows moved after
                // binding.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MusicHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView duration;
        Button play;
        Button use;
        Button download;

        public MusicHolder(View v) {
            super(v);
            name = v.findViewById(R.id.txtMusicName);
            duration = v.findViewById(R.id.txtMusicDuration);
            play = v.findViewById(R.id.btnPlayMusic);
            use = v.findViewById(R.id.btnUseMusic);
            download = v.findViewById(R.id.btnDownloadMusic);
        }
    }
}
