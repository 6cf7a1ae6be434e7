package com.dalnetix.android.smartclaims.app.assistance.xml.utility;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Layout helpers for the form engine.
 */
public class Utility {

	/**
	 * Gives a list inside a scrolling page a fixed height: the sum of its rows and dividers plus
	 * one extra row, so every row shows without the list scrolling itself. The rows are measured
	 * without a width limit, and the extra row covers labels that wrap once laid out. The list
	 * must already have layout params.
	 */
	public static void setListViewHeightBasedOnChildrenOneMore(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int count = listAdapter.getCount();
		int totalHeight = 0;
		int rowHeight = 0;
		// Rows are measured with no size limit, so each reports its full natural height with its
		// text unwrapped.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(unspecified, unspecified);
			rowHeight = listItem.getMeasuredHeight();
			totalHeight += rowHeight;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 40 px with a 2 px divider give
		// 120 + 4 + 40 = 164. rowHeight is the last row's height, so an empty list gets 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0) + rowHeight;
		listView.setLayoutParams(params);
	}
}
