/*
 * Bottom dialog that lists groups in a two-column grid, keeps at most one of them marked, and
 * returns the chosen group to the save callback on confirm. markSelected runs while the adapter is
 * built: it clears every isSelect flag and sets selectedIndex from selectedId, writing the flags
 * onto the caller's GroupData objects. Item taps then move or toggle the mark through
 * selectedIndex, and the confirm handler reads that same index to decide what to pass back.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;

import java.util.List;

/**
 * 选择分组
 */
public class GroupChooseDialog extends BaseBottomDialog {

    protected GroupChooseDialog(Context context, List<GroupData> groups, String selectedId, GroupDialog.OnSaveListener callback) {
        super(context);
        this.selectedId = selectedId;
        this.groups = groups;
        this.callback = callback;
    }

    private List<GroupData> groups;
    private GroupDialog.OnSaveListener callback;
    private String selectedId;
    /**
     * Index of the marked item, shared by markSelected, the tap handler and the confirm handler.
     * It starts at 0, so if nothing matches selectedId the first group ends up marked.
     */
    private int selectedIndex = 0;

    @Override
    public View createContentView() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_group_choose, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        CommonAdapter<GroupData> adapter = new CommonAdapter<GroupData>(context,
                R.layout.item_vote_btn, markSelected(selectedId)) {

            @Override
            protected void convert(ViewHolder holder, GroupData item, int position) {
                holder.setText(R.id.tvLabel, item.title);
                holder.setSelected(R.id.tvLabel, item.isSelect);
                holder.itemView.setOnClickListener(v -> onItemClick(position, holder, item, v));
            }

            private void onItemClick(int position, ViewHolder holder, GroupData item, View v) {
                // Tapping the marked item again flips its flag, so it can be unmarked and confirm
                // then reports an empty group. Tapping another item clears the old index, marks
                // the new one and redraws the whole list.
                if (selectedIndex == position) {
                    // 点击相同位置，切换选中状态
                    getData().get(selectedIndex).isSelect = !getData().get(selectedIndex).isSelect;
                    holder.setSelected(R.id.tvLabel, item.isSelect);
                } else {
                    getData().get(selectedIndex).isSelect = false;
                    getData().get(position).isSelect = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                }

            }
        };
        recyclerView.setAdapter(adapter);

        // 关闭
        view.findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);
        // 保存
        view.findViewById(R.id.tvSure).setOnClickListener(v -> onConfirmClick(adapter, v));

        return view;
    }

    /**
     * @param selectedId 选中的id
     * @return 标记选中状态
     */
    public List<GroupData> markSelected(String selectedId) {
        // Compares selectedId with either id or groupId, and if several groups match, the last one
        // wins. A null or empty selectedId matches nothing and leaves selectedIndex unchanged; for
        // a fresh dialog with groups [A, B] and selectedId null, that means A gets marked.
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).isSelect = false;
            if((!TextUtils.isEmpty(selectedId) && selectedId.equals(groups.get(i).id))
                    || (!TextUtils.isEmpty(selectedId) && selectedId.equals(groups.get(i).groupId))) {
                selectedIndex = i;
            }
        }
        // This guard keeps get(selectedIndex) from failing on an empty list.
        if (!groups.isEmpty()) {
            groups.get(selectedIndex).isSelect = true;
        }
        return groups;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * When the current index has been toggled off, or there are no groups, the callback gets an
     * empty GroupData instead of null. The dialog closes whatever the callback returns.
     */
    private void onConfirmClick(CommonAdapter<GroupData> adapter, View v) {
        if (callback != null) {
            GroupData groupData = adapter.getData().isEmpty() ? new GroupData() : adapter.getData().get(selectedIndex);
            // 有选中项时回调该分组，否则回调空分组
            if (groupData.isSelect) {
                callback.onSave(groupData);
            } else {
                callback.onSave(new GroupData());
            }
        }
        dismiss();
    }

    public static GroupChooseDialog open(Context context, List<GroupData> groups, String selectedId, GroupDialog.OnSaveListener callback) {
        GroupChooseDialog dialog = new GroupChooseDialog(context, groups, selectedId, callback);
        dialog.show();
        return dialog;
    }
}
