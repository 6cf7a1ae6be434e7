/*
 * Shows places as map markers with tappable balloons, keeping each marker's place in a parallel
 * list at the same index. Opening a balloon records that marker's place in a static field shared
 * by every instance. Tapping the balloon fetches the place's details by its reference on a
 * background task and, if details come back, hands them to ContactLauncher. Places must be added
 * in the same order as their markers, since onBalloonOpen reads the place list with the marker's
 * index.
 */
package com.dalnetix.android.smartclaims.app.places.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.dalnetix.android.smartclaims.app.contacts.ContactBean;
import com.dalnetix.android.smartclaims.app.contacts.ContactLauncher;
import com.dalnetix.android.smartclaims.app.places.PlaceDetailsService;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class AxaItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
	
	/**
	 * Set by onBalloonOpen and read by onBalloonTap; because it is static, the last balloon opened
	 * in any instance decides which place a tap fetches.
	 */
	private static ContactBean _sCurrentPlace;
	
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private ArrayList<ContactBean> m_ContactBeans = new ArrayList<ContactBean>();
	
	private Context context;

	public AxaItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(boundCenter(defaultMarker), mapView);
		this.context = mapView.getContext();
		// boundCenter centres the marker on its point, so raising the balloon by half the marker
		// height puts it at the marker's top edge.
		setBalloonBottomOffset(defaultMarker.getIntrinsicHeight()/2);
		populate();
	}

	public void addOverlay(OverlayItem overlay){
		m_overlays.add(overlay);
		// populate makes the base class re-read size and createItem, so the new marker appears.
		populate();
	}
	
	public void addPlace(ContactBean place){
		m_ContactBeans.add(place);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	@Override
	public int size() {
		return (m_overlays.size());
	}

	@Override
	public void onBalloonOpen(int i) {
		_sCurrentPlace = m_ContactBeans.get(i);
		System.out.println(i + ": " + _sCurrentPlace);
	}
	
	@Override
	protected boolean onBalloonTap(int index, OverlayItem item){
		new MyTask().execute(_sCurrentPlace);
		return true;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow){
		// Passes false for both draw passes, so no marker shadow is ever drawn.
		super.draw(canvas, mapView, false);
	}
	
	public void hideBallon(){
		hideBalloon();
	}

	public boolean contains(OverlayItem item){
		int count = m_overlays.size();
		for(int i = 0; i < count; i++)
		{
			// Matches by map point only, so a different item at the same point counts as already
			// present.
			if(item.getPoint().equals(m_overlays.get(i).getPoint()))
				return true;
		}
		return false;
	}
	
	/**
     * Asynchronous task to fetch data off of the main thread.
     * 
     */
    private class MyTask extends AsyncTask<ContactBean, Void, ContactBean> {
        
        /**
         * {@inheritDoc}
         */
        @Override
        protected ContactBean doInBackground(ContactBean... params) {
            
            ContactBean place = params[0];
            PlaceDetailsService mPlaceDetailsService = new PlaceDetailsService();
            ContactBean details = mPlaceDetailsService.getPlaceDetails(place.getReference());
            return details;

        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(ContactBean place) {
        	// Details may be null, in which case nothing is launched.
        	if(place != null){
        		ContactLauncher.launch(context, place);
        	}
        }
    }
}
