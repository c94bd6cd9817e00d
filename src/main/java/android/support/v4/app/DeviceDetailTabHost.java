package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * FragmentTabHost of the service detail screen. Each tab shows a fragment of its class in the
 * container, except the menu tab, which opens no fragment: the last content tab stays shown under
 * it (getLastTab). A tab's class can be changed later (changeTabSpec) and a tab replaced together
 * with its indicator (replaceTab). The layout must hold the TabWidget android.R.id.tabs and the
 * FrameLayout android.R.id.tabcontent.
 */
public class DeviceDetailTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private String mMenuTag;
    private OnTabChangeListener mOnTabChangeListener;
    private TabInfo mLastTab;
    private boolean mAttached;

    static final class TabInfo {
        final String tag;
        Class<?> clss;
        Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public DeviceDetailTabHost(Context context) {
        super(context);
    }

    public DeviceDetailTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId, String menuTag) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        mMenuTag = menuTag;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        if (mAttached) {
            // A fragment restored under this tag stays detached until its tab is selected.
            info.fragment = mFragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                mFragmentManager.beginTransaction().detach(info.fragment).commit();
            }
        }
        mTabs.add(info);
        addTab(tabSpec);
    }

    /**
     * Gives the tab a new class and arguments. Its old fragment is removed; the tab on screen gets
     * the new fragment at once, any other tab when it is opened next. An unknown tag is ignored.
     */
    public void changeTabSpec(String tag, Class<?> clss, Bundle args) {
        TabInfo tab = getTabInfo(tag);
        if (tab == null) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (tab.fragment != null) {
            ft.remove(tab.fragment);
        }
        tab.fragment = null;
        tab.clss = clss;
        tab.args = args;
        if (mAttached && mLastTab == tab) {
            mLastTab = null;
            ft = doTabChanged(tag, ft);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Like changeTabSpec, and the tab with the spec's tag also takes the spec's indicator.
     */
    public void replaceTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        final int index = mTabs.indexOf(getTabInfo(tabSpec.getTag()));
        // TabHost makes the indicator view only when it adds a spec, so the spec is added and its
        // view moved over the old one.
        tabSpec.setContent(new DummyTabFactory(mContext));
        addTab(tabSpec);
        TabWidget widget = getTabWidget();
        View indicator = widget.getChildTabViewAt(widget.getTabCount() - 1);
        widget.removeView(indicator);
        widget.removeViewAt(index);
        widget.addView(indicator, index);
        indicator.setSelected(index == getCurrentTab());
        indicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
        changeTabSpec(tabSpec.getTag(), clss, args);
    }

    /**
     * Tag of the content tab shown last, which stays shown while the menu tab is selected; null
     * while no content tab has been shown.
     */
    public String getLastTab() {
        return mLastTab != null ? mLastTab.tag : null;
    }

    /** The fragment of the tab at index, or null while that tab has not been opened. */
    public Fragment getFragmentFromTabHost(int index) {
        return mTabs.get(index).fragment;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        // Fragments restored by the FragmentManager are taken over; all but the current one are
        // detached.
        for (TabInfo tab : mTabs) {
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }
        mAttached = true;
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        TabInfo newTab = getTabInfo(tag);
        if (newTab == null || newTab == mLastTab || tag.equals(mMenuTag)) {
            return ft;
        }
        if (ft == null) {
            ft = mFragmentManager.beginTransaction();
        }
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.detach(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        mLastTab = newTab;
        return ft;
    }

    private TabInfo getTabInfo(String tag) {
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tag)) {
                return tab;
            }
        }
        return null;
    }

    static class DummyTabFactory implements TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            return new View(mContext);
        }
    }
}
