/*
 * Acts as a bare launch step: it shows an empty fullscreen layout, starts MainActivity with a
 * fade-in animation and finishes itself, so Back from the main screen does not land here.
 */
package com.ixtaro.toupiao.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.base.StatusBarValue;

public class LaunchActivity extends BaseActivity {
    @Override
    protected View createContentView(ViewGroup root, LayoutInflater inflater) {
        // An empty RelativeLayout is enough because nothing is drawn before the hand-off in
        // initViews.
        return new RelativeLayout(this);
    }

    @Override
    public void configureStatusBar(StatusBarValue v) {
        super.configureStatusBar(v);
        v.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        startMainActivity();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public boolean supportsRotation() {
        return true;
    }

    @Override
    protected void initData() {

    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // overridePendingTransition has to follow startActivity so the fade applies to this
        // transition, and finish then takes the launcher off the back stack.
        overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.activity_stay);
        finish();
    }
}
