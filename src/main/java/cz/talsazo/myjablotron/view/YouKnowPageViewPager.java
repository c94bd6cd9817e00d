/*
 * A view pager that shows the "you know" info pages, one fragment per item counted by
 * `YouKnowPageItems`, with a fade-and-shrink transition and an optional page indicator. The two
 * standard constructors do nothing, so a pager inflated from layout stays empty until `setup` is
 * given a child fragment manager. Once a manager is given, `init` builds the adapter, keeps every
 * page in memory, installs the transformer and forwards each page selection to the `IconPager`, if
 * one is set.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cz.talsazo.myjablotron.fragments.YouKnowPageFragment;
import cz.talsazo.myjablotron.model.YouKnowPageItems;

import java.util.ArrayList;

import net.jablonet.mobile.R;

public class YouKnowPageViewPager extends ViewPagerWrapable {
    private YouKnowAdapter adapter;
    private IconPager pageIndicator;

    public YouKnowPageViewPager(Context context) {
        super(context);
        // With a null manager, `init` returns at once; `setup` must be called later.
        init(null);
    }

    public YouKnowPageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public YouKnowPageViewPager(@NonNull Context context, FragmentManager childFragmentManager) {
        super(context);
        init(childFragmentManager);
    }

    public void setPageIndicator(IconPager pageIndicator) {
        this.pageIndicator = pageIndicator;
    }

    public void setup(FragmentManager childFragmentManager) {
        init(childFragmentManager);
    }

    private void init(FragmentManager childFragmentManager) {
        if (childFragmentManager == null) return;

        // Resets the static item list before the adapter counts pages through `YouKnowPageItems`.
        YouKnowPageItems.items = null;
        // Gives the pager a fixed view id, because the fragment adapter places its pages into this
        // container by id.
        this.setId(R.id.you_know_view_pager);
        adapter = new YouKnowAdapter(childFragmentManager);
        // Keeps every page attached, so no fragment is destroyed and rebuilt while the user
        // swipes.
        setOffscreenPageLimit(adapter.getCount());
        setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                int pageWidth = page.getWidth();

                // For a page entering from the right, the transformer cancels the slide and fades
                // and shrinks it in place; for example at position 0.5, alpha is 0.5, scale is
                // 0.75 + 0.25 × 0.5 = 0.875 and translation is -0.5 × width.
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setAlpha(0);
                } else if (position <= 0) { // [-1,0]
                    // Use the default slide transition when moving to the left page
                    page.setAlpha(1);
                    // Resets translation and scale, because the same page views pass through the
                    // other branch and would keep its values.
                    page.setTranslationX(0);
                    page.setScaleX(1);
                    page.setScaleY(1);
                } else if (position <= 1) { // (0,1]
                    // Fade the page out.
                    page.setAlpha(1 - position);

                    // Counteract the default slide transition
                    page.setTranslationX(pageWidth * -position);

                    // Scale the page down (between 0.75 and 1)
                    float scaleFactor = 0.75f + 0.25f * (1 - Math.abs(position));

                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(0);
                }
            }
        });

        setAdapter(adapter);
        setOverScrollMode(OVER_SCROLL_NEVER);

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with swipes; this is skipped while
                // `setPageIndicator` has not been called.
                if (pageIndicator != null) pageIndicator.setActivePage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds every page fragment at construction time, indexed 0..count-1, and reads the page
     * count from `YouKnowPageItems` on each call.
     */
    private class YouKnowAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;

        YouKnowAdapter(FragmentManager fm) {
            super(fm);
            createFragments();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null) {
                createFragments();
            }
            // Returns the prebuilt instance for the position rather than creating a new fragment
            // on each request.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return YouKnowPageItems.getCount();
        }

        private void createFragments() {
            fragments = new ArrayList<>();
            for (int i = 0; i < getCount(); i++) {
                fragments.add(YouKnowPageFragment.newInstance(i));
            }
        }
    }

}
