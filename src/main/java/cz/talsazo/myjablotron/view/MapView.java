/*
 * Hosts a LogbookVehicleRecordMapFragment in the map_frame of an inflated layout, with a blurred
 * image and a description that can cover the map for private routes. Callers set a timeline first,
 * because initMap passes the route list and expense flag derived from it to the fragment. The pin,
 * removal and getRouteID calls delegate to that fragment and need initMap to have run, since mMap
 * is null before then. The context must be a JAActivity, whose support fragment manager runs the
 * transaction.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.fragments.logbook.LogbookVehicleRecordMapFragment;
import cz.talsazo.myjablotron.model.SearchedAddress;
import cz.talsazo.myjablotron.model.Timeline;

import java.util.ArrayList;

import net.jablonet.mobile.R;

public class MapView extends LinearLayout
{
    private LogbookVehicleRecordMapFragment mMap;

    private ArrayList<Integer> mRoutes;
    private Timeline mTimeline;
    boolean mIsExpense;

    private ImageView mImgBlurredMap;
    boolean mIsBlurredMapVisible;
    private LinearLayout mPrivateRouteDescLayout;
    private View mView;
    private RelativeLayout mLayout;

    public MapView(Context context)
    {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, while mIsBlurredMapVisible still holds its default false, so
     * both overlay views start GONE.
     */
    private void init()
    {
        View map = LayoutInflater.from(getContext()).inflate(R.layout.map_preference, this);

        mImgBlurredMap = (ImageView)map.findViewById(R.id.blurred_map);

        mPrivateRouteDescLayout = (LinearLayout)map.findViewById(R.id.private_route_desc_view);

        if (mIsBlurredMapVisible)
        {
            mPrivateRouteDescLayout.setVisibility(VISIBLE);
            mImgBlurredMap.setVisibility(VISIBLE);
        }
        else
        {
            mPrivateRouteDescLayout.setVisibility(GONE);
            mImgBlurredMap.setVisibility(GONE);
        }
    }

    public void initMap()
    {
        mMap = LogbookVehicleRecordMapFragment.newInstance(mRoutes, null, null, mIsExpense);

        FragmentManager fragmentManager = ((JAActivity)getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // replace swaps out any fragment already in map_frame, so a second initMap call leaves a
        // single map; commitAllowingStateLoss lets the commit run even after the activity saved
        // its state, at the cost of the change not being part of that saved state.
        ft.replace(R.id.map_frame, mMap);
        ft.commitAllowingStateLoss();
    }


    /**
     * A route timeline yields a one-element list with its id and mIsExpense false; a null timeline
     * or any other type gives an empty list with mIsExpense true. Each call builds a new list, so
     * an earlier route is dropped.
     */
    public void setTimeline(Timeline timeline)
    {
        mTimeline = timeline;

        mRoutes = new ArrayList<>();

        mIsExpense = true;

        if (mTimeline != null && mTimeline.timelineType == Timeline.TimelineType.route)
        {
            mRoutes.add(mTimeline.id);

            mIsExpense = false;
        }
    }

    /**
     * Sets the flag and shows the blurred image and the description together;
     * removeMapOverlayPrivateRoute reverses both.
     */
    public void addMapOverlayPrivateRoute()
    {
        mIsBlurredMapVisible = true;

        if (mImgBlurredMap != null)
        {
            mPrivateRouteDescLayout.setVisibility(VISIBLE);
            mImgBlurredMap.setVisibility(VISIBLE);
        }
    }

    public void removeMapOverlayPrivateRoute()
    {
        mIsBlurredMapVisible = false;

        if (mImgBlurredMap != null)
        {
            mPrivateRouteDescLayout.setVisibility(GONE);
            mImgBlurredMap.setVisibility(GONE);
        }
    }


    public void setStartPlacePinOnMap(SearchedAddress address)
    {
        mMap.setStartPin(address);
    }

    public void setFuelExpensePlacePinOnMap(SearchedAddress address)
    {
        mMap.setFuelExpensePin(address);
    }

    public void setEndPlacePinOnMap(SearchedAddress address)
    {
        mMap.setEndPin(address);
    }

    public void removeStartPinOnMap()
    {
        mMap.removeStartPin();
    }

    public void removeEndPinOnMap()
    {
        mMap.removeEndPin();
    }

    public void removeFuelExpensePin(boolean isExpense)
    {
        mMap.removeFuelExpensePin(isExpense);
    }

    public int getRouteID()
    {
        return mMap.getRouteID();
    }

    public void refreshData()
    {

    }
}
