/*
 * Shows three device-information pages in a ViewPager, with a title and an IconPager indicator
 * that follow the current page. The presenter can arrive through update before or after the view
 * exists. update always stores it, and onViewCreated uses the stored one to build the pager. After
 * that, update passes the presenter to every page fragment and moves the pager to the presenter's
 * selected page. When the user swipes, onPageSelected sends the new position back to the
 * presenter, then refreshes the title and indicator.
 */
package cz.talsazo.myjablotron.fragments.aura;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.talsazo.myjablotron.fragments.JAFragment;
import cz.talsazo.myjablotron.mvp.presenter.aura.AuraAboutDevicePresenter;
import cz.talsazo.myjablotron.mvp.view.aura.AuraAboutDevicePageView;
import cz.talsazo.myjablotron.view.IconPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jablonet.mobile.R;

public class AuraAboutDevicePagerFragment extends JAFragment implements ViewPager.OnPageChangeListener {
   public static final String TAG = "AuraAboutPagerFrag";

   /**
    * Number of pages, used for the indicator and the offscreen limit; it has to match the three
    * fragments the adapter creates.
    */
   private final int PAGE_COUNT = 3;

   private TextView pageTitle;
   private IconPager pageIndicator;
   private ViewPager pager;

   private PagerAdapter adapter;
   private AuraAboutDevicePresenter presenter;

   /**
    * Maps page position to a title string resource; keys 0 to 2 follow the adapter's order of
    * operating info, about and contact.
    */
   private Map<Integer, Integer> pageTitles;

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      pageTitles = new HashMap<>();
      pageTitles.put(0, R.string.devices_detail_aura_device_information_operational_title);
      pageTitles.put(1, R.string.devices_detail_aura_device_information_about_title);
      pageTitles.put(2, R.string.devices_detail_aura_device_information_contact_title);
   }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
         @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_aura_about_device_pager, container, false);
      pageTitle = (TextView) view.findViewById(R.id.aura_about_device_page_title);
      pageIndicator = (IconPager) view.findViewById(R.id.aura_about_device_page_indicator);

      return view;
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // update may already have stored a presenter before the view existed; without one there is
      // no selected page, so the pager is only set up when a presenter is present.
      if (presenter != null) {
         pageTitle.setText(pageTitles.get(presenter.getSelectedPage()));
         setupViewPager(getView());
         update(presenter);
      }

      pageIndicator.setPagesCount(PAGE_COUNT);
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      update(presenter);
   }

   /**
    * The presenter is stored even when there is no view yet, so onViewCreated can apply it later.
    * Once the pager exists and the fragment is added, each child page implementing
    * AuraAboutDevicePageView gets the presenter. The pager then moves to the selected page, unless
    * it already shows that page.
    */
   public void update(AuraAboutDevicePresenter presenter) {
      this.presenter = presenter;
      if (pager != null && isAdded()) {
         List<Fragment> childFragments = getChildFragmentManager().getFragments();
         for (Fragment childFragment : childFragments) {
            if (childFragment instanceof AuraAboutDevicePageView) {
               ((AuraAboutDevicePageView) childFragment).update(presenter);
            }
         }

         if (pager.getCurrentItem() != presenter.getSelectedPage()) {
            pager.setCurrentItem(presenter.getSelectedPage());
         }
      }
   }

   private void setupViewPager(View view) {
      if (view != null) {
         // The adapter is kept across view recreation, so its page fragments are built only once.
         if (adapter == null) {
            adapter = new PagerAdapter(getChildFragmentManager());
         }

         pager = (ViewPager) view.findViewById(R.id.aura_about_device_pager);
         pager.setAdapter(adapter);
         pager.setOnPageChangeListener(this);
         // A limit of 3 on each side keeps all three pages instantiated, so the child-fragment
         // loop in update reaches every page.
         pager.setOffscreenPageLimit(PAGE_COUNT);

         pager.setCurrentItem(presenter.getSelectedPage());
      }
   }

   @Override
   public void onPageScrolled(int i, float v, int i1) {

   }

   /**
    * The presenter is told first, then the title and indicator are set for position i.
    */
   @Override
   public void onPageSelected(int i) {
      presenter.onPageSelected(i);

      pageTitle.setText(pageTitles.get(i));
      pageIndicator.setActivePage(i);
   }

   @Override
   public void onPageScrollStateChanged(int i) {

   }

   /**
    * Holds one fragment per position 0 to 2, created in the constructor; getCount returns the map
    * size, which is 3.
    */
   private class PagerAdapter extends FragmentStatePagerAdapter {

      private HashMap<Integer, Fragment> fragments;

      public PagerAdapter(FragmentManager fragmentManager) {
         super(fragmentManager);

         if (fragments == null) {
            fragments = new HashMap<>();
         } else {
            fragments.clear();
         }

         fragments.put(0, new AuraAboutDeviceOperatingInfoFragment());
         fragments.put(1, new AuraAboutDeviceInformationFragment());
         fragments.put(2, new AuraAboutDeviceContactFragment());
      }

      @Override
      public Fragment getItem(int position) {
         return fragments.get(position);
      }

      @Override
      public int getCount() {
         return fragments.size();
      }

      /**
       * Returning null means the adapter saves no page state for restore.
       */
      @Override
      public Parcelable saveState() {
         return null;
      }
   }
}
