/*
 * Shows a sectioned list with one section, "Third Party Involved", whose rows come from a string
 * array and show check marks. Tapping a row checks it, and in single choice mode any other row is
 * unchecked.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;

/**
 * This activity displays sections of circumstance list
 */
public class CircumstancesSelection extends ListActivity {
    String[] thirdParty = PropertiesManager.getStringArray(R.array.circumstances_array_description);

    private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            onListItemClick((ListView) parent, v, position, id);
        }
    };

    /**
     * Header rows reuse convertView when given one and otherwise inflate the header layout, whose
     * root must be a TextView for the cast to work. The caption is set each time because a reused
     * view still holds its previous text.
     */
    CircumstancesSectionAdapter adapter = new CircumstancesSectionAdapter() {
        @Override
        protected View getHeaderView(String caption, int index, View convertView,
                ViewGroup parent) {
            TextView result = (TextView) convertView;

            if (convertView == null) {
                result = (TextView) CircumstancesSelection.this.getLayoutInflater().inflate(
                        R.layout.circumstances_group_list_header, null);
            }

            result.setText(caption);

            return (result);
        }
    };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // choice mode is reset on each click
        l.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // In single choice mode, checking one row clears the earlier one, so at most one row stays
        // checked: tapping row 2 after row 0 leaves only row 2 checked.
        l.setItemChecked(position, true);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.circumstances_group_list_activity);

            adapter.addSection("Third Party Involved",
                    new ArrayAdapter<String>(
                            this,
                            android.R.layout.simple_list_item_checked,
                            thirdParty));
        setListAdapter(adapter);
    }
}
