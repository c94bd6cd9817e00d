/*
 * Shows a title and a summary value, and on tap opens a single-choice dialog over a list of names
 * so the user can pick one. setListData supplies parallel arrays of names and ids. mValueIndex
 * holds the chosen position: setValue and the dialog's row clicks write it, and Cancel restores
 * it. getValueID and getValueName read the arrays at that index and fall back to "-1" and "" when
 * no data is set or the index is out of range. The title and initial value may come from the
 * CustomDetailPreference XML attributes.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import net.jablonet.mobile.R;

public class SummaryList extends LinearLayout {

    TextView mSummaryTextView;
    TextView mSummaryTitleView;
    /**
     * mValueIndex starts at 0, so the first entry counts as chosen until something else is set.
     */
    int mValueIndex, mValueCurrentChoosen;
    LinearLayout mLayout;
    String mValue, mTitle;
    String[] mValuesID;
    String[] mValuesName;

    public SummaryList(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // Attribute indices: 1 = title, 2 = value
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        mTitle = a.getString(R.styleable.CustomDetailPreference_detailTitle);
        mValue = a.getString(R.styleable.CustomDetailPreference_detailValue);
        a.recycle();

        init();
    }

    /**
     * Reads the same two attributes as the three-argument constructor; a missing attribute leaves
     * the field null.
     */
    public SummaryList(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDetailPreference);
        mTitle = a.getString(R.styleable.CustomDetailPreference_detailTitle);
        mValue = a.getString(R.styleable.CustomDetailPreference_detailValue);
        a.recycle();

        init();
    }

    private void init() {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.summary_text, this);
        // Because a root is given, inflate returns that root, so mLayout is this view and the
        // whole control responds to clicks.
        mLayout = (LinearLayout) view;
        mLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                layoutInflater.inflate(R.layout.dialog_summary_text, null, false);

                // The dialog title is whatever the title view currently shows, from setTitle or
                // the XML attribute.
                String title = mSummaryTitleView.getText().toString();

                ItemsAdapter adb = new ItemsAdapter();
                // Captured so Cancel can undo row clicks, which change mValueIndex immediately.
                final int previousIndex = mValueIndex;
                // The dialog opens with the row at mValueIndex checked.
                AlertDialog.Builder b = new AlertDialog.Builder(getContext()).setSingleChoiceItems(adb, mValueIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        mValueCurrentChoosen = which;
                    }
                });

                b.setTitle(title).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Row clicks already write mValueIndex through
                        // ItemsAdapter.setCheckedItem; Ok only refreshes the summary text from it.
                        // Cancel restores mValueIndex to its value when the dialog opened.
                        setValue(mValueIndex);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Reverting the index alone leaves the summary text as it was, since only
                        // Ok calls setValue.
                        mValueIndex = previousIndex;
                    }
                });

                AlertDialog alertDialog = b.create();
                alertDialog.show();
            }
        });

        mSummaryTextView = (TextView) view.findViewById(R.id.summary_text);
        mSummaryTitleView = (TextView) view.findViewById(R.id.summary_title);

        // A null attribute keeps the layout's own default text.
        if (mValue != null) mSummaryTextView.setText(mValue);
        if (mTitle != null) mSummaryTitleView.setText(mTitle);
    }

    public void setTitle(String title) {

        mTitle = title;
        mSummaryTitleView.setText(title);
    }

    public void setText(String text) {

        mValue = text;
        mSummaryTextView.setText(mValue);
    }

    /**
     * Names and ids are parallel arrays: the adapter counts rows by valuesID but shows valuesName,
     * so both must have the same length.
     */
    public void setListData(String[] valuesName, String[] valuesID) {

        mValuesID = valuesID;
        mValuesName = valuesName;
    }

    /**
     * When names are set, index must lie within mValuesName; without names, only the index is
     * stored.
     */
    public void setValue(int index) {

        mValueIndex = index;

        if (mValuesName != null) {

            mSummaryTextView.setText(mValuesName[index]);
        }
    }

    /**
     * With ids {"a", "b"} and index 1 this returns "b"; with index 2 or no ids it returns "-1".
     */
    public String getValueID() {

        if (mValuesID != null && mValueIndex >= 0 && mValueIndex < mValuesID.length) {

            return mValuesID[mValueIndex];
        }

        return "-1";
    }

    public String getValueName() {

        if (mValuesName != null && mValueIndex >= 0 && mValueIndex <  mValuesName.length) {

            return mValuesName[mValueIndex];
        }

        return "";
    }

    /**
     * Feeds the dialog's rows from mValuesName and keeps the radio buttons in step with
     * mValueIndex.
     */
    public class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            if (mValuesID == null) return 0;

            return mValuesID.length;
        }

        @Override
        public Object getItem(int position) {

            return mValuesName[position];
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0.
            return 0;
        }

        private class ViewHolder {

            TextView title;
            RadioButton check;
            ViewGroup layout;
        }

        /**
         * Redrawing all rows unchecks the previously chosen one, so only one button shows as
         * checked.
         */
        public void setCheckedItem(int position) {

            mValueIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            View rowView = convertView;

            if (rowView == null) {

                holder = new ViewHolder();
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_item, null);
                holder.title = (TextView) rowView.findViewById(R.id.title);
                holder.check = (RadioButton) rowView.findViewById(R.id.check);
                holder.layout = (ViewGroup) rowView.findViewById(R.id.layout);
                rowView.setTag(holder);
            }

            else {

                holder = (ViewHolder) rowView.getTag();
            }

            String item = (String) getItem(position);

            holder.title.setText(item);

            // The old listener is removed before setChecked so that rebinding a recycled row does
            // not fire it and write the row's old position into mValueIndex.
            holder.check.setOnCheckedChangeListener(null);

            // When mValueIndex is -1, the button keeps whatever state the recycled row already
            // had.
            if(mValueIndex != -1) {

                holder.check.setChecked(mValueIndex == position);
            }

            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {

                        setCheckedItem(position);
                    }
                }
            });

            // Tapping anywhere on the row selects it, not only the radio button.
            holder.layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    setCheckedItem(position);
                }
            });

            return rowView;
        }
    }
}
