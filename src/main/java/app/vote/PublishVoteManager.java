/*
 * Holds the single vote being drafted or edited and offers setters and list operations on it for
 * the publishing screens. The PublishVote is mutated in place, and getPublishVote, addVoteItem and
 * filterVoteItems return live references, not copies. A new instance starts with one option
 * numbered "1". reset clears the draft's lists and drops the instance, so the next getInstance
 * starts a new draft; loadVote replaces the draft with a clone of an existing vote. Boolean
 * settings are stored as ints, 1 or 0.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 发起投票管理器 - 单例模式
 */
public class PublishVoteManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile PublishVoteManager instance;
    private PublishVote vote;

    private PublishVoteManager() {
        vote = new PublishVote();
        // 默认添加第一个投票选项
        addVoteItem(0);
    }

    public static PublishVoteManager getInstance() {
        if (instance == null) {
            synchronized (PublishVoteManager.class) {
                if (instance == null) {
                    instance = new PublishVoteManager();
                }
            }
        }
        return instance;
    }

    public void setShowPoll(boolean showPoll) {
        vote.showPoll = showPoll ? 1 : 0;
    }

    public void setShowResult(boolean showResult) {
        vote.showResult = showResult ? 1 : 0;
    }

    public void setSignInMandatory(boolean mandatory) {
        // setSignInMandatory and setSignIn write the same field: mandatory gives 2, plain sign-in
        // gives 1, and either false gives 0, so the last call wins.
        vote.signIn = mandatory ? 2 : 0;
    }

    public void setSignIn(boolean signIn) {
        vote.signIn = signIn ? 1 : 0;
    }

    public void toggleSignFormDel() {
        if (getInstance().isSignFormEmpty()) {
            return;
        }
        for (SignForm signForm : vote.signForm) {
            signForm.isDel = !signForm.isDel;
        }
    }

    public void updateSignForm(int i, SignForm signForm) {
        // Copies field by field into the existing entry, so anyone holding that SignForm sees the
        // change. i must be a valid index.
        SignForm targetSignForm = vote.signForm.get(i);
        targetSignForm.label = signForm.label;
        targetSignForm.type = signForm.type;
        targetSignForm.use = signForm.use;
        targetSignForm.must = signForm.must;
        targetSignForm.isDel = signForm.isDel;
    }

    public void setSignInText(String signInText) {
        vote.signInText = signInText;
    }

    public void setTitle(String title) {
        vote.title = title;
    }

    public void setVoteBtnStr(String voteBtnStr) {
        vote.voteBtnStr = voteBtnStr;
    }

    public void setVoteDayTimes(String voteDayTimes) {
        vote.voteDayTimes = voteDayTimes;
    }

    public void setVoteGroupUserTimes(String voteGroupUserTimes) {
        vote.voteGroupUserTimes = voteGroupUserTimes;
    }

    public void setVoteRepeat(boolean voteRepeat) {
        vote.voteRepeat = voteRepeat ? 1 : 0;
    }

    public void setAllItemsChecked(boolean checked) {
        if (isVoteItemEmpty()) {
            return;
        }
        for (VoteItem voteItem : vote.voteItem) {
            voteItem.isCheck = checked;
        }
    }

    /** 移除选中的投票项，返回是否有删除 */
    public boolean removeCheckedItems() {
        if (isVoteItemEmpty()) {
            return false;
        }
        boolean hasDeleted = false;
        List<VoteItem> deleteItems = new ArrayList<>();
        // delItem builds up across calls and is created on first use.
        vote.delItem = vote.delItem != null ? vote.delItem : new ArrayList<>();
        for (VoteItem voteItem : vote.voteItem) {
            if (voteItem.isCheck) {
                deleteItems.add(voteItem);
                hasDeleted = true;
            }
            // Only options with a server id are recorded for deletion; new unsaved options are
            // just dropped.
            if (voteItem.isCheck && !TextUtils.isEmpty(voteItem.id)) {
                vote.delItem.add(voteItem.id);
            }
        }
        // Removal is done after the loop, by identity: removeAll would use VoteItem.equals
        // (index number) and also drop unchecked options sharing an index number.
        for (java.util.Iterator<VoteItem> it = vote.voteItem.iterator(); it.hasNext(); ) if (it.next().isCheck) it.remove();
        return hasDeleted;
    }

    public void setVoteTimes(String voteTimes) {
        vote.voteTimes = voteTimes;
    }

    public void setDetail(String detail) {
        vote.detail = detail;
    }

    public void setSponsorDetail(String sponsorDetail) {
        vote.sponsorDetail = sponsorDetail;
    }

    public void toggleVoteItemDel() {
        if (isVoteItemEmpty()) {
            return;
        }
        for (VoteItem voteItem : vote.voteItem) {
            voteItem.isDel = !voteItem.isDel;
        }
    }

    public boolean checkGroupLimit() {
        // Returns true, with a toast, only when there are exactly 30 groups.
        if (vote.groupData == null || vote.groupData.size() != 30) {
            return false;
        }
        ToastUtils.showToastById(R.string.group_limit);
        return true;
    }

    public void sortVoteItems(String orderField, String order) {
        if (isVoteItemEmpty()) {
            return;
        }
        // Field and order are recorded even when orderField matches no branch; in that case the
        // list keeps its order.
        vote.orderField = orderField;
        vote.orderType = order;
        if (orderField.equals(SortData.LEFT_INDEX_NO)) {
            // indexNo and ticketAmount are parsed as integers, so "10" sorts after "9". Any order
            // other than RIGHT_ASC sorts descending.
            Collections.sort(vote.voteItem, (a, b) -> {
                if (order.equals(SortData.RIGHT_ASC)) {
                    return Integer.valueOf(a.indexNo) - Integer.valueOf(b.indexNo);
                } else {
                    return Integer.valueOf(b.indexNo) - Integer.valueOf(a.indexNo);
                }
            });
        } else if (orderField.equals(SortData.LEFT_TICKET_AMOUNT)) {
            Collections.sort(vote.voteItem, (a, b) -> {
                if (order.equals(SortData.RIGHT_ASC)) {
                    return Integer.valueOf(a.ticketAmount) - Integer.valueOf(b.ticketAmount);
                } else {
                    return Integer.valueOf(b.ticketAmount) - Integer.valueOf(a.ticketAmount);
                }
            });
        } else if (orderField.equals(SortData.LEFT_CREATE_TIME)) {
            Collections.sort(vote.voteItem, (a, b) -> {
                if (order.equals(SortData.RIGHT_ASC)) {
                    // createTime is in seconds, as set in addVoteItem, and the difference is cast
                    // to int for the comparator.
                    return (int) (a.createTime - b.createTime);
                } else {
                    return (int) (b.createTime - a.createTime);
                }
            });
        }
    }

    public GroupData addGroup(GroupData groupData) {
        vote.groupData = vote.groupData != null ? vote.groupData : new ArrayList<>();
        // Ids are "create_" plus epoch milliseconds, e.g. "create_1700000000000", so two groups
        // added within the same second get their own ids.
        groupData.groupId = "create_" + System.currentTimeMillis();
        vote.groupData.add(groupData);
        return groupData;
    }

    public List<VoteItem> addVoteItem(int index) {
        vote.voteItem = vote.voteItem != null ? vote.voteItem : new ArrayList<>();
        VoteItem voteItem = new VoteItem();
        // The first option is "1". Later ones take one more than the highest existing number,
        // wherever they are inserted.
        voteItem.indexNo = vote.voteItem.isEmpty() ? "1" : getNextIndexNo();
        voteItem.groupId = "0";
        voteItem.createTime = System.currentTimeMillis() / 1000;
        voteItem.ticketAmount = "0";
        // index must be between 0 and the list size, or add throws IndexOutOfBoundsException.
        vote.voteItem.add(index, voteItem);
        return vote.voteItem;
    }

    public void removeGroup(GroupData groupData) {
        vote.groupData = vote.groupData != null ? vote.groupData : new ArrayList<>();
        vote.groupData.remove(groupData);
    }

    public long getEndTime() {
        return vote.endTime;
    }

    public String getNextIndexNo() {
        // Numbers are parsed with Integer.valueOf, so a non-numeric indexNo throws. For example,
        // "1", "4", "2" give "5", and an empty list gives "0".
        int maxIndex = 0;
        if (isVoteItemEmpty()) {
            return "0";
        }
        for (VoteItem item : vote.voteItem) {
            int index = Integer.valueOf(item.indexNo);
            if (maxIndex < index) {
                maxIndex = index;
            }
        }
        return String.valueOf(maxIndex + 1);
    }

    public PublishVote getPublishVote() {
        return vote;
    }

    public Set<Integer> getUsedSignFormIndexes() {
        if (isSignFormEmpty()) {
            // Returns null instead of an empty set when there is no sign form.
            return null;
        }
        Set<Integer> useSignFormIndexes = new HashSet<>();
        for (int i = 0; i < vote.signForm.size(); i++) {
            if (vote.signForm.get(i).isUse()) {
                useSignFormIndexes.add(i);
            }
        }
        return useSignFormIndexes;
    }

    public long getStartTime() {
        return vote.startTime;
    }

    public boolean hasGroups() {
        return vote.groupData != null && !vote.groupData.isEmpty();
    }

    /**
     * 检查投票是否为空（新建状态）
     */
    public boolean isEmptyVote() {
        // A draft counts as empty only with no title, times or texts, both limits at "0", and just
        // the single default option.
        return vote != null
                && TextUtils.isEmpty(vote.title)
                && vote.startTime == 0
                && vote.endTime == 0
                && TextUtils.isEmpty(vote.detail)
                && TextUtils.isEmpty(vote.sponsorDetail)
                && "0".equals(vote.voteTimes)
                && "0".equals(vote.voteGroupUserTimes)
                && vote.voteItem.size() == 1;
    }

    public boolean isSignFormEmpty() {
        return vote.signForm == null || vote.signForm.isEmpty();
    }

    public boolean isVoteItemEmpty() {
        return vote.voteItem == null || vote.voteItem.isEmpty();
    }

    public boolean isAllItemsChecked() {
        if (isVoteItemEmpty()) {
            return false;
        }
        for (VoteItem voteItem : vote.voteItem) {
            if (!voteItem.isCheck) {
                return false;
            }
        }
        return true;
    }

    public void reset() {
        if (vote != null) {
            // Lists are cleared before being dropped, so a caller still holding one, such as a
            // result of filterVoteItems, sees it emptied.
            if (vote.groupData != null) {
                vote.groupData.clear();
                vote.groupData = null;
            }
            if (vote.voteItem != null) {
                vote.voteItem.clear();
                vote.voteItem = null;
            }
            if (vote.signForm != null) {
                vote.signForm.clear();
                vote.signForm = null;
            }
            vote = null;
        }
        // Dropping the instance makes the next getInstance build a new draft with one default
        // option.
        instance = null;
    }

    /**
     * 过滤搜索
     */
    public List<VoteItem> filterVoteItems(String search) {
        List<VoteItem> searchVoteItems = new ArrayList<>();
        if (TextUtils.isEmpty(search)) {
            // An empty search returns the live option list, not a copy.
            return vote.voteItem;
        }
        for (VoteItem item : vote.voteItem) {
            // Checks number, then ticket count, then title, as substrings, so each match is added
            // once; search "1" matches number "12".
            if (!TextUtils.isEmpty(item.indexNo) && item.indexNo.contains(search)) {
                searchVoteItems.add(item);
            } else if (!TextUtils.isEmpty(item.ticketAmount) && item.ticketAmount.contains(search)) {
                searchVoteItems.add(item);
            } else if (!TextUtils.isEmpty(item.title) && item.title.contains(search)) {
                searchVoteItems.add(item);
            }
        }
        return searchVoteItems;
    }

    public void setBanner(String banner) {
        vote.banner = banner;
    }

    /**
     * 应用模板
     */
    public void applyTemplate(String templateKey, String banner, List<SignForm> signForms) {
        vote.templateKey = templateKey;
        vote.banner = banner;
        if (signForms == null || signForms.isEmpty()) {
            return;
        }
        for (SignForm signForm : signForms) {
            // clone() runs once for the null check and again for the copy that is added.
            if (signForm.clone() == null) {
                continue;
            }
            vote.signForm.add(signForm.clone());
        }
    }

    public void setDateTime(String dateTime, boolean isStart, boolean isDate) {
        // isStart picks start or end; isDate true stores into the hour fields and false stores
        // into the date fields.
        if (isStart && !isDate) {
            vote.startDate = dateTime;
        } else if (isStart && isDate) {
            vote.startHour = dateTime;
        } else if (!isStart && !isDate) {
            vote.endDate = dateTime;
        } else if (!isStart && isDate) {
            vote.endHour = dateTime;
        }
    }

    public void setDisplayType(int displayType) {
        vote.displayType = displayType;
    }

    /**
     * 加载投票数据
     */
    public void loadVote(PublishVote vote, List<VoteItem> voteItems) {
        // The draft becomes a clone of the given vote. A null or empty voteItems keeps the clone's
        // own option list; otherwise the list is replaced by clones of voteItems.
        this.vote = vote.clone();
        if (voteItems == null || voteItems.isEmpty()) {
            return;
        }
        this.vote.voteItem = new ArrayList<>();
        for (VoteItem item : voteItems) {
            if (item.clone() == null) {
                continue;
            }
            this.vote.voteItem.add(item.clone());
        }
    }

    public void setSignFormUse(Set<Integer> useSignFormIndexes) {
        if (isSignFormEmpty()) {
            return;
        }
        for (int i = 0; i < vote.signForm.size(); i++) {
            // Each sign form is switched on only when its index is in the set, so {0, 2} enables
            // the first and third forms and disables the rest. This reverses
            // getUsedSignFormIndexes.
            vote.signForm.get(i).use = useSignFormIndexes.contains(i) ? 1 : 0;
        }
    }

    public void setShowCaptcha(boolean showCaptcha) {
        vote.showCaptcha = showCaptcha ? 1 : 0;
    }
}
