/*
 * Binds each vote option row: its cover image, detail text, delete checkbox, group label and three
 * edit fields for index number, ticket amount and title. Field edits are written back into the
 * VoteItem only when a field loses focus, and isChange is set once any value differs. The field
 * that last gained focus is kept so that clearEditFocus can drop it and hide the keyboard.
 * Subclasses handle image, checkbox and detail taps through three abstract callbacks. isAltSource
 * picks whether the group dialog and the duplicate index check read EditVoteManager's store or
 * PublishVoteManager's store.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.ui.dialog.GroupChooseDialog;
import com.ixtaro.toupiao.ui.listgroup.MultiItemTypeAdapter;
import com.ixtaro.toupiao.ui.listgroup.holder.ItemViewDelegate;
import com.ixtaro.toupiao.ui.listgroup.holder.NotRepeatClickListener;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.util.ImageLoader;
import com.ixtaro.toupiao.util.KeyboardUtils;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.PublishVoteManager;
import app.vote.EditVoteManager;

import java.util.List;

/**
 * 选项列表
 */
public abstract class PublishVoteAdapter extends MultiItemTypeAdapter<VoteItem> {

    /**
     * When true, group data and the duplicate index check come from EditVoteManager instead of
     * PublishVoteManager.
     */
    private boolean isAltSource;
    /**
     * Controls the visibility of the group label. The adapter does not refresh itself when this
     * changes, so the new value only applies to rows bound afterwards.
     */
    private boolean showGroup;
    /**
     * The edit field that most recently gained focus. It is never set back to null, so
     * clearEditFocus still acts on it after it has lost focus.
     */
    private EditText etFocus;

    public PublishVoteAdapter(Context context, List<VoteItem> data,
                              boolean isAltSource) {
        super(context, data);
        this.isAltSource = isAltSource;
        addItemViewDelegate(new VoteItemDelegate());
    }

    public void setShowGroup(boolean showGroup) {
        this.showGroup = showGroup;
    }

    /**
     * Casts context to Activity to hide the keyboard, so the adapter must be built with an
     * Activity context. It does nothing until some field has gained focus.
     */
    public void clearEditFocus() {
        if (etFocus != null) {
            if (etFocus.isFocusable()) {
                etFocus.clearFocus();
                KeyboardUtils.hideKeyboard((Activity) context);
            }
        }
    }

    /**
     * Called after edit focus is cleared. position is the adapter position captured when the row
     * was bound.
     */
    protected abstract void onImageClick(VoteItem item, int position);

    /**
     * Called after item.isCheck already holds the new state from a user toggle.
     */
    protected abstract void onCheckChanged(VoteItem item, int position, boolean checked);

    /**
     * Called after edit focus is cleared, from a NotRepeatClickListener on the detail text.
     */
    protected abstract void onDetailClick(VoteItem item, int position);

    /**
     * The single delegate for every item, because isForViewType always returns true, so all rows
     * use the item_vote layout.
     */
    private class VoteItemDelegate implements ItemViewDelegate<VoteItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_vote;
        }

        @Override
        public boolean isForViewType(VoteItem item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, final VoteItem item, final int position) {
            EditText etNum = holder.getView(R.id.etNum);
            EditText etVote = holder.getView(R.id.etVote);
            EditText etName = holder.getView(R.id.etName);

            ImageView ivCover = holder.getView(R.id.ivCover);
            // An option with no image shows the add-image drawable, which also serves as the tap
            // target for choosing a cover.
            if (TextUtils.isEmpty(item.imgUrl)) {
                ImageLoader.loadResImage(context, ivCover, R.drawable.ic_vote_add);
            } else {
                ImageLoader.loadVoteThumb(context, ivCover, item.imgUrl);
            }
            ivCover.setOnClickListener(v -> onCoverClick(item, position, v));

            TextView tvDetail = holder.getView(R.id.tvDetail);
            tvDetail.setText(TextUtils.isEmpty(item.detail) ? "" : item.detail);
            tvDetail.setOnClickListener(new NotRepeatClickListener() {
                @Override
                public void notRepeatClick(View v) {
                    clearEditFocus();
                    onDetailClick(item, position);
                }
            });

            final CheckBox checkBox = holder.getView(R.id.checkbox);
            // The checkbox shows only in delete mode (item.isDel). The previous binding's listener
            // is removed before the state is set, so rebinding a recycled row cannot report a
            // stale check change for the row's former item.
            checkBox.setVisibility(item.isDel ? View.VISIBLE : View.GONE);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isCheck);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChange(item, position, buttonView, isChecked));

            TextView tvGroup = holder.getView(R.id.tvGroup);
            // Shows the formatted group text, or an empty label when the item has no group name.
            tvGroup.setText(TextUtils.isEmpty(item.groupName) ? "" : AppContext.getFormattedString(R.string.vote_group_content, item
                    .groupName));
            tvGroup.setVisibility(showGroup ? View.VISIBLE : View.GONE);
            tvGroup.setOnClickListener(v -> onGroupClick(item, tvGroup, v));

            // Setting text here does not change focus, so it fires no focus listener and does not
            // mark the item as changed.
            etNum.setText(item.indexNo);
            etVote.setText(item.ticketAmount);
            etName.setText(item.title);

            // Values are stored only on focus loss. Typing alone leaves the item unchanged until
            // focus moves away or clearEditFocus runs.
            etNum.setOnFocusChangeListener((v, hasFocus) -> onIndexFocusChange(etNum, item, v, hasFocus));
            etVote.setOnFocusChangeListener((v, hasFocus) -> onTicketFocusChange(etVote, item, v, hasFocus));
            etName.setOnFocusChangeListener((v, hasFocus) -> onTitleFocusChange(etName, item, v, hasFocus));
        }

        private void onCoverClick(VoteItem item, int position, View v) {
            clearEditFocus();
            onImageClick(item, position);
        }

        private void onCheckedChange(VoteItem item, final int position, CompoundButton buttonView, boolean isChecked) {
            item.isCheck = isChecked;
            onCheckChanged(item, position, isChecked);
        }

        private void onGroupClick(VoteItem item, TextView tvGroup, View v) {
            PublishVote data = isAltSource ? EditVoteManager.getInstance().getPublishVote() :
                    PublishVoteManager.getInstance().getPublishVote();
            // Opens the dialog with the store's group list and the item's current groupId. The
            // callback returns true.
            GroupChooseDialog.open(context, data.groupData, item.groupId, groupData -> {
                // Any other group than the one it had, a first one included, is a change.
                item.isChange = item.isChange || !TextUtils.equals(item.groupId, groupData.groupId);
                // Stores groupData.id when it is present and falls back to groupData.groupId. For
                // example, id "" and groupId "g1" stores "g1".
                item.groupId = TextUtils.isEmpty(groupData.id) ? groupData.groupId : groupData.id;
                item.groupName = groupData.title;
                // Updates the label directly instead of notifying the adapter, so only this row's
                // view changes.
                tvGroup.setText(TextUtils.isEmpty(item.groupName) ? "" : AppContext.getFormattedString
                        (R.string.vote_group_content,
                                item
                                        .groupName));
                return true;
            });
        }

        /**
         * Losing focus commits the trimmed text. Gaining focus records the field for
         * clearEditFocus.
         */
        private void onIndexFocusChange(EditText etNum, VoteItem item, View v, boolean hasFocus) {
            if (!hasFocus) {
                String str = etNum.getText().toString().trim();
                // Same change rule as the other fields: any other value, a first one included, is a
                // change, and a change already made stays marked. An empty entry is stored as "0" so
                // indexNo is never left blank.
                item.isChange = item.isChange || !TextUtils.equals(item.indexNo, str);
                item.indexNo = TextUtils.isEmpty(str) ? "0" : str;
                PublishVote data = isAltSource ? EditVoteManager.getInstance().getPublishVote() :
                        PublishVoteManager.getInstance().getPublishVote();
                // Shows the index-number tip when another option in the store has the same index
                // number (VoteItem.equals compares indexNo).
                if (data.voteItem.indexOf(item) != data.voteItem.lastIndexOf(item)) {
                    ToastUtils.showToastById(R.string.tip_publish_index_no);
                }
            } else {
                etFocus = (EditText) v;
            }
        }

        private void onTicketFocusChange(EditText etVote, VoteItem item, View v, boolean hasFocus) {
            if (!hasFocus) {
                String str = etVote.getText().toString().trim();
                item.isChange = item.isChange || !TextUtils.equals(item.ticketAmount, str);
                // Like indexNo, an empty ticket amount is stored as "0", so sorting can parse it.
                item.ticketAmount = TextUtils.isEmpty(str) ? "0" : str;
            } else {
                etFocus = (EditText) v;
            }
        }

        /**
         * Unlike the index number and the ticket amount, a title may be stored as an empty string.
         */
        private void onTitleFocusChange(EditText etName, VoteItem item, View v, boolean hasFocus) {
            if (!hasFocus) {
                String str = etName.getText().toString().trim();
                item.isChange = item.isChange || !TextUtils.equals(item.title, str);
                item.title = str;
            } else {
                etFocus = (EditText) v;
            }
        }
    }

}
