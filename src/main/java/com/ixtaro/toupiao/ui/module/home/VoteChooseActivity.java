/*
 * Lets the user pick a vote type. On start it shows a loading state and asks VoteChoosePresent for
 * the head types. showTabs then builds one tab and one ActivityListFragment per type. A failed
 * load shows an error, and its retry repeats the request.
 */
package com.ixtaro.toupiao.ui.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.HeadType;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.loading.LoadingController;
import com.ixtaro.toupiao.ui.loading.SceneLoadingCallback;
import com.ixtaro.toupiao.ui.widget.tablayout.SlidingTabLayout;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringImage;

import java.util.ArrayList;
import java.util.List;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(VoteChoosePresent.class)
public class VoteChooseActivity extends BaseActivity<VoteChoosePresent> {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<String> tabTitles;
    private List<Fragment> fragments;

    public LoadingController loadingController;

    /**
     * Rebuilds titles and pages from scratch on every call, so a successful retry replaces any
     * earlier tabs. Both the tab strip and the pager start at the first page. Each list fragment
     * gets true as its flag, whereas the home screen passes false.
     */
    public void showTabs(List<HeadType> headTypes) {

        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();

        for (HeadType headType : headTypes) {
            tabTitles.add(headType.name);
            fragments.add(ActivityListFragment.newInstance(headType, true));
        }

        // Uses the activity's fragment manager because the pages belong directly to this activity.
        viewPager.setAdapter(new BasePagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setViewPager(viewPager, tabTitles);
        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);


        loadingController.showContent();
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_vote_choose, container, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Needs loadingController to have been created in initViews.
        loadingController.showLoading();
        getPresenter().loadHeadTypes();
    }


    @Override
    public void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringImage.create());
        helper.setTitleRes(R.string.title_vote_choose);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // Retry shows the loading state again and fetches the head types again.
        loadingController = new LoadingController(findViewById(R.id.llContent), new SceneLoadingCallback() {
            @Override
            public void onRetry() {
                loadingController.showLoading();
                getPresenter().loadHeadTypes();
            }
        });
    }

}
