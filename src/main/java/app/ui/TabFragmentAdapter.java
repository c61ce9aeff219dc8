/*
 * Lets a ViewPager add and remove fragment tabs at runtime by identifying each page by its
 * fragment's hashCode instead of its index. hashKeys and hashKeysCopy both map that id to a
 * position string. refreshAll rebuilds hashKeysCopy from the current list before
 * notifyDataSetChanged and hashKeys after it, so while the pager re-queries positions, hashKeys
 * still holds the previous ones. getItemPosition keeps pages whose position is unchanged and drops
 * moved or removed ones so the pager rebuilds them.
 */
package app.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    private SparseArray<String> hashKeysCopy;
    private SparseArray<String> hashKeys;
    private Fragment currentFragment;

    public TabFragmentAdapter(FragmentManager fm, List<Integer> tabs, List<Fragment> frags) {
        super(fm);
        fragments = frags;
        fragmentManager = fm;

        hashKeys = new SparseArray<>();
        hashKeysCopy = new SparseArray<>();
        refreshHashKeys();
        refreshHashKeysCopy();
    }

    private void removeFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    private void refreshHashKeys() {
        hashKeys.clear();
        for (int i = 0; i < fragments.size(); i++) {
            // Narrowing the long id back to int loses nothing, since getItemId returns an int
            // hashCode.
            hashKeys.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    private void refreshHashKeysCopy() {
        hashKeysCopy.clear();
        for (int i = 0; i < fragments.size(); i++) {
            hashKeysCopy.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    private void refreshAll() {
        refreshHashKeysCopy();
        notifyDataSetChanged();
        refreshHashKeys();
    }

    /**
     * The fragment leaves the list before the FragmentManager transaction, and
     * commitAllowingStateLoss lets the removal commit even after the host has saved its state.
     */
    public void removeFragmentAt(int index) {
        Fragment frag = fragments.get(index);
        fragments.remove(frag);
        removeFragment(frag);
        refreshAll();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // E.g. tabs [A,B,C], remove A: the copy holds B→"0", C→"1" while hashKeys still holds
        // B→"1", C→"2", so B and C get POSITION_NONE, and so does A, which is absent from the
        // copy.
        int id = object.hashCode();
        String curKey = hashKeysCopy.get(id);
        if (curKey == null) {
            return PagerAdapter.POSITION_NONE;
        }
        int matchedKeyPos = -1;
        int size = hashKeys.size();

        for (int i = 0; i < size; i++) {
            int itemId = hashKeys.keyAt(i);
            if (itemId == id) {
                matchedKeyPos = i;
                break;
            }
        }

        // An id absent from hashKeys belongs to a page added by this refresh, which stays where it
        // is.
        if (matchedKeyPos == -1) {
            return PagerAdapter.POSITION_UNCHANGED;
        } else {
            String targetKey = hashKeys.get(hashKeys.keyAt(matchedKeyPos));
            if (curKey.equals(targetKey)) {
                return PagerAdapter.POSITION_UNCHANGED;
            } else {
                return PagerAdapter.POSITION_NONE;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }

    public void addFragment(Fragment newFrag) {
        fragments.add(newFrag);
        refreshAll();
    }
}
