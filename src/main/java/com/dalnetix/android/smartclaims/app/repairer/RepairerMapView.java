package com.dalnetix.android.smartclaims.app.repairer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.beans.RepairerBean;
import com.dalnetix.android.smartclaims.app.repairer.mylocation.LocationMarkerTable;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Map panel holding three marker layers (user location, all repairers, selected repairer) over the
 * MapView found in its inflated children.
 */
public class RepairerMapView extends LinearLayout {
    /**
     * These drawables are static, so each new view replaces them for every instance and for code
     * reading them directly.
     */
    public static Drawable mMarkerRepairer = null;
    public static Drawable mMarkerRepairerSelected = null;
    public static Drawable mMarkerLocation = null;
    private SimpleRepairerMarkerTable mRepairerTable = null;
    private SelectedRepairerMarkerTable mSelectRepairerTable = null;
    private LocationMarkerTable mLocationTable = null;
    private MapController mMapCtlr = null;
    private MapView mMapView = null;

    public RepairerMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set icons for markers
        mMarkerRepairer = context.getResources().getDrawable(R.drawable.marqueur_rouge);
        mMarkerRepairerSelected = context.getResources().getDrawable(R.drawable.all_in);
        mMarkerLocation = context.getResources().getDrawable(R.drawable.marqueur_vert);

        // Init marker manager : they will be sources of MapOverlay items
        mSelectRepairerTable = new SelectedRepairerMarkerTable((RepairerMapActivity)getContext(), context);
        mRepairerTable = new SimpleRepairerMarkerTable((RepairerMapActivity)getContext());
        mLocationTable = new LocationMarkerTable(mMarkerLocation);
    }

    /**
     * Renders the bubble layout offscreen into a bitmap and stores it as the selected marker; with
     * no name, or if rendering fails, the plain repairer marker is used instead.
     */
    private void createBubbleWithText(final Context c, String repairerName) {
        // No repairer name, no bubble
        if (TextUtils.isEmpty(repairerName)) {
            mMarkerRepairerSelected = mMarkerRepairer;
        }

        // inflate a bubble
        else {
            // Customize bubble layout text
            View v = LayoutInflater.from(c).inflate(R.layout.bubble, null);
            TextView t = (TextView)v.findViewById(R.id.bubble_repairer_name);
            if (t != null) {
                t.setText(repairerName);
            }

            t = (TextView)v.findViewById(R.id.bubble_click_text);
            if (t != null) {
                t.setText(R.string.clic_on_plus);
            }

            // Get screen density for graphics
            float ScreenDensity = SmartClaimsApplication.getApplication().getScreenDensity();

            int left = (int)(0 * ScreenDensity);
            int top = (int)(0 * ScreenDensity);
            // Bubble size is in dp scaled to pixels, e.g. density 1.5 gives 451 x 273 px.
            int right = (int)(301 * ScreenDensity);
            int bottom = (int)(182 * ScreenDensity) ;

            // Generate a layout size and a background image
            v.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
            v.layout(left, top, right, bottom);

            // Customize background overlay
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Bitmap bmp = v.getDrawingCache();
            if (null == bmp) {
                mMarkerRepairerSelected = mMarkerRepairer;
            } else {
                // Copied because the cache bitmap belongs to the view and is released once the
                // cache is disabled on the next line.
                Bitmap bmp2 = Bitmap.createBitmap(bmp);
                v.setDrawingCacheEnabled(false);
                BitmapDrawable bdr = new BitmapDrawable(c.getResources(), bmp2);
                mMarkerRepairerSelected = bdr.getCurrent();
            }
        }
    }


    /**
     * Adds the repairer layer on top of whatever overlays are already present; it does not clear
     * first, so repeated calls can stack the same layer more than once.
     */
    private void displayMapOverlayLayer(final Context context) {
        if (null != mMapView) {
            List<Overlay> listOfOverlays = mMapView.getOverlays();

            if (null != mRepairerTable) {
                // The toast warns of an empty result, but the empty layer is still added.
                if (mRepairerTable.size() <= 0) {
                    Toast.makeText(context, R.string.no_poi, Toast.LENGTH_LONG).show();
                }

                listOfOverlays.add(mRepairerTable);
            }


        }
    }

    /**
     * Order matters: later overlays draw on top and take taps first, so the selected repairer sits
     * above the list, which sits above the location.
     */
    private void displaySelectedOverlayLayer() {
        if (null != mMapView) {
            // Clear the layer
            List<Overlay> listOfOverlays = mMapView.getOverlays();
            listOfOverlays.clear();

            // First show current location of user
            listOfOverlays.add(mLocationTable);

            // Then repairer list
            listOfOverlays.add(mRepairerTable);

            // Then show current selected repairer
            if (null != mSelectRepairerTable){
                listOfOverlays.add(mSelectRepairerTable);
            }
        }
    }

    /**
     * Resets the map to show only the user location, dropping any repairer layers.
     */
    private void displayLocationOverlayLayer() {
        if (null != mMapView) {
            // Clear the layer
            List<Overlay> listOfOverlays = mMapView.getOverlays();
            listOfOverlays.clear();

            if (null != mLocationTable) {
                listOfOverlays.add(mLocationTable);
            }
        }
    }

    // **************** Public interface **********************

    public void drawRepairer(List<RepairerBean> repairerList, final Context context) {
        if (null != repairerList) {
            // Set repairer table with current repairer
            mRepairerTable.clear();
            mRepairerTable.addAllRepairer(repairerList);
        }
        displayMapOverlayLayer(context);
    }

    /**
     * A null location keeps the previous marker and still rebuilds the layer.
     */
    public void drawLocation(LocationDbBean LocationDbBean) {
        if (null != LocationDbBean) {
            // Set location table with current location
            mLocationTable.clear();
            mLocationTable.addLocation(LocationDbBean);
        }
        displayLocationOverlayLayer();
    }

    /**
     * Must be called after onFinishInflate, since mMapCtlr is set there and is used here without a
     * null check.
     */
    public void initMapView(LocationDbBean LocationDbBean) {
        if (null != LocationDbBean) {
            // GeoPoint takes microdegrees: 48.8566 degrees becomes 48856600.
            int alt = (int)(LocationDbBean.getLatitude()*1E6);
            int longi = (int)(LocationDbBean.getLongitude()*1E6);
            GeoPoint Location = new GeoPoint(alt, longi);
            // Move all to be in the center of the map
            mMapCtlr.animateTo(Location);
            // Set Zoom level to show POI near to user
            mMapCtlr.setZoom(13);
        } else {
            // With no known location the map falls back to the 0,0 point at the widest zoom.
            GeoPoint Location = new GeoPoint(0,0);
            // Move all to be in the center of the map
            mMapCtlr.animateTo(Location);
            mMapCtlr.setZoom(1);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Store map controler
        mMapView = (MapView)findViewById(R.id.repairer_map_view);
        // Requires a MapView with id repairer_map_view among the inflated children, otherwise this
        // throws.
        mMapCtlr= mMapView.getController();
        //Enable Zoom
        mMapView.setBuiltInZoomControls(true);
    }

    /**
     * A markerPosition of -1 leaves the previously stored position unchanged.
     */
    public void setCurrentRepairer(final Context context, RepairerBean repairer, int markerPosition) {
        if (repairer != null ) {
            ArrayList<RepairerBean> currentRepairerList = new ArrayList<RepairerBean>();
            currentRepairerList.add(repairer);

            // Set repairer table with current repairer
            mSelectRepairerTable.clear();
            mSelectRepairerTable.addAllRepairer(currentRepairerList);

            // Change marker position to tap
            if (-1 != markerPosition) {
                mSelectRepairerTable.setMarkerPosition(markerPosition);
            }

            // Show and to access to repairer marker
            mSelectRepairerTable.selectRepairerMarker(repairer);

            // Change displayed overlay
            displaySelectedOverlayLayer();

            // Move to drawing area to displayed the map current repairer
            if (null != mMapCtlr) {
                // Always true here, since the enclosing branch already checked repairer.
                if (null != repairer) {
                    int alt = (int)(repairer.getLatitude()*1E6);
                    int longi = (int)(repairer.getLongitude()*1E6);
                    GeoPoint pt = new GeoPoint(alt, longi);
                    mMapCtlr.animateTo(pt);
                }
            }

            // Create bubble to show information
            String name = repairer.getName();
            createBubbleWithText(context, name);

            // Force repaint of the table to create bubble image
            mRepairerTable.prepareMarkerImage(mMarkerRepairerSelected);

            // Draw all to show route
            showRoute(repairer);

            // Populate map
            invalidate();
        }
    }

    private void showRoute(RepairerBean repairer) {
    }
}
