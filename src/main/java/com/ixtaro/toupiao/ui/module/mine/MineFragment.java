/*
 * Lists the current user's activities, using BaseListFragment with pages supplied by MinePresent.
 * Each row shows the title, end time, coloured status and the browse, vote and sign counts.
 * Tapping a row opens ActivityManagerActivity for a result, and a RESULT_OK reply reloads the
 * list. The fragment registers with EventBus in getLayoutRes and unregisters in onDestroy;
 * publish-success and login-refresh events reload the list. The empty or error view offers retry,
 * start-a-vote and login actions, and the title bar's right icon opens settings.
 */
package com.ixtaro.toupiao.ui.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.ActivityItem;
import com.ixtaro.toupiao.model.event.PublishSuccessEvent;
import com.ixtaro.toupiao.model.event.RefreshLoginViewEvent;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.ListOptions;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListFragment;
import com.ixtaro.toupiao.ui.listgroup.holder.NotRepeatClickListener;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.ui.loading.LoadingCallback;
import com.ixtaro.toupiao.ui.loading.BaseLoadingCallback;
import com.ixtaro.toupiao.ui.module.activity.ActivityManagerActivity;
import com.ixtaro.toupiao.ui.module.home.VoteChooseActivity;
import com.ixtaro.toupiao.util.Navigator;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringImage;

import java.util.List;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(MinePresent.class)
public class MineFragment extends BaseListFragment<ActivityItem, MinePresent> {
    /**
     * A static field shared by every instance; it only tags the row-detail request so
     * onActivityResult can recognise the reply.
     */
    private static int requestCode = 1;

    private int clickedPosition;

    @Override
    public int getLayoutRes() {
        // Registering here pairs with the unregister in onDestroy. getLayoutRes must run only once
        // per instance, because EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        return R.layout.base_activity_list;
    }

    @Override
    protected void initViews(View contentView) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView,
                                              final List<ActivityItem> datum) {
        return new CommonAdapter<ActivityItem>(getActivity(),
                R.layout.item_mine, datum) {
            @Override
            protected void convert(ViewHolder holder, final ActivityItem item, int position) {
                // The adapter reads straight from the datum list the base class supplies, binding
                // one row per ActivityItem.
                holder.setText(R.id.tvTitle, item.title);
                holder.setText(R.id.tvTime, item.getEndTime());

                TextView stateView = holder.getView(R.id.tvState);
                stateView.setText(item.statusText);
                stateView.setTextColor(item.getStatusColor());

                holder.setText(R.id.tvBrowseNum, AppContext.getFormattedString(R.string.mine_browse,
                        item.getBrowseNum()));
                holder.setText(R.id.tvVoteNum, AppContext.getFormattedString(R.string.mine_vote,
                        item.getVoteNum()));
                holder.setText(R.id.tvReview, AppContext.getFormattedString(R.string.mine_review,
                        item.getSignNum()));

                // The review count and the vote divider show only for items that have sign-ups.
                holder.setVisible(R.id.tvReview, item.hasSign());
                holder.setVisible(R.id.vVote, item.hasSign());

                // A new listener is set on each bind, replacing the one from the row's previous
                // item, so item and position always match the current binding.
                holder.itemView.setOnClickListener(new NotRepeatClickListener() {
                    @Override
                    public void notRepeatClick(View view) {
                        clickedPosition = position;
                        // Starting from the fragment sends the result back to this fragment's
                        // onActivityResult instead of the host activity's.
                        Navigator.startFragmentActivityForResult(MineFragment.this,
                                ActivityManagerActivity.class,
                                ActivityManagerActivity.createIdBundle(item.id),
                                requestCode);
                    }
                });
            }
        };
    }

    @Override
    public int getStubId(ListOptions listOptions) {
        return R.id.flContent;
    }

    @Override
    public BaseLoadingCallback createLoadingCallback() {
        return new LoadingCallback() {
            @Override
            public void onRetry() {
                // Retry reloads with the same flag that the event handlers use.
                loadData(true);
            }

            @Override
            public void onVoteClick() {
                Navigator.startActivity(getActivity(), VoteChooseActivity.class);
            }

            @Override
            public void onLoginClick() {
                Navigator.startActivity(getActivity(), LoginActivity.class);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter hides the static field, so the class name is needed. A reply to request 1
        // with RESULT_OK reloads with false; any other code or result is ignored.
        if (requestCode == MineFragment.requestCode && resultCode == Activity.RESULT_OK) {
            loadData(false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whichever thread posted it, so
     * loadData can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishSuccessEvent(PublishSuccessEvent event) {
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLoginViewEvent(RefreshLoginViewEvent event) {
        loadData(true);
    }

    @Override
    public void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringImage.create());
        helper.setTitleRes(R.string.title_mine);
        helper.setLeftVisible(false);
        // The right slot shows a settings icon instead of text, which fits the
        // TitleBarImageStringImage style set above.
        helper.setRightIcon(R.drawable.ic_setting);
        helper.setRightClickListener(new NotRepeatClickListener() {
            @Override
            public void notRepeatClick(View v) {
                Navigator.startActivity(getActivity(), SettingActivity.class);
            }
        });
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }
}
