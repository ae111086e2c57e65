/*
 * Shows the gallery's folders as a drop-down list under the title bar and hands the tapped folder
 * to a listener. setFolders refills a single list that the adapter reads directly, so a later
 * refresh updates the open list. showPopup builds the view, adapter and PopupHelper on its first
 * call only and reuses them afterwards, so the title bar and listener passed the first time stay
 * bound. getDialog returns null until showPopup has run once.
 */
package com.ixtaro.toupiao.ui.module.album.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.FolderInfo;
import com.ixtaro.toupiao.ui.dialog.PopupHelper;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.ixtaro.toupiao.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import titlebar.TitleBarGallery;

//图库文件夹选择弹框
public class FolderPopup implements FolderPicker {
    private Context context;
    /**
     * Created once in the constructor and never replaced; the adapter holds this same list, which
     * is why setFolders clears and refills it instead of assigning a new one.
     */
    private List<FolderInfo> folders;
    /**
     * Stays null until the first showPopup builds the list.
     */
    private HeaderAndFooterWrapper adapter;
    /**
     * Stays null until the first showPopup, which is why callers check getDialog for null.
     */
    private PopupHelper dialog;

    public FolderPopup(Context context) {
        this.context = context;
        this.folders = new ArrayList<>();
    }

    public void setFolders(List<FolderInfo> folders) {
        this.folders.clear();
        this.folders.addAll(folders);

        // Before the first popup there is no adapter to notify; the list is read when the adapter
        // gets built.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    //弹出文件夹选择
    @Override
    public void showPopup(TitleBarGallery titleBar, FolderSelectListener listener) {
        if (dialog == null) {
            View content = LayoutInflater.from(context).inflate(R.layout.dialog_gallery_folder, null);
            RecyclerView rv = content.findViewById(R.id.rvList);
            rv.setLayoutManager(new LinearLayoutManager(context));
            CommonAdapter<FolderInfo> commonAdapter = new CommonAdapter<FolderInfo>(context, R.layout.gallery_item_folder, folders) {
                @Override protected void convert(ViewHolder holder, final FolderInfo info, int position) {
                    ImageLoader.loadImage(context, holder.getView(R.id.ivPhoto), info.getCoverPath());
                    holder.setText(R.id.tvFolderName, info.getDirName());
                    holder.setText(R.id.tvPhotoNum, context.getString(R.string.gallery_photo_num, info.getCount()));
                    // Picking a row reports the folder first and then dismisses, which fires the
                    // dismiss listener and turns the title icon back.
                    holder.itemView.setOnClickListener(view -> onItemClick(listener, info, view));
                }
                private void onItemClick(FolderSelectListener listener, FolderInfo info, View view) {
                    listener.onFolderSelected(info);
                    dialog.dismiss();
                }
            };
            adapter = new HeaderAndFooterWrapper(commonAdapter);
            rv.setAdapter(adapter);
            PopupHelper.Builder builder = new PopupHelper.Builder(context);
            builder.setContentViewWithOptions(content, true, false);
            // The title icon follows the popup: rotated while it is shown and reset on any
            // dismissal, including a row tap or an outside tap.
            builder.setOnDismissListener(() -> titleBar.rotateIcon(false));
            builder.setOnShowListener(() -> titleBar.rotateIcon(true));
            builder.setOutsideTouchable(false);
            builder.setFocusable(false);
            dialog = builder.build();
            // With outside touches turned off, this view in the layout is what closes the popup
            // when the area around the list is tapped.
            content.findViewById(R.id.viewOutside).setOnClickListener(view -> onOutsideClick(view));
        }
        dialog.showAsDropDown(titleBar.getCenterLayout());
    }

    private void onOutsideClick(View view) {
        dialog.dismiss();
    }

    @Override
    public PopupHelper getDialog() {
        return dialog;
    }

    @Override
    public boolean isEmpty() {
        return folders == null || folders.isEmpty();
    }

    //文件夹选择回调
    public interface FolderSelectListener {
        void onFolderSelected(FolderInfo info);
    }
}
