/*
 * Shows items() as a tappable list, writes the tapped text to settings under key, and returns
 * RESULT_OK so the caller can refresh; subclasses change both items() and key.
 */
package com.velnerix.microvpn;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** A plain list of the services; the pick is saved to settings under {@link #key}. */
public class ChooseService extends ListActivity {
    /**
     * This is read only when a row is tapped, so a subclass constructor can set it in time.
     */
    protected String key = "protocol";

    protected String[] items() {
        return getResources().getStringArray(R.array.services);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items()));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // The stored value is the row's text, not its position.
        PrefsManager.getInstance(this).settings.edit().putString(key, (String) listView.getItemAtPosition(position)).apply();
        setResult(RESULT_OK);
        finish();
    }
}
