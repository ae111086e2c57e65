/*
 * Shows a full-screen, swipeable gallery of image paths taken from the launch extras, starting at
 * a given index and keeping a "current/total" counter in step with the page. restoreState needs
 * onPresenterArgs to have filled the fields and initViews to have found the pager and counter
 * before it sets up the adapter. initData adds the listener that updates the counter, and tapping
 * a photo closes the activity.
 */
package com.ixtaro.toupiao.ui.module.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.base.StatusBarValue;

import java.util.ArrayList;

public class LargerImageActivity extends BaseActivity{
    private ViewPager viewPager;
    private TextView countText;

    private ArrayList<String> imageUrls;
    /**
     * Zero-based index of the shown page; the counter adds one for display.
     */
    private int position;

    @Override
    public void onPresenterArgs(Bundle extras) {
        // Reads the keys "imagesUrl" and "position"; a missing position reads as 0.
        imageUrls = extras.getStringArrayList("imagesUrl");
        position = extras.getInt("position");
    }

    @Override
    protected View createContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_larger_image, null);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // With no paths there is nothing to page through, so the activity closes instead of
        // showing an empty pager with a "1/0" counter.
        if(imageUrls==null || imageUrls.isEmpty()){
            finish();
            return;
        }

        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this,imageUrls) {
            @Override
            public void onDismiss() {
                finish();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // reloaded when swiping back.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(position);
        // For example, position 2 of 5 paths shows "3/5".
        countText.setText((position+1)+"/"+imageUrls.size());//图片数量
    }

    @Override
    public void configureStatusBar(StatusBarValue statusBarValue) {
        super.configureStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        viewPager =  findViewById(R.id.hvpImage);
        countText = findViewById(R.id.tvImageSum);
    }

    @Override
    protected void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Stores the new index so the field matches the shown page, then redraws the
                // counter the same way restoreState does.
                LargerImageActivity.this.position = position;
                countText.setText((position+1)+"/"+imageUrls.size());//图片数量
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
