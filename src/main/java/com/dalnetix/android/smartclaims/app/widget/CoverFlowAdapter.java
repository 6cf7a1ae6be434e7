package com.dalnetix.android.smartclaims.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Adapter showing one image per drawable id in a Gallery. The position of an item is its index in
 * the array, which the callers use to pick the matching text and claim type.
 */
public class CoverFlowAdapter extends BaseAdapter {

	private final Context mContext;
	
	/** The drawable ids of the images. */
	private final int[] mImageIds;
	
	public CoverFlowAdapter(Context context, int[] imageIds) {
		mContext = context;
		mImageIds = imageIds;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return mImageIds[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids follow the array order, not the drawable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView. Any other convertView is
		// replaced by a new ImageView.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		imageView.setImageResource(mImageIds[position]);
		// Layout params are set on every call, so a reused view gets the same wrap-content size as
		// a new one.
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		return imageView;
	}
}
