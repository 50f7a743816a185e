/*
 * Draws a divider drawable between RecyclerView items and reserves room for it. The constructor
 * picks the drawable and its thickness. With no resource it uses the theme's list divider at its
 * intrinsic size; with a resource it uses that drawable at 6 pixels each way. It then checks the
 * orientation. getItemOffsets leaves that thickness after every item, below it in a vertical list
 * or to its right in a horizontal one, and onDraw paints the divider into that gap for each
 * attached child.
 */
package ph.talrolor.imageslideshowmaker.multiple_images_selector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        if (drawableRes == 0) {

            // attrs is declared below, but instance field initializers run before the constructor
            // body, so it already holds the single listDivider attribute here; index 0 reads that
            // one entry.
            TypedArray a = context.obtainStyledAttributes(attrs);
            divider = a.getDrawable(0);
            a.recycle();

            dividerHeight = divider.getIntrinsicHeight();
            dividerWidth = divider.getIntrinsicWidth();

        } else {
            divider = context.getResources().getDrawable(drawableRes);
            dividerHeight = 6;
            dividerWidth = 6;
        }
        // Validation comes last, so an invalid orientation throws only after the divider has been
        // loaded.
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every child gets the same gap after it, the last one included; for example, a
        // resource-based divider in a vertical list leaves 6 px under each row.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerWidth, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A vertical list stacks items vertically, so the divider lines it draws are horizontal.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }


    public void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts just past the child's right margin, which fills the dividerWidth gap
            // reserved by getItemOffsets, and spans the parent's height minus its top and bottom
            // padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerWidth;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);


            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The vertical-list case mirrors this: the strip sits under the child's bottom margin,
            // is dividerHeight tall and runs across the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            divider.setBounds(left, top, right, bottom);


            divider.draw(c);
        }
    }

    public final int[] attrs = new int[]{
            android.R.attr.listDivider
    };
    private int dividerHeight;
    private int dividerWidth;
    private int orientation;
    private Drawable divider;
}
