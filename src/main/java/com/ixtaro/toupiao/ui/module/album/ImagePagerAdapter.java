/*
 * Pages through a list of image or video paths in a ViewPager. Each page inflates one full-size
 * photo view, loads the path through ImageLoader, and shows a video marker when ApkFileChecker
 * reports the path as video. A tap on any photo calls the abstract onDismiss, which the subclass
 * must supply.
 */
package com.ixtaro.toupiao.ui.module.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.ui.widget.PhotoNewView;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.ImageLoader;

import java.util.List;

public abstract class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * getCount reads this list directly, so it must not be null, and the pager must be notified if
     * the list changes.
     */
    private List<String> imageUrls;

    public ImagePagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public abstract void onDismiss();

    private void onViewTap(View view, float x, float y) {
        onDismiss();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the inflated layout itself, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false because the layout is added to the container explicitly below.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_big_image, container, false);
        PhotoNewView photoView = layout.findViewById(R.id.photoView);
        layout.findViewById(R.id.ivVideo).setVisibility(ApkFileChecker.isVideo(imageUrls.get(position))?View.VISIBLE:View.GONE);

        ImageLoader.loadImageRaw(context,photoView,imageUrls.get(position));

        photoView.setOnViewTapListener((view, x, y) -> onViewTap(view, x, y));
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the layout that instantiateItem returned, so it is removed as a View.
        container.removeView((View) object);
    }
}
