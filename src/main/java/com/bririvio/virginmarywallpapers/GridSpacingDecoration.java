/*
 * Converts the spacing from dp to pixels once, then gives every cell the same half-spacing inset
 * on all four sides.
 */
package com.bririvio.virginmarywallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

// Insets each grid cell so that neighbouring cells stand the given spacing apart.

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        // Two adjacent cells each add half, so the gap between them is the whole spacing. For
        // example, 8 dp at density 2 is 16 px, so halfSpacing is 8. The grid's outer edges get
        // only the half.
        halfSpacing = Math.round(px / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
