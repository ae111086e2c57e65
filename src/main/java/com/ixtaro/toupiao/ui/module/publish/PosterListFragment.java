/*
 * Lists the poster images of one category and lets the user pick at most one. PosterActivity calls
 * selectType, which stores the category on PosterListPresent and reloads. The presenter's
 * fetchPage then requests pages for that category. A tap on an image moves the selection flag,
 * refreshes only the two affected rows, and records the image URL that PosterActivity reads
 * through getSelectedImageUrl.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.PosterImgItem;
import com.ixtaro.toupiao.model.PosterType;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.ListOptions;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListFragment;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.util.ImageLoader;

import java.util.List;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(PosterListPresent.class)
public class PosterListFragment extends BaseListFragment<PosterImgItem, PosterListPresent> {

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<PosterImgItem> items) {
        return new CommonAdapter<PosterImgItem>(getContext(), R.layout.item_poster_image, items) {

            @Override
            protected void convert(ViewHolder viewHolder, final PosterImgItem item, final int position) {
                // Each row loads its image and shows the selector overlay only when the item is
                // flagged.
                ImageLoader.loadImage(context, viewHolder.getView(R.id.ivPoster), item.posterImgUrl);
                viewHolder.setVisible(R.id.vSelector, item.isSelect);
                viewHolder.setOnClickListener(R.id.ivPoster, (view) -> onItemClick(position, items, item, view));
            }

            /**
             * 处理海报选择状态事件
             */
            private void onItemClick(int position, List<PosterImgItem> items, PosterImgItem item, View view) {
                // Keeps at most one flagged item. For example, with 3 selected, tapping 5 clears
                // item 3 and calls updateRange(3, 1), then flags item 5 and calls updateRange(5,
                // 1).
                if (selectedIndex == position) {
                    return;
                }
                if (selectedIndex != -1) {
                    items.get(selectedIndex).isSelect = false;
                    getPresenter().updateRange(selectedIndex, 1);
                }
                item.isSelect = true;
                selectedImageUrl = item.posterImgUrl;
                selectedIndex = position;
                getPresenter().updateRange(position, 1);
            }
        };
    }

    /**
     * Set only in onItemClick; loadData does not touch it, so it keeps the last tapped URL across
     * reloads.
     */
    private String selectedImageUrl;

    /**
     * -1 means nothing is picked, so onItemClick has no earlier item to clear.
     */
    private int selectedIndex = -1;

    @Override
    protected void initViews(View contentView) {

    }

    @Override
    public void loadData(boolean isReload) {
        // The reload brings a new item list, so an old index would point into the wrong data;
        // resetting to -1 keeps onItemClick from clearing an unrelated item.
        selectedIndex = -1;
        super.loadData(isReload);
    }

    /**
     * 获取选择的图片
     */
    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    /**
     * 选择分类，并且加载
     */
    public void selectType(final PosterType item) {
        // Compares with equals, so an equal category leaves the current list alone; a different
        // one is stored and the list reloads from scratch with isReload true.
        if (getPresenter().getSelectedType() != null && getPresenter().getSelectedType().equals(item)) {
            return;
        }
        getPresenter().setSelectedType(item);
        loadData(true);

    }


    @Override
    public int getLayoutRes() {
        return R.layout.base_activity_list;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public int getStubId(ListOptions options) {
        // The list is placed in the flContent container of the layout.
        return R.id.flContent;
    }

    @Override
    protected void initData() {

    }
}
