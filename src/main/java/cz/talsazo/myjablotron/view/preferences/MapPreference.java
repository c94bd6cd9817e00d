/*
 * Hosts a map fragment inside a preference row and forwards pin edits to it. setTimeline turns a
 * timeline into the route list and expense flag that the first getView passes to the fragment.
 * getView inflates a single view for the preference's lifetime, ignoring convertView, and places
 * the fragment in its map frame. A private-route flag shows or hides a blurred image and a
 * description; it applies at once if the view exists and again on each getView. The pin methods
 * and getRouteID call into the fragment, so getView must have run first.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.Preference;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.fragments.logbook.LogbookVehicleRecordMapFragment;
import cz.talsazo.myjablotron.model.SearchedAddress;
import cz.talsazo.myjablotron.model.Timeline;

import java.util.ArrayList;

import net.jablonet.mobile.R;

public class MapPreference extends Preference {
    private View mView;
    private LogbookVehicleRecordMapFragment mMap;
    private ImageView mImgBlurredMap;
    private LinearLayout mPrivateRouteDescLayout;

    private Timeline mTimeline;
    private ArrayList<Integer> mRoutes;
    boolean mIsBlurredMapVisible;
    boolean mIsExpense;


    public MapPreference(Context context) {
        super(context);
    }

    public MapPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The view and fragment are created once and reused whatever convertView the list passes,
        // so the fragment is not replaced on every rebind.
        if (mView == null) {
            Log.e("MapPreference","convertView == null");
            mView = LayoutInflater.from(getContext()).inflate(R.layout.map_preference, null);
            mImgBlurredMap = (ImageView)mView.findViewById(R.id.blurred_map);
            mPrivateRouteDescLayout = (LinearLayout) mView.findViewById(R.id.private_route_desc_view);



            // mRoutes and mIsExpense are read only here, so setTimeline must be called before the
            // first getView; a later call does not reach the fragment.
            mMap = LogbookVehicleRecordMapFragment.newInstance(mRoutes, null, null, mIsExpense);

            // The context must be a JAActivity. commitAllowingStateLoss does not throw if the
            // activity has already saved its state.
            FragmentTransaction ft = ((JAActivity)getContext()).getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.map_frame, mMap);
            ft.commitAllowingStateLoss();


        }
        else Log.e("MapPreference","convertView != null");

        if( mIsBlurredMapVisible ){
            mPrivateRouteDescLayout.setVisibility(View.VISIBLE);
            mImgBlurredMap.setVisibility(View.VISIBLE);
        }
        else{
            mPrivateRouteDescLayout.setVisibility(View.GONE);
            mImgBlurredMap.setVisibility(View.GONE);
        }
        return mView;
    }

    public void setTimeline(Timeline timeline){
        mTimeline = timeline;

        // A null timeline, or one that is not of route type, leaves the list empty and marks the
        // record as an expense. A route timeline with id 42 gives [42] and mIsExpense false.
        mRoutes = new ArrayList<>();
        mIsExpense = true;


        if( mTimeline != null && mTimeline.timelineType == Timeline.TimelineType.route) {
            mRoutes.add(mTimeline.id);
            mIsExpense = false;

        }
    }


    public void addMapOverlayPrivateRoute(){
        mIsBlurredMapVisible = true;
        // Both overlay views are found together in getView, so one null check covers both. Before
        // that, only the flag is kept, and getView applies it.
        if( mImgBlurredMap != null ) {
            mPrivateRouteDescLayout.setVisibility(View.VISIBLE);
            mImgBlurredMap.setVisibility(View.VISIBLE);
        }
    }

    public void removeMapOverlayPrivateRoute(){
        mIsBlurredMapVisible = false;
         if( mImgBlurredMap != null ) {
             mPrivateRouteDescLayout.setVisibility(View.GONE);
            mImgBlurredMap.setVisibility(View.GONE);
        }
    }

    public void setStartPlacePinOnMap(SearchedAddress place ){
        mMap.setStartPin(place);
    }

    public void setFuelExpensePlacePinOnMap(SearchedAddress place){
        mMap.setFuelExpensePin(place);
    }

    public void setEndPlacePinOnMap(SearchedAddress place){
        mMap.setEndPin(place);
    }

    public void removeStartPinOnMap(){
        mMap.removeStartPin();
    }

    public void removeEndPinOnMap(){
        mMap.removeEndPin();
    }

    public void removeFuelExpensePin(){
        mMap.removeFuelExpensePin(true);
    }


    public int getRouteID(){
       return  mMap.getRouteID();
    }
}
