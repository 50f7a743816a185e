/*
 * Binds each ImageFolder to a row showing its cover image, name and number of images. Each row
 * view carries its holder as a tag, so the one click handler shared by all rows can find the
 * tapped position. A tap records that position in the shared FolderManager.currentIndex, even when
 * there is no listener, and then passes the folder to the listener when one was given.
 */
package ph.talrolor.imageslideshowmaker.multiple_images_selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.FolderManager;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.ImageFolder;

/**
 * One row per folder: cover, name and photo count. A tap makes the folder
 * FolderManager.currentIndex and tells the listener, if there is one.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder>
        implements View.OnClickListener {

    private Context context;
    private List<ImageFolder> folders;
    /**
     * May be null; onClick checks it before calling.
     */
    private OnFolderRecyclerViewInteractionListener listener;

    public FolderAdapter(Context context, List<ImageFolder> folders,
                         OnFolderRecyclerViewInteractionListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.selector_folder_item, parent, false);
        FolderHolder holder = new FolderHolder(v);
        holder.cover = v.findViewById(R.id.selector_folder_cover);
        holder.name = v.findViewById(R.id.selector_folder_name);
        holder.count = v.findViewById(R.id.selector_folder_count);
        // The tag and click handler are set once per created row, not on each bind.
        v.setTag(holder);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        ImageFolder folder = folders.get(position);
        // centerCrop fills the cover view by cutting off the image's longer side.
        Glide.with(context).load(folder.coverPath).centerCrop().into(holder.cover);
        holder.name.setText(folder.name);
        // The count is the size of the folder's image list at bind time.
        holder.count.setText(String.valueOf(folder.images.size()));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onClick(View view) {
        // The position at tap time, which also indexes folders.
        int position = ((FolderHolder) view.getTag()).getAdapterPosition();
        FolderManager.currentIndex = position;
        if (listener != null) {
            listener.onFolderSelected(folders.get(position));
        }
    }

    public static class FolderHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView name;
        TextView count;

        public FolderHolder(View itemView) {
            super(itemView);
        }
    }
}
