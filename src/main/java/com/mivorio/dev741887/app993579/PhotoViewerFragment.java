package com.mivorio.dev741887.app993579;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of Gallery206183_Content: a photo from the assets, loaded with Glide no larger than
 * TextureLimits and never above its own size, with its title and caption, which show or hide at
 * once or with a short fade. The caption choice is kept in the arguments, so a recreated page
 * keeps it too.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";
    private static final long FADE_MILLIS = 200;

    private TextView titleView;
    private TextView captionView;

    /**
     * The page of the photo at assetPath. Glide loads the photo, so imageLoader is not needed here.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, AdSession imageLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View root = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photoView = (ImageView) root.findViewById(R.id.photo);
        titleView = (TextView) root.findViewById(R.id.photo_title);
        captionView = (TextView) root.findViewById(R.id.photo_caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        Glide.with(this)
                .load("file:///android_asset/" + args.getString(ARG_ASSET_PATH))
                .asBitmap()
                .atMost()
                .override(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight)
                .dontTransform()
                .into(photoView);
        // A long press on the photo opens the viewer's menu of wallpaper and share.
        getActivity().registerForContextMenu(photoView);
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), true);
        return root;
    }

    public void setCaptionVisible(boolean visible, boolean immediate) {
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (titleView != null) {
            show(titleView, visible, immediate);
            show(captionView, visible, immediate);
        }
    }

    private static void show(final View view, boolean visible, boolean immediate) {
        view.animate().cancel();
        if (immediate) {
            view.setAlpha(1f);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(FADE_MILLIS);
        } else {
            view.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }
}
