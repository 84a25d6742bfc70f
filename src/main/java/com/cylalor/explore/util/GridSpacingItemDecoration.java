/*
 * Insets grid items so that adjacent columns are separated by spacing and rows by verticalSpacing,
 * and gives adapter positions below offset no inset at all.
 */
package com.cylalor.explore.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private int verticalSpacing;
    private int offset;
    private boolean reverseLayout;

    public GridSpacingItemDecoration(int spanCount, int spacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        position -= offset;// 显式减掉了指定偏移量
        if (position >= 0) {
            int column = position % spanCount; // item column

            if (reverseLayout) {
                // The reversed layout also insets the outer edges by spacing. With spanCount 3 and
                // spacing 30, the columns get left/right insets of 30/10, 20/20 and 10/30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing; // item bottom
            } else {
                // The outer edges get no inset and each gap between columns adds up to spacing.
                // With spanCount 3 and spacing 30, the columns get left/right insets of 0/20,
                // 10/10 and 20/0. Integer division truncates when spacing is not divisible by
                // spanCount.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // The first row gets no top inset here, unlike the reversed branch.
                if (position >= spanCount) {
                    outRect.top = verticalSpacing; // item top
                }
            }
        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
