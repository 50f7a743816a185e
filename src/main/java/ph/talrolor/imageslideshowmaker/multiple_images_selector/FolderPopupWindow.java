/*
 * Builds a full-width popup that lists image folders, which the selector screen opens below its
 * toolbar. initPopupWindow must run before the popup is shown. It inflates the layout, wires a
 * vertical RecyclerView over FolderManager.folders with a divider, and sizes and styles the
 * window. Folder taps reach the passed activity only if it implements
 * OnFolderRecyclerViewInteractionListener; otherwise the adapter receives a null listener.
 */
package ph.talrolor.imageslideshowmaker.multiple_images_selector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import ph.talrolor.imageslideshowmaker.R;
import ph.talrolor.imageslideshowmaker.multiple_images_selector.model.FolderManager;
import ph.talrolor.imageslideshowmaker.utils.WrapContentLinearLayoutManager;

public class FolderPopupWindow extends PopupWindow {

    private View popupView;
    private RecyclerView folderRecyclerView;

    private OnFolderRecyclerViewInteractionListener listener = null;

    public void initPopupWindow(Activity context) {
        if (context instanceof OnFolderRecyclerViewInteractionListener) {
            this.listener = (OnFolderRecyclerViewInteractionListener) context;
        } else {
            Log.d("FolderPopupWindow", "initPopupWindow: context does not implement OnFolderRecyclerViewInteractionListener");
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_folder_recyclerview, null, false);

        View recyclerView = popupView.findViewById(R.id.folder_recyclerview);

        // The list is configured only when the layout's view is a RecyclerView; either way the
        // popup content, size and style are still set below.
        if (recyclerView instanceof RecyclerView) {
            this.folderRecyclerView = (RecyclerView) recyclerView;
            folderRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
            // drawableRes 0 gives a vertical list with the theme's divider.
            folderRecyclerView.addItemDecoration(new DividerItemDecoration(
                    context, RecyclerView.VERTICAL, 0));
            folderRecyclerView.setAdapter(
                    new FolderAdapter(context, FolderManager.folders, listener));
        }

        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        this.setContentView(popupView);
        this.setWidth(size.x);
        // The height is the golden-ratio share of the screen, truncated by the cast: a
        // 1920-pixel-tall display gives (int) 1186.56 = 1186.
        this.setHeight((int) (0.618 * size.y));

        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_background));
        // Outside touches plus focus let a tap outside the popup, or the back key, dismiss it.
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimationPreview);
    }
}
