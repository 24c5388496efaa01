/*
 * Checks where the store link sends the user by running Market321603 with a chosen sublink and
 * reading back the intent it starts. The helper supplies the sublink through a resources override
 * on the application context, while started intents still land on a real launcher activity.
 * addBrowser turns on activity resolution, so links that nothing handles fail. The cases cover the
 * store app scheme, the web fallback once only a browser resolves, a toast when neither opens, a
 * manufacturer-specific store, and an alternate store read from shared preferences.
 */
package com.mivorio.dev741887.app993579;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * The store links, Market321603 and Market321604, for each kind of device and store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the store link with its sublink string replaced by subLink; returns the intent started.
     */
    private Intent open(final String subLink) {
        final Resources resources = app.getResources();
        // Built on the app's own assets, metrics and configuration, so every other string resolves
        // as usual; only the sublink id returns the given text.
        final Resources withSubLink = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market321603_sublink ? subLink : resources.getString(id);
            }
        };
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wrapper keeps the launcher as its base, so started intents are recorded on the
        // launcher's shadow; only the application context is replaced, by one carrying the
        // overridden resources.
        new Market321603().runIntent(new ContextWrapper(launcher) {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(app) {
                    @Override
                    public Resources getResources() {
                        return withSubLink;
                    }
                };
            }
        });
        // Null when nothing was started.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * Installs a browser for http and https links, and makes links that no app takes fail.
     */
    static void addBrowser(Application app) {
        // With checking on, starting an intent that no activity resolves fails instead of being
        // recorded.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    @Test
    public void opensTheStoreAppOrElseTheStoreWebPage() {
        assertEquals("market://details?id=com.example", open("details?id=com.example").getDataString());
        // Once checks are on, the store scheme has no handler, so each sublink kind falls back to
        // its web page: details, developer, dev over https, and search.
        addBrowser(app);
        assertEquals("http://play.google.com/store/apps/details?id=com.example", open("details?id=com.example").getDataString());
        assertEquals("http://play.google.com/store/apps/developer?id=Example", open("developer?id=Example").getDataString());
        assertEquals("https://play.google.com/store/apps/dev?id=123", open("dev?id=123").getDataString());
        assertEquals("http://play.google.com/store/search?q=example", open("search?q=example").getDataString());
    }

    @Test
    public void tellsWhenNeitherTheStoreNorABrowserOpens() {
        shadowOf(app).checkActivities(true);
        assertNull(open("details?id=com.example"));
        assertEquals(app.getString(R.string.no_app_found_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheAmazonStoreOnAnAmazonDevice() {
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("amzn://apps/com.example", open("details?id=com.example").getDataString());
        addBrowser(app);
        // The web fallback keeps only the package id; the extra query parameter in the sublink is
        // dropped.
        assertEquals("http://www.amazon.com/gp/mas/dl/com.example", open("details?id=com.example&hl=en").getDataString());
        // A developer sublink starts nothing here even with a browser present, and its toast uses
        // the unable-to-open message rather than the no-app one.
        assertNull(open("developer?id=Example"));
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheAlternateStoreWhereTheSettingIsOn() {
        // commit writes synchronously, so the setting is in place before the link runs; the
        // expected data is the stored prefix followed by the package id.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(WallpaperSupport.ALTERNATE_STORE_PREFERENCE, "samsungapps://ProductDetail/").commit();
        assertEquals("samsungapps://ProductDetail/com.example", open("details?id=com.example").getDataString());
        assertNull(open("developer?id=Example"));
    }
}
