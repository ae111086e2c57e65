package com.ixtaro.toupiao.ui.listgroup.wrapper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.ui.loading.Scene;

/**
 * 默认的加载更多footer：加载中 / 点击重试 / 没有更多
 */
public class LoadMoreWrapper extends AbsLoadMoreWrapper {

    /**
     * @param scene 列表场景；footer 文字各场景相同
     */
    public LoadMoreWrapper(RecyclerView.Adapter adapter, Scene scene) {
        super(adapter);
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
    }

    @Override
    protected void renderFooter(View footer, int state) {
        TextView text = footer.findViewById(R.id.tvLoadMore);
        footer.findViewById(R.id.pbLoadMore).setVisibility(state == STATE_LOADING || state == STATE_IDLE ? View.VISIBLE : View.GONE);
        text.setText(state == STATE_ERROR ? R.string.load_more_retry
                : state == STATE_END ? R.string.load_more_end : R.string.load_more_loading);
    }
}
