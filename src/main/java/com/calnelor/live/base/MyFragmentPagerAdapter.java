/*
 * ViewPager2 adapter that serves pages from a fragment array the caller supplies. The page count
 * is the array length, and page i is the fragment stored at index i.
 */
package com.calnelor.live.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class MyFragmentPagerAdapter extends FragmentStateAdapter {

    public Fragment[] fragments;


    public MyFragmentPagerAdapter(@NonNull FragmentActivity fragmentActivity, Fragment[] fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // No fragment is created here; the stored instance is handed back, and a position outside
        // the array throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return fragments.length;
    }
}
