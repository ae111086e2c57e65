/*
 * Drives the home screen. On creation it shows a loading state and asks its presenter to load home
 * data, and the presenter later calls showBanners with the banners and the refresh flag.
 * showBanners builds the dot indicators and starts the auto-playing banner. On a refresh it also
 * rebuilds the category tabs from the presenter's headTypes, and it then switches to content. The
 * title bar's right icon opens a popup menu that is built on first use, and the icon rotates while
 * the menu is open. A login-refresh event received over EventBus makes the presenter fetch the app
 * cid again, and the banner only auto-plays between onStart and onStop.
 */
package com.ixtaro.toupiao.ui.module.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.BannerData;
import com.ixtaro.toupiao.model.HeadType;
import com.ixtaro.toupiao.model.MiniProgramModel;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.model.event.RefreshLoginViewEvent;
import com.ixtaro.toupiao.ui.base.BaseFragment;
import com.ixtaro.toupiao.ui.dialog.PopupHelper;
import com.ixtaro.toupiao.ui.listgroup.holder.NotRepeatClickListener;
import com.ixtaro.toupiao.ui.loading.LoadingController;
import com.ixtaro.toupiao.ui.loading.SceneLoadingCallback;
import com.ixtaro.toupiao.ui.module.MainActivity;
import com.ixtaro.toupiao.ui.module.mine.FeedbackActivity;
import com.ixtaro.toupiao.ui.module.mine.LoginActivity;
import com.ixtaro.toupiao.ui.web.WebActivity;
import com.ixtaro.toupiao.ui.widget.banner.Banner;
import com.ixtaro.toupiao.ui.widget.tablayout.SlidingTabLayout;
import com.ixtaro.toupiao.util.Navigator;

import app.vote.AliLogger;
import app.vote.UserSession;
import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringImage;

import java.util.ArrayList;
import java.util.List;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(HomePresent.class)
public class HomeFragment extends BaseFragment<HomePresent> {

    /**
     * Title bar style created in attachHelper. Its right icon anchors the popup menu and is the
     * arrow that rotates when the menu opens and closes.
     */
    private TitleBarImageStringImage titleMenu;
    /**
     * Built on the first menu open and reused after that.
     */
    private PopupHelper moreDialog;
    private Banner banner;
    private LinearLayout indicatorLayout;
    /**
     * Holds one dot per banner, in banner order. It is left empty when there is only one banner.
     */
    private List<ImageView> indicatorViews;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<String> tabTitles;
    private List<Fragment> fragments;

    private int selectedIndicatorRes = R.drawable.ic_indicator_select;
    private int normalIndicatorRes = R.drawable.ic_indicator_normal;
    /**
     * Index of the page whose dot is drawn as selected. It is reset to 0 each time banners are
     * shown again.
     */
    private int currentPosition = 0;

    /**
     * Public so the presenter can show errors through it. It is created in initViews.
     */
    public LoadingController loadingController;

    /**
     * Does nothing unless this is a refresh, and keeps the old tabs if the presenter has no head
     * types. Otherwise it builds one title and one list fragment per head type, in order, installs
     * a new pager adapter and selects the first tab.
     */
    private void loadTabs(boolean isRefresh) {
        if (!isRefresh) {
            return;
        }
        if (getPresenter().headTypes != null) {
            tabTitles = new ArrayList<>();
            fragments = new ArrayList<>();
            for (HeadType headType : getPresenter().headTypes) {
                tabTitles.add(headType.name);
                fragments.add(ActivityListFragment.newInstance(headType, false));
            }

            // Uses the child fragment manager because the pages are nested inside this fragment.
            viewPager.setAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments));
            tabLayout.setViewPager(viewPager, tabTitles);
            // Both the tab strip and the pager are set to 0 so they agree after the adapter is
            // replaced.
            tabLayout.setCurrentTab(0);
            viewPager.setCurrentItem(0);
        }
    }


    private void onCreateClick(View view) {
        showMoreMenu();
    }

    /**
     * Logs the click with the banner id, then acts by type: type 2 opens a mini program and type 3
     * opens a web page. Any other type is only logged. Each action is skipped when its required
     * params are empty. position indexes the banner list that was passed to showBanners.
     */
    private void onBannerClick(List<BannerData> datas, List pages, int position) {
        BannerData bannerData = datas.get(position);
        AliLogger.getInstance().logEventValue("index_banner", "bannerid-" + bannerData.id, HomeFragment.class);
        switch (bannerData.type) {
            case 2:
                if (!TextUtils.isEmpty(bannerData.params.appId) && !TextUtils.isEmpty(bannerData.params.path)) {
                    Navigator.shareMiniProgram(getContext(),
                            new MiniProgramModel(
                                    bannerData.params.appId,
                                    bannerData.params.path,
                                    0
                            )
                    );
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(bannerData.params.url)) {
                    // The web page opens with the EXAMPLE web type.
                    Navigator.startActivityWithBundle(getContext(), WebActivity.class,
                            WebActivity.createArguments(WebData.newInstance(bannerData.params.url).
                                    setType(WebData.Type.EXAMPLE)));
                }
                break;
        }
    }

    private void onMoreOpened() {
        rotateArrow(true);
    }

    private void onMoreClosed() {
        rotateArrow(false);
    }

    /**
     * Asks the hosting activity to select a tab. The cast assumes the host is MainActivity, and
     * nothing happens when the fragment is detached.
     */
    private void switchToTab(int index) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).selectTab(index);
        }
    }

    /**
     * Places the popup with no gravity, using the anchor's horizontal centre and 1.2 times its
     * height as offsets. For example, an anchor at x 900 that is 60 wide and 50 high gives offsets
     * 930 and 60.
     */
    private void showMoreDialog(View anchorView) {
        moreDialog.showAtLocation(anchorView, Gravity.NO_GRAVITY, (int) (anchorView.getX() + anchorView.getWidth() / 2), (int) (anchorView.getHeight() * 1.2f));
    }

    /**
     * Rotates the title icon about its centre over 150 ms, from 0 to 45 degrees when opening and
     * back to 0 when closing. Fill-after keeps the end angle once the animation stops. Returns
     * early if the title bar has no right icon.
     */
    private void rotateArrow(boolean up) {
        View indicator = titleMenu.getRightIcon();
        if (indicator == null)
            return;

        RotateAnimation animation = new RotateAnimation(up ? 0f : 45f, up ? 45f : 0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setFillAfter(true);
        indicator.startAnimation(animation);
    }

    /**
     * Logs the menu event on every open. The popup and its four item handlers are created only on
     * the first call; later calls just show the cached popup anchored to the title icon.
     */
    private void showMoreMenu() {
        AliLogger.getInstance().logEvent("index_more", HomeFragment.class);
        if (moreDialog == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_home_more, null, false);
            PopupHelper.Builder builder = new PopupHelper.Builder(getActivity());
            builder.setContentView(contentView);
            builder.setFocusable(true);
            builder.setOutsideTouchable(true);
            // The show and dismiss hooks drive the arrow rotation, so every way the popup closes,
            // including a touch outside it, turns the arrow back.
            builder.setOnShowListener(this::onMoreOpened);
            builder.setOnDismissListener(this::onMoreClosed);
            moreDialog = builder.build();

            // Create goes to the vote type chooser when the user is logged in, and to login
            // otherwise. Each item handler logs its own event and dismisses the popup after
            // navigating.
            contentView.findViewById(R.id.tvCreate).setOnClickListener(new NotRepeatClickListener() {
                @Override
                public void notRepeatClick(View v) {
                    AliLogger.getInstance().logEvent("index_more_create", HomeFragment.class);
                    if (UserSession.getInstance().isLoggedIn()) {
                        Navigator.startActivity(getActivity(), VoteChooseActivity.class);
                    } else {
                        Navigator.startActivity(getActivity(), LoginActivity.class);
                    }

                    moreDialog.dismiss();
                }
            });
            contentView.findViewById(R.id.tvMyVote).setOnClickListener(new NotRepeatClickListener() {
                @Override
                public void notRepeatClick(View v) {
                    AliLogger.getInstance().logEvent("index_more_myvote", HomeFragment.class);
                    switchToTab(1);
                    moreDialog.dismiss();
                }
            });

            contentView.findViewById(R.id.tvVoteHelp).setOnClickListener(new NotRepeatClickListener() {
                @Override
                public void notRepeatClick(View v) {
                    AliLogger.getInstance().logEvent("index_more_help", HomeFragment.class);
                    // The help page is started from this fragment rather than from its activity.
                    Navigator.startFragmentActivity(HomeFragment.this, WebActivity.class, WebActivity.createArguments(WebData.newInstance("https://vote-help.example/tpy-front/helpCenter/index/helpPages")));
                    moreDialog.dismiss();
                }
            });

            contentView.findViewById(R.id.tvFeedback).setOnClickListener(new NotRepeatClickListener() {
                @Override
                public void notRepeatClick(View v) {
                    AliLogger.getInstance().logEvent("index_more_feedback", HomeFragment.class);
                    Navigator.startActivity(getActivity(), FeedbackActivity.class);
                    moreDialog.dismiss();
                }
            });
        }

        showMoreDialog(titleMenu.getRightIcon());
    }

    /**
     * Called by the presenter after a delay and by the login event. Only a refresh sends a new cid
     * request.
     */
    public void refreshAppCid(boolean isRefresh) {
        if (isRefresh) {
            getPresenter().fetchAppCid();
        }
    }

    /**
     * Entry point for loaded home data. A null or empty banner list leaves the banner and dots
     * untouched, but the tabs are still reloaded and the loading view is still replaced by
     * content.
     */
    public void showBanners(List<BannerData> banners, boolean isRefresh) {
        if (banners != null && !banners.isEmpty()) {
            // A new dot list and an emptied container keep the dots in step with the new banner
            // list when data is shown again.
            indicatorViews = new ArrayList<>();
            indicatorLayout.removeAllViews();
            currentPosition = 0;

            // A single banner gets no indicator dots. With more than one, the first dot starts
            // selected, which matches currentPosition, set back to 0 above.
            if (banners.size() > 1) {
                for (int i = 0; i < banners.size(); i++) {
                    ImageView indicatorImg = new ImageView(getActivity());
                    indicatorImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 17;
                    if (i == 0) {
                        indicatorImg.setImageResource(selectedIndicatorRes);
                    } else {
                        indicatorImg.setImageResource(normalIndicatorRes);
                    }
                    indicatorViews.add(indicatorImg);
                    indicatorLayout.addView(indicatorImg, params);
                }
            }
            // Autoplay runs with a 5000 ms delay. start is called last, after the pages, style and
            // delay are set.
            banner.setAutoPlay(true)
                    .setPages(banners, new BannerImageHolder())
                    .setBannerStyle(0)
                    .setDelayTime(5000).start();
            // The lambda captures this call's banner list, so a click indexes the list the widget
            // was given.
            banner.setOnBannerClickListener((pages, position) -> onBannerClick(banners, pages, position));

            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Covers the single-banner case, where no dots exist.
                    if (indicatorViews == null || indicatorViews.isEmpty() || banners == null || banners.isEmpty()) {
                        return;
                    }

                    // The modulo maps any non-negative page position onto a dot index. For
                    // example, with 3 banners, position 4 gives (4 + 3) % 3 = 1. The old dot is
                    // cleared before the new one is marked.
                    indicatorViews.get((currentPosition + banners.size()) % banners.size()).setImageResource(normalIndicatorRes);
                    indicatorViews.get((position + banners.size()) % banners.size()).setImageResource(selectedIndicatorRes);
                    // Stores the raw position; the modulo wraps it again on the next page change.
                    currentPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int status) {
                }
            });
        }

        loadTabs(isRefresh);

        loadingController.showContent();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in createContentView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; a login change triggers a cid refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLoginViewEvent(RefreshLoginViewEvent event) {
        refreshAppCid(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // banner stays null until initViews runs. Autoplay runs only while the fragment is
        // started.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        // Registration happens here and is undone only in onDestroy.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Loads with the refresh flag set, so the tabs, the version check and the cid refresh all
        // run once the data arrives. Relies on loadingController already being set by initViews.
        loadingController.showLoading();
        getPresenter().loadHomeData(true);
    }


    @Override
    public void attachHelper(TitleBarBuilder helper) {
        // titleMenu must be set here before any menu action uses its right icon.
        titleMenu = TitleBarImageStringImage.create();
        helper.setStyle(titleMenu);
        helper.setTitleRes(R.string.app_name);
        helper.setLeftVisible(false);
        helper.setRightIcon(R.drawable.ic_home_title_create);
        helper.setRightClickListener(view -> onCreateClick(view));
    }

    @Override
    protected void initViews(View rootView) {
        banner = findView(R.id.banner);
        indicatorLayout = findView(R.id.indicator);
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
        // Retry shows the loading state again and repeats the initial home load.
        loadingController = new LoadingController(findView(R.id.clView), new SceneLoadingCallback() {
            @Override
            public void onRetry() {
                loadingController.showLoading();
                getPresenter().loadHomeData(true);
            }
        });
    }
}
