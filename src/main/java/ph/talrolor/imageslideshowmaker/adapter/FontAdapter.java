/*
 * Lists fonts for the image editor, drawing each row's label in the typeface loaded from an asset
 * path in fontPaths. Tapping a label passes that row's index to
 * ImageEditingActivity.instance.selectFont.
 */
package ph.talrolor.imageslideshowmaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.talrolor.imageslideshowmaker.ImageEditingActivity;
import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.customview.CustomTextView;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    Context context;

    ArrayList<String> fontPaths;

    public FontAdapter(Context context, ArrayList<String> fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;

    }

    @Override
    public void onBindViewHolder(FontAdapter.FontHolder holder, final int position) {
        // The typeface is created from assets again on every bind, including when a recycled row
        // scrolls back into view.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPaths.get(position));
        holder.label.setTypeface(tf);

        holder.label.setTag(holder);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was bound.
                ImageEditingActivity.instance.selectFont(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontPaths.size();
    }

    @Override
    public FontAdapter.FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.font_custom_row, parent, false);
        FontHolder holder = new FontHolder(v);
        return holder;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class FontHolder extends RecyclerView.ViewHolder {

        public CustomTextView label;

        public FontHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.txtFont);

        }

    }


}
