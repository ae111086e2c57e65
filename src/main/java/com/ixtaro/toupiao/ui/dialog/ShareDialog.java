/*
 * Bottom share dialog that lays out the share targets from ShareItem.initWxList in a single grid
 * row and maps a tapped item's type code to a ShareListener call. The shared flag ties the tap
 * handler to the dismiss listener: a tap routed to the share listener sets it, so onDismiss calls
 * the finish listener only when the dialog closed without a share, for example through cancel.
 * open sets both listeners before show, so they are in place when the list is bound.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.ShareItem;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import java.util.List;

public class ShareDialog extends BaseBottomDialog {

    /**
     * Passes its showWXFavorite flag on to ShareItem.initWxList when the list is built.
     */
    private ShareEntityBuilder builder;
    /**
     * True once a tap has been routed to the share listener. onDismiss reads it, and only a tap on
     * an unknown type resets it to false.
     */
    private boolean shared;
    private ShareListener shareListener;
    private OnFinishListener finishListener;

    public ShareDialog(Context context, ShareEntityBuilder builder) {
        super(context);
        // Registered in the constructor, so closing by the cancel button and closing by an item
        // tap both run the shared check.
        setOnDismissListener(this::onDismiss);
        this.builder = builder;
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        // 关闭
        view.findViewById(R.id.tvCancel).setOnClickListener(this::onCloseClick);
        List<ShareItem> data = ShareItem.initWxList(builder.showWXFavorite);
        RecyclerView recyclerView = view.findViewById(R.id.rlView);
        // The span count equals the item count, so every target sits in one row; for example, 5
        // items give 5 columns.
        setupList(recyclerView, data, data.size());
        return view;
    }

    private void setupList(RecyclerView recyclerView, List<ShareItem> list, int spanCount) {
        GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        CommonAdapter<ShareItem> adapter = new CommonAdapter<ShareItem>(context, R.layout.item_share, list) {

            @Override
            protected void convert(ViewHolder holder, ShareItem item, int position) {
                TextView title = holder.getView(R.id.tvItem);
                title.setCompoundDrawablesWithIntrinsicBounds(0, item.imgRes, 0, 0);
                title.setText(item.strRes);
                holder.itemView.setOnClickListener(v -> onItemClick(item, v));
            }

            private void onItemClick(ShareItem item, View v) {
                // With no share listener a tap is ignored and the dialog stays open.
                if (shareListener == null) return;
                shared = true;
                // Codes 1 to 7 and 9 map to share actions. Any other code clears shared, so the
                // dismiss below still reports onFinish.
                switch (item.type) {
                    case 1:
                        shareListener.onShare(Platform.WEIXIN, Platform.Extra.WX_SESSION);
                        break;
                    case 2:
                        shareListener.onShare(Platform.WEIXIN, Platform.Extra.WX_TIMELINE);
                        break;
                    case 3:
                        shareListener.onShare(Platform.WEIXIN, Platform.Extra.WX_FAVORITE);
                        break;
                    case 4:
                        shareListener.onShare(Platform.QQ, Platform.Extra.QQ_FRIEND);
                        break;
                    case 5:
                        shareListener.onShare(Platform.SINA, Platform.Extra.SINA_SHARE);
                        break;
                    case 6:
                        shareListener.onShare(Platform.QQ, Platform.Extra.QQ_QZONE);
                        break;
                    case 7:
                        shareListener.onCopyLink();
                        break;
                    case 9:
                        shareListener.onMore();
                        break;
                    default:
                        shared = false;
                        break;
                }
                // Dismiss follows the listener call, so onDismiss sees the shared value set above.
                dismiss();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onDismiss(DialogInterface dialogInterface) {
        if (finishListener != null && !shared) {
            finishListener.onFinish();
        }
    }

    public static ShareDialog open(Context context, ShareEntityBuilder entityBuilder, ShareListener shareListener, OnFinishListener finishListener) {
        ShareDialog dialog = new ShareDialog(context, entityBuilder);
        dialog.shareListener = shareListener;
        dialog.finishListener = finishListener;
        dialog.show();
        return dialog;
    }

    public interface ShareListener {
        void onShare(Platform mPlatform, Platform.Extra extra);

        void onCopyLink();

        void onMore();
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
