package com.mivorio.dev741887.app993579;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherListsSections() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev741887.app993579");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.sections);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Custom Page", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals(Custompage890047.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
