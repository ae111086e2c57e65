/*
 * Opens the shared grid-choice dialog with two options, grid at index 0 and list at index 1, and
 * reports the chosen index.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;

import com.ixtaro.toupiao.R;

/**
 * 选择选项显示方式：0 宫格，1 列表（PublishVote.displayType）
 */
public class VoteItemShowDialog {

    public static VoteBtnDialog show(Context context, int displayType, VoteBtnDialog.Callback<Integer> callback) {
        String[] texts = {context.getString(R.string.publish_vote_grid), context.getString(R.string.publish_vote_list)};
        // Any displayType other than 1 opens on grid; e.g. 0 and 5 both preselect index 0.
        return VoteBtnDialog.show(context, texts, displayType == 1 ? 1 : 0, callback);
    }
}
