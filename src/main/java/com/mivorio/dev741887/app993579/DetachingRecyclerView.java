/*
 * Recycles this list's child views and releases its adapter each time it leaves the window, by
 * swapping in a null adapter right after the standard detach handling.
 */
package com.mivorio.dev741887.app993579;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true makes the swap remove and recycle the current child views, so none stay
        // attached to the old adapter's data.
        swapAdapter(null, true);
    }
}
