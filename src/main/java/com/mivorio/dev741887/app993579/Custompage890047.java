/*
 * Shows one in-app web page in a WebView, taking its start address from an intent extra that
 * points into the app's assets, from saved state, or from a string resource. A chrome client
 * answers storage-quota and geolocation prompts. It parks a pending geolocation callback and
 * origin in activity fields until the runtime permission result reaches
 * onRequestPermissionsResult. A web view client routes navigations: some schemes go to other apps
 * through intents, other non-web links may be converted and opened in a browser, and the rest load
 * in place, with lastUrl recording the last address handled. Page start and finish toggle
 * pageLoading and the refresh item's action view, and load errors for the current page swap in a
 * blank page and a retry dialog.
 */
package com.mivorio.dev741887.app993579;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage890047
extends MivorioActivity {
    /**
     * Answers WebView prompts for this activity; it reads geolocationEnabled and writes the
     * pending geolocation fields, so it is tied to the activity instance that creates it.
     */
    private final class PageChromeClient
    extends WebChromeClient {

        public void onExceededDatabaseQuota(String requestOrigin, String databaseIdentifier, long quota,
                long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size whatever quota was asked for; an estimated 5 MB
            // database, for example, gets a 10 MB quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
        }

        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // With geolocation off, every origin is refused at once without touching runtime
            // permissions; the final false means the answer is not retained.
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }
            boolean hasFineLoc = ContextCompat.checkSelfPermission(Custompage890047.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
            boolean hasCoarseLoc = ContextCompat.checkSelfPermission(Custompage890047.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
            // Both permissions must already be held to allow the origin directly; holding only
            // coarse location still goes through the request path.
            if (hasFineLoc && hasCoarseLoc) {
                callback.invoke(origin, true, false);
                return;
            }
            // Stored so the dialog listeners or onRequestPermissionsResult can answer later; a
            // second prompt before the first is answered overwrites them.
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;
            // When the system asks for no rationale for either permission, the request goes
            // straight out with request code 1, the code onRequestPermissionsResult matches.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Custompage890047.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(Custompage890047.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(Custompage890047.this, locationPermissions,
                        1);
                return;
            }
            // Otherwise a rationale dialog comes first and only its positive button leads on to
            // the system request.
            String message = getString(R.string.location_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    switch (id) {
                        // The negative button denies the origin. The positive button goes on to
                        // the system request.
                        case DialogInterface.BUTTON_NEGATIVE:
                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            break;

                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Custompage890047.this,
                                    locationPermissions, 1);
                            break;
                    }
                    return;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    Custompage890047.this);
            // Dismissing the dialog by back or an outside touch counts as a denial, so the page is
            // answered on that path too.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                }
            };
            // Both buttons share one listener, which tells them apart by the button id it
            // receives.
            builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
            return;
        }

        private PageChromeClient() {
        }

    }

    /**
     * Decides where each navigation goes and reports load errors; lastUrl keeps the last address
     * it handled and drives the about:blank handling in handleUrlLoading.
     */
    private final class PageWebViewClient extends WebViewClient {

        private void showConnectionErrorDialog(final WebView view, String failingUrl) {
            // Only errors for the page being shown are acted on; failures whose URL differs from
            // currentUrl, such as subresources, are ignored.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                // onPageStarted skips about:blank, so currentUrl still holds the failed address
                // for the Retry button.
                view.loadUrl("about:blank");
                // Avoids showing a dialog over an activity that is in the background or closing.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Custompage890047.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        /**
         * Records the URI in lastUrl before trying, so the about:blank branch can replay it;
         * returns true when an activity was started, false after the toast.
         */
        private boolean startActivityForUri(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = WallpaperSupport.createActionIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                // Returns false after the toast.
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Builds a plain intent from action and URI; an errorMessage of 0 suppresses the toast,
         * any other value is used as a string resource id.
         */
        private boolean startIntentForUri(String action, Uri uri, int errorMessage) {
            lastUrl = uri.toString();
            try {
                Intent i = new Intent(action, uri);
                startActivity(i);
                return true;
            } catch (Exception e) {
                if (errorMessage != 0) {
                    Toast.makeText(getApplicationContext(), errorMessage,
                            Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }

        /**
         * Returns true when the navigation is handled here and the WebView must not load it, false
         * to let the WebView load it. Checks run in order: internal URIs, tel, sms or smsto,
         * mailto, geo, market, vnd.youtube, the external-opening block, then the asset and
         * blank-page cases.
         */
        private boolean handleUrlLoading(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            // Internal URIs are consumed whether or not WallpaperSupport.tryOpenUri succeeds; on
            // false a toast shows the URI's display text.
            if (UriUtils.isInternalUri(uri)) {
                if (!WallpaperSupport.tryOpenUri(Custompage890047.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(
                            R.string.failed_to_open_url,
                            UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }
            // ACTION_DIAL only opens the dialer with the number filled in; the call itself is left
            // to the user.
            if ("tel".equals(scheme)) {
                startIntentForUri(Intent.ACTION_DIAL,
                        UriConverter.convertUri(
                                UriUtils.normalizeTelUri(uri),
                                5432), R.string.dialer_not_available);
                return true;
            }
            // openUnknownSchemesExternally is true from the constructor, so sms links normally
            // skip this branch and reach the external block below.
            if (!openUnknownSchemesExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                startActivityForUri(
                        UriConverter.convertUri(
                                uri,
                                5432), scheme);
                return true;
            }
            if ("mailto".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW,
                        UriConverter.convertUri(
                                uri,
                                5418), R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW,
                        UriConverter.convertUri(
                                uri,
                                5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW,
                        UriConverter.convertUri(
                                uri,
                                5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            if ("vnd.youtube".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW,
                        UriConverter.convertUri(
                                uri,
                                5383), R.string.no_app_found_to_open_url);
                return true;
            }
            // Inside this block a web URI is left to the WebView and any other URI is converted
            // and handed to a browser; every path here returns, so the code after it runs only
            // when external opening is off.
            if (openUnknownSchemesExternally) {
                Uri httpUri = null;
                String uriStr = null;
                boolean converted;
                try {
                    if (UriUtils.isWebUri(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    httpUri = UriConverter.convertUri(uri);
                    uriStr = httpUri.toString();
                    converted = true;
                } catch (Exception ex) {
                    // A failed conversion leaves httpUri null, which selects the last toast below.
                    converted = false;
                }
                if (converted) {
                    try {
                        WallpaperSupport.openInBrowser(view.getContext(),
                                uriStr);
                        lastUrl = uriStr;
                        return true;
                    } catch (ActivityNotFoundException aex) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        lastUrl = uriStr;
                        return true;
                    } catch (Exception ex) {
                        // fall back to the error message below
                    }
                }
                if (UriUtils.isWebUri(uri)) {
                    Toast.makeText(getApplicationContext(), getString(
                            R.string.failed_to_open_url,
                            UriUtils.formatForDisplay(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                    return true;
                } else if (httpUri != null) {
                    Toast.makeText(getApplicationContext(), getString(
                            R.string.failed_to_open_url,
                            UriUtils.getDisplayText(httpUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = uriStr;
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(
                            R.string.failed_to_open_url,
                            UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                    return true;
                }
            }

            // This asset address loads in the WebView unchanged and leaves lastUrl as it was.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }
            if ("about:blank".equalsIgnoreCase(url)) {
                // a blank page after an external link: handle that link again, else reload the last page
                Uri lastUri = Uri.parse(lastUrl);
                // A lastUrl with one of the schemes handled above is dispatched again through
                // handleUrlLoading; any other lastUrl is reloaded in the WebView. For example,
                // lastUrl "tel:123" re-runs the dialer branch, while an https page is loaded
                // again.
                boolean hasHandledScheme = false;
                if (lastUri != null) {
                    String lastScheme = lastUri.getScheme();
                    if ("mivorio".equals(lastScheme) || "tel".equals(lastScheme)
                            || "mailto".equals(lastScheme) || "geo".equals(lastScheme)
                            || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme)
                            || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                        hasHandledScheme = true;
                    }
                }
                if (hasHandledScheme) {
                    handleUrlLoading(view, lastUri);
                    return true;
                }
                view.loadUrl(lastUrl);
                return true;
            }

            // Any other address is loaded by the WebView itself and becomes lastUrl.
            lastUrl = url;
            return false;
        }

        public void onLoadResource(WebView view, String url) {
        }

        /**
         * Clears the loading flag and collapses the refresh item, undoing updateRefreshItem;
         * cookies are synced to storage after every finished page.
         */
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            // After the blank page the back history is cleared, so the back key no longer returns
            // to earlier pages, including the failed one.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is not recorded, so currentUrl keeps the last real page for refresh and
            // retry.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            updateRefreshItem();
        }

        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Both error overloads funnel into showConnectionErrorDialog with the failing address
            // as text.
            showConnectionErrorDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request,
                WebResourceError error) {
            showConnectionErrorDialog(view, request.getUrl().toString());
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both shouldOverrideUrlLoading overloads share handleUrlLoading.
            return handleUrlLoading(view, request.getUrl());
        }

        /**
         * Starts empty; written by most branches of handleUrlLoading and by the two intent
         * helpers, and read when about:blank is navigated to.
         */
        String lastUrl = "";

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null or empty addresses are swallowed: returning true keeps the WebView from loading
            // them, and lastUrl takes that value.
            if (url != null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                return handleUrlLoading(view, uri);
            } else {
                lastUrl = url;
                return true;
            }
        }

        private PageWebViewClient() {
        }

    }

    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver.
     */
    int toolbarTheme;
    WebView webView;
    /**
     * True between onResume and onPause; gates the connection error dialog.
     */
    private boolean resumed;
    /**
     * When true, handleUrlLoading sends non-web URIs out through a browser and sms links skip
     * their own branch.
     */
    private boolean openUnknownSchemesExternally;
    /**
     * Set by page start and finish; onCreateOptionsMenu reads it because the menu can be built
     * after loading began.
     */
    private boolean pageLoading;
    /**
     * Last non-blank page started; the target of refresh and of the Retry button.
     */
    private String currentUrl;
    private boolean geolocationEnabled;
    private boolean zoomEnabled;
    /**
     * Requested together, always with request code 1.
     */
    private static String locationPermissions[] = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    /**
     * Holds one geolocation prompt between the chrome client and onRequestPermissionsResult, which
     * resets both fields to null after answering.
     */
    private GeolocationPermissions.Callback pendingGeoCallback;
    private String pendingGeoOrigin;
    /**
     * Null until the options menu is created, so each use checks for null first.
     */
    MenuItem refreshItem;

    public Custompage890047() {
        toolbarTheme = -1;
        openUnknownSchemesExternally = true;
        pageLoading = false;
        geolocationEnabled = false;
        zoomEnabled = true;
        pendingGeoCallback = null;
        pendingGeoOrigin = null;
    }

    // true when the path has no parent-directory segments, so it stays below the asset folder
    private static boolean isAssetSubpath(String path) {
        // Decoding first makes percent-encoded dots count too: "/a/%2E%2E/b" decodes to "/a/../b"
        // and is rejected, while "/docs/page.html" passes. Splitting on both slash kinds also
        // catches backslash separators.
        String decoded = Uri.decode(path);
        for (String segment : decoded.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    // calls a no-argument WebView method by name, ignoring failures
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                // Looking the method up by name means it runs only where WebView exposes a public
                // no-argument method of that name; otherwise the lookup throws and the call is
                // skipped.
                Method method = WebView.class.getMethod(name);
                method.invoke(webView);
            } catch (NoSuchMethodException ex) {
                // pass
            } catch (IllegalAccessException ex) {
                // pass
            } catch (InvocationTargetException ex) {
                // pass
            }
        }
    }

    /**
     * Expanding the action view is how the refresh item signals loading; onPageFinished collapses
     * it again.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage890047_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        // Parent navigation is offered only when themeHelper reports the "material" theme style.
        return themeHelper.hasThemeStyle(this,
                "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved only while still -1, so a value set before onCreate is kept.
        if (toolbarTheme == -1) {
            toolbarTheme = ThemeResolver.resolveToolbarTheme(this);
        }
        setToolbarTitle(R.string.Custompage890047_activity_title);
        // Created before any sync calls, since onPageFinished, onResume and onPause all use
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new PageChromeClient());
        // Follows the same flag the chrome client checks; it is false from the constructor.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // One flag drives zoom controls, zoom support, overview mode and wide viewport together;
        // the on-screen zoom buttons stay hidden either way.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new DownloadListener() {

            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // A download is handed to an app that can view the URL with its MIME type; when
                // none exists, the URL goes to WallpaperSupport.openInBrowser.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    WallpaperSupport.openInBrowser(webView.getContext(),
                            url);
                }
            }

        });
        String url = "";
        Intent initialIntent = getIntent();
        if (initialIntent != null) {
            url = initialIntent.getStringExtra("com.mivorio.dev741887.app993579.NAVIGATION_PAGE");
        }
        // The extra is used only when non-empty and free of ".." segments; otherwise saved WebView
        // state is preferred over the default page resource.
        if (url == null || url.equals("") || !isAssetSubpath(url)) {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Custompage890047_webview_content));
            }
        } else {
            // The extra is appended directly to the asset folder name, so "/index.html" names
            // index.html inside the Custompage890047 asset folder; without a leading slash the
            // name would run into the folder name.
            url = "file:///android_asset/Custompage890047" + url;
            webView.loadUrl(url);
        }
        // The banner goes into contentAdLayout; onDelayedAdLoad repeats the same load.
        LinearLayout bannerAdHolder = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, bannerAdHolder,
                AdConfig.AdPlacements.CONTENT);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // If a page began loading before the menu existed, updateRefreshItem had nothing to expand
        // then, so the state is applied now.
        if (pageLoading) {
            updateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout bannerAdHolder = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, bannerAdHolder,
                AdConfig.AdPlacements.CONTENT);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history first; only with no history left does the activity
        // handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (webView != null) {
                // Refresh loads currentUrl rather than the WebView's current page, which may be
                // the blank error page; reload() is used only before any page has started.
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
        // Pausing the WebView, stopping cookie sync and clearing resumed keep background work and
        // error dialogs off while the activity is not visible.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[],
            int grantResults[]) {
        // Results for other request codes, or with no pending prompt, go to the superclass.
        if (requestCode != 1 || pendingGeoCallback == null || pendingGeoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean granted = false;
        // An empty result array, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0) {
            boolean allGranted = true;
            for (int result : grantResults) {
                // Every requested permission must be granted.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            granted = allGranted;
        }
        // The pending prompt is answered once and cleared, so a later result cannot reuse it.
        pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
        pendingGeoCallback = null;
        pendingGeoOrigin = null;
    }

    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves WebView history so onCreate can restore it when no asset page extra is given.
        webView.saveState(outState);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // The layout must contain the webView1 and contentAdLayout views that onCreate and
        // onDelayedAdLoad look up.
        setContentView(R.layout.webview_main);
    }
}
