/*
 * Keeps one mutable PublishVote draft in a lazily created singleton and edits its option list and
 * group list in place. loadVote replaces the draft with a clone of a vote and clones of its
 * options. The other methods then add, search, check, sort or delete options and add or remove
 * groups, all on that same draft. deleteChecked records the ids of removed saved options in
 * delItem. reset clears the lists and drops both the draft and the instance, so the next
 * getInstance builds a fresh, empty manager.
 */
package app.vote;

import android.text.TextUtils;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.SignForm;
import com.ixtaro.toupiao.model.SortData;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Draft of the options and groups of an activity already published, edited from its manage screen;
 * PublishVoteManager holds the draft of a new vote.
 */
public class EditVoteManager {
    private static volatile EditVoteManager instance;
    private PublishVote publishVote;

    private EditVoteManager() {
        publishVote = new PublishVote();
    }

    public static EditVoteManager getInstance() {
        if (instance == null) {
            synchronized (EditVoteManager.class) {
                if (instance == null) {
                    instance = new EditVoteManager();
                }
            }
        }
        return instance;
    }

    public GroupData addGroup(GroupData data) {
        // The group list is created on first use, since a fresh or loaded draft may hold null
        // here.
        publishVote.groupData = publishVote.groupData == null ? new ArrayList<GroupData>() : publishVote.groupData;
        // Millisecond resolution, so two groups added within the same second get their own ids.
        data.groupId = "create_" + System.currentTimeMillis();
        publishVote.groupData.add(data);
        return data;
    }

    /**
     * position is the list index for the new option, so it must be between 0 and the current size
     * or add throws IndexOutOfBoundsException. The first option is numbered 1; each later one is
     * one above the highest index number, so numbers 1, 4 and 2 give 5.
     */
    public List<VoteItem> addVoteItem(int position) {
        publishVote.voteItem = publishVote.voteItem == null ? new ArrayList<VoteItem>() : publishVote.voteItem;
        VoteItem item = new VoteItem();
        item.indexNo = publishVote.voteItem.isEmpty() ? "1" : nextIndexNo();
        // New options start ungrouped with groupId 0 and zero votes, and their creation time is in
        // seconds.
        item.groupId = "0";
        item.createTime = System.currentTimeMillis() / 1000;
        item.ticketAmount = "0";
        publishVote.voteItem.add(position, item);
        return publishVote.voteItem;
    }

    public void removeGroup(GroupData data) {
        publishVote.groupData = publishVote.groupData == null ? new ArrayList<GroupData>() : publishVote.groupData;
        publishVote.groupData.remove(data);
    }

    /**
     * Index numbers are parsed as integers, so a non-numeric indexNo throws NumberFormatException.
     * An empty list returns 0, but addVoteItem does not call this in that case.
     */
    public String nextIndexNo() {
        if (isVoteItemEmpty()) return "0";
        int maxIndex = 0;
        for (VoteItem item : publishVote.voteItem) {
            int index = Integer.valueOf(item.indexNo);
            if (maxIndex < index) {
                maxIndex = index;
            }
        }
        maxIndex++;
        return String.valueOf(maxIndex);
    }

    public PublishVote getPublishVote() {
        return publishVote;
    }

    public boolean isVoteItemEmpty() {
        return publishVote.voteItem == null || publishVote.voteItem.isEmpty();
    }

    public boolean isAllChecked() {
        // An empty draft counts as not all checked.
        if (isVoteItemEmpty()) return false;
        for (VoteItem item : publishVote.voteItem) {
            if (!item.isCheck) return false;
        }
        return true;
    }

    public void reset() {
        if (publishVote != null) {
            if (publishVote.groupData != null) {
                publishVote.groupData.clear();
                publishVote.groupData = null;
            }
            if (publishVote.voteItem != null) {
                publishVote.voteItem.clear();
                publishVote.voteItem = null;
            }
            if (publishVote.signForm != null) {
                publishVote.signForm.clear();
                publishVote.signForm = null;
            }
            publishVote = null;
        }
        // After reset, the old instance's draft is null, and getInstance returns a new manager
        // holding an empty draft.
        instance = null;
    }

    /**
     * Matches input as a substring of the index number, the vote count or the title. The else-if
     * chain adds each option at most once; input 2 matches index 12 or a count of 20. An empty
     * input returns the draft's own list, which may be null, rather than a new list.
     */
    public List<VoteItem> searchItems(String input) {
        List<VoteItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(input)) {
            return publishVote.voteItem;
        }
        if (isVoteItemEmpty()) return items;
        for (VoteItem item : publishVote.voteItem) {
            if (!TextUtils.isEmpty(item.indexNo) && item.indexNo.contains(input)) {
                items.add(item);
            } else if (!TextUtils.isEmpty(item.ticketAmount) && item.ticketAmount.contains(input)) {
                items.add(item);
            } else if (!TextUtils.isEmpty(item.title) && item.title.contains(input)) {
                items.add(item);
            }
        }
        return items;
    }

    public void loadVote(PublishVote vote, List<VoteItem> voteItem) {
        // When voteItem is null or empty, the draft keeps the option list of the cloned vote.
        // Otherwise that list is replaced by clones of voteItem.
        publishVote = vote.clone();
        if (voteItem == null || voteItem.isEmpty()) return;
        publishVote.voteItem = new ArrayList<>();
        for (VoteItem item : voteItem) {
            // Options whose clone is null are skipped. clone is called twice, so the copy added is
            // the second clone.
            if (item.clone() == null) continue;
            publishVote.voteItem.add(item.clone());
        }
    }

    public void setAllChecked(boolean check) {
        if (isVoteItemEmpty()) return;
        for (VoteItem item : publishVote.voteItem) {
            item.isCheck = check;
        }
    }

    public boolean deleteChecked() {
        if (isVoteItemEmpty()) return false;
        List<VoteItem> list = new ArrayList<>();
        // delItem accumulates across calls and is not cleared here. Checked options without an id
        // are removed from the list but add no entry.
        publishVote.delItem = publishVote.delItem == null ? new ArrayList<String>() : publishVote.delItem;
        boolean isAnyRemoved = false;
        for (VoteItem item : publishVote.voteItem) {
            if (item.isCheck) {
                list.add(item);
                isAnyRemoved = true;
            }
            if (item.isCheck && !TextUtils.isEmpty(item.id)) {
                publishVote.delItem.add(item.id);
            }
        }
        // Removal happens after the loop, by identity: removeAll would use VoteItem.equals
        // (index number) and also drop unchecked options sharing an index number.
        for (Iterator<VoteItem> it = publishVote.voteItem.iterator(); it.hasNext(); ) if (it.next().isCheck) it.remove();
        return isAnyRemoved;
    }

    public void toggleDeleted() {
        if (isVoteItemEmpty()) return;
        for (VoteItem item : publishVote.voteItem) {
            // Each option's flag is flipped on its own, so options already marked deleted become
            // unmarked.
            item.isDel = !item.isDel;
        }
    }

    public boolean isGroupLimitReached() {
        // When the draft holds exactly 30 groups, this shows a toast and returns true, so the
        // caller can stop before addGroup.
        if (publishVote.groupData != null && publishVote.groupData.size() == 30) {
            ToastUtils.showToastById(R.string.group_limit);
            return true;
        }
        return false;
    }

    /**
     * Unless the list is empty, field and rule are stored on the draft, even when no comparator
     * below matches the field. With RIGHT_ASC, o1 is compared to o2; any other rule swaps the
     * operands and sorts in descending order, so vote counts 5, 2, 9 become 9, 5, 2. Index numbers
     * and counts are parsed as integers.
     */
    public void sortItems(String field, String rule) {
        if (isVoteItemEmpty()) return;
        publishVote.orderField = field;
        publishVote.orderType = rule;
        if (field.equals(SortData.LEFT_INDEX_NO)) {
            Collections.sort(publishVote.voteItem, (o1, o2) -> {
                int index1 = rule.equals(SortData.RIGHT_ASC) ? Integer.valueOf(o1.indexNo) : Integer.valueOf(o2.indexNo);
                int index2 = rule.equals(SortData.RIGHT_ASC) ? Integer.valueOf(o2.indexNo) : Integer.valueOf(o1.indexNo);
                return index1 - index2;
            });
        } else if (field.equals(SortData.LEFT_TICKET_AMOUNT)) {
            Collections.sort(publishVote.voteItem, (o1, o2) -> {
                int amount1 = rule.equals(SortData.RIGHT_ASC) ? Integer.valueOf(o1.ticketAmount) : Integer.valueOf(o2.ticketAmount);
                int amount2 = rule.equals(SortData.RIGHT_ASC) ? Integer.valueOf(o2.ticketAmount) : Integer.valueOf(o1.ticketAmount);
                return amount1 - amount2;
            });
        } else if (field.equals(SortData.LEFT_CREATE_TIME)) {
            Collections.sort(publishVote.voteItem, (o1, o2) -> {
                long time1 = rule.equals(SortData.RIGHT_ASC) ? o1.createTime : o2.createTime;
                long time2 = rule.equals(SortData.RIGHT_ASC) ? o2.createTime : o1.createTime;
                // Creation times are in seconds, and their difference is cast to int to form the
                // comparator result.
                return (int) (time1 - time2);
            });
        }
    }
}
