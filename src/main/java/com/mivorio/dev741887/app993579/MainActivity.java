/*
 * Lists the sections whose titles come from R.array.main_sections and opens the one tapped. The
 * first three positions start a screen through ActivityLauncher, and the fourth and fifth go to
 * the runIntent of a new Market321603 or Market321604. onCreate can look up the list only because
 * MivorioActivity's onCreate has already set the layout through the setContentView() hook.
 */
package com.mivorio.dev741887.app993579;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists its sections by title (R.array.main_sections) and opens the one tapped.
 */
public class MainActivity extends MivorioActivity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This works only after super.onCreate, since the base onCreate is what inflates
        // R.layout.main.
        ListView sections = (ListView) findViewById(R.id.sections);
        sections.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main_sections)));
        sections.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of R.array.main_sections. A position above 4 matches no case
        // and does nothing.
        switch (position) {
            case 0:
                ActivityLauncher.start(this, new Intent(this, Custompage890047.class));
                break;
            case 1:
                ActivityLauncher.start(this, new Intent(this, Html149424.class));
                break;
            case 2:
                ActivityLauncher.start(this, new Intent(this, Gallery206183.class));
                break;
            case 3:
                new Market321603().runIntent(this);
                break;
            case 4:
                new Market321604().runIntent(this);
                break;
        }
    }

    @Override
    protected void setContentView() {
        // The base onCreate calls this hook, and R.layout.main must hold both the sections list
        // and the toolbar.
        setContentView(R.layout.main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // This fixed type goes with the app name as this screen's analytics title.
        return "Main";
    }
}
