/*
 * Shows a list of texts as a two-column, single-choice grid; tapping a cell marks only that item
 * and redraws the grid, and sure reports the index of the marked item before closing. The static
 * show helpers build the item list, and the String overload maps the chosen index back to its text
 * from the vote_btn_texts array. Selection lives in each VoteBtn's isSelect flag, shared by the
 * cell handlers and the sure handler.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.VoteBtn;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择投票按钮文字：两列网格单选，确定后回调选中的文字
 */
public class VoteBtnDialog extends BaseBottomDialog {

    public interface Callback<T> {
        void onSelected(T value);
    }

    /**
     * The same list backs the adapter and is read on sure, so flags set by cell taps are exactly
     * what sure sees.
     */
    private final List<VoteBtn> items;
    private final Callback<Integer> callback;

    VoteBtnDialog(Context context, List<VoteBtn> items, Callback<Integer> callback) {
        super(context);
        this.items = items;
        this.callback = callback;
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_group_choose, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(new CommonAdapter<VoteBtn>(context, R.layout.item_vote_btn, items) {
            @Override
            protected void convert(ViewHolder holder, VoteBtn item, int position) {
                holder.setText(R.id.tvLabel, item.btnStr);
                holder.setSelected(R.id.tvLabel, item.isSelect);
                holder.itemView.setOnClickListener(v -> {
                    for (VoteBtn btn : items) {
                        // Compares references, so only the tapped item is marked even when two
                        // texts are equal.
                        btn.isSelect = btn == item;
                    }
                    // Redraws every cell so the previous choice loses its selected look.
                    notifyDataSetChanged();
                });
            }
        });
        view.findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tvSure).setOnClickListener(v -> {
            // Initial setup and cell taps leave at most one item marked, so the callback runs at
            // most once, and not at all when nothing was selected.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelect) {
                    callback.onSelected(i);
                }
            }
            dismiss();
        });
        return view;
    }

    /**
     * Builds fresh VoteBtn items, marks the one at index selected, and shows the dialog at once.
     */
    static VoteBtnDialog show(Context context, String[] texts, int selected, Callback<Integer> callback) {
        List<VoteBtn> items = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            VoteBtn btn = new VoteBtn(texts[i]);
            // A selected value of -1 or past the end leaves every item unmarked.
            btn.isSelect = i == selected;
            items.add(btn);
        }
        VoteBtnDialog dialog = new VoteBtnDialog(context, items, callback);
        dialog.show();
        return dialog;
    }

    /**
     * @param current 当前按钮文字，列表中有则预先选中
     */
    public static VoteBtnDialog show(Context context, String current, Callback<String> callback) {
        String[] texts = context.getResources().getStringArray(R.array.vote_btn_texts);
        // indexOf gives -1 when current is not in the array, which preselects nothing.
        int selected = java.util.Arrays.asList(texts).indexOf(current);
        // Wraps the callback so the chosen index is turned back into its text from the same array.
        return show(context, texts, selected, i -> callback.onSelected(texts[i]));
    }
}
