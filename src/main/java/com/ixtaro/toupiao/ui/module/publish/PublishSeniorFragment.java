/*
 * Edits the advanced settings of the vote being published; every toggle, number field and dialog
 * writes its value into the shared PublishVote held by PublishVoteManager, and bindVoteData copies
 * that model back into the views. The online sign-in and sponsor toggles exclude each other, so
 * switching one on switches the other off and hides its panel. Sign forms appear as selectable
 * tags in a TagFlowLayout; adding and editing them happen in AddSignFormActivity, and the results
 * come back as EventBus events. editIndex tells onSignTypeEvent whether a returned form replaces
 * an existing entry or is appended. The fragment registers with EventBus when its view is created
 * and unregisters in onDestroy, so events only reach it between those two points.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.SignForm;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.model.event.GroupEvent;
import com.ixtaro.toupiao.model.event.PublishWebDataEvent;
import com.ixtaro.toupiao.model.event.SignFormEvent;
import com.ixtaro.toupiao.ui.base.BaseFragment;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.ui.dialog.VoteBtnDialog;
import com.ixtaro.toupiao.ui.dialog.VoteItemShowDialog;
import com.ixtaro.toupiao.ui.web.WebActivity;
import com.ixtaro.toupiao.ui.widget.LToggleButton;
import com.ixtaro.toupiao.ui.widget.tagflowlayout.FlowLayout;
import com.ixtaro.toupiao.ui.widget.tagflowlayout.TagFlowLayout;
import com.ixtaro.toupiao.ui.widget.tagflowlayout.TagAdapter;
import com.ixtaro.toupiao.util.KeyboardUtils;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.PageTypes;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.PublishVoteManager;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(PublishSeniorPresent.class)
public class PublishSeniorFragment extends BaseFragment<PublishSeniorPresent>{

    private EditText totalNumEdit;
    private EditText dayNumEdit;
    private EditText groupNumEdit;

    private LToggleButton repeatToggle;
    private LToggleButton captchaToggle;
    private LToggleButton onlineToggle;
    private LToggleButton sponsorToggle;
    private LToggleButton numShowToggle;
    private LToggleButton resultToggle;

    private TextView repeatText;
    private TextView captchaText;
    private TextView onlineText;
    private TextView sponsorStatusText;
    private TextView voteShowText;
    private TextView btnShowText;
    private TextView numShowText;
    private TextView resultText;

    private LinearLayout onlineLayout;
    private TextView editButton;
    private TextView addButton;
    private TagFlowLayout tagFlowLayout;
    private TagAdapter adapter;

    private FrameLayout sponsorLayout;
    private TextView sponsorText;
    private TextView sponsorTip;

    private LinearLayout groupLayout;
    private View divider;

    /**
     * Position of the sign form opened for editing, or -1 when the next SignFormEvent should
     * append a new form; openEditForm sets it and onAddSignFormClick resets it.
     */
    private int editIndex = -1;

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // Registration is paired with the unregister in onDestroy; the @Subscribe handlers below
        // depend on it to receive group, sign-text and sign-form results.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_publish_senior, container, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // bindVoteData uses the views looked up in initViews, so those fields must already be
        // assigned when this runs.
        bindVoteData();
    }

    @Override
    protected void initViews(View view) {
        totalNumEdit = findView(R.id.etTotalNum);
        dayNumEdit = findView(R.id.etDayNum);
        groupNumEdit = findView(R.id.etGroupNum);
        repeatToggle = findView(R.id.lbRepeat);
        captchaToggle = findView(R.id.lbCaptcha);
        onlineToggle = findView(R.id.lbOnline);
        sponsorToggle = findView(R.id.lbSponsor);
        numShowToggle = findView(R.id.lbNumShow);
        resultToggle = findView(R.id.lbResult);

        repeatText = findView(R.id.tvRepeat);
        captchaText = findView(R.id.tvCaptcha);
        onlineText = findView(R.id.tvOnline);
        sponsorStatusText = findView(R.id.tvSponsor);
        voteShowText = findView(R.id.tvVoteShow);
        btnShowText = findView(R.id.tvBtnShow);
        numShowText = findView(R.id.tvNumShow);
        resultText = findView(R.id.tvResult);

        onlineLayout = findView(R.id.llOnline);
        editButton = findView(R.id.tvEdit);
        addButton = findView(R.id.tvAdd);
        tagFlowLayout = findView(R.id.tagFlowLayout);

        sponsorLayout = findView(R.id.flSponsor);
        sponsorText = findView(R.id.tvSponsorText);
        sponsorTip = findView(R.id.tvSponsorTip);

        groupLayout = findView(R.id.llGroup);
        divider = findView(R.id.divider);
    }

    @Override
    protected void initData() {
        // RxTextView.textChanges emits the current text as soon as it is subscribed, and skip(1)
        // drops that first value so only real edits reach the manager; bindUntilEvent disposes
        // each stream when the fragment is destroyed.
        RxTextView.textChanges(totalNumEdit).skip(1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(cs -> onTotalNumChanged(cs), error -> error.printStackTrace());

        RxTextView.textChanges(dayNumEdit).skip(1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(cs -> onDayNumChanged(cs), error -> error.printStackTrace());

        RxTextView.textChanges(groupNumEdit).skip(1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(cs -> onGroupNumChanged(cs), error -> error.printStackTrace());

        // Each handler updates the toggle's label and writes the new state to the manager;
        // bindVoteData sets these same toggles with setToggleStateSilently when it restores the
        // model.
        repeatToggle.setOnStateChangeListener((v) -> updateRepeatState(v));
        captchaToggle.setOnStateChangeListener((v) -> updateCaptchaState(v));
        onlineToggle.setOnStateChangeListener((v) -> updateOnlineState(v));
        sponsorToggle.setOnStateChangeListener((v) -> updateSponsorState(v));
        numShowToggle.setOnStateChangeListener((v) -> updateNumShowState(v));
        resultToggle.setOnStateChangeListener((v) -> updateResultState(v));

        clickEvents(btnShowText).subscribe(c -> onVoteBtnClick(c));
        clickEvents(voteShowText).subscribe(c -> onDisplayTypeClick(c));
        clickEvents(addButton).subscribe(c -> onAddSignFormClick(c));
        clickEvents(editButton).subscribe(c -> onEditClick(c));
        // Each info icon opens a fixed help page for its setting through openWebPage.
        clickEvents(R.id.ivTotalTip).subscribe(c -> onTotalTipClick(c));
        clickEvents(R.id.ivDayTip).subscribe(c -> onDayTipClick(c));
        clickEvents(R.id.ivGroupTip).subscribe(c -> onGroupTipClick(c));

        clickEvents(R.id.ivRepeatTip).subscribe(c -> onRepeatTipClick(c));
        clickEvents(R.id.ivCaptchaTip).subscribe(c -> onCaptchaTipClick(c));
        clickEvents(R.id.ivOnlineTip).subscribe(c -> onOnlineTipClick(c));
        clickEvents(R.id.ivSponsorTip).subscribe(c -> onSponsorTipClick(c));
        clickEvents(R.id.ivNumShowTip).subscribe(c -> onNumShowTipClick(c));
        clickEvents(R.id.ivResultTip).subscribe(c -> onResultTipClick(c));
    }

    /**
     * Online sign-in and sponsor sign-in cannot both be on. Opening this one sets the sponsor
     * toggle to off and also hides the sponsor label, panel and tip directly here. Closing it
     * leaves the sponsor settings unchanged.
     */
    private void updateOnlineState(boolean isOpen){
        hideKeyboard();
        onlineText.setText(AppContext.getString(isOpen ? R.string.publish_support : R.string.publish_unsupported));
        onlineLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        PublishVoteManager.getInstance().setSignInMandatory(isOpen);

        if(isOpen){
            sponsorStatusText.setText(R.string.publish_unsupported);
            sponsorToggle.setToggleState(false);
            sponsorLayout.setVisibility(View.GONE);
            sponsorTip.setVisibility(View.GONE);
        }
    }

    private void updateNumShowState(boolean isOpen){
        hideKeyboard();
        numShowText.setText(AppContext.getString(isOpen ? R.string.publish_open : R.string.publish_close));
        PublishVoteManager.getInstance().setShowPoll(isOpen);
    }

    /**
     * A toast explains the consequence only when results are hidden; reopening them just updates
     * the label and the model.
     */
    private void updateResultState(boolean isOpen){
        hideKeyboard();
        resultText.setText(AppContext.getString(isOpen ? R.string.publish_open : R.string.publish_close));
        if(!isOpen){
            ToastUtils.showToastById(R.string.tip_publish_senior_result);
        }
        PublishVoteManager.getInstance().setShowResult(isOpen);
    }

    /**
     * Mirror of updateOnlineState: opening sponsor sign-in shows the sponsor panel and its tip,
     * and forces the online toggle off and its form layout hidden.
     */
    private void updateSponsorState(boolean isOpen){
        hideKeyboard();
        sponsorStatusText.setText(AppContext.getString(isOpen ? R.string.publish_support : R.string.publish_unsupported));
        sponsorLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        sponsorTip.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        PublishVoteManager.getInstance().setSignIn(isOpen);

        if(isOpen){
            onlineText.setText(R.string.publish_unsupported);
            onlineToggle.setToggleState(false);
            onlineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only an exact "0" after trimming is rejected. For example, " 0 " trims to "0", so the field
     * is cleared, a toast is shown and true is returned so that the caller stores nothing. Inputs
     * such as "00" or "10" pass through unchanged. Clearing the field triggers a new text change,
     * and that change then stores an empty string.
     */
    private boolean checkZeroInput(CharSequence cs, EditText editText){
        if("0".equals(cs.toString().trim())){
            editText.setText("");
            ToastUtils.showToastById(R.string.tip_publish_senior_num);
            return true;
        }
        return false;
    }

    /**
     * The trimmed text is stored as a string without parsing, so an empty field is saved as "".
     */
    private void onTotalNumChanged(CharSequence cs) throws Exception {
        if(checkZeroInput(cs, totalNumEdit)){
            return;
        }
        PublishVoteManager.getInstance().setVoteTimes(cs.toString().trim());
    }

    private void onDayNumChanged(CharSequence cs) throws Exception {
        if(checkZeroInput(cs, dayNumEdit)){
            return;
        }
        PublishVoteManager.getInstance().setVoteDayTimes(cs.toString().trim());
    }

    private void onGroupNumChanged(CharSequence cs) throws Exception {
        if(checkZeroInput(cs, groupNumEdit)){
            return;
        }
        PublishVoteManager.getInstance().setVoteGroupUserTimes(cs.toString().trim());
    }

    private void updateRepeatState(boolean isOpen){
        hideKeyboard();
        repeatText.setText(AppContext.getString(isOpen ? R.string.publish_open : R.string.publish_close));
        PublishVoteManager.getInstance().setVoteRepeat(isOpen);
    }

    private void updateCaptchaState(boolean isOpen){
        hideKeyboard();
        captchaText.setText(AppContext.getString(isOpen ? R.string.publish_open : R.string.publish_close));
        PublishVoteManager.getInstance().setShowCaptcha(isOpen);
    }

    private void hideKeyboard(){
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Hides the keyboard first so it does not stay open over the WebActivity that shows the given
     * address.
     */
    private void openWebPage(String url){
        hideKeyboard();
        Navigator.startActivityWithBundle(getActivity(), WebActivity.class,
                WebActivity.createArguments(WebData.newInstance(url)));
    }

    private void onTotalTipClick(Object c) throws Exception {
        openWebPage("https://help.example/vote-front/helpCenter/index/TipFour");
    }

    private void onDayTipClick(Object c) throws Exception {
        openWebPage("https://help.example/vote-front/helpCenter/index/TipFive");
    }

    private void onGroupTipClick(Object c) throws Exception {
        openWebPage("https://help.example/vote-front/helpCenter/index/tipFifteen");
    }

    private void onRepeatTipClick(Object c) throws Exception {
        openWebPage("https://help.example/vote-front/helpCenter/index/TipSix");
    }

    private void onCaptchaTipClick(Object c) throws Exception {
        openWebPage("https://help.example/vote-front/helpCenter/index/TipNine");
    }

    private void onOnlineTipClick(Object c) throws Exception {
        openWebPage("https://help.example/vote-front/helpCenter/index/TipTen");
    }

    private void onSponsorTipClick(Object c) throws Exception {
        openWebPage("https://help.example/vote-front/helpCenter/index/TipTweLve");
    }

    private void onNumShowTipClick(Object c) throws Exception {
        openWebPage("https://help.example/vote-front/helpCenter/index/TipSeven");
    }

    private void onResultTipClick(Object c) throws Exception {
        openWebPage("https://help.example/vote-front/helpCenter/index/TipEight");
    }

    /**
     * Callback from VoteBtnDialog that keeps the visible label and the model's voteBtnStr in step.
     */
    private void setVoteBtnText(String voteBtnText){
        btnShowText.setText(voteBtnText);
        PublishVoteManager.getInstance().setVoteBtnStr(voteBtnText);
    }

    /**
     * The dialog opens with the button text currently held in the model and reports the chosen
     * text back through setVoteBtnText.
     */
    private void onVoteBtnClick(Object c) throws Exception {
        hideKeyboard();
        VoteBtnDialog.show(getActivity(), PublishVoteManager.getInstance()
                .getPublishVote().voteBtnStr, (t) -> setVoteBtnText(t));
    }

    /**
     * The type is written first and the label is then chosen from isDisplayList, so the text
     * reflects how the model interprets the stored type rather than the raw number.
     */
    private void setDisplayType(int type){
        PublishVoteManager.getInstance().setDisplayType(type);
        voteShowText.setText(AppContext.getString(PublishVoteManager.getInstance().getPublishVote()
                .isDisplayList() ? R.string.publish_vote_list:R.string.publish_vote_grid));
    }

    private void onDisplayTypeClick(Object c) throws Exception {
        hideKeyboard();
        VoteItemShowDialog.show(getActivity(),
                PublishVoteManager.getInstance().getPublishVote().displayType, (t) -> setDisplayType(t));
    }

    /**
     * editIndex is reset so the form that comes back is appended instead of overwriting the last
     * edited position; edit mode is left first so the delete and edit markers are off when the
     * user returns.
     */
    private void onAddSignFormClick(Object c) throws Exception {
        hideKeyboard();
        editIndex = -1;
        if(editButton.isSelected()){
            toggleEditMode();
        }
        Navigator.startActivity(getActivity(), AddSignFormActivity.class);
    }

    /**
     * The edit button's selected state serves as the edit-mode flag. After the manager toggles the
     * forms' delete mode, notifyDataChanged rebuilds the tags so getView reads each form's isDel
     * again.
     */
    private void toggleEditMode(){
        editButton.setSelected(!editButton.isSelected());
        PublishVoteManager.getInstance().toggleSignFormDel();
        adapter.notifyDataChanged();
    }

    private void onEditClick(Object c) throws Exception {
        hideKeyboard();
        toggleEditMode();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The text is read from the vote at click time and passed with sponsorSeniorType; the edited
     * text comes back through onPublishWebDataEvent, which filters on that same page type.
     */
    private void openEditSignText(PublishVote publishVote, Object c) throws Exception {
        Navigator.startActivityWithBundle(getActivity(), EditActivity.class,
                EditActivity.newArguments(publishVote.signInText, PageTypes.sponsorSeniorType));
    }

    /**
     * Pushes the whole PublishVote into the views. The group limit row and its divider are shown
     * only when the manager reports option groups.
     */
    public void bindVoteData(){
        PublishVote vote = PublishVoteManager.getInstance().getPublishVote();
        groupLayout.setVisibility(PublishVoteManager.getInstance().hasGroups() ? View.VISIBLE : View.GONE);
        divider.setVisibility(PublishVoteManager.getInstance().hasGroups() ? View.VISIBLE : View.GONE);

        // States are set before the labels below are computed, because each label is chosen from
        // isToggled() rather than from the model.
        repeatToggle.setToggleStateSilently(vote.isVoteRepeat());
        captchaToggle.setToggleStateSilently(vote.isShowCaptcha());
        onlineToggle.setToggleStateSilently(vote.isSignOnline());
        sponsorToggle.setToggleStateSilently(vote.isSignSponsor());
        numShowToggle.setToggleStateSilently(vote.isShowPoll());
        resultToggle.setToggleStateSilently(vote.isShowResult());

        repeatText.setText(AppContext.getString(repeatToggle.isToggled() ? R.string.publish_open : R.string.publish_close));
        captchaText.setText(AppContext.getString(captchaToggle.isToggled() ? R.string.publish_open : R.string.publish_close));
        onlineText.setText(AppContext.getString(onlineToggle.isToggled() ? R.string.publish_support : R.string.publish_unsupported));
        sponsorStatusText.setText(AppContext.getString(sponsorToggle.isToggled() ? R.string.publish_support : R.string.publish_unsupported));
        numShowText.setText(AppContext.getString(numShowToggle.isToggled() ? R.string.publish_open : R.string.publish_close));
        resultText.setText(AppContext.getString(resultToggle.isToggled() ? R.string.publish_open : R.string.publish_close));

        // "0" is the stored form of an unset count and is shown as an empty field. The daily count
        // keeps "1" as "1", shows "0" as empty and shows any other value as it is, so "5" shows
        // "5".
        totalNumEdit.setText("0".equals(vote.voteTimes) ? "" : vote.voteTimes);
        dayNumEdit.setText("1".equals(vote.voteDayTimes) ? "1" : ("0".equals(vote.voteDayTimes) ? "" : vote.voteDayTimes));
        groupNumEdit.setText("0".equals(vote.voteGroupUserTimes) ? "" : vote.voteGroupUserTimes);

        sponsorLayout.setVisibility(sponsorToggle.isToggled() ? View.VISIBLE : View.GONE);
        sponsorTip.setVisibility(sponsorToggle.isToggled() ? View.VISIBLE : View.GONE);

        sponsorText.setText(vote.signInText);
        // Clicking the sponsor text opens the editor for the sign-in text of the vote read at the
        // top of this method.
        clickEvents(sponsorText).subscribe(c -> openEditSignText(vote, c));
        voteShowText.setText(AppContext.getString(vote.isDisplayList() ? R.string.publish_vote_list : R.string.publish_vote_grid));
        btnShowText.setText(vote.voteBtnStr);

        onlineLayout.setVisibility(onlineToggle.isToggled() ? View.VISIBLE : View.GONE);
        // The adapter is built only once, over the model's signForm list itself. Later binds reuse
        // it, and deleteForm and onSignTypeEvent change that same list before they call
        // notifyDataChanged.
        if(adapter == null){
            adapter = new TagAdapter<SignForm>(vote.signForm) {

                @Override
                public View getView(FlowLayout parent, int position, final SignForm signForm) {
                    final View vi = LayoutInflater.from(getActivity()).inflate(R.layout.item_online_sign, tagFlowLayout, false);
                    TextView label = vi.findViewById(R.id.tvLabel);
                    label.setText(signForm.label);

                    final ImageView iv = vi.findViewById(R.id.ivDel);
                    iv.setVisibility(signForm.isDel ? View.VISIBLE : View.GONE);
                    vi.findViewById(R.id.vEdit).setVisibility(signForm.isDel ? View.VISIBLE : View.GONE);

                    vi.findViewById(R.id.vEdit).setOnClickListener(v -> openEditForm(position, signForm, v));
                    iv.setOnClickListener((v) -> confirmDelete(signForm, v));

                    return vi;
                }

                // Records the tapped position so that the SignFormEvent returned by
                // AddSignFormActivity replaces this entry.
                private void openEditForm(int position, SignForm signForm, View v){
                    editIndex = position;
                    Navigator.startActivityWithBundle(getActivity(), AddSignFormActivity.class,
                            AddSignFormActivity.newArguments(signForm));
                }

                // Nothing is removed until the user confirms in the dialog.
                private void confirmDelete(SignForm signForm, View v){
                    CommonDialogBuilder dialog = CommonDialogBuilder.create(getActivity());
                    dialog.setMessage(R.string.dialog_online_del);
                    // Deletion is wired to the sure button of the double-button dialog.
                    dialog.setSureListener(view -> {
                        deleteForm(signForm, view);
                    });
                    dialog.showRemindDoubleDialog();
                }

                private void deleteForm(SignForm signForm, View v){
                    // Removal is by object from the same list the adapter holds; indexes of later
                    // forms shift, so the selected set is rebuilt from the forms in use.
                    PublishVoteManager.getInstance().getPublishVote().signForm.remove(signForm);
                    adapter.setSelectedList(PublishVoteManager.getInstance().getUsedSignFormIndexes());
                    adapter.notifyDataChanged();
                }

                // Selection only changes the label's selected state for styling; the selected
                // positions themselves reach the manager through the listener set in bindVoteData.
                @Override
                public void onSelected(int position, View view) {
                    view.findViewById(R.id.tvLabel).setSelected(true);
                }

                @Override
                public void onUnselected(int position, View view) {
                    view.findViewById(R.id.tvLabel).setSelected(false);
                }
            };
            tagFlowLayout.setAdapter(adapter);
        }

        // Selection changes are written to the model with setSignFormUse. The selected tags are
        // then restored from the indexes the manager reports as in use, which keeps the view
        // matching the model after every bind.
        tagFlowLayout.setOnSelectListener(selectedSet -> PublishVoteManager.getInstance()
                .setSignFormUse(selectedSet));
        adapter.setSelectedList(PublishVoteManager.getInstance()
                .getUsedSignFormIndexes());
    }

    /**
     * The flag is stored on the vote before visibility is recomputed, so hasGroups() sees the new
     * value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(GroupEvent event){
        PublishVoteManager.getInstance().getPublishVote().hasOptionGroup = event.hasGroup;
        groupLayout.setVisibility(PublishVoteManager.getInstance().hasGroups() ? View.VISIBLE : View.GONE);
        divider.setVisibility(PublishVoteManager.getInstance().hasGroups() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishWebDataEvent(PublishWebDataEvent event){
        if(event.isExtraData(PageTypes.sponsorSeniorType)){
            PublishVoteManager.getInstance().setSignInText(event.data);
            sponsorText.setText(event.data);
        }
    }

    /**
     * If a position was being edited and the list is not empty, the form at editIndex is replaced.
     * For example, tapping the edit overlay on the third tag sets editIndex to 2, and the returned
     * form replaces index 2. Otherwise the form is appended and the selected set is rebuilt,
     * because the list has grown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignTypeEvent(SignFormEvent event){
        if(editIndex != -1 && !PublishVoteManager.getInstance().isSignFormEmpty()){
            PublishVoteManager.getInstance().updateSignForm(editIndex, event.getSignForm());
            adapter.notifyDataChanged();
        }else{
            PublishVoteManager.getInstance().getPublishVote().signForm.add(event.getSignForm());
            adapter.setSelectedList(PublishVoteManager.getInstance().getUsedSignFormIndexes());
            adapter.notifyDataChanged();
        }
    }
}
