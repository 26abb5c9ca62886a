/*
 * RecyclerView decoration that adds a leading gap before items. The first adapter position gets
 * firstItemOffset, and every later position gets otherItemOffset only when it is positive. The gap
 * goes on top for VERTICAL and on the left for any other orientation. The two-argument constructor
 * takes pixels and leaves otherItemOffset at 0, so only the first item is spaced. The
 * three-argument constructor converts dp to px; for example, (8, 4, VERTICAL) gives the first item
 * a top of dip2px(8) and the others dip2px(4).
 */
package com.lorvelia.homemagicbox.android;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvelia.supreme.sdk.utils.TSDKDensityUtils;

/**
 * 区分第一个和其他的item 给divide
 */
public class FirstItemDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int firstItemOffset;
    /**
     * Not final because the px constructor never assigns it; it stays 0 there, which turns off
     * spacing for the other items.
     */
    private int otherItemOffset;
    private final int orientation;

    /**
     * @param firstItemOffset 第一个item的偏移量（px）
     * @param orientation     布局方向：垂直/水平
     */
    public FirstItemDividerItemDecoration(int firstItemOffset, int orientation) {
        this.firstItemOffset = firstItemOffset;
        this.orientation = orientation;
    }

    /**
     * @param firstItemOffset 第一个item的偏移量（dp）
     * @param otherItemOffset 其他item的偏移量（dp）
     * @param orientation     布局方向：垂直/水平
     */
    public FirstItemDividerItemDecoration( int firstItemOffset,  int otherItemOffset, int orientation) {
        this.firstItemOffset = TSDKDensityUtils.dip2px(firstItemOffset);
        this.otherItemOffset = TSDKDensityUtils.dip2px(otherItemOffset);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view with no adapter position yields RecyclerView.NO_POSITION (-1), which falls
        // through to the other-item branch.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == 0) {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.top = firstItemOffset;
            } else {
                outRect.left = firstItemOffset;
            }
        } else if( otherItemOffset > 0){
            if (orientation == RecyclerView.VERTICAL) {
                outRect.top = otherItemOffset;
            } else {
                outRect.left = otherItemOffset;
            }
        }
    }
}
