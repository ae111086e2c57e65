/*
 * Edits the option list of the vote being published, which is kept in PublishVoteManager's
 * singleton store. The PublishVotePresent presenter loads that store's list, and the adapter edits
 * its items in place. Each toolbar action (add, group, delete mode, sort, search) first calls
 * refreshState to leave the other modes, then changes the store and pushes a list to the adapter
 * through showItems or loadData. Cover images arrive through a camera, crop and upload chain in
 * onActivityResult, or from the gallery as a GalleryEvent. Detail text arrives as a
 * PublishWebDataEvent, and both update the row at selectedIndex.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.UploadImage;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.model.event.GroupEvent;
import com.ixtaro.toupiao.model.event.PublishWebDataEvent;
import com.ixtaro.toupiao.ui.dialog.BottomDialogBuilder;
import com.ixtaro.toupiao.ui.dialog.SortDialogHelper;
import com.ixtaro.toupiao.ui.listgroup.ListOptions;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListFragment;
import com.ixtaro.toupiao.ui.module.album.UploadImagesPresent;
import com.ixtaro.toupiao.ui.module.album.crop.CropUtils;
import com.ixtaro.toupiao.util.KeyboardUtils;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.PageTypes;
import com.ixtaro.toupiao.util.PermissionUtils;
import com.ixtaro.toupiao.util.PhotoHelper;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.UriUtils;
import com.yalantis.ucrop.UCropActivity;

import app.vote.PublishVoteManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(PublishVotePresent.class)
public class PublishVoteFragment extends BaseListFragment<VoteItem, PublishVotePresent> {

    private EditText etSearch;
    private TextView tvSearch, tvDel, tvSort;
    private PublishVoteAdapter voteAdapter;
    /**
     * Created lazily on the first sort tap with the store's order at that moment, then reused.
     */
    private SortDialogHelper sortDialog;
    /**
     * Row position saved on a cover or detail tap and read when the matching image or detail
     * result arrives, so it must be set before those results come back.
     */
    private int selectedIndex;

    /**
     * Registers with EventBus when the layout is requested. onDestroy unregisters.
     */
    @Override
    public int getLayoutRes() {
        EventBus.getDefault().register(this);
        return R.layout.fragment_vote;
    }

    @Override
    protected void restoreState(Bundle bundle) {
        // Re-applies the store's saved orderField and orderType so the list keeps its chosen
        // order.
        PublishVoteManager.getInstance().sortVoteItems(PublishVoteManager.getInstance().getPublishVote().orderField, PublishVoteManager.getInstance().getPublishVote().orderType);
    }

    @Override
    protected void initViews(View root) {
        etSearch = findView(R.id.etSearch);
        tvSearch = findView(R.id.tvSearch);
        tvDel = findView(R.id.tvDel);
        tvSort = findView(R.id.tvSort);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initData() {
        clickEvents(R.id.tvAdd).subscribe(this::onAddClick);
        clickEvents(R.id.tvGroup).subscribe(this::onGroupClick);
        clickEvents(tvDel).subscribe(this::onDeleteModeClick);
        clickEvents(tvSort).subscribe(this::onSortClick);
        clickEvents(tvSearch).subscribe(this::onSearchClick);
        // skip(1) drops the current text that RxTextView emits on subscribe. The subscription ends
        // at DESTROY, and errors are only printed.
        RxTextView.textChanges(etSearch).skip(1).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(this::onSearchTextChanged, Throwable::printStackTrace);
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<VoteItem> data) {
        // Passing false makes the adapter read PublishVoteManager's store.
        voteAdapter = new PublishVoteAdapter(getActivity(), data, false) {
            @Override
            protected void onImageClick(VoteItem item, int position) {
                selectedIndex = position;
                BottomDialogBuilder dialog = BottomDialogBuilder.create(context);
                dialog.addTextItem(R.string.vote_camera, v -> onCameraClick(v));
                dialog.addTextItem(R.string.vote_gallery, v -> onGalleryClick(v));
                dialog.build();
            }

            private void onCameraClick(View v) {
                openImageChooser();
            }

            private void onGalleryClick(View v) {
                // The gallery is tagged with this class's simple name. onGalleryEvent accepts only
                // events that carry that tag.
                Navigator.openNarrowCoverCropGallery(context, PublishVoteFragment.class.getSimpleName());
            }

            @Override
            protected void onCheckChanged(VoteItem item, int position, boolean checked) {
                // Select-all is turned on only when this check is on and every item is checked.
                // Any uncheck clears it.
                if (getActivity() != null) {
                    ((PublishActivity) getActivity()).setSelectAll(checked && PublishVoteManager.getInstance().isAllItemsChecked());
                }
            }

            @Override
            protected void onDetailClick(VoteItem item, int position) {
                selectedIndex = position;
                // The edited detail returns as a PublishWebDataEvent tagged voteType, which
                // onPublishWebDataEvent applies to selectedIndex.
                Navigator.startActivityWithBundle(getActivity(), EditActivity.class, EditActivity.newArguments(item.detail, PageTypes.voteType));
            }
        };
        voteAdapter.setShowGroup(PublishVoteManager.getInstance().getPublishVote().hasOptionGroup());
        return voteAdapter;
    }

    @Override
    public int getStubId(ListOptions op) {
        // The list has no pull-to-refresh and no paging. It is shown inside flContent.
        op.setRefreshAndLoadMore(false, false);
        return R.id.flContent;
    }

    private void onAddClick(Object v) throws Exception {
        refreshState(false, false, false);
        // When the store has no options, the presenter's shown items are cleared before the first
        // option is added.
        if (PublishVoteManager.getInstance().isVoteItemEmpty()) {
            getPresenter().getItems().clear();
        } else if (PublishVoteManager.getInstance().getPublishVote().voteItem.size() > 199) {
            // at most 200 options
            ToastUtils.showToastText(AppContext.getString(R.string.publish_vote_item_limit));
            return;
        }
        // Shows the list returned by addVoteItem and scrolls back to the top.
        List<VoteItem> list = PublishVoteManager.getInstance().addVoteItem(0);
        showItems(list, true);
    }

    private void onGroupClick(Object v) throws Exception {
        refreshState(false, false, false);
        Navigator.startActivityWithBundle(getActivity(), GroupActivity.class, GroupActivity.newArguments(false));
    }

    private void onDeleteModeClick(Object v) throws Exception {
        // delete=true makes refreshState toggle delete mode, so repeated taps switch it on and
        // off.
        refreshState(true, false, false);
    }

    private void onSortClick(Object v) throws Exception {
        // showSort=true keeps the sort dialog open while the other modes are left. The callback
        // sorts the store and reloads the list.
        refreshState(false, true, false);
        if (sortDialog == null) {
            sortDialog = SortDialogHelper.create(getActivity(), findView(R.id.head), tvSort, PublishVoteManager.getInstance().getPublishVote().orderField, PublishVoteManager.getInstance().getPublishVote().orderType, (sequence, type) -> {
                applyOrder(sequence, type);
            });
        }
        sortDialog.show();
    }

    private void onSearchClick(Object v) throws Exception {
        String str = etSearch.getText().toString().trim();
        // A blank query is ignored and leaves the current list and mode as they are.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // search=true keeps refreshState from undoing a search. tvSearch being selected marks
        // search mode, which a later refreshState undoes by restoring the full list.
        refreshState(false, false, true);
        tvSearch.setSelected(true);
        List<VoteItem> list = PublishVoteManager.getInstance().filterVoteItems(str);
        if (list.isEmpty()) {
            onEmpty();
        } else {
            showItems(list, true);
        }
    }

    private void onSearchTextChanged(CharSequence str) throws Exception {
        // Clearing the search box shows the full store list again, unless the store is empty.
        if (TextUtils.isEmpty(str) && !PublishVoteManager.getInstance().isVoteItemEmpty()) {
            List<VoteItem> list = PublishVoteManager.getInstance().getPublishVote().voteItem;
            showItems(list, true);
        }
    }

    /**
     * Replaces the adapter data and redraws it. toTop scrolls smoothly to the first row.
     */
    private void showItems(List<VoteItem> list, boolean toTop) {
        hideLoading();
        voteAdapter.replaceData(list);
        notifyAdapterChanged();
        if (toTop) {
            getRecyclerView().smoothScrollToPosition(0);
        }
    }

    /**
     * A true flag means the caller is entering that mode. With delete=false, delete mode is
     * switched off only if tvDel is selected. With search=false, an active search is replaced by
     * the full list without scrolling. Clearing row edit focus at the end also makes the row's
     * focus listener store any pending text.
     */
    public void refreshState(boolean delete, boolean showSort, boolean search) {
        hideKeyboard();
        if (!delete) {
            if (tvDel != null && tvDel.isSelected()) {
                toggleDeleteMode();
            }
        } else {
            toggleDeleteMode();
        }
        if (sortDialog != null && !showSort) {
            sortDialog.dismiss();
        }
        if (!search) {
            if (tvSearch != null && tvSearch.isSelected()) {
                List<VoteItem> list = PublishVoteManager.getInstance().getPublishVote().voteItem;
                showItems(list, false);
                tvSearch.setSelected(false);
            }
        }
        if (etSearch != null) {
            etSearch.clearFocus();
        }
        if (voteAdapter != null) {
            voteAdapter.clearEditFocus();
        }
    }

    /**
     * Set when the camera opens and read at the camera result. If it is null at that point, a
     * camera-failure toast is shown.
     */
    private Uri cameraUri = null;

    protected void openImageChooser() {
        Activity activity = getActivity();
        PermissionUtils.requestCameraPermission(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                // Even after the camera grant, storage and camera permissions are checked again.
                // If any is missing, the grant is handled like a denial.
                if (com.yanzhenjie.permission.AndPermission.hasPermissions(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )) {
                    cameraUri = PhotoHelper.openCameraForFragment(PublishVoteFragment.this);
                } else {
                    onDenied(permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                // The settings dialog is shown only for permanently denied permissions. Other
                // denials do nothing.
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                    PermissionUtils.showSettingDialog(false, activity);
                }
            }
        });
    }

    public void onDeleteSelected() {
        //delete item action
        if (PublishVoteManager.getInstance().removeCheckedItems()) {
            loadData(true);
        } else {
            ToastUtils.showToastById(R.string.tip_publish_del);
        }
    }

    /**
     * tvDel's selected state is the delete-mode marker. It is flipped together with the store's
     * delete flags and the activity's bottom bar, and it needs initViews to have run.
     */
    public void toggleDeleteMode() {
        PublishVoteManager.getInstance().toggleVoteItemDel();
        tvDel.setSelected(!tvDel.isSelected());
        if (getActivity() != null) {
            ((PublishActivity) getActivity()).setBottomVisible(tvDel.isSelected());
        }
        notifyAdapterChanged();
    }

    /**
     * Checks or unchecks every option in the store and redraws all rows.
     */
    public void setSelectAll(boolean selectAll) {
        PublishVoteManager.getInstance().setAllItemsChecked(selectAll);
        notifyAdapterChanged();
    }

    private void applyOrder(String orderField, String orderType) {
        // Sorts the store, then reloads through the presenter instead of calling showItems.
        PublishVoteManager.getInstance().sortVoteItems(orderField, orderType);
        loadData(false);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 274: image upload, 4369: camera
        if (resultCode == Activity.RESULT_OK && requestCode == 274) {
            // For an OK result with request code 274, the intent and its extras are assumed to be
            // present.
            Bundle extras = data.getExtras();
            Serializable serializable = extras.getSerializable(UploadImagesPresent.dataKey);
            if (serializable != null) {
                GalleryEvent event = (GalleryEvent) serializable;
                updateCoverImage(event);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4369) {
            if (cameraUri != null) {
                PhotoHelper.cropForFragment(this, cameraUri);
            } else {
                ToastUtils.showToastById(R.string.camera_fail);
            }
        }
        // 69: crop finished, 96: crop error
        if (resultCode == Activity.RESULT_OK && requestCode == UCropActivity.REQUEST_CROP) {
            Uri resultUri = CropUtils.getOutput(data);
            String logoPath = UriUtils.getPath(resultUri);
            uploadCover(logoPath);
        } else if (resultCode == UCropActivity.RESULT_ERROR) {
            ToastUtils.showToastById(R.string.crop_fail);
        }
    }

    private void updateCoverImage(GalleryEvent event) {
        List<VoteItem> list = voteAdapter.getData();
        // Uses the first image in the event. Any other image, a first one included, is a change;
        // selectedIndex is the clicked row of the shown (possibly searched) list.
        list.get(selectedIndex).isChange = list.get(selectedIndex).isChange || !TextUtils.equals(list.get(selectedIndex).imgUrl, event.data.get(0));
        list.get(selectedIndex).imgUrl = event.data.get(0);
        // Redraws only the one changed row.
        onItemsChanged(selectedIndex, 1);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        // Gallery events meant for other screens are ignored here.
        if (event.isExtraData(PublishVoteFragment.class.getSimpleName())) {
            updateCoverImage(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(GroupEvent event) {
        // Stores the group flag in the store, then shows or hides every row's group label.
        PublishVoteManager.getInstance().getPublishVote().hasOptionGroup = event.hasGroup;
        voteAdapter.setShowGroup(PublishVoteManager.getInstance().getPublishVote().hasOptionGroup());
        notifyAdapterChanged();
    }

    private void uploadCover(String path) {
        // Uploads a single cropped file to the "cover" dir with compress set to 1. The result
        // returns through onActivityResult as request code 274.
        UploadImage uploadImages = new UploadImage();
        uploadImages.dir = "cover";
        uploadImages.compress = 1;
        uploadImages.imgsIds = new ArrayList<>();
        uploadImages.imgsIds.add(path);
        Navigator.openUploadImagesFromFragment(this, uploadImages, 274);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishWebDataEvent(PublishWebDataEvent event) {
        // Uses the same change rule as a cover image: any different detail marks the row as
        // changed.
        if (event.isExtraData(PageTypes.voteType)) {
            List<VoteItem> list = voteAdapter.getData();
            list.get(selectedIndex).isChange = list.get(selectedIndex).isChange || !TextUtils.equals(list.get(selectedIndex).detail, event.data);
            list.get(selectedIndex).detail = event.data;
            onItemsChanged(selectedIndex, 1);
        }
    }

}
