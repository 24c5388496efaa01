package com.mivorio.dev741887.app993579;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen. onCreate applies the detail style to a detail screen, sets the layout
 * through the setContentView() hook and makes the layout's Toolbar the action bar, with Up where
 * the parent screen is reachable. Up starts the first class of getParentClassNamesArray().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Compares a style name with the app's theme style setting, R.string.theme_style.
     */
    public static class ThemeHelper {
        public boolean hasThemeStyle(Context context, String style) {
            return context.getString(R.string.theme_style).equals(style);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        try {
            Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // No screen by that name: Up does nothing.
        }
        return true;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return false;
    }

    /**
     * Called by the ad network when a banner may be loaded again.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Sets the screen's layout, which holds a Toolbar with the id toolbar.
     */
    protected abstract void setContentView();

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The class names of the screens above this one; Up starts the first. The app's array,
     * R.array.activity_000_classes, names the launcher.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
