/*
 * Keeps a fixed set of fragments inside one container and switches by hiding the current one and
 * showing another. initFragments either finds them again by tag after a restore, or creates them
 * all through the factory and adds them hidden. switchTo then toggles visibility, tracking the
 * shown fragment in currentFragment. The optional listener hears the initial index from
 * initFragments, so it must be set before that call.
 */
package com.ixtaro.toupiao.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixtaro.toupiao.ui.base.BaseFragment;

import java.util.List;

/**
 * 基于FragmentManager切换Fragment
 */
public class FragmentSwitcher {
    /**
     * Position i is also registered with the manager under the tag "TAG:" + i, which is how the
     * restore path finds it again.
     */
    private BaseFragment[] fragments;

    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    private SwitchListener switchListener;


    public FragmentSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;

    }

    @SuppressWarnings("unchecked")
    private <T extends BaseFragment> T findFragmentByTag(String tag) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (fragment.getTag().equals(tag)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /**
     * The restore path runs only when saved state exists and the manager already holds fragments.
     * Otherwise fresh fragments are created. count must match the count used before the restore
     * for every tag to be found.
     */
    public void initFragments(int containerId, Bundle savedInstanceState, int count, FragmentFactory fragmentFactory) {

        this.fragments = new BaseFragment[count];

        if (savedInstanceState != null
                && fragmentManager.getFragments() != null
                && !fragmentManager.getFragments().isEmpty()) {

            for (int i = 0; i < count; i++) {
                fragments[i] = findFragmentByTag("TAG:" + i);
                // If more than one restored fragment is visible, each one fires onSwitched and the
                // last becomes current.
                if (fragments[i] != null && !fragments[i].isHidden()) {
                    // The restored visible fragment is the current one, so the next switch hides it.
                    currentFragment = fragments[i];
                    if (switchListener != null) {
                        switchListener.onSwitched(i);
                    }
                }
            }
        } else {
            try {

                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // All fragments are added up front in one transaction and hidden, so switching
                // later only changes visibility and never recreates them. A factory exception
                // leaves the remaining slots null.
                for (int i = 0; i < count; i++) {
                    fragments[i] = fragmentFactory.createFragment(i);

                    transaction.add(containerId, fragments[i], "TAG:" + i)
                            .hide(fragments[i]);
                }
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fires for index 0 although nothing is shown yet. switchTo must still be called to
            // display a fragment.
            if (switchListener != null) {
                switchListener.onSwitched(0);
            }
        }

    }


    /**
     * 释放资源；监听失效
     */
    public void release() {
        // Call no other method afterwards, since switchTo and initFragments use the manager and
        // array cleared here.
        this.fragmentManager = null;
        this.currentFragment = null;
        this.fragments = null;
        switchListener = null;
    }


    /**
     * index must lie in 0..count-1. Choosing the current index commits an empty transaction.
     */
    public void switchTo(int index) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On the first call nothing else is visible yet, so the fragment is only shown. After a
        // restore, currentFragment is the fragment that was visible before, so it is hidden.
        if (currentFragment == null) {
            currentFragment = fragments[index];
            transaction.show(fragments[index]);
        } else if (fragments[index] != currentFragment) {
            transaction.hide(currentFragment)
                    .show(fragments[index]);
        }
        currentFragment = fragments[index];

        transaction.commitAllowingStateLoss();


    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /*
     * 事件监听
     * */
    public interface SwitchListener {
        void onSwitched(int index);
    }

    /*
     * 创建fragment
     * */
    public interface FragmentFactory {
        BaseFragment createFragment(int index);
    }
}
