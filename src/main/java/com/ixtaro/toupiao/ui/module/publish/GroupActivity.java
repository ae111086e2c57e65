/*
 * Lists the groups of the vote being published or edited and lets the user add, edit and delete
 * them. GroupPresent's isEdit flag picks the store: EditVoteManager when editing,
 * PublishVoteManager otherwise; every read and write here goes through that same choice. New
 * groups are checked against the stored ones for index and title clashes, then added to the store
 * and inserted at the top of the list. Edits are checked for duplicates on a copy of the list.
 * Groups with a vid are changed or deleted on the server through GroupPresent before the local
 * update, while groups without one change locally at once. On destroy a GroupEvent reports whether
 * any groups remain.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.event.GroupEvent;
import com.ixtaro.toupiao.ui.dialog.GroupDialog;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.ListOptions;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListActivity;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.ui.loading.DefaultLoadingCallback;
import com.ixtaro.toupiao.ui.loading.LoadingController;
import com.ixtaro.toupiao.ui.loading.BaseLoadingCallback;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.BundleBuilder;

import app.vote.PublishVoteManager;
import app.vote.EditVoteManager;
import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加、编辑分组
 */
@RequiresPresenter(GroupPresent.class)
public class GroupActivity extends BaseListActivity<GroupData, GroupPresent> {
    /**
     * Scratch sets for hasDuplicates, cleared at the start of each check.
     */
    private Set<String> indexNos = new HashSet<>();
    private Set<String> titles = new HashSet<>();

    public static Bundle newArguments(boolean isEdit) {
        return BundleBuilder.withBoolean("isEdit", isEdit).build();
    }

    private void showGroupDialog() {
        // When the store reports its group limit, no dialog opens.
        boolean limit = getPresenter().isEdit ? EditVoteManager.getInstance().isGroupLimitReached() : PublishVoteManager.getInstance().checkGroupLimit();
        if (limit) {
            return;
        }
        // null starts the dialog empty for a new group. addGroup's boolean result is returned to
        // the dialog.
        GroupDialog.open(this, null, datum -> addGroup(datum));
    }

    private void onAddClick(Object o) throws Exception {
        showGroupDialog();
    }

    /**
     * Counts distinct index numbers and titles against the list size. Example: (1,A),(2,A) gives 2
     * indexes but only 1 title for 2 groups, so the name tip shows. Index clashes are checked
     * first, so a list with both kinds shows only the index tip. A null or empty list is never a
     * duplicate.
     */
    private boolean hasDuplicates(List<GroupData> data) {
        // 判断是否有重复的
        if (data != null && !data.isEmpty()) {
            indexNos.clear();
            titles.clear();
            for (GroupData datum : data) {
                indexNos.add(datum.indexNo);
                titles.add(datum.title);
            }
            if (indexNos.size() < data.size()) {
                ToastUtils.showToastById(R.string.tip_publish_group_index);
                return true;
            }
            if (titles.size() < data.size()) {
                ToastUtils.showToastById(R.string.tip_publish_group_name);
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the new group with each stored one and stops at the first clash. An equal indexNo
     * is an index conflict; otherwise an equal title is a name conflict. Example: stored
     * (1,A),(2,B) and new (3,B) gives a name conflict. Each stored group needs a non-null indexNo
     * and title.
     */
    private boolean isConflicting(GroupData datum, List<GroupData> data) {
        // 判断是否有冲突的
        if (data != null && !data.isEmpty()) {
            boolean indexConflict = false;
            boolean nameConflict = false;
            for (GroupData groupData : data) {
                if (!groupData.indexNo.equals(datum.indexNo)) {
                    if (groupData.title.equals(datum.title)) {
                        nameConflict = true;
                        break;
                    }
                    continue;
                }
                indexConflict = true;
                break;
            }

            if (indexConflict) {
                ToastUtils.showToastById(R.string.tip_publish_group_index);
                return true;
            }
            if (nameConflict) {
                ToastUtils.showToastById(R.string.tip_publish_group_name);
                return true;
            }
        }
        return false;
    }

    private boolean addGroup(GroupData datum) {
        // 是否有冲突的
        PublishVote publishVote = getPresenter().isEdit ? EditVoteManager.getInstance().getPublishVote() : PublishVoteManager.getInstance().getPublishVote();
        // A null stored list counts as no conflict, so the first group is always accepted.
        if (isConflicting(datum, publishVote.groupData)) {
            return false;
        }

        if (getPresenter().isEdit) {
            EditVoteManager.getInstance().addGroup(datum);
        } else {
            PublishVoteManager.getInstance().addGroup(datum);
        }
        // Inserted at position 0 and scrolled there, so the new group is visible at the top.
        getPresenter().addItem(0, datum);
        getRecyclerView().smoothScrollToPosition(0);
        return true;
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView view, List<GroupData> data) {
        return new CommonAdapter<GroupData>(this, R.layout.item_group, data) {
            @Override
            protected void convert(ViewHolder holder, GroupData datum, int position) {
                holder.setText(R.id.tvGroup, datum.title);
                holder.setText(R.id.tvNum, AppContext.getFormattedString(R.string.group_num, datum.indexNo));
                holder.setText(R.id.tvOption, AppContext.getFormattedString(R.string.group_option, datum.optionCount));
                // position is captured at bind time and passed on to the delete and edit paths.
                holder.setOnClickListener(R.id.tvDel, v -> showDeleteDialog(datum, position, v));
                holder.setOnClickListener(R.id.tvEdit, v -> showEditDialog(datum, position, v));
            }

            private void showDeleteDialog(GroupData datum, int position, View v) {
                CommonDialogBuilder builder = CommonDialogBuilder.create(context);
                builder.setMessage(AppContext.getFormattedString(R.string.group_del, datum.title));
                builder.setSureListener(view -> deleteItem(datum, position, view));
                builder.showRemindDoubleDialog();
            }

            private void showEditDialog(GroupData datum, int position, View v) {
                // The dialog edits a copy, so a refused or failed save leaves the group as it was.
                GroupDialog.open(context, datum.clone(), edited -> updateItem(datum, position, edited));
            }

            private void deleteItem(GroupData datum, int position, View v) {
                // A group without a vid has not been saved on the server, so it is removed locally
                // only.
                if (TextUtils.isEmpty(datum.vid)) {
                    removeGroup(datum, position);
                } else {
                    showLoading();
                    getPresenter().deleteGroup(datum, position);
                }
            }

            // Checks the stored list for duplicates with the edited copy in place of datum.
            private boolean updateItem(GroupData datum, int position, GroupData edited) {
                // 是否有冲突的
                PublishVote publishVote = getPresenter().isEdit ? EditVoteManager.getInstance().getPublishVote() : PublishVoteManager.getInstance().getPublishVote();
                List<GroupData> groups = new ArrayList<>(publishVote.groupData);
                // Puts the edited copy at datum's index in a separate list, so the check leaves
                // the store untouched. Example: stored (1,A),(2,B) with the second edited to (1,B)
                // gives (1,A),(1,B), an index duplicate, so the method returns false.
                groups.set(groups.indexOf(datum), edited);
                if (hasDuplicates(groups)) {
                    return false;
                }

                // Same split as deletion: local update without a vid, server round trip with one.
                if (TextUtils.isEmpty(datum.vid)) {
                    updateGroup(datum, position, edited);
                } else {
                    showLoading();
                    getPresenter().editGroup(datum, position, edited);
                }
                return true;
            }
        };
    }

    @Override
    public int getStubId(ListOptions options) {
        // The data comes from memory, so there is no pull-to-refresh and no paging.
        options.setRefreshAndLoadMore(false, false);
        return R.id.flContent;
    }

    @Override
    public BaseLoadingCallback createLoadingCallback() {
        return new DefaultLoadingCallback() {
            @Override
            public void onReload() {
                // Reloading re-reads the groups from the selected manager through
                // GroupPresent.fetchPage.
                loadData(true);
            }

            @Override
            protected void onEmptyClick() {
                // Tapping the empty state opens the add dialog, subject to the same limit check.
                showGroupDialog();
            }
        };
    }

    @Override
    public LoadingController createLoadingView(BaseLoadingCallback callback) {
        return new LoadingController(findViewById(R.id.rlContent), callback);
    }

    /**
     * Changes datum in place and copies id, groupId, vid, title and indexNo, but not optionCount.
     * Because updateItem finds datum inside the store's list, this change is also what updates the
     * stored group.
     */
    public void updateGroup(GroupData datum, int position, GroupData data) {
        datum.id = data.id;
        datum.groupId = data.groupId;
        datum.vid = data.vid;
        datum.title = data.title;
        datum.indexNo = data.indexNo;
        onItemsChanged(position, 1);
    }

    /**
     * Removes the group from the store first, then its row from the list.
     */
    public void removeGroup(GroupData datum, int position) {
        if (getPresenter().isEdit) {
            EditVoteManager.getInstance().removeGroup(datum);
        } else {
            PublishVoteManager.getInstance().removeGroup(datum);
        }
        getPresenter().removeRange(true, position, 1);
    }

    @Override
    protected void onDestroy() {
        PublishVote publishVote = getPresenter().isEdit ? EditVoteManager.getInstance().getPublishVote() : PublishVoteManager.getInstance().getPublishVote();
        // true only when the stored list is non-null and non-empty.
        EventBus.getDefault().post(new GroupEvent(publishVote.groupData != null && !publishVote.groupData.isEmpty()));
        super.onDestroy();
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.activity_group, container, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void attachHelper(TitleBarBuilder delegate) {
        delegate.setStyle(TitleBarImageStringString.create());
        delegate.setTitleRes(R.string.title_group);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {

    }

    @Override
    protected void initData() {
        clickEvents(R.id.tvAdd).subscribe(o -> onAddClick(o));
    }
}
