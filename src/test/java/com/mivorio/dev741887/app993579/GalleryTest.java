/*
 * Robolectric tests of the photo grid, the photo viewer and the asset content provider, run on the
 * app's three bundled photos and their thumbnails. Before each test, thumbnail decoding is made to
 * run on the calling thread and the process-wide AdSession cache is emptied, so a cache hit can
 * only come from the test's own loads. Helpers reach into the grid's view holders, the viewer's
 * pages and the long-press menus. MediaProvider plays MediaStore's images table, so the wallpaper
 * tests can check which paths get copied and which ids come back.
 */
package com.mivorio.dev741887.app993579;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.RenderNode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The photo grid (Gallery206183), the viewer (Gallery206183_Content) and FileAssetProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * This is the asset folder of photos and thumbnails. A path such as FOLDER + "thumb1.jpg" is
     * also the cache key and the view tag.
     */
    private static final String FOLDER = "Gallery206183/gallery_993579_741887_206183/";
    /**
     * Appending an asset path to this base gives the FileAssetProvider URI of that asset, which
     * the share tests expect to find in EXTRA_STREAM.
     */
    private static final String PROVIDER = "content://com.mivorio.dev741887.app993579.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * MediaStore's images table, as far as the wallpaper code uses it: rows of a DATA path.
     */
    public static final class MediaProvider extends ContentProvider {
        /**
         * Paths are kept in insertion order, and a row's _ID is its index plus one.
         */
        final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first selection argument is the looked-up path. A known path yields one row
            // whose _ID matches the id that insert returned for it, and an unknown path yields an
            // empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The id is the new list size. A path a test added beforehand therefore has id 1, and
            // the next insert gets id 2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void decodeThumbnailsAtOnce() {
        // This runs every AsyncTask's background work on the calling thread. A ThumbnailLoadTask
        // has therefore decoded and cached its image before loadDrawable returns, and only
        // onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Evicting is needed because AdSession is a singleton. Otherwise a thumbnail cached by an
        // earlier test would be returned at once and no task would run.
        AdSession.getInstance(app).cache.evictAll();
    }

    private static void idle() {
        // This runs everything posted to the main looper, such as a task's onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity) {
        // Each call pops one recorded start and returns null once none is left, which the
        // wallpaper test uses to prove that nothing else started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private byte[] asset(String path) throws IOException {
        InputStream in = app.getAssets().open(path);
        try {
            byte[] bytes = new byte[in.available()];
            // Checking that one read fills the buffer sized by available() makes a short read fail
            // here, instead of leading to a comparison of a partial array.
            assertEquals(bytes.length, in.read(bytes));
            return bytes;
        } finally {
            in.close();
        }
    }

    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    private static ImageView thumbnail(Activity activity, int position) {
        // This works only for positions whose view holder is bound, so the grid must already be
        // laid out by setup() and idle().
        return (ImageView) grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    /**
     * The long-press menu that a view builds, in a RoboMenu.
     */
    private static Menu contextMenu(View view) {
        final RoboMenu menu = new RoboMenu();
        // Each add call on the proxy goes to the RoboMenu, and every other call returns the proxy,
        // so a chained header call does no harm. The view's registered long-press listener then
        // builds into it with no menu info.
        ContextMenu contextMenu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
                new Class<?>[] {ContextMenu.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        return method.getName().equals("add") ? method.invoke(menu, args) : proxy;
                    }
                });
        shadowOf(view).getOnCreateContextMenuListener().onCreateContextMenu(contextMenu, view, null);
        return menu;
    }

    private ActivityController<Gallery206183_Content> viewerController(int index) {
        // The grid's tap sends the same index_position extra, so the viewer opens at that photo.
        Intent intent = new Intent(app, Gallery206183_Content.class).putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery206183_Content.class, intent).setup();
    }

    private static MenuItem menuItem(Activity activity, int id) {
        // The item is looked up on the layout Toolbar's menu, so an item the viewer leaves out
        // comes back null.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static View page(Gallery206183_Content viewer, int position) {
        // The fragment for a position the pager already holds is returned, so the view read is the
        // live page's.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.photoPager, position)).getView();
    }

    private static String text(View page, int id) {
        TextView view = (TextView) page.findViewById(id);
        // A view that is not VISIBLE reads as "". An expected "" therefore means the text is
        // hidden, not that it is empty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static void assertSharesPhoto(Intent chooser, String photo) {
        // The share is a chooser wrapping an ACTION_SEND whose stream is PROVIDER + FOLDER + the
        // file name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(PROVIDER + FOLDER + photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void gridShowsASquareCellWithItsThumbnailPerPhoto() {
        ActivityController<Gallery206183> controller = Robolectric.buildActivity(Gallery206183.class).setup();
        Activity activity = controller.get();
        idle();
        RecyclerView grid = grid(activity);
        assertEquals(3, grid.getAdapter().getItemCount());
        // A 320 px wide display gives cells of min(320, 470) / 3 = 106 px, 3 of them and a rest,
        // so 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int position = 0; position < 3; position++) {
            ImageView thumbnail = thumbnail(activity, position);
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            // Each cell shows the very object cached under its thumbN.jpg path. A null tag means
            // no load still waits on the view, because ThumbnailLoadTask clears the tag once it
            // sets the image.
            assertSame(AdSession.getInstance(app).cache.get(FOLDER + "thumb" + (position + 1) + ".jpg"), thumbnail.getDrawable());
            assertNull(thumbnail.getTag());
        }
        controller.destroy();
        // Destroying the grid screen leaves the RecyclerView without an adapter.
        assertNull(grid.getAdapter());
    }

    @Test
    public void thumbnailLoadsIntoTheViewOnlyWhileItWaitsForIt() {
        AdSession session = AdSession.getInstance(app);
        ImageView waiting = new ImageView(app);
        waiting.setTag(FOLDER + "thumb1.jpg");
        // On a miss, loadDrawable returns null and starts the task. The inline executor has
        // already cached the image, and idle() delivers onPostExecute, which sets it because the
        // tag still names thumb1.
        assertNull(session.loadDrawable(FOLDER + "thumb1.jpg", new ThumbnailLoadTask(waiting, FOLDER + "thumb1.jpg")));
        idle();
        BitmapDrawable cached = session.cache.get(FOLDER + "thumb1.jpg");
        assertSame(cached, waiting.getDrawable());
        // This call is a hit: the cached object comes back and the given task never runs.
        assertSame(cached, session.loadDrawable(FOLDER + "thumb1.jpg", new ThumbnailLoadTask(waiting, FOLDER + "thumb1.jpg")));

        ImageView recycled = new ImageView(app);
        // The tag names thumb3 while thumb2 loads, as on a recycled cell. The drawable is cached
        // but never set on this view.
        recycled.setTag(FOLDER + "thumb3.jpg");
        session.loadDrawable(FOLDER + "thumb2.jpg", new ThumbnailLoadTask(recycled, FOLDER + "thumb2.jpg"));
        idle();
        assertNull(recycled.getDrawable());
        assertNotNull(session.cache.get(FOLDER + "thumb2.jpg"));
    }

    @Test
    public void tappingACellOpensTheViewerAtThatPhoto() {
        Activity activity = Robolectric.buildActivity(Gallery206183.class).setup().get();
        idle();
        // Clicking the third cell must pass its adapter position, 2, on to the viewer.
        grid(activity).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = started(activity);
        assertEquals(Gallery206183_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void viewerPagesThroughThePhotosWithTitlesAndCaptions() {
        Gallery206183_Content viewer = viewerController(1).get();
        idle();
        assertEquals(1, viewer.photoPager.getCurrentItem());
        assertEquals("Green", text(page(viewer, 1), R.id.photo_title));
        assertEquals("A green placeholder photo.", text(page(viewer, 1), R.id.photo_caption));
        // Switching without a smooth scroll and then idling lets the third page be built before it
        // is read.
        viewer.photoPager.setCurrentItem(2, false);
        idle();
        assertEquals("Blue", text(page(viewer, 2), R.id.photo_title));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery206183_Content> controller = viewerController(1);
        idle();
        Gallery206183_Content viewer = controller.get();
        // The captions item must hide the title and caption on every page the pager holds, not
        // just the shown one.
        assertTrue(viewer.onOptionsItemSelected(menuItem(viewer, R.id.captions)));
        assertEquals("", text(page(viewer, 1), R.id.photo_caption));
        // One second is well past PhotoViewerFragment's 200 ms fade. The fade's end action sets
        // each view GONE, so by then every page reads as hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int position = 0; position < 3; position++) {
            assertEquals("", text(page(viewer, position), R.id.photo_title));
            assertEquals("", text(page(viewer, position), R.id.photo_caption));
        }

        // Recreation rebuilds the pages from their fragment arguments, where setCaptionVisible
        // stored the choice. The titles therefore stay hidden until a second toggle shows them
        // again.
        controller.recreate();
        idle();
        viewer = controller.get();
        assertEquals("", text(page(viewer, 1), R.id.photo_title));
        viewer.onOptionsItemSelected(menuItem(viewer, R.id.captions));
        assertEquals("Green", text(page(viewer, 1), R.id.photo_title));
    }

    @Test
    public void shareOffersThePhotoThroughTheProvider() {
        Activity grid = Robolectric.buildActivity(Gallery206183.class).setup().get();
        idle();
        // A grid cell's long-press menu holds two items, wallpaper first and share second. Share
        // on the second cell offers photo2.jpg.
        Menu menu = contextMenu(grid(grid).findViewHolderForAdapterPosition(1).itemView);
        assertEquals(2, menu.size());
        MenuItem share = menu.getItem(1);
        assertEquals(app.getString(R.string.photo_context_menu_share), share.getTitle());
        assertTrue(grid.onContextItemSelected(share));
        assertSharesPhoto(started(grid), "photo2.jpg");

        Gallery206183_Content viewer = viewerController(2).get();
        // The viewer's toolbar share offers the current page's photo, here index 2, which is
        // photo3.jpg.
        assertTrue(viewer.onOptionsItemSelected(menuItem(viewer, R.id.share)));
        assertSharesPhoto(started(viewer), "photo3.jpg");
    }

    @Test
    public void providerServesTheAssetsNameSizeTypeAndBytes() throws IOException {
        // Registering under the authority that PROVIDER uses makes the resolver route these URIs
        // to the provider.
        Robolectric.setupContentProvider(FileAssetProvider.class, "com.mivorio.dev741887.app993579.provider.FileAssetProvider");
        Uri photo = Uri.parse(PROVIDER + FOLDER + "photo1.jpg");
        Cursor cursor = app.getContentResolver().query(photo, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        // The SIZE column must equal the asset's byte length as read through asset().
        assertEquals(asset(FOLDER + "photo1.jpg").length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));

        AssetFileDescriptor file = app.getContentResolver().openAssetFileDescriptor(photo, "r");
        InputStream in = file.createInputStream();
        // The descriptor's length is the asset's size, so one read fills the buffer and the bytes
        // can be compared whole.
        byte[] bytes = new byte[(int) file.getLength()];
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        assertArrayEquals(asset(FOLDER + "photo1.jpg"), bytes);

        Uri missing = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        cursor = app.getContentResolver().query(missing, null, null, null, null);
        // A missing asset still gets a row naming the file but no SIZE column. Opening it fails
        // with unable_to_open_file formatted with the URI.
        assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        assertTrue(cursor.moveToFirst());
        assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void wallpaperFromTheGridAsksForStorageThenCopiesThePhotoAndOffersIt() throws IOException {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "1TEAM Wallpaper");
        // Because the table already holds wallpaper.jpg's path, the first copy finds id 1 by query
        // instead of inserting.
        media.paths.add(new File(folder, "wallpaper.jpg").getAbsolutePath());
        Gallery206183 grid = Robolectric.buildActivity(Gallery206183.class).setup().get();
        idle();
        MenuItem wallpaper = contextMenu(grid(grid).findViewHolderForAdapterPosition(1).itemView).getItem(0);
        assertEquals(app.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());

        assertTrue(grid.onContextItemSelected(wallpaper));
        // Without the storage permission, choosing the item only requests it, with code 2. The
        // permission request is the one started activity, and nothing follows it.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(grid).getAction());
        assertNull(started(grid));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Once the grant is delivered, the second photo's bytes land in wallpaper.jpg.
        assertArrayEquals(asset(FOLDER + "photo2.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        Intent chooser = started(grid);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent carries the images URI with the id that the query found.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getDataString());

        // With the permission now held, the item works at once. The copy goes to the new name
        // wallpaper1.jpg, which is inserted and so gets id 2.
        assertTrue(grid.onContextItemSelected(wallpaper));
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        attach = started(grid).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", attach.getDataString());
        assertEquals(new File(folder, "wallpaper1.jpg").getAbsolutePath(), media.paths.get(1));
    }

    @Test
    public void wallpaperFromTheViewerFallsBackWhereNoAppTakesThePhoto() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Because a rationale is due, the viewer first shows the file_save_permission_request
        // dialog, and its positive button makes the request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery206183_Content viewer = viewerController(0).get();
        assertTrue(viewer.onOptionsItemSelected(menuItem(viewer, R.id.set_as_wallpaper)));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves fails. The attach
        // chooser therefore finds no app, and the wallpaper is instead set through the
        // WallpaperManager.
        shadowOf(app).checkActivities(true);
        viewer.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleTeam Wallpaper");
        assertTrue(new File(folder, "wallpaper.jpg").exists());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The first wallpaper-changed broadcast after the set brings the success toast. A second
        // brings none, so only one change is answered.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // Once a default-category SET_WALLPAPER activity is installed, the same item starts that
        // system picker intent, the one WallpaperHelper builds.
        ComponentName picker = new ComponentName("com.android.wallpaper", "Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        viewer.onOptionsItemSelected(menuItem(viewer, R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, started(viewer).getAction());
    }

    @Test
    public void wallpaperIsNotOfferedWhereTheDeviceCannotSetOne() {
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        // With wallpapers unsupported, the wallpaper item is missing from both the toolbar and the
        // photo's long-press menu, and captions and share remain.
        wallpapers.setIsWallpaperSupported(false);
        Gallery206183_Content viewer = viewerController(0).get();
        assertNull(menuItem(viewer, R.id.set_as_wallpaper));
        assertNotNull(menuItem(viewer, R.id.captions));
        Menu longPress = contextMenu(page(viewer, 0).findViewById(R.id.photo));
        assertEquals(1, longPress.size());
        assertEquals(app.getString(R.string.photo_context_menu_share), longPress.getItem(0).getTitle());
    }

    /**
     * The bitmap that Glide gives the photo of the viewer's page at position, once it is there.
     */
    private static Bitmap loadedPhoto(Gallery206183_Content viewer, int position) throws InterruptedException {
        ImageView photo = (ImageView) page(viewer, position).findViewById(R.id.photo);
        // This polls up to 500 times at 10 ms, about five seconds in all. Each pass idles the main
        // looper so Glide's decoded bitmap can be delivered.
        for (int i = 0; i < 500 && !(photo.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            idle();
        }
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewerDecodesPhotosAsArgb8888NoLargerThanTheLimitsOrThePhoto() throws InterruptedException {
        // A fresh Glide: an earlier test's load may still be on the shared one, never delivered.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        try {
            Gallery206183_Content viewer = viewerController(0).get();
            // The first page's first hardware draw records the canvas's limits, far above the photo.
            ((MaxTextureSizeLinearLayout) page(viewer, 0)).onDraw(new RenderNode("page").beginRecording());
            // The recorded limits must exceed the 320 x 240 photo for the next check to show that
            // the photo is left at its own size.
            assertTrue(TextureLimits.maxBitmapWidth > 320 && TextureLimits.maxBitmapHeight > 240);
            viewer.photoPager.setCurrentItem(2, false);
            Bitmap photo = loadedPhoto(viewer, 2);
            // Under large limits, atMost() keeps the photo at its own 320 x 240 rather than
            // scaling it up to the override.
            assertEquals(320, photo.getWidth());
            assertEquals(240, photo.getHeight());
            assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());

            // With limits of 100 x 100, the override in PhotoViewerFragment caps the decoded photo
            // at 100 on each side.
            TextureLimits.maxBitmapWidth = 100;
            TextureLimits.maxBitmapHeight = 100;
            viewer.photoPager.setCurrentItem(0, false);
            photo = loadedPhoto(viewer, 0);
            assertTrue(photo.getWidth() <= 100 && photo.getHeight() <= 100);
        } finally {
            // TextureLimits is static and shared by every test in the process, so its 2048
            // defaults are restored even when an assertion fails.
            TextureLimits.maxBitmapWidth = 2048;
            TextureLimits.maxBitmapHeight = 2048;
        }
    }
}
