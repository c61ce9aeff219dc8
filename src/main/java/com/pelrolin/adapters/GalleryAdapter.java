/*
 * Pages through a mutable list of fragments whose entries can be added, inserted, removed or
 * replaced at runtime. Each fragment's hashCode is its item id, and two maps from that hash to its
 * position string compare the page layout before and after a change. notifyItemChanged first
 * rebuilds the after-map, then calls notifyDataSetChanged, during which the ViewPager asks
 * getItemPosition about each page, and finally copies the new layout into the before-map. Pages
 * that were removed or moved report POSITION_NONE and are recreated; the rest stay. Removing or
 * replacing a page also removes the old fragment from the FragmentManager.
 */
package com.pelrolin.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class GalleryAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private SparseArray<String> mFragmentPositionMap;
    private SparseArray<String> mFragmentPositionMapAfterUpdate;
    private Fragment mPrimaryItem;
    private FragmentManager fm;

    /**
     * Both maps start out identical, so getItemPosition reports no moves until the first change.
     */
    public GalleryAdapter(FragmentManager fm, List<Integer> drawableResIds, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fm = fm;
        mFragmentPositionMap = new SparseArray<>();
        mFragmentPositionMapAfterUpdate = new SparseArray<>();
        setFragmentPositionMap();
        setFragmentPositionMapForUpdate();
    }

    /**
     * 存储每个position对应的hashCode
     */
    private void setFragmentPositionMap() {
        mFragmentPositionMap.clear();
        // The long id is cast back to int without loss, because it was produced from an int
        // hashCode.
        for (int i = 0; i < fragments.size(); i++) {
            long itemId = getItemId(i);
            mFragmentPositionMap.put((int) itemId, String.valueOf(i));
        }
    }

    /**
     * 存储每个position对应的hashCode，增删后调用
     */
    private void setFragmentPositionMapForUpdate() {
        mFragmentPositionMapAfterUpdate.clear();
        for (int i = 0; i < fragments.size(); i++) {
            long itemId = getItemId(i);
            mFragmentPositionMapAfterUpdate.put((int) itemId, String.valueOf(i));
        }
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
     * Dynamically adjust the viewpager to refresh the specified position of the item
     *
     * @param itemObject
     * @return
     */
    @Override
    public int getItemPosition(Object itemObject) {
        // Example: with [A,B,C], removeFragment(B) gives an after-map of {A:0, C:1} against a
        // before-map of {A:0, B:1, C:2}. A stays unchanged, B is absent and gets NONE, and C moved
        // from 2 to 1 and gets NONE, so it is reloaded.
        int itemHashCode = itemObject.hashCode();
        String position = mFragmentPositionMapAfterUpdate.get(itemHashCode);
        if (position == null) {
            return POSITION_NONE;
        } else {
            int size = mFragmentPositionMap.size();
            int hashCode;
            for (int i = 0; i < size; i++) {
                hashCode = mFragmentPositionMap.keyAt(i);
                if (hashCode == itemHashCode) {
                    String hashCodePosition = mFragmentPositionMap.get(hashCode);
                    if (position.equals(hashCodePosition)) {
                        return POSITION_UNCHANGED;
                    } else {
                        return POSITION_NONE;
                    }
                }
            }
            // Reached only for a hash that appears in the after-map but not in the before-map,
            // which is treated as unchanged.
            return POSITION_UNCHANGED;
        }
    }

    /**
     * 替换
     *
     * @param fragment
     * @param newFragment
     */
    public void replaceFragment(Fragment fragment, Fragment newFragment) {
        int targetPosition = fragments.indexOf(fragment);
        // Does nothing if the fragment is not in the list.
        if (targetPosition == -1) {
            return;
        }
        removeFragmentInternal(fragment);
        fragments.set(targetPosition, newFragment);
        notifyItemChanged();
    }

    /**
     * 替换
     *
     * @param position
     * @param newFragment
     */
    public void replaceFragment(int position, Fragment newFragment) {
        // Throws if the position is out of range; the new fragment takes the old one's slot.
        Fragment removeFragment = fragments.get(position);
        removeFragmentInternal(removeFragment);
        fragments.set(position, newFragment);
        notifyItemChanged();
    }

    /**
     * 删除
     *
     * @param fragment
     */
    public void removeFragment(Fragment fragment) {
        // The FragmentManager removal is committed even when the fragment was not in the list.
        fragments.remove(fragment);
        removeFragmentInternal(fragment);
        notifyItemChanged();
    }

    /**
     * 删除
     *
     * @param position
     */
    public void removeFragment(int position) {
        Fragment fragment = fragments.get(position);
        // Removes by object, so the first equal entry goes.
        fragments.remove(fragment);
        removeFragmentInternal(fragment);
        notifyItemChanged();
    }

    /**
     * No transaction is needed here; the pager instantiates new pages on demand.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyItemChanged();
    }

    public void insertFragment(int position, Fragment fragment) {
        fragments.add(position, fragment);
        notifyItemChanged();
    }

    private void removeFragmentInternal(Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        // Removes the fragment even after the host's state has been saved, at the risk of the
        // removal being lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * The order matters: the after-map must be ready before notifyDataSetChanged triggers
     * getItemPosition, and the before-map is updated only afterwards, as the baseline for the next
     * change.
     */
    private void notifyItemChanged() {
        setFragmentPositionMapForUpdate();
        notifyDataSetChanged();
        setFragmentPositionMap();
    }

    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Keeps the fragment the pager reports as the current page.
        mPrimaryItem = (Fragment) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
