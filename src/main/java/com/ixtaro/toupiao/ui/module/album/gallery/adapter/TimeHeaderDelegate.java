/*
 * Binds the gallery's date header rows. It claims PhotoTime items of type TIME and shows their
 * formatted day, or a localized "today" string when that day matches the current date.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.adapter;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.PhotoTime;
import com.ixtaro.toupiao.ui.listgroup.holder.ItemViewDelegate;
import com.ixtaro.toupiao.ui.listgroup.holder.ViewHolder;
import com.ixtaro.toupiao.util.DateUtils;

public class TimeHeaderDelegate implements ItemViewDelegate<PhotoTime> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.gallery_head_time;
    }

    @Override
    public boolean isForViewType(PhotoTime item, int position) {
        return item.type == PhotoTime.TIME;
    }

    @Override
    public void convert(ViewHolder holder, PhotoTime photoTime, int position) {
        // Both timestamps go through the same formatter, so the label becomes "today" exactly when
        // the two formatted strings are equal.
        String current = DateUtils.formatDateDash(System.currentTimeMillis());
        String time = DateUtils.formatDateDash(photoTime.time);
        holder.setText(R.id.tvPhotoTime, current.equals(time) ?  AppContext.getString(R.string.gallery_all_today):time);

    }
}
