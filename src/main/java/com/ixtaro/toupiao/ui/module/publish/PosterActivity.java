/*
 * Shows a vertical list of poster categories beside a list of poster images, and hands the chosen
 * image URL back to the screen that opened it. restoreState starts the category load through the
 * presenter. When the categories arrive, the presenter calls showPosterList, which puts in a new
 * PosterListFragment and rebinds the category rows. Binding the selected row passes that category
 * to the fragment's selectType, so the images follow the category. The sure button reads the
 * fragment's selected URL, posts it in a GalleryEvent tagged with the receiving class's simple
 * name, and closes the screen.
 */
package com.ixtaro.toupiao.ui.module.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.PosterType;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.ui.loading.OnRetryListener;
import com.ixtaro.toupiao.ui.loading.LoadingController;
import com.ixtaro.toupiao.ui.module.activity.ActivityManagerActivity;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.ToastUtils;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

import java.util.ArrayList;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(PosterPresent.class)
public class PosterActivity extends BaseActivity<PosterPresent> {

    /**
     * Built in initViews around rlContent, and its retry runs loadPosters again; loadPosters uses
     * it, so it must exist before any load starts.
     */
    private LoadingController loadingHelper;
    private RecyclerView recyclerView;
    /**
     * Built over the list from getPosterTypes, which the presenter refills in place rather than
     * replacing, so notifyDataSetChanged is enough to show new categories.
     */
    private CommonAdapter<PosterType> adapter;
    private LinearLayoutManager layoutManager;

    /**
     * 创建参数
     *
     * @return args
     */
    public static Bundle createArguments(boolean isPublish) {
        // The "isPublish" key written here must match the key read in onPresenterArgs.
        return BundleBuilder.withBoolean("isPublish", isPublish).build();
    }

    /**
     * Picks the event tag in onSureClicked: true sends the image to PublishBaseFragment, false to
     * ActivityManagerActivity.
     */
    private boolean isPublish;

    /**
     * Null until showPosterList runs, which is why the sure handler and the row binding both check
     * it first.
     */
    private PosterListFragment listFragment;

    /**
     * Proceeds only when the fragment exists and has a non-empty selected URL; otherwise it shows
     * the tip toast and leaves the screen open. On success the event carries a one-element list.
     */
    private void onSureClicked(Object o) throws Exception {
        if (null != listFragment && !TextUtils.isEmpty(listFragment.getSelectedImageUrl())) {
            if (isPublish) {
                ArrayList<String> stringArrayList = new ArrayList<>();
                stringArrayList.add(listFragment.getSelectedImageUrl());
                org.greenrobot.eventbus.EventBus.getDefault().post(new GalleryEvent(PublishBaseFragment.class.getSimpleName(), stringArrayList));
            } else {
                ArrayList<String> stringArrayList = new ArrayList<>();
                stringArrayList.add(listFragment.getSelectedImageUrl());
                org.greenrobot.eventbus.EventBus.getDefault().post(new GalleryEvent(ActivityManagerActivity.class.getSimpleName(), stringArrayList));
            }
            finish();
        } else {
            ToastUtils.showToastById(R.string.tip_poster);
        }

    }

    /**
     * 加载海报数据
     */
    private void loadPosters() {
        // The presenter shows the loading state on this controller and later switches it to
        // content or error.
        getPresenter().loadPosterTypes(loadingHelper);
    }

    /**
     * 刷新列表状态
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void showPosterList() {
        //展示海报列表
        listFragment = new PosterListFragment();
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost of the transaction not being kept in that state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, listFragment)
                .commitAllowingStateLoss();
        // Rebinding runs convert on the selected row, which hands its category to the newly
        // created fragment so its first page loads.
        refreshAdapter();
    }

    /**
     * 居中显示
     */
    public void scrollToCenter(int position) {
        // getChildAt counts only attached children, so subtracting firstItem turns an adapter
        // position into a child index.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // The second lookup is indexed from the end of the visible range rather than from the
        // first item. Example: first 0, last 4, position 1 reads children 1 and 3.
        // The category list is vertical, so the offsets and the scroll are vertical too.
        int top = recyclerView.getChildAt(position - firstItem).getTop();
        int mirrorTop = recyclerView.getChildAt(lastItem - position).getTop();
        // Scrolls by half the gap between the two tops; for example, top 100 and mirrorTop 300
        // give scrollBy(0, -100).
        recyclerView.scrollBy(0, (top - mirrorTop) / 2);
    }

    @Override
    public void onPresenterArgs(Bundle args) {
        isPublish = args.getBoolean("isPublish");
    }

    @Override
    protected View createContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_poster, root, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Categories are fetched again here instead of being read back from the saved bundle.
        loadPosters();
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitleRes(R.string.title_poster);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        this.recyclerView = findViewById(R.id.rvList);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        loadingHelper = new LoadingController(findViewById(R.id.rlContent), new OnRetryListener() {
            @Override
            public void onRetry() {
                loadPosters();
            }
        });
        recyclerView.setAdapter(adapter = new CommonAdapter<PosterType>(this, R.layout.item_headline_type,
                getPresenter().getPosterTypes()) {

            @Override
            protected void convert(ViewHolder viewHolder, final PosterType item, final int position) {
                // Every bind of the selected row calls selectType; repeat calls do nothing because
                // selectType returns early when the presenter already holds an equal type.
                if (item.isSelect) {
                    if (listFragment != null)
                        listFragment.selectType(item);
                }
                TextView textView = viewHolder.getView(R.id.tvTitle);
                textView.setText(item.name);
                // Selected state, indicator visibility and fake bold all follow the same isSelect
                // flag, so one flag change restyles the whole row.
                textView.setSelected(item.isSelect);
                viewHolder.setVisible(R.id.indicator, item.isSelect);
                textView.getPaint().setFakeBoldText(item.isSelect);

                textView.setOnClickListener(view -> onTypeSelected(position, view));
            }

            // Starts at 0 to match the presenter, which marks the first category selected when the
            // list arrives.
            private int selectedIndex = 0;

            /**
             * 处理分类选择状态事件
             */
            private void onTypeSelected(int position, View view) {
                // Moves the single selection flag, then rebinds. For example, tapping row 2 while
                // row 0 is selected clears row 0, flags row 2, scrolls, and convert for row 2 then
                // passes its category to the fragment.
                if (selectedIndex == position) {
                    return;
                }
                getData().get(selectedIndex).isSelect = false;
                getData().get(position).isSelect = true;
                selectedIndex = position;
                PosterActivity.this.scrollToCenter(position);
                refreshAdapter();
            }
        });

    }

    @Override
    protected void initData() {
        // Each click on the sure button is sent to onSureClicked.
        clickEvents(R.id.tvSure)
                .subscribe(this::onSureClicked);
    }
}
