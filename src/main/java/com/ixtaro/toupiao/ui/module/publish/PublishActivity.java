/*
 * Runs a three-step publish flow (base info, votes, advanced) in a ViewPager with a matching tab
 * bar. Tab taps, swipes and the next button all go through showPage, which keeps currentPage, the
 * button text, the tab and the pager in step. On the last page, next calls the presenter's
 * publishVote. A bottom bar with select-all, cancel and delete-all forwards to
 * PublishVoteFragment. Back with vote data present asks for confirmation, and onDestroy resets the
 * shared PublishVoteManager so a later publish starts empty.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.TabEntity;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.ui.module.home.BasePagerAdapter;
import com.ixtaro.toupiao.ui.widget.tablayout.CommonTabLayout;
import com.ixtaro.toupiao.ui.widget.tablayout.listener.ITabEntity;
import com.ixtaro.toupiao.ui.widget.tablayout.listener.OnTabSelectListener;
import com.ixtaro.toupiao.util.KeyboardUtils;

import app.vote.PublishVoteManager;
import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

import java.util.ArrayList;
import java.util.List;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(PublishPresent.class)
public class PublishActivity extends BaseActivity<PublishPresent> implements ViewPager.OnPageChangeListener {

    private CommonTabLayout tabLayout;
    private TextView nextButton;
    private LinearLayout bottomLayout;
    private ArrayList<ITabEntity> tabEntities;
    private ViewPager viewPager;
    private PublishVoteFragment voteFragment;
    private CheckBox selectAllCheckBox;

    /**
     * Written only by showPage; onNextClicked reads it to decide whether to advance or submit.
     */
    public int currentPage ;

    @Override
    protected View createContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_publish, root, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitleRes( R.string.title_publish);
        helper.setLeftClickListener(this::onBackClicked);
    }

    @Override
    protected void onDestroy() {
        // The reset clears the draft kept in the PublishVoteManager singleton, which would
        // otherwise outlive this activity.
        KeyboardUtils.hideKeyboard(this);
        if (null != viewPager) {
            viewPager.removeOnPageChangeListener(this);
        }
        //清除数据；
        PublishVoteManager.getInstance().reset();
        super.onDestroy();
    }

    private void onBackClicked(View o) {
        onBackPressed();
    }

    private void onNextClicked(Object o) throws Exception {
        // Page 0 goes to 1 and page 1 goes to 2; on page 2 the vote is submitted, and any other
        // value does nothing.
        int tab = currentPage;
        if (tab == 0) {
            showPage(1);
        } else if (tab == 1) {
            showPage(2);
        } else if (tab == 2) {
            //资料提交
            getPresenter().publishVote(this);
        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        tabLayout = findViewById(R.id.tabLayout);
        this.nextButton = findViewById(R.id.tvNext);
        this.bottomLayout = findViewById(R.id.llBottom);
        this.selectAllCheckBox = findViewById(R.id.cbSelector);
        viewPager = findViewById(R.id.viewPager);
        tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.publish_base)));
        tabEntities.add(new TabEntity(getString(R.string.publish_vote)));
        tabEntities.add(new TabEntity(getString(R.string.publish_senior)));
        tabLayout.setTabData(tabEntities);
        // The first page starts with a white underline; showPage switches it to the divider color
        // on later pages.
        tabLayout.setUnderlineColor(getResources().getColor(R.color.white));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showPage(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        List<Fragment> fragments=new ArrayList<>();
        fragments.add(new PublishBaseFragment());
        fragments.add(voteFragment=new PublishVoteFragment());
        fragments.add(new PublishSeniorFragment());
        viewPager.setAdapter(new BasePagerAdapter(getSupportFragmentManager(),fragments));
        // Removing before adding keeps the listener from being registered twice if initViews runs
        // again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);
    }

    private void onSelectAllChanged(CompoundButton view, boolean isChecked) {
        // Only a user's press continues, so a setChecked from setSelectAll does not loop back into
        // the fragment.
        if (!view.isPressed()) {
            return;
        }
        if (null != voteFragment) {
            voteFragment.setSelectAll(isChecked);
        }

    }

    /**
     * Updates the checkbox without reaching voteFragment, because onSelectAllChanged ignores
     * changes that were not pressed.
     */
    public void setSelectAll(boolean isSelectedAll) {
        selectAllCheckBox.setChecked(isSelectedAll);
    }

    /**
     * The cancel button toggles the vote fragment's delete mode.
     */
    private void clearVoteSelection(Object value) throws Exception {
        if (null != voteFragment)
            voteFragment.toggleDeleteMode();
    }

    /**
     * The delete-all button asks the vote fragment to delete its selected votes.
     */
    private void deleteAllVotes(Object value) throws Exception {
        if (null != voteFragment)
            voteFragment.onDeleteSelected();
    }

    @Override
    protected void initData() {
        clickEvents(nextButton)
                .subscribe(this::onNextClicked);

        this.selectAllCheckBox.setOnCheckedChangeListener(this::onSelectAllChanged);
        clickEvents(R.id.tvCancel)
                .subscribe(this::clearVoteSelection);
        clickEvents(R.id.tvDelAll)
                .subscribe(this::deleteAllVotes);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes go through showPage, so the tab and button match the pager.
        showPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * setCurrentItem can trigger onPageSelected, which calls showPage again with the same
     * position; that second pass only repeats the same settings.
     */
    public void showPage(int position) {
        currentPage=position;
        nextButton.setText(position == 2 ? R.string.publish : R.string.publish_next);
        // Called with all three flags false on every page change, including moves back to the vote
        // page.
        if (null != voteFragment)
            voteFragment.refreshState(false,false,false);
        tabLayout.setCurrentTab(position);
        tabLayout.setUnderlineColor(getResources().getColor(position==0 ? R.color.white:R.color.divider));
        viewPager.setCurrentItem(position);
    }

    //切换底部操作栏与下一步按钮的显示
    public void setBottomVisible(boolean isPublish) {
        // The next button and the bottom bar are shown one at a time, never both.
        nextButton.setVisibility(isPublish ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(isPublish ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A non-empty draft opens a confirmation dialog; an empty draft takes the normal back
        // behavior.
        if (!PublishVoteManager.getInstance().isEmptyVote()) {
            CommonDialogBuilder builder = CommonDialogBuilder.create(this);
            builder.setMessage(R.string.dialog_exit_publish);
            // The dialog's sure action exits; finish skips the draft check in onBackPressed.
            builder.setSureListener( this::onExitConfirmed);
            builder.showRemindDoubleDialog()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    private void onExitConfirmed(View view) {
        finish();
    }
}
