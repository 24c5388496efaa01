/*
 * Exercises the two WebView screens through their WebViewClient, WebChromeClient, download
 * listener, menu and key handling. Most tests loop over SCREENS, so both screens must behave alike
 * except where a test names one. Screens are built with an optional page extra and fully set up.
 * Helpers reach the WebView by id and its clients through the Robolectric shadow, and route feeds
 * a URL to shouldOverrideUrlLoading, whose true result means the screen took the link itself.
 * Started intents are popped one per call from the activity shadow, so each check reads right
 * after its action, and a null read proves nothing started.
 */
package com.mivorio.dev741887.app993579;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The two WebView screens, Custompage890047 and Html149424, as the launcher opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Extra name under which controller passes the requested page.
     */
    private static final String NAVIGATION_PAGE = "com.mivorio.dev741887.app993579.NAVIGATION_PAGE";
    /**
     * Both WebView screens; filled once in the static block and only read afterwards.
     */
    private static final List<Class<? extends MivorioActivity>> SCREENS = new ArrayList<Class<? extends MivorioActivity>>();

    static {
        SCREENS.add(Custompage890047.class);
        SCREENS.add(Html149424.class);
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds the page extra only when page is non-null, so null tests the screen's default start
     * page; setup takes the activity through create, start and resume.
     */
    private ActivityController<? extends MivorioActivity> controller(Class<? extends MivorioActivity> screen, String page) {
        Intent intent = new Intent(app, screen);
        if (page != null) {
            intent.putExtra(NAVIGATION_PAGE, page);
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private MivorioActivity open(Class<? extends MivorioActivity> screen) {
        return controller(screen, null).get();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView1);
    }

    private static WebViewClient client(Activity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    /**
     * True means the screen handled the URL itself and the WebView should not load it.
     */
    private static boolean route(Activity activity, String url) {
        return client(activity).shouldOverrideUrlLoading(webView(activity), url);
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Maps a screen and page to its asset URL, with the screen's simple class name as the folder:
     * Html149424 with /index.html gives a file URL ending in Html149424/index.html.
     */
    private static String assetPage(Class<?> screen, String page) {
        return "file:///android_asset/" + screen.getSimpleName() + page;
    }

    @Test
    public void opensItsStartPageOrTheRequestedAssetPage() {
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            assertEquals(assetPage(screen, "/index.html"), shadowOf(webView(open(screen))).getLastLoadedUrl());
            Activity second = controller(screen, "/page2.html").get();
            assertEquals(assetPage(screen, "/page2.html"), shadowOf(webView(second)).getLastLoadedUrl());
        }
        // A page that climbs out of the screen's asset folder with .. is not loaded; the screen
        // falls back to its index page.
        Activity escaping = controller(Custompage890047.class, "/../secret.html").get();
        assertEquals(assetPage(Custompage890047.class, "/index.html"), shadowOf(webView(escaping)).getLastLoadedUrl());
    }

    @Test
    public void restoresTheSavedPage() {
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            ActivityController<? extends MivorioActivity> controller = controller(screen, null);
            // Pushing a history entry makes page2 the current URL, and recreate carries it through
            // saved state into a new activity, which must show the same page.
            shadowOf(webView(controller.get())).pushEntryToHistory(assetPage(screen, "/page2.html"));
            controller.recreate();
            assertEquals(assetPage(screen, "/page2.html"), webView(controller.get()).getUrl());
        }
    }

    @Test
    public void routesTheAppsOwnLinksToItsScreens() {
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            Activity activity = open(screen);
            assertTrue(route(activity, "mivorio://Gallery206183"));
            assertEquals(Gallery206183.class.getName(), started(activity).getComponent().getClassName());
            // An app link that names an unknown screen is still consumed; it starts nothing and
            // shows a failure toast that includes the link.
            assertTrue(route(activity, "mivorio://NoSuchScreen"));
            assertNull(started(activity));
            assertEquals("Failed to open mivorio://NoSuchScreen", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void routesAppLinksToOtherApps() {
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            Activity activity = open(screen);
            assertTrue(route(activity, "tel:+1-555-0100"));
            Intent dial = started(activity);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The dial number loses its dashes, so the scheme-specific part holds only the leading
            // plus and the digits.
            assertEquals("+15550100", dial.getData().getSchemeSpecificPart());
            for (String link : new String[] {"mailto:info@example.com", "geo:0,0?q=Main+Street",
                    "market://details?id=com.example", "vnd.youtube:video"}) {
                assertTrue(route(activity, link));
                Intent view = started(activity);
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(link, view.getDataString());
            }
            // Web and asset URLs return false so that the WebView loads them itself, and nothing
            // is started.
            assertFalse(route(activity, "https://www.example.com/"));
            assertFalse(route(activity, assetPage(screen, "/page2.html")));
            assertNull(started(activity));
        }
    }

    @Test
    public void tellsWhenNoAppTakesALink() {
        // With resolution checking on and no handlers installed, each start fails, and the screen
        // must show the message that matches the kind of link.
        shadowOf(app).checkActivities(true);
        String[][] linksAndMessages = {
                {"tel:123", app.getString(R.string.dialer_not_available)},
                {"mailto:info@example.com", app.getString(R.string.no_email_clients_configured)},
                {"geo:0,0", app.getString(R.string.no_app_found_to_open_map_location)},
                {"market://details?id=com.example", app.getString(R.string.no_app_found_to_open_market_link)},
                {"vnd.youtube:video", app.getString(R.string.no_app_found_to_open_url)}};
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            Activity activity = open(screen);
            for (String[] linkAndMessage : linksAndMessages) {
                assertTrue(route(activity, linkAndMessage[0]));
                assertEquals(linkAndMessage[1], ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void sendsSmsToMessagingOnTheArchiveAndOutsideOnTheCustomPage() {
        Activity archive = open(Html149424.class);
        assertTrue(route(archive, "sms:5550100"));
        Intent message = started(archive);
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("sms:5550100", message.getDataString());

        Activity custom = open(Custompage890047.class);
        assertTrue(route(custom, "sms:5550100"));
        // On the custom page the same sms link becomes a view intent with its scheme replaced by
        // http, and ftp links likewise open in the browser over http.
        assertEquals("http://5550100", started(custom).getDataString());
        assertTrue(route(custom, "ftp://example.com/file.txt"));
        Intent browser = started(custom);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/file.txt", browser.getDataString());
    }

    @Test
    public void blankPageReplaysTheLastLinkOrReloadsTheLastPage() {
        Activity activity = open(Html149424.class);
        WebView view = webView(activity);
        route(activity, "tel:5550100");
        // Pops the first dial intent, so the next read sees only the one replayed for about:blank.
        started(activity);
        assertTrue(route(activity, "about:blank"));
        assertEquals(Intent.ACTION_DIAL, started(activity).getAction());

        // Returning false lets the WebView own this load; the test then shows about:blank itself,
        // so routing it reloads that last web page.
        assertFalse(route(activity, "https://www.example.com/a"));
        view.loadUrl("about:blank");
        assertTrue(route(activity, "about:blank"));
        assertEquals("https://www.example.com/a", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void failedPageLoadShowsTheBlankPageAndARetryDialog() {
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            ActivityController<? extends MivorioActivity> controller = controller(screen, null);
            WebView view = webView(controller.get());
            WebViewClient client = client(controller.get());
            String page = "https://www.example.com/";
            client.onPageStarted(view, page, null);

            // An error for a URL other than the started page, such as a stylesheet, leaves the
            // last loaded URL at the start page.
            client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://www.example.com/style.css");
            assertEquals(assetPage(screen, "/index.html"), shadowOf(view).getLastLoadedUrl());

            client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
            assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The positive button retries; the main looper is idled so that any posted work runs
            // before the check that the failed page loads again.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, shadowOf(view).getLastLoadedUrl());

            dialog.dismiss();
            // After pause the error still blanks the page, but the latest dialog is the dismissed
            // one, so no new dialog is shown while the screen is not in front.
            controller.pause();
            client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
            assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndReloadsThePage() {
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            Activity activity = open(screen);
            WebView view = webView(activity);
            // The refresh item lives in the toolbar's menu; its action view is expanded as
            // progress while a page loads.
            MenuItem refresh = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
            String page = assetPage(screen, "/page2.html");
            client(activity).onPageStarted(view, page, null);
            assertTrue(refresh.isActionViewExpanded());
            client(activity).onPageFinished(view, page);
            assertFalse(refresh.isActionViewExpanded());

            // With the blank page showing, refresh loads the last finished page instead of
            // reloading the blank one.
            view.loadUrl("about:blank");
            assertTrue(activity.onOptionsItemSelected(refresh));
            assertEquals(page, shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void downloadOpensAViewerOrTheBrowser() {
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            Activity activity = open(screen);
            String file = "https://www.example.com/guide.pdf";
            // The first start is unchecked, so the viewer intent typed with the file's MIME type
            // is recorded.
            shadowOf(webView(activity)).getDownloadListener().onDownloadStart(file, "agent", "", "application/pdf", 100);
            Intent viewer = started(activity);
            assertEquals("application/pdf", viewer.getType());
            assertEquals(file, viewer.getDataString());

            // With checking on and only a browser for web links, the typed intent fails, and the
            // screen falls back to an untyped view of the same URL.
            StoreLinkTest.addBrowser(app);
            shadowOf(webView(activity)).getDownloadListener().onDownloadStart(file, "agent", "", "application/pdf", 100);
            Intent opened = started(activity);
            assertNull(opened.getType());
            assertEquals(file, opened.getDataString());
            // Turns checking off again, so the next screen's first download starts the typed
            // viewer as above.
            shadowOf(app).checkActivities(false);
        }
    }

    /**
     * Records each allow flag in call order, so the string form shows both how often and how the
     * prompt was answered.
     */
    private static final class Answer implements GeolocationPermissions.Callback {
        final List<Boolean> answers = new ArrayList<Boolean>();

        @Override
        public void invoke(String origin, boolean allow, boolean retain) {
            answers.add(allow);
        }
    }

    @Test
    public void geolocationIsDeniedWhileOff() {
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            Activity activity = open(screen);
            Answer answer = new Answer();
            shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.com", answer);
            // With the setting off, the prompt is refused at once and no runtime permission is
            // requested.
            assertEquals("[false]", answer.answers.toString());
            assertNull(shadowOf(activity).getLastRequestedPermission());
        }
    }

    @Test
    public void permissionResultAnswersAPendingPromptOnce() throws Exception {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int[][] results = {{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED},
                {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, {}};
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            for (int[] result : results) {
                Activity activity = open(screen);
                // geolocationEnabled is the screen's setting; it is off in this app.
                java.lang.reflect.Field enabled = screen.getDeclaredField("geolocationEnabled");
                // getDeclaredField finds only fields declared by the screen class itself, so each
                // screen must declare geolocationEnabled.
                enabled.setAccessible(true);
                enabled.setBoolean(activity, true);
                Answer answer = new Answer();
                shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.com", answer);
                // With the setting on, the prompt requests the permission with request code 1 and
                // holds the callback unanswered.
                assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
                assertTrue(answer.answers.isEmpty());

                // Delivered twice to check that the pending callback is answered once and then
                // dropped.
                activity.onRequestPermissionsResult(1, location, result);
                activity.onRequestPermissionsResult(1, location, result);
                // The prompt is allowed only when both permissions are granted. The first case
                // denies coarse location and gives false, the second gives true, and the empty
                // result of a cancelled request gives false.
                boolean all = result.length == 2 && result[1] == PackageManager.PERMISSION_GRANTED;
                assertEquals("[" + all + "]", answer.answers.toString());
            }
        }
    }

    @Test
    public void backStepsThroughHistoryBeforeLeaving() {
        for (Class<? extends MivorioActivity> screen : SCREENS) {
            Activity activity = open(screen);
            WebView view = webView(activity);
            shadowOf(view).setCanGoBack(true);
            // While history exists, back goes one page back and is consumed without finishing the
            // activity.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadowOf(view).getGoBackInvocations());
            assertFalse(activity.isFinishing());
            shadowOf(view).setCanGoBack(false);
            // Without history, the full down and up pair reaches the default back handling, which
            // finishes the activity, and goBack is not called again.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(1, shadowOf(view).getGoBackInvocations());
            assertTrue(activity.isFinishing());
        }
    }
}
