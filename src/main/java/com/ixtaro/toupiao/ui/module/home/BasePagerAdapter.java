package com.ixtaro.toupiao.ui.module.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A fixed list of fragment pages; the list is held as given, not copied.
 */
public class BasePagerAdapter extends FragmentPagerAdapter {

    /**
     * The Fragments.
     */
    private List<Fragment> fragments;

    /**
     * Instantiates a new Base pager adapter.
     *
     * @param fm        the fragment manager
     * @param fragments the fragments
     */
    public BasePagerAdapter(@NonNull final FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if a null list was passed to the constructor.
        return this.fragments.size();
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        // Returns the same instance every time; the position must be within the list size.
        return this.fragments.get(position);
    }

}
