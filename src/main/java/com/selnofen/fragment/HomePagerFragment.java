/*
 * Hosts a two-page tab pager holding the favorites list and the nearby stops, with tab titles
 * taken from the adapter. onViewCreated builds the adapter, colours the tab bar with the saved
 * dark colour, then links tabs to pages; setTabBackgroundColor lets callers recolour the bar
 * later.
 */
package com.selnofen.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selnofen.ColorPrefs;
import com.selnofen.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomePagerFragment extends Fragment {


    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Pages go through the child fragment manager so they belong to this fragment; the order of
     * the calls is page order, favorites at 0 and nearby at 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager());
        adapter.addFragment(FavoriteListFragment.newInstance(), "My Favorite");
        adapter.addFragment(new NearbyFragment(), "Nearby");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);

        // The adapter must be set before setupWithViewPager, which builds one tab per page from
        // getPageTitle.
        setupViewPager(viewPager);
        // Must come after tabLayout is assigned, since setTabBackgroundColor ignores a null tab
        // bar.
        setTabBackgroundColor(ColorPrefs.getDarkColor(getActivity()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_pager, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("PagerFragment", "onPause: ");
    }

    /**
     * Does nothing before onViewCreated, which sets the saved colour itself.
     */
    public void setTabBackgroundColor(int color) {
        if (tabLayout != null) tabLayout.setBackgroundColor(color);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PagerFragment", "onResume: ");
    }

    /**
     * Keeps two parallel lists that addFragment appends to together, so index i of each describes
     * the same page.
     */
    static class HomePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be below getCount, or the list throws.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added in setupViewPager rather than making a new one.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
