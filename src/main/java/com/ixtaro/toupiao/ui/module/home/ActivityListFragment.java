/*
 * Shows a two-column grid of templates loaded in pages by the presenter; each cell has a
 * thumbnail, a name and a create button. Tapping the thumbnail opens the template's URL in the web
 * screen as an example. Tapping create applies the template's key, banner and sign form to the
 * shared publish state and opens the publish screen when a user is logged in, and opens login
 * otherwise. The HeadType and choose-page flag travel as fragment arguments, and the lifecycle
 * overrides only log each step with this instance's hash code before delegating.
 */
package com.ixtaro.toupiao.ui.module.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.HeadType;
import com.ixtaro.toupiao.model.TemplateData;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.ui.listgroup.CommonAdapter;
import com.ixtaro.toupiao.ui.listgroup.ListOptions;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListFragment;
import com.ixtaro.toupiao.ui.listgroup.divider.ActivityDividerItemDecoration;
import com.ixtaro.toupiao.ui.listgroup.holder.NotRepeatClickListener;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.ui.loading.LoadingCallback;
import com.ixtaro.toupiao.ui.loading.RetryLoadingCallback;
import com.ixtaro.toupiao.ui.module.mine.LoginActivity;
import com.ixtaro.toupiao.ui.module.publish.PublishActivity;
import com.ixtaro.toupiao.ui.web.WebActivity;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.ImageLoader;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.log.Logger;

import app.vote.AliLogger;
import app.vote.PublishVoteManager;
import app.vote.UserSession;

import java.util.List;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(ActivityListPresent.class)
public class ActivityListFragment extends BaseListFragment<TemplateData, ActivityListPresent> {
    /**
     * "headType" and "isChoosePage" are the keys that ActivityListPresent.onRestoreCustomState
     * reads back.
     */
    public static ActivityListFragment newInstance(HeadType headType, boolean isChoosePage) {
        ActivityListFragment activityListFragment = new ActivityListFragment();
        BundleBuilder bundleBuilder = BundleBuilder.withSerializable("headType", headType);
        bundleBuilder.putBoolean("isChoosePage", isChoosePage);
        activityListFragment.setArguments(bundleBuilder.build());
        return activityListFragment;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<TemplateData> datas) {
        // Two cells per row, separated by the activity divider decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new ActivityDividerItemDecoration());
        return new CommonAdapter<TemplateData>(getActivity(), R.layout.item_activity, datas) {
            @Override
            protected void convert(ViewHolder holder, TemplateData item, int position) {
                ImageView iv = holder.getView(R.id.ivImage);
                ImageLoader.loadImage(getActivity(), iv, item.thumbnail);
                holder.setText(R.id.tvTitle, item.name);
                iv.setOnClickListener(new NotRepeatClickListener() {
                    @Override
                    public void notRepeatClick(View v) {
                        Navigator.startActivityWithBundle(context, WebActivity.class, WebActivity.createArguments(WebData.newInstance(item.url).setType(WebData.Type.EXAMPLE)));
                    }
                });
                // The create button passes 1500 to NotRepeatClickListener, while the thumbnail
                // listener uses the constructor without an interval.
                holder.setOnClickListener(R.id.tvCreate, new NotRepeatClickListener(1500) {
                    @Override
                    public void notRepeatClick(View v) {
                        // The tap is logged as index_start before the login check, so it is
                        // recorded whether or not the user is signed in.
                        AliLogger.getInstance().logEvent("index_start", ActivityListFragment.class);
                        if (UserSession.getInstance().isLoggedIn()) {
                            // The template is applied before PublishActivity starts, so it is in
                            // place when the publish screen opens.
                            PublishVoteManager.getInstance().applyTemplate(item.key, item.banner, item.signForm);
                            Navigator.startActivity(context, PublishActivity.class);
                        } else {
                            Navigator.startActivity(context, LoginActivity.class);
                        }

                    }
                });
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.base_activity_list;
    }

    @Override
    public int getStubId(final ListOptions options) {
        // Pull-to-refresh is off and load-more paging is on, which drives the page argument of the
        // presenter's fetchPage.
        options.setRefreshAndLoadMore(false, true);
        return R.id.flContent;
    }

    @Override
    public LoadingCallback createLoadingCallback() {
        // The flag comes from the presenter, so the presenter must already hold its restored
        // state. A choose page gets no loading callback; otherwise a retry reloads the list
        // through loadData(true).
        if (getPresenter().isChoosePage) {
            return null;
        } else {
            return new RetryLoadingCallback() {
                @Override
                public void onRetry() {
                    loadData(true);
                }
            };
        }
    }

    @Override
    protected void restoreState(final Bundle savedState) {

    }

    @Override
    public void onAttach(@NonNull final Context context) {
        // Each lifecycle log carries hashCode so entries from different instances of this fragment
        // can be told apart.
        Logger.log("onAttach: " + hashCode());
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        Logger.log("onCreate: " + hashCode());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Logger.log("onCreateView: " + hashCode());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.log("onDestroy: " + hashCode());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.log("onDestroyView: " + hashCode());
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.log("onDetach: " + hashCode());
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.log("onPause: " + hashCode());
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.log("onResume: " + hashCode());
        // The RecyclerView may not exist yet, so its size is logged only when it is present, and
        // it is read before super.onResume runs.
        if (getRecyclerView() != null) {
            Logger.log("width: " + getRecyclerView().getWidth() + ", height: " + getRecyclerView().getHeight());
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        Logger.log("onStop: " + hashCode());
        super.onStop();
    }
}
