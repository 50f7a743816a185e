/*
 * Shows each entry of paths in a square cell loaded by Glide, and keeps the selected frame in the
 * shared AdManager.selectedPosition rather than in the adapter. Binding colours each cell from
 * that index. A tap rebinds the old and new cells so only one stays green, then passes the index
 * to SlideMakerActivity.instance.setFrame, which must be set while this adapter is in use.
 */
package ph.talrolor.imageslideshowmaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.SlideMakerActivity;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

/**
 * Strip of square frame thumbnails; the cell at AdManager.selectedPosition is drawn green.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    Context context;
    /**
     * Each string must parse as a Uri that Glide can load; positions in this list are the frame
     * indexes passed to setFrame.
     */
    ArrayList<String> paths;

    public FrameAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.thumb_custom_row, parent, false);
        FrameHolder holder = new FrameHolder(v);
        // The views are looked up here once and kept in the holder; the holder's constructor
        // leaves them null.
        holder.cell = v.findViewById(R.id.flGridRowCell);
        holder.image = v.findViewById(R.id.mcThummb);

        // Each cell is a 70dp square.
        int width = AdManager.dpToPx(70);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
        holder.cell.setLayoutParams(params);

        // The adapter itself handles every cell's clicks and finds the row through the view's tag.
        holder.cell.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FrameHolder h = (FrameHolder) holder;
        // Each path is parsed as a Uri before loading.
        Glide.with(context)
                .load(Uri.parse(paths.get(position))).into(h.image);

        // Highlight the selected frame
        if (AdManager.selectedPosition == position)
            h.cell.setBackgroundColor(Color.parseColor("#159453"));
        else h.cell.setBackgroundColor(Color.parseColor("#6b6363"));

        // Lets onClick get back to this holder and its current adapter position.
        h.cell.setTag(h);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flGridRowCell: {
                FrameHolder holder = (FrameHolder) view.getTag();
                // The old index is used before it is overwritten; swapping these lines would lose
                // it.
                notifyItemChanged(AdManager.selectedPosition);
                // getAdapterPosition gives the position at tap time, not the one captured at bind.
                AdManager.selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(AdManager.selectedPosition);
                // The activity receives the newly selected frame index.
                SlideMakerActivity.instance.setFrame(AdManager.selectedPosition);
            }

            break;
        }
    }

    public static class FrameHolder extends RecyclerView.ViewHolder {

        FrameLayout cell;
        ImageView image;

        public FrameHolder(View itemView) {
            super(itemView);

        }

    }


}
