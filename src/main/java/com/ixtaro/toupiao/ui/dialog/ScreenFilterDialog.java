/*
 * Builds a drop-down filter panel with a status row (all, verify yes, verify no, wait verify), a
 * search box and a four-column grid of groups, and reports the choices by filling one shared
 * ScreenData and passing it to a ScreenCallback. On the first call, show builds the popup and runs
 * initView once; later calls toggle it open or closed under anchorView. A group tap writes that
 * group's id into screenData at once, while the status and search text are copied in only when
 * sure is pressed. The popup's show and dismiss listeners set and clear groupView's selected flag.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.model.ScreenData;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.divider.ScreenDividerItemDecoration;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.ui.listgroup.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选弹框
 */
public class ScreenFilterDialog {

    protected Context context;
    private PopupHelper dialog;
    private View anchorView;
    private TextView groupView;

    private HeaderAndFooterWrapper adapterWrapper;

    private ScreenData screenData;
    private List<GroupData> groups;
    private ScreenCallback listener;

    private TextView allButton;
    private TextView verifyYesButton;
    private TextView verifyNoButton;
    private TextView waitVerifyButton;
    /**
     * Index into groups of the highlighted entry; 0 is the all entry that initView inserts, which
     * starts with isSelect true.
     */
    private int selectedIndex = 0;

    public ScreenFilterDialog(Context context, View anchorView, TextView groupView, ScreenData screenData, List<GroupData> groups, ScreenCallback listener) {
        this.context = context;
        this.anchorView = anchorView;
        this.groupView = groupView;
        this.screenData = screenData;
        // A null list is replaced by an empty one, so later code can index and iterate groups
        // without null checks.
        this.groups = groups != null ? groups : new ArrayList<>();
        this.listener = listener;
    }

    private void initView(View view) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_screen_head, null);

//        取出头部各状态控件
        allButton = headerView.findViewById(R.id.tvAll);
        verifyYesButton = headerView.findViewById(R.id.tvVerifyYes);
        verifyNoButton = headerView.findViewById(R.id.tvVerifyNo);
        waitVerifyButton = headerView.findViewById(R.id.tvWaitVerify);
        // The group heading and its divider are hidden when there are no groups, because the grid
        // then has nothing to show.
        headerView.findViewById(R.id.tvGroup).setVisibility(groups != null && !groups.isEmpty() ? View.VISIBLE : View.GONE);
        headerView.findViewById(R.id.vGroupDivider).setVisibility(groups != null && !groups.isEmpty() ? View.VISIBLE : View.GONE);
        EditText etSearch = view.findViewById(R.id.etSearch);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // Prepends an all entry with a null groupId, selected by default; this changes the
        // caller's own list, and it runs only once because initView is called only while dialog is
        // still null.
        if (groups != null && !groups.isEmpty()) {
            GroupData allData = new GroupData();
            allData.isSelect = true;
            allData.groupId = null;
            allData.title = AppContext.getString(R.string.all);
            groups.add(0, allData);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new ScreenDividerItemDecoration());

        CommonAdapter adapter = new CommonAdapter<GroupData>(context, R.layout.item_screen, groups) {

            /**
             * 单选
             */
            private void selectItem(int position, GroupData bean, View view) {
                // Converts the clicked position to a groups index by subtracting one, then returns
                // early if that entry is already selected, so repeat taps do nothing.
                int groupIndex = position - 1;
                //1.组员已选择
                if (selectedIndex == groupIndex) {
                    return;
                }
                //2.处理其他组员取消选择
                getData().get(selectedIndex).isSelect = false;
                getData().get(groupIndex).isSelect = true;
                selectedIndex = groupIndex;
                screenData.groupId = bean.id;
                //3.通知刷新
                if (adapterWrapper != null) {
                    adapterWrapper.notifyDataSetChanged();
                }
            }

            @Override
            protected void convert(ViewHolder holder, GroupData entity, int position) {
                holder.setText(R.id.tvLabel, entity.title);
                holder.setSelected(R.id.tvLabel, entity.isSelect);
                holder.itemView.setOnClickListener(v -> selectItem(position, entity, v));
            }
        };
        adapterWrapper = new HeaderAndFooterWrapper(adapter);
        adapterWrapper.addHeaderView(headerView);
        recyclerView.setAdapter(adapterWrapper);

//        设置初始状态
        setStatusSelected(true, false, false, false);
        allButton.setOnClickListener(this::onAllClick);
        verifyYesButton.setOnClickListener(this::onVerifyYesClick);
        verifyNoButton.setOnClickListener(this::onVerifyNoClick);
        waitVerifyButton.setOnClickListener(this::onWaitVerifyClick);
        view.findViewById(R.id.tvReset).setOnClickListener(v -> onResetClick(etSearch, v));
        view.findViewById(R.id.tvSure).setOnClickListener(v -> onSureClick(etSearch, v));
    }

    private void onAllClick(View view) {
        setStatusSelected(true, false, false, false);
    }

    private void onVerifyYesClick(View view) {
        setStatusSelected(false, true, false, false);
    }

    private void onVerifyNoClick(View view) {
        setStatusSelected(false, false, true, false);
    }

    private void onWaitVerifyClick(View view) {
        setStatusSelected(false, false, false, true);
    }

    /**
     * Clears the search text and puts the status row back on all. If there are groups, it also
     * deselects every one, reselects entry 0 and writes that entry's id into screenData.
     * queryStatus and queryText keep their old values until sure is pressed.
     */
    private void onResetClick(EditText editText, View view) {
        editText.setText("");
        setStatusSelected(true, false, false, false);
        //恢复默认选择
        if (groups != null && !groups.isEmpty()) {
            for (GroupData data : groups) {
                data.isSelect = false;
            }
            selectedIndex = 0;
            groups.get(0).isSelect = true;
            // Reset goes back to "all", whose id is null, as picking it does.
            screenData.groupId = groups.get(0).id;
            adapterWrapper.notifyDataSetChanged();
        }
    }

    /**
     * The status buttons are checked in order and the first selected one wins: all sets
     * queryStatus to null, verify yes gives "2", verify no gives "3", and otherwise, which is wait
     * verify because setStatusSelected always marks exactly one button, it gives "1".
     */
    private void onSureClick(EditText editText, View view) {
        if (allButton.isSelected()) {
            screenData.queryStatus = null;
        } else if (verifyYesButton.isSelected()) {
            screenData.queryStatus = "2";
        } else if (verifyNoButton.isSelected()) {
            screenData.queryStatus = "3";
        } else {
            screenData.queryStatus = "1";
        }
        // The search text is trimmed, so a box holding only spaces gives an empty queryText; the
        // callback then gets the same screenData object before the popup is dismissed.
        screenData.queryText = editText.getText().toString().trim();
        if (listener != null) {
            listener.onFilter(screenData);
        }
        dismiss();
    }

    private void deselectGroup() {
        setGroupSelected(false);
    }

    private void selectGroup() {
        setGroupSelected(true);
    }

    private void setGroupSelected(boolean selected) {
        groupView.setSelected(selected);
    }

    private void onOutsideClick(View view) {
        dialog.dismiss();
    }

    private void setStatusSelected(boolean all, boolean verifyYes, boolean verifyNo, boolean waitVerify) {
        allButton.setSelected(all);
        verifyYesButton.setSelected(verifyYes);
        verifyNoButton.setSelected(verifyNo);
        waitVerifyButton.setSelected(waitVerify);
    }

    public static ScreenFilterDialog create(Context context, View anchorView, TextView tvGroup, ScreenData screenData, List<GroupData> groups, ScreenCallback listener) {
        return new ScreenFilterDialog(context, anchorView, tvGroup, screenData, groups, listener);
    }

    /**
     * The content view and popup are built only on the first call and reused afterwards, so
     * selections carry over between openings, and a call while the popup is showing closes it
     * instead of reopening it.
     */
    public void show() {
        if (dialog == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_screen, null);
            initView(contentView);
            PopupHelper.Builder builder = new PopupHelper.Builder(context);
            builder.setContentViewWithOptions(contentView, true, false);
            builder.setOnDismissListener(this::deselectGroup);
            builder.setOnShowListener(this::selectGroup);
            builder.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            builder.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            builder.setOutsideTouchable(false);
            builder.setFocusable(true);
            dialog = builder.build();
            // The popup is not set to close on outside touches, so a tap on the viewOutside area
            // of the layout is what closes it.
            contentView.findViewById(R.id.viewOutside).setOnClickListener(this::onOutsideClick);
        }
        if (dialog.isShowing()) {
            dismiss();
        } else {
            dialog.showAsDropDown(anchorView);
        }
    }

    /**
     * Does nothing before the first show, while dialog is still null.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 用于记录选择结果的回调
     */
    public interface ScreenCallback {
        void onFilter(ScreenData data);
    }
}
