/*
 * Shows a two-column drop-down for picking a sort field on the left and a sort type on the right,
 * then reports both ids through SelectCallback. The group flag makes both columns use the sign
 * arrays instead of the vote arrays, and the incoming leftId and rightId are matched against the
 * id arrays to choose which rows start selected. Picking a left row moves the highlight and clears
 * the right column; picking a right row fires the callback with the current pair and closes the
 * popup. On first use, show builds both lists and the popup, and later calls toggle visibility.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.SortData;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序弹框
 */
public class SortDialogHelper {

    protected Context context;
    private boolean group;
    private PopupHelper dialog;
    private View anchorView;
    private TextView groupView;

    private String leftId;
    private String rightId;

    /**
     * Positions of the highlighted rows: both start at 0, the loaders move them to a matching id,
     * and rightIndex drops to -1 when the right column is cleared.
     */
    private int leftIndex;
    private int rightIndex;

    CommonAdapter rightAdapter;
    private SelectCallback listener;

    public SortDialogHelper(Context context, boolean group, View anchorView, TextView groupView, String leftId, String rightId, SelectCallback listener) {
        this.context = context;
        this.group = group;
        this.anchorView = anchorView;
        this.groupView = groupView;
        this.leftId = leftId;
        this.rightId = rightId;
        this.listener = listener;
    }

    private void deselectGroup() {
        setGroupSelected(false);
    }

    private void selectGroup() {
        setGroupSelected(true);
    }

    private void onOutsideClick(View view) {
        dialog.dismiss();
    }

    private void setGroupSelected(boolean selected) {
        groupView.setSelected(selected);
    }

    private void initLeftList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rvLeft);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // In group mode the sign fields are listed and leftId is not matched, so the row at
        // leftIndex, 0 on the first build, starts selected.
        List<SortData> sortList = group ? loadSignFields() : loadVoteFields(leftId);
        CommonAdapter adapter = new CommonAdapter<SortData>(context, R.layout.item_sort, sortList) {
            private void onItemClick(SortData sortData, int position, View view) {
                selectLeftItem(sortData, position);
            }

            // A tap on the current row returns early; otherwise the previous row is cleared and
            // redrawn, the new row is marked, and leftId is updated before the right column is
            // reset.
            private void selectLeftItem(SortData bean, int position) {
                //1.组员已选择
                if (leftIndex == position) {
                    return;
                }
                //2.处理其他组员取消选择
                if (leftIndex != -1) {
                    sortList.get(leftIndex).isSelect = false;
                    notifyItemChanged(leftIndex);
                }
                //3.通知刷新
                bean.isSelect = true;
                leftIndex = position;
                leftId = bean.id;
                notifyItemChanged(position);
                // Clearing the right column forces a new type pick for the new field, and no
                // callback runs until that pick is made.
                resetRightSelection();
            }

            @Override
            protected void convert(ViewHolder holder, SortData entity, int position) {
                TextView tvContent = holder.getView(R.id.tvContent);
                tvContent.setText(entity.name);
                tvContent.setBackgroundResource(R.drawable.selector_bg_solid_ffffff_f7f7f7);
                tvContent.setSelected(entity.isSelect);
                // The divider under the last row is hidden.
                holder.setVisible(R.id.divider, position != getItemCount() - 1);
                holder.itemView.setOnClickListener(v -> onItemClick(entity, position, v));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void initRightList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rvRight);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        List<SortData> sortList = loadTypes(rightId);
        rightAdapter = new CommonAdapter<SortData>(context, R.layout.item_sort, sortList) {
            private void onItemClick(SortData sortData, int position, View view) {
                selectRightItem(sortData, position);
            }

            // Example: after a left change rightIndex is -1, so a tap on row 0 skips the deselect
            // step, marks row 0, sets rightId to that row's id and calls onSelected(leftId,
            // rightId).
            private void selectRightItem(SortData bean, int position) {
                //1.组员已选择
                if (rightIndex == position) {
                    return;
                }
                //2.处理其他组员取消选择
                if (rightIndex != -1) {
                    sortList.get(rightIndex).isSelect = false;
                    notifyItemChanged(rightIndex);
                }
                //3.通知刷新
                bean.isSelect = true;
                rightIndex = position;
                rightId = bean.id;
                notifyItemChanged(position);
                // The popup closes only when a listener is set; without one, the selection changes
                // but the popup stays open.
                if (listener != null) {
                    listener.onSelected(leftId, rightId);
                    dismiss();
                }
            }

            @Override
            protected void convert(ViewHolder holder, SortData entity, int position) {
                TextView tvContent = holder.getView(R.id.tvContent);
                tvContent.setText(entity.name);
                tvContent.setSelected(entity.isSelect);
                holder.setVisible(R.id.divider, position != getItemCount() - 1);
                holder.itemView.setOnClickListener(v -> onItemClick(entity, position, v));
            }
        };
        recyclerView.setAdapter(rightAdapter);
    }

    /**
     * Does nothing if the right list is not built yet; otherwise every type row is unmarked,
     * rightIndex becomes -1 and rightId becomes an empty string rather than null.
     */
    private void resetRightSelection() {
        if (rightAdapter != null) {
            for (SortData data : (List<SortData>) rightAdapter.getData()) {
                data.isSelect = false;
            }
            rightIndex = -1;
            rightId = "";
            rightAdapter.notifyDataSetChanged();
        }
    }

    public static SortDialogHelper create(Context context, View anchorView, TextView tvGroup, String leftId, String rightId, SelectCallback listener) {
        return create(context, false, anchorView, tvGroup, leftId, rightId, listener);
    }

    public static SortDialogHelper create(Context context, boolean group, View anchorView, TextView tvGroup, String leftId, String rightId, SelectCallback listener) {
        return new SortDialogHelper(context, group, anchorView, tvGroup, leftId, rightId, listener);
    }

    /**
     * initLeftList runs before initRightList, so the left loader sets leftIndex first;
     * rightAdapter stays null until the second call, which is why resetRightSelection checks it.
     */
    public void show() {
        if (dialog == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sort, null);
            initLeftList(contentView);
            initRightList(contentView);
            PopupHelper.Builder builder = new PopupHelper.Builder(context);
            builder.setContentViewWithOptions(contentView, true, false);
            builder.setOnDismissListener(this::deselectGroup);
            builder.setOnShowListener(this::selectGroup);
            builder.setOutsideTouchable(false);
            // The popup is neither focusable nor closed by outside touches; the viewOutside view
            // registered below closes it instead.
            builder.setFocusable(false);
            dialog = builder.build();
            contentView.findViewById(R.id.viewOutside).setOnClickListener(this::onOutsideClick);
        }
        if (dialog.isShowing()) {
            dismiss();
        } else {
            dialog.showAsDropDown(anchorView);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds SortData pairs from the parallel SignField name and id arrays; the id array must be
     * at least as long as the name array, and the list must not be empty, since the row at
     * leftIndex is marked.
     */
    public List<SortData> loadSignFields() {
        List<SortData> list = new ArrayList<>();
        String[] nameArrays = AppContext.getInstance().getContext().getResources().getStringArray(R.array.SignField);
        String[] idArrays = AppContext.getInstance().getContext().getResources().getStringArray(R.array.SignFieldId);

        for (int i = 0; i < nameArrays.length; i++) {
            list.add(new SortData(nameArrays[i], idArrays[i]));
        }
        list.get(leftIndex).isSelect = true;
        return list;
    }

    public List<SortData> loadVoteFields(String id) {
        List<SortData> list = new ArrayList<>();

        String[] nameArrays = AppContext.getInstance().getContext().getResources().getStringArray(R.array.VoteField);
        String[] idArrays = AppContext.getInstance().getContext().getResources().getStringArray(R.array.VoteFieldId);

        for (int i = 0; i < nameArrays.length; i++) {
            SortData entity = new SortData(nameArrays[i], idArrays[i]);
            // String.equals returns false for a null id, so a null or unmatched leftId leaves
            // leftIndex unchanged (0 on first load) and that row starts selected; if several ids
            // match, the last one wins.
            if (idArrays[i].equals(id)) {
                leftIndex = i;
            }
            list.add(entity);
        }
        list.get(leftIndex).isSelect = true;
        return list;
    }

    public List<SortData> loadTypes(String id) {
        List<SortData> list = new ArrayList<>();

        String[] nameArrays = AppContext.getInstance().getContext().getResources().getStringArray(group ? R.array.SignType : R.array.VoteType);
        String[] idArrays = AppContext.getInstance().getContext().getResources().getStringArray(group ? R.array.SignTypeId : R.array.VoteTypeId);

        for (int i = 0; i < nameArrays.length; i++) {
            SortData entity = new SortData(nameArrays[i], idArrays[i]);
            // Uses the same matching as the left loader but sets rightIndex; the group flag
            // chooses between the SignType and VoteType arrays.
            if (idArrays[i].equals(id)) {
                rightIndex = i;
            }
            list.add(entity);
        }
        list.get(rightIndex).isSelect = true;
        return list;
    }

    /**
     * 用于记录选择结果的回调
     */
    public interface SelectCallback {
        void onSelected(String fieldId, String typeId);
    }
}
