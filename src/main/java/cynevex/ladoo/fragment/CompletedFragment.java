/*
 * Inflates a layout holding a TabLayout and a ViewPager, gives the pager a
 * MyViewPagerAdapter_Completed, and links the tabs to it. The title is set again on each resume.
 */
package cynevex.ladoo.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cynevex.ladoo.R;
import cynevex.ladoo.adapters.MyViewPagerAdapter_Completed;

/**
 * Holds the completed offers and completed stories as two tabs.
 */
public class CompletedFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * The empty public constructor lets the system re-create this fragment from saved state.
     */
    public CompletedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_completed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_completed);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_completed);
        // The child fragment manager keeps the tab pages tied to this fragment.
        viewPager.setAdapter(new MyViewPagerAdapter_Completed(getChildFragmentManager()));
        // Called after setAdapter, so the tabs are built from the adapter's pages and their
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is right again when the user returns to this screen.
        getActivity().setTitle("Completed");
    }
}
