/*
 * Tells a GridLayoutManager how many columns each adapter position fills, so that header items sit
 * alone on a full row above a grid of one-column cells.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GallerySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    protected RecyclerView.Adapter adapter = null;
    protected GridLayoutManager gridLayoutManager = null;

    public GallerySpanSizeLookup(RecyclerView.Adapter adapter, GridLayoutManager gridLayoutManager) {
        this.adapter = adapter;
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // time headers (view type 0) span the whole row
        if(adapter.getItemViewType(position) == 0){
            // With a span count of 4, a type-0 item returns 4 and so takes a whole row to itself.
            return gridLayoutManager.getSpanCount();
        }
        return 1;
    }
}
