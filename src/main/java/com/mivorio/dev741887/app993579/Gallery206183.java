/*
 * Shows a grid of photo thumbnails read from the app's bundled assets, opens a detail screen when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate
 * sizes square cells from the display and hands them to PhotoAdapter, whose holders report taps
 * back through onPhotoClick and build the context menu that onContextItemSelected dispatches on by
 * group id. The wallpaper action first needs storage write permission; the chosen position is kept
 * in selectedPosition so onRequestPermissionsResult can resume it. setAsWallpaper either streams
 * the asset straight to WallpaperManager or exports it to a public pictures folder, registers it
 * with the media store and offers a "set as" chooser. The wallpaperChangePending flag, shared with
 * WallpaperReceiver, limits the success toast to changes this screen started itself.
 */
package com.mivorio.dev741887.app993579;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery206183 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static so the static nested ThumbnailHolder can read it when deciding whether to attach a
     * context menu and which items to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; it gates the wallpaper menu item and is checked again
     * at the start of setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isUnsupported();

    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    /**
     * -1 means the toolbar theme has not been resolved yet; onCreate fills it in only in that
     * case.
     */
    int toolbarTheme = -1;

    /**
     * Set to true just before a direct WallpaperManager call. It is cleared again when that call
     * fails, or by WallpaperReceiver once it has shown the success toast.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Edge length in pixels of each square cell, computed in onCreate from the display size and
     * passed to PhotoAdapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a vertical list, 1 a grid with spacing between cells; any other value falls back
     * to the list.
     */
    private int layoutMode = 1;

        protected RecyclerView.LayoutManager layoutManager;

        PhotoAdapter adapter;

        protected RecyclerView recyclerView;
        /**
         * Read later by the rationale dialog's OK button, so it is set to 2 before the dialog is
         * shown, matching the case handled in onRequestPermissionsResult.
         */
        int permissionRequestCode;

        /**
         * Photo position remembered across the asynchronous permission request so the wallpaper
         * action can resume with the same photo.
         */
        private int selectedPosition;

    private Uri exportPhoto(int photoIndex, boolean isWallpaper) {
        String srcUri = photoAssetPath(photoIndex);
        Uri dstUri = null;
        if (srcUri != "") {
            Uri uri = Uri.parse(srcUri);
            if (uri != null) {
                String displayName = uri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "sunset.png" gives ".png", so it can
                // be appended straight to the base name.
                String extension = displayName.substring(displayName.lastIndexOf("."));
                if (isWallpaper) {
                    if (displayName != null && !"".equals(displayName)) {
                        extension = displayName.substring(displayName.lastIndexOf("."));
                        displayName = "wallpaper";
                    } else {
                        displayName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if (displayName == null || "".equals(displayName)) {
                        displayName = "image";
                        extension = ".jpg";
                    }
                }

                String destDir;
                // From API 8 the public pictures directory comes from the platform. Older releases
                // build the same Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "1TEAM Wallpaper";
                } else {
                    destDir = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "1TEAM Wallpaper";

                }
                File picDir = new File(destDir);
                if (!picDir.exists()) {
                    // If the folder cannot be created, the FileOutputStream opened in copyAsset
                    // throws, and the catch below handles that as a failed copy.
                    picDir.mkdirs();
                }

                destDir = picDir.getAbsolutePath();
                if (destDir != null) {
                    destDir = uniqueFileUri(destDir, displayName, extension);
                }

                File dstFile = null;
                if (destDir != null) {
                    dstUri = Uri.parse(destDir);
                    if (dstUri != null) {
                        dstFile = new File(dstUri.getPath());
                    }
                }

                // When the copy below fails, its partial file is removed and null is returned.
                if (dstFile != null) {
                    try {
                        // openFd throws an IOException for an asset the package stores compressed,
                        // and that case also ends in the catch below.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(srcUri);
                        copyAsset(assetFileDescriptor, dstFile);
                        // Asks the media scanner to index the new file; setAsWallpaper later looks
                        // the file up in MediaStore by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        dstFile.delete();
                        dstUri = null;
                    }
                }
            }
        }
        return dstUri;
    }

    private static String uniqueFileUri(String path, String fileBaseName, String extension) {
        String fileName = fileBaseName + extension;
        File file = new File(path, fileName);

        int iter = 0;
        while (file.exists()) {
            ++iter;
            fileName = fileBaseName + iter + extension;
            file = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into dest in 8 KB chunks, replacing any existing content. Both streams are
     * closed in the finally block. An IOException from reading, writing or closing is printed and
     * rethrown so exportPhoto can delete the partial file and return null.
     */
    private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            int n = 0;
            // read returns -1 only at end of stream and may fill less than the whole buffer, so
            // only the n bytes actually read are written.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output also flushes its last partial buffer, so the
                    // file is complete only once this call returns.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a photo index to its asset path by prefixing the gallery folder to that entry of the
     * photo_files array. An empty entry yields "", which every caller treats as "no photo". Grid
     * positions index this array directly, so it must list photos in the same order as the
     * adapter's thumbnail array and be at least as long.
     */
    private String photoAssetPath(int photoIndex) {
        String photoUri = "";
        String[] files = getResources().getStringArray(R.array.Gallery206183_photo_files);
        if (!"".equals(files[photoIndex])) {
            photoUri = "Gallery206183/gallery_993579_741887_206183/" + files[photoIndex];
        }

        return photoUri;
    }

        /**
         * Takes one of two routes. Before API 9, unless WallpaperHelper.isChooserForced() is true,
         * it streams the asset directly into WallpaperManager. Otherwise it exports the photo to a
         * file, finds or creates its MediaStore row and launches an ACTION_ATTACH_DATA chooser. If
         * no activity can take that chooser, it uses the WallpaperHelper fallback, or else the
         * direct stream route.
         */
        private void setAsWallpaper(int photoIndex) {
            // Check we're allowed
            if (!wallpaperEnabled) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                // Need to do it ourselves the old fashioned way
                String uriStr = photoAssetPath(photoIndex);
                if (uriStr != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast caused by
                        // this call finds the flag set and the receiver shows the success toast.
                        wallpaperChangePending = true;
                        InputStream stream = getResources().getAssets().open(uriStr);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                     }
                    catch (IOException ex) {
                        // Cleared on failure so that a later, unrelated wallpaper change does not
                        // produce a success toast.
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                // Check we're allowed
                if (!wallpaperEnabled) {
                    return;
                }
                String uriStr = photoAssetPath(photoIndex);
                if (uriStr != "") {
                    Uri dataUri = exportPhoto(photoIndex, true);
                    if (dataUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File dstFile = new File(dataUri.getPath());
                    String filePath = dstFile.getAbsolutePath();

                    ContentResolver contentResolver = getContentResolver();
                    // Looks for an existing row whose DATA column equals the exported file's
                    // absolute path. A row is found only if the media scanner has already indexed
                    // the new file.
                    Cursor cursor = contentResolver
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

                    Uri myUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                        int imageId = cursor.getInt(imageIdIndex);

                        myUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else {
                        if (dstFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);

                            myUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed on both branches, once the id has been read or the
                    // insert has been made.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (myUri != null) {
                        // Set as
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(myUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the app that receives the chooser choice open the
                        // content Uri without holding storage permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser is started with NEW_TASK, so it runs in a task of its own
                        // rather than inside this activity's task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException ex) {
                            // Reached when no activity can handle the chooser intent; the helper's
                            // fallback is preferred over setting the wallpaper directly.
                            if (WallpaperHelper.isFallbackAvailable()) {
                                WallpaperHelper.openFallback(this);
                            } else {
                                try {
                                    if (uriStr != "") {
                                        try {
                                            // Same direct WallpaperManager route as the pre-API 9
                                            // branch, including setting the pending flag for the
                                            // receiver's toast.
                                            wallpaperChangePending = true;
                                            InputStream stream = getResources().getAssets().open(uriStr);
                                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                                            try {
                                                wpm.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex1) {
                                            wallpaperChangePending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex1) {
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public final void onPhotoClick(int index) {
            try {
                Class<?> clazz = Class.forName("com.mivorio.dev741887.app993579.Gallery206183_Content");
                Intent intent = new Intent(this, clazz);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index_position", index);
                ActivityLauncher.start(this, intent);
            } catch (ClassNotFoundException e) {
            }
        }

        @Override
        protected String getActivityTitleForAnalytics() {
            return getString(R.string.Gallery206183_activity_title);
        }

        @Override
        protected String getActivityTypeForAnalytics() {
            return "Photo Index";
        }

        @Override
        protected boolean getHandleCustomWindowColor() {
            return false;
        }

        @Override
        public String[] getParentClassNamesArray() {
            return getResources().getStringArray(R.array.activity_000_classes);
        }

        @Override
        protected boolean isDetailActivity() {
            return false;
        }

        @Override
        protected boolean isParentReachable() {
            // Navigation to the parent is offered only when the theme helper reports the
            // "material" style.
            return themeHelper.hasThemeStyle(this, "material");
        }

        @Override
        protected boolean isToolbarEnabled() {
            return true;
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            int index = item.getItemId();
            if (index != -1) {
                switch (item.getGroupId()) {
                    case 1: {
                        if (wallpaperEnabled) {
                            // Stored in the field because the dialog listener below reads it only
                            // when its button is pressed.
                            permissionRequestCode = 2;
                            selectedPosition = index;
                            boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                            if (!hasPermission) {
                                // True when the user has declined this permission before without
                                // choosing not to be asked again. An explanation dialog is shown
                                // first, and the permission is requested only if the user presses
                                // OK.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    String message = getString(R.string.file_save_permission_request);
                                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery206183.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    };

                                    new AlertDialog.Builder(this)
                                            .setMessage(message)
                                            .setPositiveButton(android.R.string.ok, listener)
                                            .setNegativeButton(android.R.string.cancel, listener)
                                            .create()
                                            .show();
                                } else {
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                }
                                // The menu item counts as handled here; the wallpaper action
                                // resumes in onRequestPermissionsResult once the permission is
                                // granted.
                                return true;
                            }
                            // The permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(selectedPosition);
                        }
                        break;
                    }
                    case 3: {
                        Intent shareChooserIntent = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            if (shareEnabled) {
                                String uriStr = photoAssetPath(index);
                                if (uriStr != "") {
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev741887.app993579.provider.FileAssetProvider/" + uriStr));
                                    shareChooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                                }
                            }
                        }
                        if (shareChooserIntent != null) {
                            startActivity(shareChooserIntent);
                            return true;
                        } else {
                            // No path to share: breaking out still returns true below, so the item
                            // counts as handled even though nothing opens.
                            break;
                        }
                    }
                    case 2:
                        break;
                    default:
                        return super.onContextItemSelected(item);
                }
                return true;
            } else {
                return super.onContextItemSelected(item);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Register for wallpaper change broadcasts
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            // Registered for the activity's whole lifetime, not just while it is visible, so a
            // wallpaper change that finishes while the screen is in the background still clears
            // the pending flag.
            registerReceiver(wallpaperReceiver, intentFilter);

            if (toolbarTheme == -1) {
                toolbarTheme = ThemeResolver.resolveToolbarTheme(this);
            }

            setToolbarTitle(R.string.Gallery206183_activity_title);

            // Initialize recycler view
            recyclerView = (RecyclerView) findViewById(R.id.recycler);
            if (recyclerView != null) {
                         WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        // Cells start at a third of the shorter side, and the column count is then
                        // rounded up so cells span the full width. For example, on a 1080x1920
                        // display the size is min(360, 640) = 360, giving 3 columns of 360. On
                        // 1000x1800 the size is 333, 1000/333.0 is about 3.003, so there are 4
                        // columns of 250.
                        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
                        columnCount = display.getWidth() / thumbnailSize;
                        if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                            ++columnCount;
                        }
                        thumbnailSize = display.getWidth() / columnCount;

                // The item count comes from a fixed resource array, so adapter updates never
                // change the RecyclerView's own size.
                recyclerView.setHasFixedSize(true);

                // Pick the layout manager for the current layout mode
                switch (layoutMode) {
                    case 0:
                        layoutManager = new LinearLayoutManager(this);
                        break;
                    case 1:
                        layoutManager = new GridLayoutManager(this, columnCount);
                        break;
                    default:
                        layoutManager = new LinearLayoutManager(this);
                        break;
                }
                recyclerView.setLayoutManager(layoutManager);

                adapter = new PhotoAdapter(this, thumbnailSize, this);
                if (layoutMode == 1) {
                    // Spacing between cells is added only in grid mode.
                    recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
                }

                recyclerView.setAdapter(adapter);
            }

            // Display ad
            LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
            // Loads the banner into its container; onDelayedAdLoad tries the same load again
            // later.
            AdBanner.load(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public void onDelayedAdLoad() {
            super.onDelayedAdLoad();

            // Try to load ads again
            LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdBanner.load(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
        }

        @Override
        public void onDestroy() {
            // Unregisters the receiver registered in onCreate. Unregistering a receiver that is
            // not registered throws IllegalArgumentException, so the two calls must stay matched.
            super.onDestroy();

            // Unregister for wallpaper change broadcasts
            unregisterReceiver(wallpaperReceiver);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return super.onOptionsItemSelected(item);
        }

        @Override
        protected void onPause() {
            super.onPause();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 2: {
                    // If request is cancelled, result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setAsWallpaper(selectedPosition);
                    }
                    break;
                }
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
        }

        @Override
        protected void onStart() {
            super.onStart();
        }

        @Override
        protected void onStop() {
            super.onStop();
        }

        @Override
        protected void setContentView() {
            // This layout must contain the recycler and contentAdLayout views that onCreate looks
            // up; a missing recycler simply leaves the grid unset.
            setContentView(R.layout.photo_index_main);
        }

        /**
         * RecyclerView adapter for displaying grid cells
         */
        public static final class PhotoAdapter extends RecyclerView.Adapter {
            /**
             * Holds the thumbnail list and cell size fixed at construction; the cell size and
             * click listener are passed on to every holder it creates.
             */
            private final LayoutInflater inflater;
            /**
             * Shared instance used as the thumbnail loader. loadDrawable either returns a drawable
             * at once, which is shown straight away, or null, in which case the ThumbnailLoadTask
             * passed to it is left to fill the view.
             */
            private AdSession imageLoader = null;

            /**
             * Thumbnail file names; the array's length is the grid's item count, and positions
             * line up with the activity's photo_files array.
             */
            int photoArrayResId = R.array.Gallery206183_photo_index_files;
            String[] photoFiles;

            Resources resources;

            private PhotoClickListener clickListener;

            private int thumbnailSize;

            public PhotoAdapter(Context aContext, int thumbSize, PhotoClickListener listener) {
                inflater = LayoutInflater.from(aContext);
                imageLoader = AdSession.getInstance(aContext);

                resources = aContext.getResources();
                photoFiles = resources.getStringArray(photoArrayResId);

                thumbnailSize = thumbSize;
                clickListener = listener;
            }

            @Override
            public final int getItemCount() {
                return photoFiles.length;
            }

            @Override
            public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ThumbnailHolder realHolder = (ThumbnailHolder) holder;
                if (realHolder != null && realHolder.thumbnail != null) {
                    // The path is stored as the view's tag while a load may still be pending. When
                    // a drawable comes back at once, the tag is cleared, so a non-null tag marks a
                    // view still waiting for its image.
                    String thumbPath = "Gallery206183/gallery_993579_741887_206183/" + photoFiles[position];

                    ThumbnailLoadTask task = new ThumbnailLoadTask(realHolder.thumbnail, thumbPath);
                    realHolder.thumbnail.setTag(thumbPath);

                    BitmapDrawable cachedDrawable = imageLoader.loadDrawable(thumbPath, task);
                    if (cachedDrawable != null) {
                        realHolder.thumbnail.setImageDrawable(cachedDrawable);
                        realHolder.thumbnail.setTag(null);
                    }
                }
            }

            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                // Inflated against the parent to get its layout params but not attached, because
                // RecyclerView attaches the view itself.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
                return new ThumbnailHolder(view, thumbnailSize, clickListener);
            }

            /**
             * RecyclerView View Holder for grid child cells
             */
            public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
                /**
                 * The activity passed in through the adapter; it receives taps by position.
                 */
                private PhotoClickListener clickListener;

                ImageView thumbnail = null;

                public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                    super(itemView);

                    clickListener = listener;

                    itemView.setOnClickListener(this);

                    // With both actions disabled no context menu listener is set, so a long press
                    // opens no menu.
                    if (wallpaperEnabled || shareEnabled) {
                        itemView.setOnCreateContextMenuListener(this);
                    }

                    thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                    if (thumbnail != null) {
                        // Makes the thumbnail a square of the computed cell size, using
                        // LinearLayout params for it within its row layout.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                        thumbnail.setLayoutParams(params);
                    }
                }

                @Override
                public final void onClick(View view) {
                    if (clickListener != null) {
                        // getAdapterPosition returns -1 when the holder is no longer bound to an
                        // item, and that value is passed on unchanged.
                        int position = getAdapterPosition();
                        clickListener.onPhotoClick(position);
                    }
                }

                @Override
                public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                    // The position becomes the menu item id and the group id names the action,
                    // which is how onContextItemSelected knows which photo and which action were
                    // chosen.
                    int position = getAdapterPosition();

                    menu.setHeaderTitle(R.string.photo_context_menu_title);
                    if (wallpaperEnabled) {
                        menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                    }
                    if (shareEnabled) {
                        menu.add(3, position, 0, R.string.photo_context_menu_share);
                    }
                }
            }
        }

        /**
         * Wallpaper change broadcast receiver
         */
        private final class WallpaperReceiver extends BroadcastReceiver {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Runs for every wallpaper change while registered, including changes made by
                // other apps. Only the direct WallpaperManager routes set the flag, so only they
                // produce the toast, and clearing it keeps one change to one toast.
                if (wallpaperChangePending) {
                    Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                    wallpaperChangePending = false;
                }
            }
        }
}
