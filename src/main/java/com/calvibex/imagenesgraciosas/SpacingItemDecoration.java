/*
 * Pads every side of each grid cell by half the spacing, converted from dp to pixels, so adjacent
 * cells sit one full spacing apart.
 */
package com.calvibex.imagenesgraciosas;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid by the given number of dp
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public SpacingItemDecoration(Context context, float dp) {
		// At 8 dp and density 1.5: round(8 * 1.5 / 2) = 6 px per side.
		halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
