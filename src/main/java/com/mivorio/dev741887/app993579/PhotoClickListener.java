package com.mivorio.dev741887.app993579;

/**
 * Told which photo of the grid was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int index);
}
