/*
 * Supplies a three-page tabbed pager. For each position, getItem builds a new fragment and
 * getPageTitle reads the matching tab label from tabTitles, both using the same index, while
 * getCount sets how many positions the pager asks for.
 */
package cynevex.ladoo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cynevex.ladoo.fragment.OffersFragment;
import cynevex.ladoo.fragment.ShareandEarnFragment;
import cynevex.ladoo.fragment.SubscriptionFragment;

public class MyViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * The index order must match the branches in getItem: 0 is offers, 1 is share and earn, 2 is
     * the form. A position outside 0..2 makes getPageTitle throw ArrayIndexOutOfBoundsException.
     */
    private String tabTitles[] = new String[] { "Offers", "Share and Earn", "Fill Form" };
    // select here the number of fragments
    final int PAGE_COUNT = 3;

    public MyViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new OffersFragment();
        } else if (position == 1) {
            fragment = new ShareandEarnFragment();
        } else {
            fragment = new SubscriptionFragment();
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
    // set the title of the tab
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
