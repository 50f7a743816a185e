/*
 * Lists filter previews for the image editor. Each row shows the same source bitmap rendered
 * through one GPUImage filter, in a 95 dp square. A single GPUImage instance is reused, so each
 * bind sets its filter and image and reads the filtered bitmap at once, before the next row
 * changes them. Tapping a row passes its adapter position to
 * ImageEditingActivity.instance.selectFilter.
 */
package ph.talrolor.imageslideshowmaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talrolor.imageslideshowmaker.ImageEditingActivity;
import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.utils.AdManager;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    Context context;

    ArrayList<jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter> filters;
    Bitmap sourceBitmap;
    /**
     * Shared by all rows; its filter and image are overwritten on every bind.
     */
    jp.co.cyberagent.android.gpuimage.GPUImage gpuImage;

    public FilterAdapter(Context context, ArrayList<jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter> filters, Bitmap sourceBitmap) {
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.filters = filters;
        gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.thumb_custom_row, parent, false);
        FilterHolder holder = new FilterHolder(v);
        // The views are looked up here rather than in the holder's constructor. The frame carries
        // the adapter's shared click listener.
        holder.frame = v.findViewById(R.id.flGridRowCell);
        holder.frame.setOnClickListener(this);
        holder.image = v.findViewById(R.id.mcThummb);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilterHolder h = (FilterHolder) holder;
        // Render a preview of the source bitmap with this filter
        gpuImage.setFilter(filters.get(position));
        gpuImage.setImage(sourceBitmap);

        int width = AdManager.dpToPx(95);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
        h.frame.setLayoutParams(params);

        // The preview is rendered inside the bind call, so each bound row costs a full filter pass
        // over sourceBitmap.
        h.image.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
        // The tag lets onClick find the holder from the tapped frame.
        h.frame.setTag(h);
        h.image.setTag(h);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flGridRowCell: {
                FilterHolder holder = (FilterHolder) view.getTag();
                // getAdapterPosition gives the row's position at tap time.
                ImageEditingActivity.instance.selectFilter(holder.getAdapterPosition());
            }

            break;
        }
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {

        ImageView image;
        FrameLayout frame;

        public FilterHolder(View itemView) {
            super(itemView);

        }

    }


}
