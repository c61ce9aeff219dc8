/*
 * Serves a caller-supplied list of fragments to a ViewPager through FragmentPagerAdapter, which
 * calls getItem only when the FragmentManager does not already hold that page's fragment.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;

    private ArrayList<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> frag) {
        super(fm);
        fragmentManager = fm;
        fragments = frag;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
