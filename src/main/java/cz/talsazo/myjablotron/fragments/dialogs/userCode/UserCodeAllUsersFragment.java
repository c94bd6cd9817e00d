/*
 * Lists the users passed in through newInstance, appends further pages through updateUsers and
 * reports a tapped user to the host activity through OnItemClick. The argument list becomes
 * mUsers, which is both the full data set and the lock object, and UsersAdapter starts on that
 * same list object until a search typed in the options-menu SearchView swaps in a filtered copy. A
 * footer progress bar shows while results are unfinished, and the empty-list text is attached only
 * once that bar is hidden. onCreateView must run before setResultFinished, updateUsers or the
 * search menu are used, since they rely on the views and adapter it creates.
 */
package cz.talsazo.myjablotron.fragments.dialogs.userCode;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.AbstractDialogFragment;
import cz.talsazo.myjablotron.model.User;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class UserCodeAllUsersFragment extends AbstractDialogFragment implements
        AdapterView.OnItemClickListener {

    private ImageView mImage;
    private TextView mMessageText;
    private TextView mEmptyText;
    private ProgressBar mProgressBar;
    private ListView mList;
    /**
     * Created in onCreateView on the same list as mUsers; its getFilter instance replaces the
     * displayed list on each search.
     */
    private UsersAdapter mAdapter;
    private OnItemClick mListener;
    /**
     * Complete list of loaded users, grown page by page in updateUsers; also the monitor that
     * guards it against the background filtering thread.
     */
    private ArrayList<User> mUsers;
    private boolean mFirstLoad = true;
    private SearchView mSearchView;
    /**
     * Latest text from the search view, set on every change or submit.
     */
    private String mQuery;


    /**
     * Both arguments are read back in onCreateView under the same keys, so the keys must stay in
     * step.
     */
    public static UserCodeAllUsersFragment newInstance(final ArrayList<User> users, final boolean isFinished) {
        final UserCodeAllUsersFragment f = new UserCodeAllUsersFragment();
        final Bundle args = new Bundle();
        args.putSerializable("users", users);
        args.putBoolean("isResultFinished", isFinished);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // If the activity does not implement OnItemClick, the exception is only logged and
        // mListener stays unset.
        try {
            mListener = (UserCodeAllUsersFragment.OnItemClick) activity;
        } catch (final ClassCastException e) {
            Log.e("UserCodeAllUsersFragment", "error", e);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle
            savedInstanceState) {

        final View view = inflater.inflate(R.layout.user_code_all_users, container, false);

        setHasOptionsMenu(true);

        mUsers = (ArrayList<User>) getArguments().getSerializable("users");

        final View footer = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.user_code_progress_footer, null, false);

        mProgressBar = (ProgressBar) footer.findViewById(R.id.loadingIndicator);
        mImage = (ImageView) view.findViewById(R.id.image);
        mMessageText = (TextView) view.findViewById(R.id.message);
        mEmptyText = (TextView) view.findViewById(R.id.emptyText);

        mList = (ListView) view.findViewById(R.id.usersList);
        // The adapter receives the mUsers object itself, so pages appended to mUsers later show up
        // without handing the adapter a new list.
        mAdapter = new UsersAdapter(getActivity(), R.layout.change_code_user_item, mUsers);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        // The footer sits at position getCount() in the list, which onItemClick relies on to
        // ignore taps on it.
        mList.addFooterView(footer);

        final boolean isResultFinished = getArguments().getBoolean("isResultFinished");
        // Must follow the footer lookup above, because setResultFinished reads mProgressBar.
        setResultFinished(isResultFinished); //Progressbar
        showEmptyFilter();

        // Keeps the parent from taking over the gesture between finger down and up, so the list
        // scrolls inside its container; the event is then passed to the list itself and always
        // reported as consumed.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                view.onTouchEvent(event);
                return true;
            }
        });

        return view;
    }

    private void showEmptyFilter() {
        // While more pages are loading the empty text is not attached, so an empty list does not
        // claim there are no users; once attached it stays attached.
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mList.setEmptyView(mEmptyText);
        }
    }

    /*Vyztena velikost = [velikost okna] - [velikost menu a pod menu] - [velikost obrazku nahore] - [velikost textu
    * pod obrazkem]*/
    private void setListViewSize() {
        final Rect windowRect = Utils.getWindowRect(getActivity());
        final int imageHeight = mImage.getLayoutParams().height;
        final int messageHeight = mMessageText.getLayoutParams().height;
        // For example a 1920 px window minus 300 for tabs and toolbar, 90 from getDpInt(30), a 400
        // image and a 100 message leaves 1030; a layout constant such as WRAP_CONTENT (-2) would
        // be subtracted as is.
        final int myListViewHeight = windowRect.height() - Utils.getTabsAndToolbarHeightForDialogHeight(getActivity())
                - Application.getDpInt(30.0F) - imageHeight - messageHeight;

        ViewGroup.LayoutParams layoutParams = mList.getLayoutParams();
        layoutParams.height = myListViewHeight;
        mList.setLayoutParams(layoutParams);
        mList.requestLayout();
    }

    @Override
    public void onItemClick(
            final AdapterView<?> parent,
            final View view,
            final int i,
            final long id
    ) {
        // Positions at or past the adapter count belong to the progress footer, not a user.
        if (i >= mAdapter.getCount()) {
            return;
        }
        final User user = mAdapter.getItem(i);
        mListener.onUserClick(user);
    }

    // Public methods
    public void updateUsersList(final ArrayList<User> users) {
        // Redraws the rows from whatever list the adapter currently holds.
        mAdapter.notifyDataSetChanged();
    }

    public void setResultFinished(final boolean isFinished) {
        // Finished hides the footer bar with GONE, then showEmptyFilter can attach the empty text.
        mProgressBar.setVisibility(isFinished ? View.GONE : View.VISIBLE);
        showEmptyFilter();
    }

    public void updateUsers(final ArrayList<User> pageOfUsers) {
        // Locked because performFiltering copies mUsers on a background thread. While a non-empty
        // search is active the adapter holds a separate filtered list, so appended users appear
        // only after the filter runs again.
        synchronized (mUsers) {
            mUsers.addAll(pageOfUsers);
        }
        updateUsersList(mUsers);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.user_code_all_users, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setQueryHint(getString(R.string.devices_list_search));

        // The text field and plate are looked up by id and may be absent, hence the null checks
        // before recolouring.
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id
                .search_src_text);
        if (theTextArea != null) {
            theTextArea.setHintTextColor(Color.WHITE);
            theTextArea.setTextColor(Color.WHITE);
        }

        View searchPlate = mSearchView.findViewById(R.id.search_plate);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Clearing the text triggers onQueryTextChange with an empty string, which
                        // makes the filter restore the full mUsers list.
                        mSearchView.setQuery("", false);
                        return true;
                    }
                });

        // Each keystroke and each submit re-runs the filter with the whole current text; submit
        // returns false so the SearchView's default submit handling still runs.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mQuery = query;
                mAdapter.getFilter().filter(mQuery);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mQuery = newText;
                mAdapter.getFilter().filter(mQuery);
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button closes the whole hosting activity, not just this list.
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // CLASSES
    class UsersAdapter extends ArrayAdapter<User> implements Filterable {

        private UsersFilter filter;
        /**
         * Starts as mUsers and is replaced in publishResults by either mUsers or a filtered copy.
         */
        private ArrayList<User> users;


        public UsersAdapter(final Context context, final int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Only this constructor sets users, which getCount, getItem and getView all read.
         */
        public UsersAdapter(final Context context, final int resource,
                            final ArrayList<User> users) {
            super(context, resource, users);
            this.users = users;
        }

        /**
         * Counting and lookup use the users field rather than ArrayAdapter's own storage, so a
         * filtered list swapped in by publishResults is what the list shows.
         */
        public int getCount() {
            return users.size();
        }

        public User getItem(final int position) {
            return users.get(position);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // A recycled row is reused as is, so every field set below must be set for every
            // position.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.change_code_user_item, parent, false);
            }

            User user = users.get(position);

            final TextView userId = (TextView) convertView.findViewById(R.id.userId);
            final TextView userName = (TextView) convertView.findViewById(R.id.userName);
            final ImageView userImage = (ImageView) convertView.findViewById(R.id.imageUser);

            if (userImage != null) {
                userImage.setImageResource(R.drawable.icon_dialog_user_1080);

                // The icon is wrapped with DrawableCompat before tinting so the App_Accent2 colour
                // state list applies on all supported API levels.
                final ColorStateList colorStateList = userImage.getResources().getColorStateList(R.color.App_Accent2);
                final Drawable icon = DrawableCompat.wrap(userImage.getDrawable());
                DrawableCompat.setTintList(icon, colorStateList);

                userImage.setImageDrawable(icon);
            }

            userId.setText(String.valueOf(user.id));
            userName.setText(user.name);

            // Smaller text for longer ids: 7 gets 18, 42 gets 16, 123 gets 14, 1234 gets 11; any
            // other length keeps the size the recycled row already had.
            switch (String.valueOf(user.id).length()) {
                case 1:
                    userId.setTextSize(18);
                    break;
                case 2:
                    userId.setTextSize(16);
                    break;
                case 3:
                    userId.setTextSize(14);
                    break;
                case 4:
                    userId.setTextSize(11);
                    break;
            }

            return convertView;
        }


        @Override
        public Filter getFilter() {
            // Created once and reused for every query.
            if (filter == null) {
                filter = new UsersFilter();
            }

            return filter;
        }

        public class UsersFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                List<User> filterList;

                // An empty or null query returns mUsers itself, so the adapter goes back to
                // sharing the live list.
                if (constraint == null || constraint.length() == 0) {
                    synchronized (mUsers) {
                        result.values = mUsers;
                        result.count = mUsers.size();
                    }
                } else {
                    filterList = new ArrayList<>();
                    User tempUser;

                    ArrayList<User> filterArray;
                    // A snapshot taken under the lock lets the loop run without blocking
                    // updateUsers.
                    synchronized (mUsers) {
                        filterArray = new ArrayList<>(mUsers);
                    }

                    for (int i = 0; i < filterArray.size(); i++) {
                        tempUser = filterArray.get(i);
                        // Matching ignores case and accents, so "jose" finds "José": both sides
                        // become "JOSE" and contains succeeds.
                        if (removeAccent(tempUser.name).toUpperCase().contains(removeAccent(String
                                .valueOf(constraint)).toUpperCase())) {
                            filterList.add(tempUser);
                        }
                    }

                    result.values = filterList;
                    result.count = filterList.size();
                }

                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering, swapping in the new list before
                // the rows are redrawn.
                users = (ArrayList<User>) results.values;
                notifyDataSetChanged();
            }

            public String removeAccent(String s) {
                // NFD splits an accented letter such as "Č" into "C" plus a combining mark, and
                // the pattern strips the marks.
                return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
            }
        }

    }

    // INTERFACE
    public interface OnItemClick {

        /**
         * Called from onItemClick with the user at the tapped position of the currently shown,
         * possibly filtered, list.
         */
        void onUserClick(final User user);
    }

    /**
     * These overrides of AbstractDialogFragment's callbacks do nothing here; a choice is reported
     * only through onItemClick.
     */
    @Override
    public void onConfirmClick() { }

    @Override
    public void onCancelClick() { }

}
