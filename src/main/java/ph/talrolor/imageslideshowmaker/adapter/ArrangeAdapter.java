/*
 * Shows the slides of AdManager.savedSlides as square, numbered grid cells. The user can reorder
 * them by long-press drag, remove them by swipe or delete button, or open one in an editor.
 * AdManager.savedSlides and AdManager.slides are treated as parallel lists: every removal and move
 * is applied to both at the same index, so their positions keep matching. The drag helper reaches
 * onItemMoved and onItemSwiped through ItemTouchListener, and a long press hands the holder to the
 * ViewHolderListener to start the drag. Edit and delete call ArrangeImageScreen.instance, which
 * must exist while this adapter is shown.
 */
package ph.talrolor.imageslideshowmaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.Collections;

import ph.talrolor.imageslideshowmaker.ArrangeImageScreen;
import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.customview.CustomTextView;
import ph.talrolor.imageslideshowmaker.model.ImageItem;
import ph.talrolor.imageslideshowmaker.touch.ItemSelectionListener;
import ph.talrolor.imageslideshowmaker.touch.ItemTouchListener;
import ph.talrolor.imageslideshowmaker.touch.ViewHolderListener;
import ph.talrolor.imageslideshowmaker.utils.AdManager;
import ph.talrolor.imageslideshowmaker.utils.ScreenUtils;

public class ArrangeAdapter extends RecyclerView.Adapter<ArrangeAdapter.ArrangeHolder>
        implements ItemTouchListener {

    /**
     * Receives the holder on a long press, so the drag starts from that row.
     */
    private final ViewHolderListener dragListener;
    private Context context;

    public ArrangeAdapter(Context context, ViewHolderListener dragListener) {
        this.context = context;
        this.dragListener = dragListener;
    }

    @Override
    public void onItemSwiped(int position) {
        // Both lists are shortened before notifying, so getItemCount already reports the smaller
        // size when RecyclerView asks.
        AdManager.savedSlides.remove(position);
        AdManager.slides.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public void onBindViewHolder(final ArrangeAdapter.ArrangeHolder holder, int position) {

        ImageItem item = AdManager.savedSlides.get(position);
        // The label is 1-based, so position 0 shows 1.
        holder.number.setText("" + (position + 1));

        // Cells are square, a third of the screen width: a 1080-pixel-wide screen gives 360 by
        // 360.
        int dimen = ScreenUtils.getScreenWidth(context) / 3;
        Log.d("Width", "" + dimen);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dimen, dimen);
        // The signature uses the file's last-modified time, so after a slide file is changed at
        // the same path, Glide loads it anew instead of serving the cached thumbnail.
        com.bumptech.glide.request.RequestOptions opts = new com.bumptech.glide.request.RequestOptions().centerCrop().override(dimen, dimen)
                .signature(new com.bumptech.glide.signature.MediaStoreSignature("", new File(item.path).lastModified(), 0))
                .placeholder(R.drawable.default_image)
                .error(R.drawable.error);

        RequestBuilder<Drawable> requestBuilder = Glide
                .with(context)
                .load(item.path);

        requestBuilder.apply(opts);
        requestBuilder.into(holder.thumbnail);

        holder.gridCell.setLayoutParams(params);

        holder.editButton.setTag(holder);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not taken from the bind, because removals
                // and moves shift rows without rebinding them. The editor reads
                // AdManager.editPosition afterwards.
                AdManager.editPosition = holder.getLayoutPosition();
                ArrangeImageScreen.instance.openImageEditor();
            }
        });

        holder.deleteButton.setTag(holder);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time for the same reason, and removed from both lists at that
                // index. The empty state appears once the last slide is gone.
                int pos = holder.getLayoutPosition();
                AdManager.savedSlides.remove(pos);
                AdManager.slides.remove(pos);
                Log.d("selected image Size", "" + AdManager.savedSlides.size());
                notifyItemRemoved(pos);
                if (AdManager.savedSlides.size() <= 0)
                    ArrangeImageScreen.instance.showEmptyState();
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Long press to change position", Toast.LENGTH_SHORT).show();
            }
        });

        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dragListener.onStartDrag(holder);
                // Returning false leaves the long click unconsumed after the drag has started.
                return false;
            }
        });

    }

    /**
     * Moves the item one step at a time by adjacent swaps in both lists. From 1 to 3, it swaps 1
     * with 2, then 2 with 3, so the item lands at 3 and the two items after it move up to 1 and 2.
     * Returning true accepts the move.
     */
    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(AdManager.savedSlides, i, i + 1);
                Collections.swap(AdManager.slides, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(AdManager.savedSlides, i, i - 1);
                Collections.swap(AdManager.slides, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public ArrangeAdapter.ArrangeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_custom_image, parent, false);
        return new ArrangeHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count follows savedSlides alone. Removals and moves use the same index in slides, so
        // the two lists are expected to have the same length.
        return AdManager.savedSlides.size();
    }

    /**
     * Puts the slide saved by ImageEditingActivity in place of the one at AdManager.editPosition.
     */
    public void updateEditedItem(ImageItem item) {
        // editPosition is the value stored by the edit button's click. Only savedSlides is
        // replaced, and only that row is rebound.
        AdManager.savedSlides.set(AdManager.editPosition, item);
        notifyItemChanged(AdManager.editPosition);
    }

    /**
     * While selected, itemView is painted light gray. On clear it is made transparent.
     */
    public static class ArrangeHolder extends RecyclerView.ViewHolder implements ItemSelectionListener {

        CustomTextView number;
        FrameLayout dragHandle;
        Button deleteButton;
        Button editButton;
        public FrameLayout gridCell, toolbar, container;
        public ImageView thumbnail;

        /**
         * Makes the drag handle, toolbar and container visible on every row this adapter builds.
         */
        public ArrangeHolder(View itemView) {
            super(itemView);

            gridCell = itemView.findViewById(R.id.flGridRowCell);

            dragHandle = itemView.findViewById(R.id.drag);
            dragHandle.setVisibility(View.VISIBLE);

            thumbnail = itemView.findViewById(R.id.thumbnail);

            number = itemView.findViewById(R.id.number);

            deleteButton = itemView.findViewById(R.id.imgedelete);
            editButton = itemView.findViewById(R.id.imgedit);

            toolbar = itemView.findViewById(R.id.fl_tmanager);
            toolbar.setVisibility(View.VISIBLE);

            container = itemView.findViewById(R.id.flcontainer);
            container.setVisibility(View.VISIBLE);

        }

        @Override
        public void onItemSelect() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


}
