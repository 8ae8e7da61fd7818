/*
 * Lists each installed package name with a checkbox, ticks the ones already in per_app_list, and
 * on every tap rewrites that whole set from the ticked rows.
 */
package com.velnerix.microvpn.perApp;

import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnerix.microvpn.PrefsManager;

import java.util.ArrayList;
import java.util.HashSet;

/** The installed apps; the checked ones are saved to settings and use the VPN when per-app is on. */
public class PerAppActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> apps = new ArrayList<>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            apps.add(info.packageName);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, apps));
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> saved = PrefsManager.getInstance(this).getPerAppList();
        for (int i = 0; i < apps.size(); i++) {
            // Positions match the apps list, so that list must keep its order between here and a
            // tap.
            getListView().setItemChecked(i, saved.contains(apps.get(i)));
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        HashSet<String> checked = new HashSet<>();
        // This array can hold unchecked positions with the value false, hence the valueAt test.
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < positions.size(); i++) {
            if (positions.valueAt(i)) {
                checked.add((String) listView.getItemAtPosition(positions.keyAt(i)));
            }
        }
        // The set is replaced each time; ticking nothing stores an empty set.
        PrefsManager.getInstance(this).settings.edit().putStringSet("per_app_list", checked).apply();
        // The result is set on every tap but the screen stays open; MainActivity refreshes when it
        // returns.
        setResult(RESULT_OK);
    }
}
