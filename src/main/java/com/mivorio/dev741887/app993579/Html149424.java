/*
 * Hosts a WebView that shows a bundled or resource-named page and decides for each clicked link
 * whether it loads in place or goes to another app. HtmlWebClient routes links and tracks two
 * URLs: currentUrl is the last real page that started loading, and lastUrl is the last link it
 * routed. When the current page fails, it shows about:blank and offers a retry. A later navigation
 * to about:blank replays lastUrl. HtmlChromeClient answers geolocation prompts and keeps the
 * pending callback in geoCallback and geoOrigin until onRequestPermissionsResult settles it. The
 * lifecycle methods pause and resume the WebView and cookie syncing, and the refresh menu item
 * shows a loading view from onPageStarted until onPageFinished.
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
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html149424 extends MivorioActivity {

    /**
     * Shared by all instances of the activity and used only by isParentReachable.
     */
    private static MivorioActivity.ThemeHelper parentHelper = new MivorioActivity.ThemeHelper();

    WebView webView;
    /**
     * Null until onCreateOptionsMenu runs, so animateRefresh and onPageFinished both check it
     * before use.
     */
    MenuItem refreshItem;

    private final class HtmlWebClient extends WebViewClient {

        private HtmlWebClient() {}

        /**
         * Holds the link routeUrl last saw or sent to an app; the about:blank branch of routeUrl
         * replays it.
         */
        String lastUrl = "";

        /* Deprecated API */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed so the WebView loads nothing, and it also becomes
            // lastUrl.
            if ((url == null) || url.equals("")) {
                lastUrl = url;
                return true;
            }
            // Both overloads funnel into routeUrl, so links are routed the same way on every API
            // level.
            return routeUrl(view, Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return routeUrl(view, request.getUrl());
        }

        /**
         * Returns true when the URL was handled here (another app, a toast or a replay), so the
         * WebView must not load it. Returns false to let the WebView load it. Order matters:
         * the app's own URIs are checked before every scheme, and the app schemes are checked before
         * externalLinkMode, so tel, mailto, geo, market and youtube links still go to their apps
         * in that mode.
         */
        private boolean routeUrl(WebView view, Uri uri) {
            boolean processed = false;
            final String scheme = uri.getScheme();
            final String url = uri.toString();
            // The app's own URIs are always consumed, even when opening fails; the failure is shown as
            // a toast.
            if (UriUtils.isInternalUri(uri)) {
                processed = true;
                if (!WallpaperSupport.tryOpenUri(Html149424.this, uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return processed;
            }
            if ("tel".equals(scheme)) {
                // The tel URI is normalized before conversion, and any failure to start the dialer
                // ends in the dialer_not_available toast.
                startIntentForUri(Intent.ACTION_DIAL, UriConverter.convertUri(UriUtils.normalizeTelUri(uri), 5432), R.string.dialer_not_available);
                processed = true;
            } else if (!externalLinkMode && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                startActivityForUri(UriConverter.convertUri(uri, 5432), scheme);
                processed = true;
            } else if ("mailto".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, UriConverter.convertUri(uri, 5418), R.string.no_email_clients_configured);
                processed = true;
            } else if ("geo".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, UriConverter.convertUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                processed = true;
            } else if ("market".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, UriConverter.convertUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                processed = true;
            } else if ("vnd.youtube".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, UriConverter.convertUri(uri, 5383), R.string.no_app_found_to_open_url);
                processed = true;
            } else if (externalLinkMode) {
                // These stay null if conversion throws, which lets the outer catch choose which
                // URI to show in its toast.
                Uri browsable = null;
                String browsableUrl = null;
                try {
                    // Embeddable links stay in the WebView; anything else is handed to another app.
                    if (UriUtils.isWebUri(uri)) {
                        processed = false;
                        lastUrl = url;
                    } else {
                        browsable = UriConverter.convertUri(uri);
                        browsableUrl = browsable.toString();
                        try {
                            // A missing browser app only shows a toast here, but the link still
                            // counts as handled and becomes lastUrl. Other exceptions from
                            // openInBrowser fall to the catch below.
                            try {
                                WallpaperSupport.openInBrowser(view.getContext(), browsableUrl);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                            }
                            processed = true;
                            lastUrl = browsableUrl;
                        } catch (Exception e) {
                            if (UriUtils.isWebUri(uri)) {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                                lastUrl = url;
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.failed_to_open_url, UriUtils.getDisplayText(browsable)), Toast.LENGTH_SHORT).show();
                                lastUrl = browsableUrl;
                            }
                            processed = true;
                        }
                    }
                } catch (Exception e) {
                    if (UriUtils.isWebUri(uri)) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else if (browsable != null) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.getDisplayText(browsable)), Toast.LENGTH_SHORT).show();
                        lastUrl = browsableUrl;
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                    processed = true;
                }
            } else if ("file:///android_asset/webkit/".equals(url)) {
                // This asset URL is left for the WebView to load and does not change lastUrl.
                processed = false;
            } else if ("about:blank".equalsIgnoreCase(url)) {
                // Replays the previous link. If lastUrl was "mailto:x", its scheme is in the list,
                // so it is routed again and reopens the mail app. If it was an https page, the
                // WebView loads it directly.
                Uri last = Uri.parse(lastUrl);
                boolean hasHandledScheme = false;
                if (last != null) {
                    final String lastScheme = last.getScheme();
                    hasHandledScheme = "mivorio".equals(lastScheme) ||
                            "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) ||
                            "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) ||
                            "smsto".equals(lastScheme);
                }
                if (hasHandledScheme) {
                    routeUrl(view, last);
                } else {
                    // Loading lastUrl directly keeps the blank page from replacing what was shown
                    // before.
                    view.loadUrl(lastUrl);
                }
                // The blank navigation itself is always consumed, whichever way the replay went.
                processed = true;
            } else {
                // Any other URL, such as a plain web page outside externalLinkMode, loads in the
                // WebView and is remembered.
                processed = false;
                lastUrl = url;
            }
            return processed;
        }

        private boolean startIntentForUri(String action, Uri dataUri, int errorId) {
            // lastUrl is set before the attempt, so an about:blank replay re-sends the same intent
            // even if this one failed. routeUrl ignores the return value and marks the link
            // handled either way.
            lastUrl = dataUri.toString();
            try {
                final Intent intent = new Intent(action, dataUri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
            }
            if (errorId != 0) {
                Toast.makeText(getApplicationContext(), errorId, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        private boolean startActivityForUri(Uri dataUri, String scheme) {
            // Like startIntentForUri, except WallpaperSupport builds the intent from the URI and
            // its scheme, and the toast text is fixed.
            lastUrl = dataUri.toString();
            try {
                final Intent intent = WallpaperSupport.createActionIntent(dataUri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
            }
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error overloads pass only the failing URL on, so the checks in
            // showConnectionError apply to each.
            showConnectionError(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            final Uri failUri = request.getUrl();
            showConnectionError(view, failUri.toString());
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on any certificate error.
            super.onReceivedSslError(view, handler, error);
        }

        private void showConnectionError(final WebView view, String failingUrl) {
            // Only a failure of the page in currentUrl is acted on. Errors for other URLs, such as
            // a failed image, are ignored.
            if ((currentUrl != null) && currentUrl.equals(failingUrl)) {
                // The blank page replaces the error page. onPageStarted skips about:blank, so
                // currentUrl keeps the failed address for the retry.
                view.loadUrl("about:blank");
                // The dialog is shown only between onResume and onPause and never while finishing,
                // so it is not attached to an activity that is not in the foreground.
                if (resumed && !isFinishing()) {
                    // Prompt for retry
                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Html149424.this);
                    alertBuilder.setTitle("No Internet connection");
                    alertBuilder.setMessage("Please check your connection and try again.");
                    alertBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int id) {
                            // Retry
                            if (currentUrl != null) {
                                // Retries the failed page, which currentUrl still holds.
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    alertBuilder.create().show();
                }
            }
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Passes every request through unchanged, so no response is substituted.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing the flag stops onCreateOptionsMenu from restarting the refresh animation
            // for a page that has finished.
            pageLoading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }
            // Flushes cookies to storage after every finished page, blank ones included.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // Once an error has swapped in about:blank, clearing history makes canGoBack
                // false. Back then leaves the activity instead of stepping into the blank or
                // failed page.
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank never becomes currentUrl, so retry and refresh always target the last
            // real page.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            // If the menu does not exist yet, onCreateOptionsMenu starts the animation later
            // because pageLoading is already true.
            animateRefresh();
        }
    }

    /**
     * Both permissions are requested together, and onRequestPermissionsResult grants location only
     * if every one is granted.
     */
    private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    /**
     * Set while a geolocation prompt waits for the runtime permission result, and reset to null
     * once onRequestPermissionsResult answers it.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    final static int LOCATION_REQUEST_CODE = 1;

    private final class HtmlChromeClient extends WebChromeClient {

        private HtmlChromeClient() {
            super();
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, so an estimate of 5 MB gives a quota of 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // When geolocationEnabled is false, every origin is denied at once.
            if (geolocationEnabled) {
                if ((ContextCompat.checkSelfPermission(Html149424.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(Html149424.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    // Passing retain=false means the decision is not remembered, so the WebView
                    // asks again on the next request.
                    callback.invoke(origin, true, false);
                } else {
                    // The callback is stored because the permission result arrives later in
                    // onRequestPermissionsResult.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // When the platform asks for a rationale, a dialog comes first. OK requests
                    // the permissions, while Cancel or dismissing the dialog denies the pending
                    // origin.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html149424.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(Html149424.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html149424.this, locationPermissions, LOCATION_REQUEST_CODE);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        new AlertDialog.Builder(Html149424.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener).create().show();
                    } else {
                        // With no rationale needed, the permissions are requested directly.
                        ActivityCompat.requestPermissions(Html149424.this, locationPermissions, LOCATION_REQUEST_CODE);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * True between onResume and onPause; it gates the connection-error dialog.
     */
    private boolean resumed;

    /**
     * When true, routeUrl keeps web links in the WebView and sends other non-app links to an
     * external browser.
     */
    private boolean externalLinkMode = false;
    private boolean pageLoading = false;
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Last non-blank page that started loading; used by the retry dialog, the refresh item and the
     * error check.
     */
    private String currentUrl;

    /**
     * -1 marks the theme as not yet resolved; onCreate resolves it once.
     */
    int toolbarTheme = -1;

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html149424_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (toolbarTheme == -1) {
            toolbarTheme = ThemeResolver.resolveToolbarTheme(this);
        }

        setToolbarTitle(R.string.Html149424_activity_title);

        // Must run before the CookieSyncManager.getInstance calls in onPageFinished, onResume and
        // onPause, which need an existing instance.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new HtmlChromeClient());
        // The WebView's geolocation setting is turned on only when the activity's flag allows it.
        if (geolocationEnabled) {
            //noinspection deprecation
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new HtmlWebClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases are kept in the app's own databases directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // These two settings exist only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            //noinspection deprecation
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // zoomEnabled drives all four zoom settings. On-screen zoom buttons are always hidden, so
        // zooming is by pinch only.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new DownloadListener() {
            // A download is offered to an app that handles its MIME type. If none exists, the URL
            // opens in a browser.
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimeType);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    WallpaperSupport.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String pageStartParam = "";
        final Intent startIntent = getIntent();
        if (startIntent != null) {
            // getStringExtra returns null when the extra is absent, and the next check allows for
            // that.
            pageStartParam = startIntent.getStringExtra("com.mivorio.dev741887.app993579.NAVIGATION_PAGE");
        }

        if ((pageStartParam != null) && !pageStartParam.equals("")) {
            String startUrl = "file:///android_asset/Html149424" + pageStartParam;
            webView.loadUrl(startUrl);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html149424_webview_content));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and leaves the activity only when there is
        // nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.hasThemeStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // A page may have started loading before the menu existed, so the animation is started
        // here in that case.
        if (pageLoading) {
            animateRefresh();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The expanded action view serves as the loading indicator until onPageFinished collapses it.
     */
    protected final void animateRefresh() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    if (currentUrl != null) {
                        // Loading currentUrl instead of calling reload means that, after an error
                        // has left about:blank showing, refresh fetches the real page. reload is
                        // used only when no page has started yet.
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView pause runs through reflection, and a missing method or a failed call is
        // silently ignored.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location counts as granted only if every result is granted. An empty result array, as
        // when the request is interrupted, counts as denied. For example, [GRANTED, DENIED] gives
        // false.
        boolean granted = false;
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                // With no pending prompt, the result is left to the superclass.
                if ((geoCallback != null) && (geoOrigin != null)) {
                    if (grantResults.length > 0) {
                        granted = true;
                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                            granted = true;
                        }
                        geoCallback.invoke(geoOrigin, granted, false);
                        // Clearing both fields ensures each stored callback is answered once.
                        geoCallback = null;
                        geoOrigin = null;
                    } else {
                        geoCallback.invoke(geoOrigin, false, false);
                        geoCallback = null;
                        geoOrigin = null;
                    }
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history so onCreate can restore it when no start page is passed in
        // the intent.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it if present; a null webView
     * is skipped.
     */
    private void invokeWebViewMethod(String name) {
        if ((webView != null)) {
            try {
                Method m = WebView.class.getMethod(name);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
