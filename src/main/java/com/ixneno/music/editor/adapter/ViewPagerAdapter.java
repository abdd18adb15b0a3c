/*
 * Keeps two parallel lists filled by addFragment, so index i of each describes page i. ViewPager2
 * asks createFragment and getItemCount, and getPageTitle gives the title at the same index.
 */
package com.ixneno.music.editor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Pages are the fragments added, in order, each with its tab title.
 */
public class ViewPagerAdapter extends FragmentStateAdapter {
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();
    private final ArrayList<String> titleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * Nothing here calls a notify method, so pages added after the adapter is attached are not
     * announced to the pager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    public String getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than building a new one, so the fragment passed to
        // addFragment is the one shown.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
