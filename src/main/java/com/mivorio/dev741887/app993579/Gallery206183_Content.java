/*
 * Shows bundled asset images in a swipeable pager, with one PhotoViewerFragment for each entry of
 * the photo_files string array and titles and captions taken from parallel arrays. Page changes
 * and the caption toggle push the shared captionsVisible flag into live fragments, which are found
 * through the adapter's weak-reference map. Setting a wallpaper first checks storage-write
 * permission. It then either streams the asset to WallpaperManager, or copies it into public
 * Pictures storage, registers it with MediaStore and offers an ACTION_ATTACH_DATA chooser. Sharing
 * sends a content URI under the app's asset provider, and a broadcast receiver shows a toast when
 * a pending wallpaper change lands.
 */
package com.mivorio.dev741887.app993579;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery206183_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	private static MivorioActivity.ThemeHelper themeHelper = new ThemeHelper();
	private boolean restorePositionFromIntent = true;

	/**
	 * Wallpaper entries appear in the context and options menus only when this is true, and
	 * applyWallpaper returns at once when it is false.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isUnsupported();

	private boolean shareEnabled = true;


	/**
	 * Sets the caption state for a fresh launch; when false, the captions toggle is removed from
	 * the options menu.
	 */
	private boolean captionsEnabledByDefault = true;

    private final BroadcastReceiver wallpaperResultReceiver = new WallpaperResultReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared when that write fails, so the
     * receiver shows a toast only for changes this screen started.
     */
    private boolean wallpaperChangePending = false;

    /**
     * Shared caption state: getItem reads it for new fragments and the page-change callbacks apply
     * it; the captions menu item flips it and it is saved under CaptionState.
     */
    private boolean captionsVisible = captionsEnabledByDefault;
    private AdSession imageLoader = null;

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy; a change
     * this screen did not start is ignored because the pending flag is false.
     */
    private class WallpaperResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

    PhotoViewPager photoPager;

	Gallery206183_Content.PhotoPagerAdapter pagerAdapter;

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Parent navigation is offered only when the theme helper reports a material theme style.
		return themeHelper.hasThemeStyle(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	/**
	 * Maps each unpinned detail style to its pinned counterpart, e.g. UnpinnedNoImage becomes
	 * PinnedNoImage; any other style passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int styleId = super.getDetailOverridesResId();
		if (styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (styleId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		} else {
			return styleId;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private Uri saveImageToGallery(int imageIndex, boolean asWallpaper) {
		Uri imageOutputUri = null;
        File imageOutputFile = null;

        String imageFileName = getPhotoPath(imageIndex);
        if (imageFileName == "") {
            return null;
        }
		Uri imageUri = Uri.parse(imageFileName);

        if (imageUri == null) {
            return null;
        }
        String fileName = imageUri.getLastPathSegment();
        // The extension keeps its dot, e.g. .jpg from photo.jpg.
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));

        if (asWallpaper) {
            if (fileName != null && ! "".equals(fileName)) {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExtension = ".jpg";
        }

		File outputDir;
        // API 8 and later resolve the public Pictures directory through Environment; older
        // releases build the same path from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "ExampleTeam Wallpaper");
        } else {
            outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "ExampleTeam Wallpaper");
        }
        if (! outputDir.exists()) {
            outputDir.mkdirs();
        }

        String outputPath = outputDir.getAbsolutePath();
        if (outputPath != null) {
            outputPath = uniqueFileUrl(outputPath, fileName, fileExtension);
        }

        if (outputPath != null) {
            imageOutputUri = Uri.parse(outputPath);
            if (imageOutputUri != null) {
                imageOutputFile = new File(imageOutputUri.getPath());
            }
        }

        try {
            // Open the asset file descriptor and use that to read in the image data
            if (imageOutputFile != null) {
                // openFd only works for assets stored uncompressed in the package; a compressed
                // one throws. The catch below then removes any partial copy and returns null.
                AssetFileDescriptor assetDesc = getResources().getAssets().openFd(imageFileName);
                copyStream(assetDesc, imageOutputFile);
                // Asks the media scanner to index the new file so it shows up in gallery apps and
                // in MediaStore.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageOutputUri));
            }
        } catch (IOException e) {
            e.printStackTrace();
            imageOutputFile.delete();
            imageOutputUri = null;
        }
		return imageOutputUri;
	}

    private static String uniqueFileUrl(String outputDir, String filename, String ext) {
        int count = 0;
        String fileName = filename + ext;
        File file = new File(outputDir, fileName);
        while(file.exists()){
            count++;
            fileName = filename + count + ext;
            file = new File(outputDir, fileName);
        }
        return "file://" + outputDir + File.separator + fileName;
    }

    private int storagePermissionRequestCode;
    /**
     * Calls applyWallpaper on the current page at once when external-storage write access is
     * granted. Otherwise it requests access with code 2, first showing a rationale dialog when
     * needed, whose OK button makes the request; onRequestPermissionsResult finishes the job.
     */
    private void checkPermissionThenSetWallpaper() {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String msg = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery206183_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(msg).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // We already have permission, set the wallpaper
            applyWallpaper(photoPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the storage request, is handled here; a grant applies the wallpaper for
        // whichever page is current now, and a denial or a cancelled request does nothing.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(photoPager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Indexes outside 0..count-1 are skipped, which covers position + 1 past the last page in
     * onPageScrolled. instantiateItem returns the fragment already held for that position or
     * creates one, and also refreshes its weak reference in fragmentRefs.
     */
    private void updateFragmentAt(int position, boolean captionVisibility, boolean immediate) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            // Fragment out of view range, nothing to do here
            return;
        }

        PhotoViewerFragment currentFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);
		if (currentFragment != null) {
			currentFragment.setCaptionVisible(captionVisibility, immediate);
		}
	}

	/**
	 * Copies the descriptor's bytes to outputFile in 8 KB chunks; errors are printed and rethrown
	 * so the caller can delete the partial file. Both streams are closed in finally, input first.
	 */
	private static void copyStream(AssetFileDescriptor file, File outputFile) throws IOException {
		int buffer_size = 8192;
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] bytes = new byte[buffer_size];
			is = new BufferedInputStream(file.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outputFile));
			int byteCount = 0;
			while ((byteCount = is.read(bytes)) != -1)
			{
				os.write(bytes, 0, byteCount);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Builds an ACTION_SEND chooser whose stream is the provider's content URI followed by the
	 * asset path from getPhotoPath; it returns null when sharing is off or the index has no path.
	 */
	private Intent createShareIntent(int imageIndex) {
        if (! shareEnabled) {
            return null;
        }

		Intent shareIntent = null;
		if (shareEnabled) {
			{
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String fileName = getPhotoPath(imageIndex);
                if (fileName != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev741887.app993579.provider.FileAssetProvider/" + fileName));
                } else {
                    shareIntent = null;
                }
			}
		}
		if (shareIntent != null) {
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return null;
	}

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery206183_activity_title);
    }

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Brings the newly selected page into line with the shared caption state, without
		// animation.
		updateFragmentAt(position, captionsVisible, false);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe, both the current page and the one coming in from the right are visible,
		// so both get the current caption state.
		updateFragmentAt(position, captionsVisible, false);
		updateFragmentAt(position + 1, captionsVisible, false);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	/**
	 * Saves the caption flag under CaptionState; onCreate and onRestoreInstanceState both read it
	 * back and default to visible.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
        }
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Restores caption state before the adapter is built, because getItem passes captionsVisible
	 * to each new fragment. It then sets up the receiver, adapter, 16dp page margin and page
	 * listener. The pager then jumps, without animation, to the intent's index_position extra;
	 * missing extras or an index of -1 leave it on the first page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery206183_activity_title);
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabledByDefault;
        }
        imageLoader = AdSession.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperResultReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		photoPager = (PhotoViewPager) findViewById(R.id.pager);
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

		photoPager.setAdapter(pagerAdapter);

		photoPager.setOnPageChangeListener(this);

		if (restorePositionFromIntent) {
			boolean targetIndexSelected = false;
			Bundle bundle = getIntent().getExtras();
			// -1 marks a missing index_position extra.
			int index = -1;
			if (bundle != null) {
				targetIndexSelected = true;
				index = bundle.getInt("index_position", -1);
			}
			if (index == -1) {
				targetIndexSelected = false;
				index = 0;
			}
			if (targetIndexSelected) {
				photoPager.setCurrentItem(index, false);
			}
		}

        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
	}

	/**
	 * Group ids carry the action: 1 is wallpaper and 3 is share, and onContextItemSelected
	 * switches on the group rather than the item id.
	 */
	@Override
	public void onCreateContextMenu(
        ContextMenu menu,
        View v,
        ContextMenu.ContextMenuInfo menuInfo)
    {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Acts on the current page. Group 2 is consumed without doing anything, and unknown groups go
	 * to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int imageIndex = photoPager.getCurrentItem();
		if (imageIndex == -1) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId())
		{
			case 1:
				if (wallpaperEnabled) {
                    checkPermissionThenSetWallpaper();
                }
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent intent = createShareIntent(imageIndex);
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			default:
                return super.onContextItemSelected(item);
		}
		return true;
	}

    /**
     * Takes one of two routes. Before API 9, with no forced chooser, the asset stream goes
     * straight to WallpaperManager. Otherwise the image is saved to public storage, looked up or
     * inserted in MediaStore, and offered to a Set as chooser. If no activity can take that
     * chooser, WallpaperHelper's fallback is tried first, then the direct WallpaperManager route.
     */
    private void applyWallpaper(int imageIndex) {
        if (!wallpaperEnabled) {
            return;
        }

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserForced()) {
            // Older devices set the wallpaper directly from the asset
            String fileName = getPhotoPath(imageIndex);
            if (fileName != "") {
                try {
                    // Set before setStream so the receiver recognises the WALLPAPER_CHANGED
                    // broadcast that follows.
                    wallpaperChangePending = true;
                    InputStream is = getResources().getAssets().open(fileName);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperChangePending = false;
                    Toast.makeText(Gallery206183_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        String fileName = getPhotoPath(imageIndex);
        if (fileName != "") {
            // wallpaperEnabled is true here, so the copy is saved under the wallpaper base name.
            Uri fileUri = saveImageToGallery(imageIndex, wallpaperEnabled);
            if (fileUri == null) {
                Toast.makeText(Gallery206183_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(fileUri.getPath());
            String mimeType = "image/*";
            Uri contentUri = null;
            String path = file.getAbsolutePath();
            // Looks for a MediaStore row whose DATA column equals the saved path. The scanner may
            // not have indexed it yet, so when no row is found and the file exists, a row is
            // inserted directly.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media._ID },
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[] { path }, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Appends the row id to the images URI, e.g. id 42 gives .../images/media/42.
                contentUri = Uri.withAppendedPath(baseUri, "" + id);
            } else if (file.exists()) {
                ContentValues value = new ContentValues();
                value.put(MediaStore.Images.Media.DATA, path);
                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
            }
            if (cursor != null) {
                cursor.close();
            }

            if (contentUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, mimeType);
                intent.putExtra("mimeType", mimeType);
                // Grants the receiving app read and write access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException nfe) {
                    if (WallpaperHelper.isFallbackAvailable()) {
                        // Use the app instead
                        WallpaperHelper.openFallback(this);
                        return;
                    }
                    // Some problem starting the wallpaper selector, revert to setting the wallpaper directly
                    try {
                        if (fileName != "") {
                            wallpaperChangePending = true;
                            InputStream is = getResources().getAssets().open(fileName);
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            try {
                                wallpaperManager.setStream(is);
                            } finally {
                                is.close();
                            }
                            getActivityTitleForAnalytics();
                        }
                    } catch (IOException e) {
                        wallpaperChangePending = false;
                        Toast.makeText(Gallery206183_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } catch (NullPointerException npe) {
                    }
                }
            }
        }
    }

	/**
	 * Removes the captions and wallpaper items when those features are off, then adds share as an
	 * always-visible action with an icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabledByDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperResultReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case R.id.share:
                startActivity(createShareIntent(photoPager.getCurrentItem()));
                return true;
            // The current page animates the change; other pages still held in fragmentRefs switch
            // instantly. Pages whose reference is cleared, or that were never created, pick up the
            // flag from getItem or the page-change callbacks.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentIndex = photoPager.getCurrentItem();
                updateFragmentAt(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    Fragment fragment = fragmentRef == null ? null : fragmentRef.get();
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != currentIndex && photoFragment != null) {
                        photoFragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Maps a pager index to its asset path under the gallery folder. It returns an empty string
     * for an out-of-range index or an empty array entry, which callers test before acting.
     */
    private String getPhotoPath(int position) {
        String[] photoList = getResources().getStringArray(R.array.Gallery206183_photo_files);
        if (position >= 0 && position < photoList.length) {
            String path = photoList[position];
            if (!"".equals(path)) {
                return "Gallery206183/gallery_993579_741887_206183/" + path;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Builds each page's fragment fresh from three parallel string arrays, indexed by the same
     * position, so their lengths must match. fragmentRefs holds live fragments weakly, so the
     * activity can reach them without keeping them alive.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment> > fragmentRefs = new HashMap<Integer, WeakReference<Fragment> >();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count follows the photo_files array and is reread on every call.
			String[] photoList = getResources().getStringArray(R.array.Gallery206183_photo_files);
			return photoList.length;
        }

		@Override
		public Fragment getItem(int position) {
			Resources resources = getResources();
			if (resources != null) {
				String[] photoList = resources.getStringArray(R.array.Gallery206183_photo_files);
				String[] photoTitleList = resources.getStringArray(R.array.Gallery206183_photo_titles);
				String[] photoCaptionList = resources.getStringArray(R.array.Gallery206183_photo_captions);

				if (photoList != null && photoTitleList != null && photoCaptionList != null) {
					// Unlike getPhotoPath, this still yields a path when the array entry is empty.
					String textureFileUri = "Gallery206183/gallery_993579_741887_206183/" + photoList[position];
            		return PhotoViewerFragment.newInstance(textureFileUri, photoTitleList[position], photoCaptionList[position], captionsVisible, imageLoader);
				}
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clears the weak reference but keeps the map key, so later lookups get a reference
			// whose get() returns null.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}

				// Replaces any earlier reference for this position with one to the fragment just
				// returned.
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
	}
}
