/*
 * Shows and edits the basic fields of a vote being published (cover image, title, start and end
 * date and hour, detail and sponsor text), reading from and writing to the shared
 * PublishVoteManager draft so other screens see the same values. refreshViews copies the draft
 * into the widgets and fills unset times with defaults. Click handlers open pickers, a
 * cover-source menu, text editors or help pages. Picker callbacks and EventBus events (gallery
 * result, edited text, refresh request) write the new value to the manager first and then to the
 * matching view. The fragment registers with EventBus when its view is created and unregisters in
 * onDestroy.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.model.event.PublishViewRefreshEvent;
import com.ixtaro.toupiao.model.event.PublishWebDataEvent;
import com.ixtaro.toupiao.ui.base.BaseFragment;
import com.ixtaro.toupiao.ui.dialog.BottomDialogBuilder;
import com.ixtaro.toupiao.ui.dialog.TimeDialogBuilder;
import com.ixtaro.toupiao.ui.web.WebActivity;
import com.ixtaro.toupiao.util.DateUtils;
import com.ixtaro.toupiao.util.ImageLoader;
import com.ixtaro.toupiao.util.PageTypes;
import com.ixtaro.toupiao.util.KeyboardUtils;
import com.ixtaro.toupiao.util.Navigator;

import app.vote.PublishVoteManager;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(PublishBasePresent.class)
public class PublishBaseFragment extends BaseFragment<PublishBasePresent> {

    private ImageView coverImage;
    private EditText titleEdit;
    private TextView startDateText;
    private TextView startHourText;
    private TextView endDateText;
    private TextView endHourText;
    private TextView detailText;
    private TextView sponsorText;

    /**
     * Offset for the default end time: an unset end falls at the end of the day six days from now.
     * 6 * 86400000 ms = 518,400,000, which still fits in an int, so the int product does not
     * overflow before it is added to a long.
     */
    private static int defaultDays = 6;

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // This registration pairs with the unregister in onDestroy, so the @Subscribe handlers
        // below stop receiving events once the fragment is destroyed.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_publish_base, container, false);
    }

    @Override protected void restoreState(Bundle savedInstanceState) {
        // The widgets are rebuilt from the shared draft held by PublishVoteManager, not from
        // savedInstanceState.
        refreshViews();
    }

    @Override protected void initViews(View view) {
        coverImage = findView(R.id.ivCover);
        titleEdit = findView(R.id.etTitle);
        startDateText = findView(R.id.tvStartDate);
        startHourText = findView(R.id.tvStartHour);
        endDateText = findView(R.id.tvEndDate);
        endHourText = findView(R.id.tvEndHour);
        detailText = findView(R.id.tvDetail);
        sponsorText = findView(R.id.tvSponsor);
    }

    @Override protected void initData() {
        clickEvents(coverImage).subscribe(this::showCoverPicker);

        // skip the initial value emitted on subscription
        RxTextView.textChanges(titleEdit)
            .skip(1)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(
                sequence -> PublishVoteManager.getInstance().setTitle(sequence.toString().trim()),
                Throwable::printStackTrace);

        // Each time field opens its own picker, and the pickers report back through setStartDate,
        // setStartHour, setEndDate or setEndHour.
        clickEvents(startDateText).subscribe(this::showStartDatePicker);
        clickEvents(startHourText).subscribe(this::showStartHourPicker);
        clickEvents(endDateText).subscribe(this::showEndDatePicker);
        clickEvents(endHourText).subscribe(this::showEndHourPicker);
        // Each tip icon opens a fixed help page through openWebPage, which hides the keyboard
        // first.
        clickEvents(R.id.ivTitleTip).subscribe(this::showTitleTip);
        clickEvents(R.id.ivDetailTip).subscribe(this::showDetailTip);
        clickEvents(R.id.ivSponsorTip).subscribe(this::showSponsorTip);

    }

    /**
     * A time of 0 means unset. The start date then defaults to now and the start hour to
     * DateUtils.startOfDay(now). The end date and end hour both default to DateUtils.endOfDay(now
     * + 6 days). The formatted strings are also assigned back into the draft's startDate,
     * startHour, endDate and endHour, so the draft holds display strings even when nothing was
     * picked. Called from restoreState and on every PublishViewRefreshEvent.
     */
    public void refreshViews() {
        PublishVote publishVote = PublishVoteManager.getInstance().getPublishVote();
        // The banner is loaded only when non-empty; otherwise the ImageView keeps whatever it
        // already shows.
        if (!TextUtils.isEmpty(publishVote.banner)) ImageLoader.loadImage(getActivity(), coverImage,
                publishVote.banner);
        titleEdit.setText(publishVote.title);

        long now = System.currentTimeMillis();
        // With now = 1,000,000,000,000 ms, end = 1,000,518,400,000 ms, six days later; endOfDay
        // then moves it to that day's end as DateUtils defines it.
        long end = now + (defaultDays * 86400000);

        startDateText.setText(publishVote.startDate =
                DateUtils.formatDateDash(publishVote.startTime == 0 ? now : publishVote.startTime));
        startHourText.setText(publishVote.startHour =
                DateUtils.formatTime(
                        publishVote.startTime == 0 ? DateUtils.startOfDay(now) : publishVote.startTime));
        endDateText.setText(publishVote.endDate =
                DateUtils.formatDateDash(publishVote.endTime == 0 ? DateUtils.endOfDay(end) : publishVote.endTime));
        endHourText.setText(publishVote.endHour =
                DateUtils.formatTime(
                        publishVote.endTime == 0 ? DateUtils.endOfDay(end) : publishVote.endTime));

        detailText.setText(publishVote.detail);
        sponsorText.setText(publishVote.sponsorDetail);

        // These click handlers capture the publishVote read at the top of this call, and the
        // editors are seeded with its detail and sponsor text.
        clickEvents(detailText).subscribe(o -> openDetailEditor(publishVote, o));
        clickEvents(sponsorText).subscribe(o -> openSponsorEditor(publishVote, o));
    }

    @Override public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reacts only to gallery results tagged with this class's simple name, the same tag
     * openSystemGallery passes to Navigator. The first returned image becomes both the shown cover
     * and the draft's banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onGalleryEvent(GalleryEvent event) {
        if (event.isExtraData(PublishBaseFragment.class.getSimpleName())) {
            ImageLoader.loadImage(getActivity(), coverImage, event.data.get(0));
            PublishVoteManager.getInstance().setBanner(event.data.get(0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onPublishRefreshViewEvent(
            PublishViewRefreshEvent event) {
        refreshViews();
    }

    /**
     * Edited text comes back tagged with the PageTypes constant that openDetailEditor or
     * openSponsorEditor passed to EditActivity. Events with any other tag are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onPublishWebDataEvent(PublishWebDataEvent event) {
        if (event.isExtraData(PageTypes.detailType)) {
            PublishVoteManager.getInstance().setDetail(event.data);
            detailText.setText(event.data);
        } else if (event.isExtraData(PageTypes.sponsorType)) {
            PublishVoteManager.getInstance().setSponsorDetail(event.data);
            sponsorText.setText(event.data);
        }
    }

    private void openWebPage(String url) {
        hideKeyboard();
        Navigator.startActivityWithBundle( getActivity(), WebActivity.class,
                WebActivity.createArguments(WebData.newInstance(url)));
    }

    private void hideKeyboard(){
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * The two setDateTime flags select start (true) or end (false), and hour (true) or date
     * (false), as the four setters pair them. The manager is updated before the label.
     */
    private void setEndDate(String date) {
        PublishVoteManager.getInstance().setDateTime(date, false, false);
        endDateText.setText(date);
    }

    private void setEndHour(String hour) {
        PublishVoteManager.getInstance().setDateTime(hour, false, true);
        endHourText.setText(hour);
    }

    private void openPosterGallery(View view) {
        Navigator.startActivityWithBundle( getActivity(),
                PosterActivity.class, PosterActivity.createArguments(true));
    }

    private void openSystemGallery(View view) {
        Navigator.openCoverCropGallery(getActivity(), PublishBaseFragment.class.getSimpleName());
    }

    private void setStartDate(String date) {
        PublishVoteManager.getInstance().setDateTime(date, true, false);
        startDateText.setText(date);
    }

    private void setStartHour(String hour) {
        PublishVoteManager.getInstance().setDateTime(hour, true, true);
        startHourText.setText(hour);
    }

    /**
     * The Object parameter and throws clause let this serve as the click consumer in refreshViews.
     * The editor opens on the current detail text.
     */
    private void openDetailEditor(PublishVote publishVote, Object o) throws Exception {
        Navigator.startActivityWithBundle( getActivity(),
                EditActivity.class, EditActivity.newArguments(publishVote.detail, PageTypes.detailType));
    }

    private void openSponsorEditor(PublishVote publishVote, Object o) throws Exception {
        Navigator.startActivityWithBundle( getActivity(),
                EditActivity.class, EditActivity.newArguments(publishVote.sponsorDetail, PageTypes.sponsorType));
    }

    /**
     * Seeds the dialog with the draft's end time or, when none is set, with the same six-day
     * default that refreshViews shows, so the picker opens on the displayed value.
     */
    private void showEndDatePicker(Object o) throws Exception {
        hideKeyboard();
        long time = PublishVoteManager.getInstance().getEndTime();
        if (time == 0) {
            time = DateUtils.endOfDay(System.currentTimeMillis() + defaultDays * 86400000);
        }

        TimeDialogBuilder builder = TimeDialogBuilder.create(getActivity());
        builder.setTitle(R.string.dialog_time_end_date);
        builder.setTime(time);
        builder.setCallback(this::setEndDate);
        builder.showDateDialog().show();
    }

    private void showEndHourPicker(Object o) throws Exception {

        hideKeyboard();
        long time = PublishVoteManager.getInstance().getEndTime();
        if (time == 0) {
            time = DateUtils.endOfDay(System.currentTimeMillis() + defaultDays * 86400000);
        }

        TimeDialogBuilder builder = TimeDialogBuilder.create(getActivity());
        builder.setTitle(R.string.dialog_time_end_hour);
        builder.setTime(time);
        builder.setCallback(this::setEndHour);
        builder.showHourDialog().show();
    }

    private void showTitleTip(Object o) throws Exception {
        openWebPage("https://help.example/tpy-front/helpCenter/index/TipOne");
    }

    private void showDetailTip(Object o) throws Exception {
        openWebPage("https://help.example/tpy-front/helpCenter/index/TipTwo");
    }

    private void showSponsorTip(Object o) throws Exception {
        openWebPage("https://help.example/tpy-front/helpCenter/index/TipThree");
    }

    /**
     * Offers two cover sources: the app's poster gallery, or the system gallery through
     * Navigator.openCoverCropGallery. The system choice reports back through onGalleryEvent.
     */
    private void showCoverPicker(Object o) throws Exception {
        hideKeyboard();
        BottomDialogBuilder builder = BottomDialogBuilder.create(getActivity());
        builder.addTextItem(R.string.publish_gallery, this::openPosterGallery);
        builder.addTextItem(R.string.publish_system_gallery, this::openSystemGallery);
        builder.build();
    }

    /**
     * With no start time set, the picker opens on now, matching the date refreshViews shows.
     */
    private void showStartDatePicker(Object o) throws Exception {
        hideKeyboard();
        long time = PublishVoteManager.getInstance().getStartTime();
        if (time == 0) {
            time = System.currentTimeMillis();
        }

        TimeDialogBuilder builder = TimeDialogBuilder.create(getActivity());
        builder.setTitle(R.string.dialog_time_start_date);
        builder.setTime(time);
        builder.setCallback(this::setStartDate);
        builder.showDateDialog().show();
    }

    /**
     * With no start time set, the picker opens on the start of today, matching the hour
     * refreshViews shows.
     */
    private void showStartHourPicker(Object o) throws Exception {
        hideKeyboard();
        long time = PublishVoteManager.getInstance().getStartTime();
        if (time == 0) {
            time = DateUtils.startOfDay(System.currentTimeMillis());
        }

        TimeDialogBuilder builder = TimeDialogBuilder.create(getActivity());
        builder.setTitle(R.string.dialog_time_start_hour);
        builder.setTime(time);
        builder.setCallback(this::setStartHour);
        builder.showHourDialog().show();
    }
}
