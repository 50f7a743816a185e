/*
 * Fills a grid from the images list, sizes each cell from the grid's span count and marks a cell
 * when its path is in SelectionState.selectedPaths. The selection lives in static state rather
 * than in the adapter, so each bind reads its mark from those shared collections. A tap updates
 * selectedPaths and AdManager.slides together, so the two match as long as both change only
 * through this handler, and then rebinds the tapped cell.
 */
package ph.talrolor.imageslideshowmaker.multiple_images_selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.ImageItem;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.SelectionState;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

/**
 * Grid of square photo cells. A tap picks or unpicks the photo in SelectionState.selectedPaths
 * and AdManager.slides (in pick order); a pick past SelectorConfig.maxImageNumber is refused and
 * only sets SelectionState.showLimitHint. The listener hears of every tap.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder>
        implements View.OnClickListener {

    private Context context;
    private List<ImageItem> images;
    private OnSelectorEventListener listener;

    public ImageGridAdapter(Context context, List<ImageItem> images, OnSelectorEventListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.selector_image_item, parent, false);
        // The screen width split over the grid's columns gives a square cell.
        RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
        // Any other layout manager counts as one column, which gives full-width cells.
        int columns = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // Example: a 1080 px screen with 3 spans gives 360 px cells.
        int size = AdManager.getScreenWidth(context) / columns;
        // Inflating with the parent gives the view layout params, which are resized in place.
        v.getLayoutParams().width = size;
        v.getLayoutParams().height = size;

        ImageHolder holder = new ImageHolder(v);
        holder.image = v.findViewById(R.id.selector_item_image);
        holder.selectedMark = v.findViewById(R.id.selector_item_selected);
        v.setTag(holder);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        ImageItem item = images.get(position);
        Glide.with(context).load(item.path).centerCrop().into(holder.image);
        // The mark depends only on whether the path is in selectedPaths.
        holder.selectedMark.setVisibility(
                SelectionState.selectedPaths.contains(item.path) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onClick(View view) {
        int position = ((ImageHolder) view.getTag()).getAdapterPosition();
        ImageItem item = images.get(position);

        // Cleared on every tap, so the hint is true only right after a refused pick.
        SelectionState.showLimitHint = false;
        if (SelectionState.selectedPaths.contains(item.path)) {
            SelectionState.selectedPaths.remove(item.path);
            AdManager.slides.remove(item.path);
        } else if (SelectionState.selectedPaths.size() >= SelectorConfig.maxImageNumber) {
            SelectionState.showLimitHint = true;
        } else {
            SelectionState.selectedPaths.add(item.path);
            AdManager.slides.add(item.path);
        }
        // Rebinds only this cell; the other cells' state did not change.
        notifyItemChanged(position);
        // Called for refused picks too, so the listener can read showLimitHint.
        listener.onImageToggled(item);
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {

        ImageView image;
        View selectedMark;

        public ImageHolder(View itemView) {
            super(itemView);
        }
    }
}
