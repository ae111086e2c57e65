/*
 * Bottom sheet of actions built from a BottomDialogBuilder: one row per item, with text and an
 * optional color and icon, plus a cancel row. A row click runs the listener at the same index and
 * then dismisses the dialog.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.BottomItem;

public class BottomDialog extends BaseBottomDialog {
    private BottomDialogBuilder builder;

    protected BottomDialog(BottomDialogBuilder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_base_bottom, null);
        LinearLayout llContent = view.findViewById(R.id.llContent);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> onCancelClick(v));

        // Rows are built only when both lists are non-empty. listeners must have an entry for
        // every item index, or a click throws IndexOutOfBoundsException.
        if (!builder.items.isEmpty() && !builder.listeners.isEmpty()) {
            for (int i = 0; i < builder.items.size(); i++) {
                View itemView = LayoutInflater.from(builder.context).inflate(R.layout.item_base_bottom, llContent, false);
                View divider = itemView.findViewById(R.id.divider);
                ImageView ivIcon = itemView.findViewById(R.id.ivIcon);
                // The first row hides its divider so no line appears above the list.
                if (i == 0) divider.setVisibility(View.GONE);
                BottomItem item = builder.items.get(i);
                TextView tvFunction = itemView.findViewById(R.id.tvFunction);
                tvFunction.setText(item.getText());
                // A resource id of 0 keeps the row layout's default color or icon.
                if (item.getColorRes() != 0) {
                    tvFunction.setTextColor(context.getResources().getColor(item.getColorRes()));
                }
                if (item.getDrawableRes() != 0) {
                    ivIcon.setImageResource(item.getDrawableRes());
                }
                // The loop index is copied into a final local so the click lambda can capture it.
                final int index = i;
                itemView.setOnClickListener(v -> onItemClick(index, v));
                llContent.addView(itemView);
            }
        }
        return view;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onItemClick(int index, View v) {
        builder.listeners.get(index).onClick(v);
        dismiss();
    }
}
