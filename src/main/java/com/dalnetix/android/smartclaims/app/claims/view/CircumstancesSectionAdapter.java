package com.dalnetix.android.smartclaims.app.claims.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter made of sections: each section is a header row (from getHeaderView) followed by
 * the rows of its own adapter. Header rows cannot be clicked.
 */
public abstract class CircumstancesSectionAdapter extends BaseAdapter {

	/** View type of the header rows; the sections' types follow it. */
	private static final int TYPE_SECTION_HEADER = 0;

	/**
	 * Sections show in the order they are added. Each takes 1 + its adapter's count positions.
	 */
	private final List<Section> mSections = new ArrayList<Section>();

	private static class Section {
		final String caption;
		final Adapter adapter;

		Section(String caption, Adapter adapter) {
			this.caption = caption;
			this.adapter = adapter;
		}
	}

	/**
	 * Builds the header row of the section with this index.
	 */
	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		mSections.add(new Section(caption, adapter));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Section section : mSections) {
			// For example, sections of 2 rows and 0 rows give (1 + 2) + (1 + 0) = 4.
			count += 1 + section.adapter.getCount();
		}
		return count;
	}

	/**
	 * The caption for a header row, else the item of the section's adapter.
	 */
	@Override
	public Object getItem(int position) {
		for (Section section : mSections) {
			if (position == 0) {
				return section.caption;
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				return section.adapter.getItem(position - 1);
			}
			// Skips this section's header and rows, so position becomes relative to the next
			// section.
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so a row's id changes when rows are added before it.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type is shared by all headers, followed by each section's own types.
		int count = 1;
		for (Section section : mSections) {
			count += section.adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = TYPE_SECTION_HEADER + 1;
		for (Section section : mSections) {
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				// Shifts the section's types past the header and earlier sections. With sections
				// of 1 and 2 types, the second section's type 1 becomes 3.
				return typeOffset + section.adapter.getItemViewType(position - 1);
			}
			position -= size;
			typeOffset += section.adapter.getViewTypeCount();
		}
		// A position past the last row gets a view type the list does not recycle.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row, so header rows cannot be
		// clicked.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex = 0;
		for (Section section : mSections) {
			if (position == 0) {
				return getHeaderView(section.caption, sectionIndex, convertView, parent);
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				return section.adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
			sectionIndex++;
		}
		return null;
	}
}
