/*
 * A state pager adapter that keeps a weak reference to each fragment it instantiates, keyed by
 * position, so callers can get the live fragment at a position through getItemFragment. When a
 * page is destroyed, its fragment is removed from the fragment manager at once and its entry is
 * dropped before the base class does its own teardown. Because getItemPosition always returns
 * POSITION_NONE, each notifyDataSetChanged rebuilds every page.
 */
package com.go.map.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class FragmentStatelessPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Entries hold weak references, so an entry can remain after its fragment has been collected
     * and then return null from get().
     */
    protected SparseArray<WeakReference<Fragment>> mFragments;
    protected FragmentManager mFragmentManager;

    public FragmentStatelessPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments = new SparseArray<>();
        mFragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);

        if (object instanceof Fragment) {
            Fragment instantiatedItem = (Fragment)object;
            // put replaces any older reference stored at the same position.
            mFragments.put(position, new WeakReference<>(instantiatedItem));
        }

        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the fragment from the fragment manager directly
        if (mFragments.get(position) != null && mFragments.get(position).get() != null
                && mFragments.get(position).get().getActivity() != null) {
            // This runs only when the fragment is still referenced and attached to an activity.
            // commitAllowingStateLoss lets it run after state is saved, and
            // executePendingTransactions applies the removal before super.destroyItem runs.
            mFragmentManager.beginTransaction()
                    .remove(mFragments.get(position).get())
                    .commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
            // Clearing and deleting the entry stops getItemFragment from returning the removed
            // fragment.
            mFragments.get(position).clear();
            mFragments.delete(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Returns null when no fragment was instantiated at the position, or when its reference was
     * collected or cleared.
     */
    public Fragment getItemFragment(int position) {
        return mFragments.get(position) != null && mFragments.get(position).get() != null ? mFragments.get(position).get() : null;
    }
}
