/*
 * Builds the section that pages through the "you know" tips. The pager gets this fragment's child
 * fragment manager. The indicator is sized from the item count and then linked to the pager.
 */
package cz.talsazo.myjablotron.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.talsazo.myjablotron.model.YouKnowPageItems;
import cz.talsazo.myjablotron.view.IconPager;
import cz.talsazo.myjablotron.view.YouKnowPageViewPager;

import net.jablonet.mobile.R;

public class YouKnowSectionFragment extends JAFragment {

    public static YouKnowSectionFragment newInstance() {
        return new YouKnowSectionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_you_know_section, container, false);
        YouKnowPageViewPager pager = (YouKnowPageViewPager) view.findViewById(R.id.you_know_view_pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pager.setup(getChildFragmentManager());

        IconPager pageIndicatorView = (IconPager) view.findViewById(R.id.you_know_page_indicator);
        // The indicator takes its page count from the same item list that the pages read their
        // content from.
        pageIndicatorView.setPagesCount(YouKnowPageItems.getCount());
        pager.setPageIndicator(pageIndicatorView);

        return view;
    }
}
