/*
 * The four offsets are fixed at construction and are applied unchanged to every item, whatever its
 * position.
 */
package com.selnedex.photocreativeart;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every cell the same offsets on its four sides.
 */
class SpacingDecoration extends RecyclerView.ItemDecoration {
    final int left, top, right, bottom;

    SpacingDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Gaps between neighbours add up: with left and right of 4, two adjacent cells sit 8 apart
        // while the outer edges get 4.
        outRect.set(left, top, right, bottom);
    }
}
