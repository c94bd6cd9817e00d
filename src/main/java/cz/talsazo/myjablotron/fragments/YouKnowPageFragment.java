/*
 * Shows one "you know" tip page chosen by index from YouKnowPageItems, and the item supplies the
 * layout, image, title, description and an optional link. newInstance sets the index on a public
 * field rather than in arguments. The saved instance state keeps that index across recreation.
 */
package cz.talsazo.myjablotron.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.talsazo.myjablotron.model.YouKnowPageItem;
import cz.talsazo.myjablotron.model.YouKnowPageItems;

import net.jablonet.mobile.R;

public class YouKnowPageFragment extends JAFragment {


    public int position;

    public static YouKnowPageFragment newInstance(int position) {
        YouKnowPageFragment fragment = new YouKnowPageFragment();
        fragment.position = position;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A fragment the system recreates is built without newInstance, so the field starts at 0
        // and the saved index replaces it.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }

        final YouKnowPageItem item = YouKnowPageItems.get(position);

        View view = inflater.inflate(item.layoutResource, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.you_know_image);
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), item.drawableResource));

        ((TextView) view.findViewById(R.id.you_know_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.you_know_description)).setText(item.description);

        // Without a url the button keeps the visibility the layout gives it. With a url it becomes
        // visible and hands the url to whatever app handles ACTION_VIEW.
        if (item.url != null) {
            View button = view.findViewById(R.id.you_know_button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.url));
                    startActivity(intent);
                }
            });
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same key that onCreateView reads back.
        outState.putInt("position", position);
    }
}
