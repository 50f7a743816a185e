/*
 * Callback that receives a view holder whose drag should start.
 */
package ph.talrolor.imageslideshowmaker.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
