/*
 * Supplies a two-page tabbed pager for completed items. Position 0 maps to the completed-offers
 * fragment and its title, and every other position maps to the completed-stories fragment.
 * getPageTitle reads the label from tabTitles by the same index.
 */
package cynevex.ladoo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cynevex.ladoo.fragment.CompletedOfferFragment;
import cynevex.ladoo.fragment.CompletedStories;

public class MyViewPagerAdapter_Completed extends FragmentPagerAdapter {
    /**
     * Keep its length equal to PAGE_COUNT (2), because a shorter array makes getPageTitle throw
     * for the last tab.
     */
    private String tabTitles[] = new String[] { "Completed offers", "Completed Stories" };
    // select here the number of fragments
    final int PAGE_COUNT = 2;

    public MyViewPagerAdapter_Completed(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new CompletedOfferFragment();
        } else {
            // Position 1, and any other value that is not 0, lands here.
            fragment = new CompletedStories();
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
