/*
 * Drives the app from its manifest launch intent through Robolectric and checks how the screens
 * connect. The launcher's list gives five titles: the first three taps start in-app screens and
 * the last two start store view intents. Each in-app screen shows its title in the toolbar, with
 * an up arrow that returns to the launcher, and the gallery's content viewer reports the pinned
 * detail style. Every check reads started intents off the activity shadow, which hands back one
 * intent per call.
 */
package com.mivorio.dev741887.app993579;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The start: the launcher that the manifest names, and the way back to it from each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherListsTheSectionsAndOpensTheOneTapped() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Building with the package manager's launch intent means the manifest's launcher entry,
        // not a hard-coded class, picks what starts.
        Activity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ListView sections = (ListView) launcher.findViewById(R.id.sections);
        String[] titles = {"Custom Page", "HTML Archive", "Photo Gallery", "Rate This App", "More Apps"};
        String[] storeApps = {"com.mivorio.dev741887.app993579", "com.mivorio.dev741887.app993580"};
        assertEquals(titles.length, sections.getAdapter().getCount());
        // Titles at indexes below screens.length open these classes; the rest open store pages, so
        // index 3 reads storeApps[0] and index 4 reads storeApps[1].
        Class<?>[] screens = {Custompage890047.class, Html149424.class, Gallery206183.class};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], sections.getAdapter().getItem(i));
            shadowOf(sections).performItemClick(i);
            // Each call removes the intent it returns, so every tap is checked against only the
            // intent it started.
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            if (i < screens.length) {
                assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals("market://details?id=" + storeApps[i - screens.length], opened.getDataString());
            }
        }
    }

    @Test
    public void eachScreenShowsItsTitleAndGoesUpToTheLauncher() {
        Object[][] screensAndTitles = {{Custompage890047.class, "Custom Page"}, {Html149424.class, "HTML Archive"},
                {Gallery206183.class, "Photo Gallery"}, {Gallery206183_Content.class, "Photo Gallery"}};
        for (Object[] screenAndTitle : screensAndTitles) {
            // asSubclass fails at once if a listed class is not an AppCompatActivity, which the
            // support action bar check below needs.
            Class<? extends AppCompatActivity> screen = ((Class<?>) screenAndTitle[0]).asSubclass(AppCompatActivity.class);
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(screenAndTitle[1], ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

            // The home item must be reported as handled and must start the launcher with
            // CLEAR_TOP, so activities above an existing launcher are dropped instead of a second
            // launcher being stacked.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void theViewerPinsTheDetailStyle() {
        Gallery206183_Content viewer = Robolectric.buildActivity(Gallery206183_Content.class).setup().get();
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getDetailOverridesResId());
    }
}
