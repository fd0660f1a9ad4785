/*
 * Home screen of the app: a navigation drawer, a grid of picture categories and a bottom banner
 * ad. The drawer header holds a rotating carousel of five app promos picked at random from seven
 * drawables. The grid shows the first asset file of each folder in Constant.picPaths and opens
 * PicTypeActivity with the tapped position. onResume shows or hides the ad container from the
 * stored no-ad expiry and purchase flag, and the lifecycle methods pass pause, resume and destroy
 * on to the banner view. A Back press with the drawer closed opens a bottom exit sheet, except on
 * XiaoMi builds. The options menu opens search, settings or an interstitial ad.
 */
package com.lordavia.doutu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.jaeger.library.StatusBarUtil;
import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;
import com.lordavia.doutu.R;
import com.lordavia.doutu.bean.AppBanner;
import com.lordavia.doutu.constant.Constant;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.service.InterstitialAd;
import com.lordavia.doutu.service.LordaViaBannerAd;
import com.lordavia.doutu.service.LordaviaNativeAd;
import com.lordavia.doutu.ui.adapter.PicTypeAdapter;
import com.lordavia.doutu.ui.application.MyApp;
import com.lordavia.doutu.ui.fragment.BottomExitDialogFragment;
import com.lordavia.doutu.utils.MarketUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private PicTypeAdapter mAdapter;
    private List<String> paths;
    private PopupWindow mpopupWindow;

    // ad .
    private ILordaViaBannerAdView bannerAdView;
    private LinearLayout lvAds;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Lollipop and later use the three-argument call; older releases use the overload with an
        // extra 0 argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColorForDrawerLayout(this, drawer, 0);
        } else {
            StatusBarUtil.setColorForDrawerLayout(this, drawer, 0, 0);
        }

        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        initData();

        initAd();

        View view = navigationView.getHeaderView(0);
        Banner banner = (Banner) view.findViewById(R.id.my_banner);
        List<AppBanner> lists = new ArrayList<>();
        final List<AppBanner> lists_show = new ArrayList<>();
        // The name array is paired with bannerPicIds by index, so it needs at least as many
        // entries as there are drawables.
        String[] strings = getResources().getStringArray(R.array.apk_names);
        if (MyApp.isXiaoMiVersion()) {
            strings = getResources().getStringArray(R.array.apk_names_xiaomi);
        }
        for (int i = 0; i < bannerPicIds.length; i++) {
            AppBanner appBanner = new AppBanner(bannerPicIds[i], strings[i]);
            lists.add(appBanner);
        }
        // Pick 5 distinct banners at random
        Random random = new Random();
        // Trace with seven drawables: round 0 draws from indexes 0 to 6 and removes the pick,
        // round 1 draws from the six left, and so on; after five rounds two remain and no banner
        // repeats. This needs at least five drawables.
        for (int i = 0; i < 5; i++) {
            int index = random.nextInt(bannerPicIds.length - i);
            lists_show.add(lists.get(index));
            lists.remove(index);
        }

    //设置点击事件
    banner.setOnBannerListener(new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            // The click position indexes lists_show, which is the same list given to setImages, so
            // the click and the image match.
            MarketUtils.gotoAppDetail(MainActivity.this, lists_show.get(position).getContent());
        }
    });

    //设置banner样式
    banner.setBannerStyle(1);
        //设置自动轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        //设置图片加载器
        banner.setImageLoader(new AppBannerImageLoader());
        //设置图片网址或地址的集合
        banner.setImages(lists_show);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

    //设置自动轮播
    banner.startAutoPlay();



        //预加载退出广告
        LordaviaNativeAd.getInstance().getAdView(LordaviaNativeAd.exitAdParamter, null);
    }

    private void initAd() {
        lvAds = (LinearLayout) findViewById(R.id.layout_ad);
        // XiaoMi builds use the width and height from the dimension resources; other builds keep
        // the standard banner size.
        IBannerAdService.BannerAdSize adSize = IBannerAdService.BannerAdSize.BANNER;

        if (MyApp.isXiaoMiVersion()) {
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
    }
    bannerAdView = LordaViaBannerAd.getInstance().createBannerAdView(this, adSize, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    // If no banner view is created, nothing is added or loaded, and onResume hides the container.
    if (bannerAdView != null) {
            lvAds.setVisibility(View.VISIBLE);
            lvAds.addView(bannerAdView);
            bannerAdView.loadAd();
        }
    }

    private void initData() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        paths = new ArrayList<>();
        mAdapter = new PicTypeAdapter(this, paths);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, PicTypeActivity.class);
                // The grid position is passed as the category index, and activity_flag -1 goes
                // along with it.
                intent.putExtra("activity_position", position);
                intent.putExtra("activity_flag", -1);
                startActivity(intent);
            }
        });
            // Runs on the main thread during onCreate. Each folder must hold at least one file,
            // since only files[0] is read.
            try {
                for (String picPath : Constant.picPaths) {
                    String[] files = getAssets().list(picPath);
                    paths.add(picPath + File.separator + files[0]);
                }
                mAdapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        SharedPreferences ps = getSharedPreferences(PreferencesConstant.PRE_NAME, MODE_PRIVATE);
        // -1 means no no-ad expiry is stored. With an expiry in the future the container is
        // hidden, and once the current time reaches it the ad shows again.
        long adEndTime = ps.getLong("KEY_NO_AD_EXPIRE", -1);
        // The ad shows only when a banner view exists, no paid ad-free period is running and
        // removal was not bought.
        if (bannerAdView != null && (adEndTime == -1 || System.currentTimeMillis() >= adEndTime)
                && !ps.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            lvAds.setVisibility(View.VISIBLE);
        } else {
            lvAds.setVisibility(View.GONE);
        }
        // The banner is resumed even when its container is hidden, to match the pause in onPause.
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAdView != null)
            bannerAdView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    private void loadAssets() {
        LoadAssetTask loadAssetTask = new LoadAssetTask();
        loadAssetTask.execute(Constant.picPaths);
    }

    /**
     * Does the same asset listing as initData but off the main thread, with the progress bar shown
     * before and hidden after. doInBackground ignores its argument and reads Constant.picPaths
     * directly.
     */
    private final class LoadAssetTask extends AsyncTask<String[], Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String[]... params) {
            try {
                    for (String picPath : Constant.picPaths) {
                        String[] files = getAssets().list(picPath);
                        paths.add(picPath + File.separator + files[0]);
                    }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressBar.setVisibility(View.GONE);
            if (mAdapter != null) {
                // onPostExecute runs on the UI thread, so the adapter can be told about the new
                // paths here.
                mAdapter.notifyDataSetChanged();
            }
        }

    }
    /**
     * Seven promo drawables; their count sets the range for the random pick in onCreate.
     */
    private int[] bannerPicIds = new int[]{R.drawable.banner_0, R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3, R.drawable.banner_4,
            R.drawable.banner_5, R.drawable.banner_6
    };
    //自定义的图片加载器

    private class AppBannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The carousel was fed AppBanner objects, so each item is cast back to one and shown
            // from its local drawable id.
            AppBanner appbanner = (AppBanner) path;
            imageView.setImageResource(appbanner.getSrc_id());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu_list, menu);
        // XiaoMi builds hide the first menu item. The next check compares two different literals,
        // so it is false and hides nothing.
        if (MyApp.isXiaoMiVersion()) {
            menu.getItem(0).setVisible(false);
        }
        if ("com.lordavia.chatemoticons".equals("com.lordavia.pro.chatemoticons")) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("activity_flag", -1);
            startActivity(intent);
        } else if (id == R.id.menu_setting) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_ad) {
            // Shows an interstitial on demand, outside the resume-time rules of BaseActivity.
            InterstitialAd.getInstance().showAd(this);
        }
        // The superclass result is returned even when a branch above handled the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only a later Back goes on to the default handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // PicListActivity is used for three list types: activity_flag 2 for the user's own
        // pictures, 0 for favourites and 1 for recently sent. Picture making opens its own screen.
        Intent intent = new Intent(this, PicListActivity.class);
        if (id == R.id.nav_make_pic) {
            Intent intent_pic = new Intent(this, PicModelActivity.class);
            startActivity(intent_pic);
        } else if (id == R.id.nav_my_pic) {
            intent.putExtra("activity_flag", 2);
            startActivity(intent);
        } else if (id == R.id.nav_my_favorite) {
            intent.putExtra("activity_flag", 0);
            startActivity(intent);
        } else if (id == R.id.nav_recent_send) {
            intent.putExtra("activity_flag", 1);
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the tapped item as selected. The drawer is closed for every item.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isEventUsed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // An open drawer is left to onBackPressed, which closes it.
            if (MyApp.isXiaoMiVersion() || ((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
                // On XiaoMi builds, or when the drawer is open, the key goes to default handling,
                // which leads to onBackPressed.
                isEventUsed = super.onKeyDown(keyCode, event);

            } else {
                // On non-XiaoMi builds back is consumed here, so the exit sheet opens.
                BottomExitDialogFragment bottomExitDialogFragment = new BottomExitDialogFragment();
                bottomExitDialogFragment.show(getFragmentManager(), "BottomExitDialogFragment");
                isEventUsed = true;
            }


        } else {
            isEventUsed = super.onKeyDown(keyCode, event);
        }
        return isEventUsed;
    }

    /**
     * Builds a full-screen exit popup whose layout depends on whether the user has rated the app.
     * The unrated layout offers going to the store, and the rated one offers cancelling.
     */
    private void showPopMenu() {
        View view;
        SharedPreferences ps = getSharedPreferences(PreferencesConstant.PRE_NAME, MODE_PRIVATE);
        boolean isCommented = ps.getBoolean("KEY_IS_COMMENTED", false);
        Button sureToExit;
        Button bt_cancle;
        if (!isCommented) {
            view = View.inflate(this, R.layout.pop_exit_not_review, null);
            sureToExit = (Button) view.findViewById(R.id.btn_sureexit);
            bt_cancle = (Button) view.findViewById(R.id.btn_gotorate);
        } else {
            view = View.inflate(this, R.layout.pop_exit_after_review, null);
            sureToExit = (Button) view.findViewById(R.id.suretoexit);
            bt_cancle = (Button) view.findViewById(R.id.cancleexit);
            sureToExit.setText(getResources().getString(R.string.sure_exit_app));
        }

        sureToExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                finish();
            }
        });
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both layouts share one handler; only the unrated layout's button has id
                // btn_gotorate and opens the store page after dismissing.
                if (v.getId() == R.id.btn_gotorate) {
                    mpopupWindow.dismiss();
                    MarketUtils.gotoAppMarketDetailsForComment(MainActivity.this);
                } else {
                    mpopupWindow.dismiss();
                }
            }
        });
        // A tap on the popup's root view, outside the buttons, dismisses it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        // The window is created and set up once and reused, and each call only swaps in the new
        // content view.
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setAnimationStyle(R.style.popwindow_bottom_menu);
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
            mpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            // setSoftInputMode replaces the previous mode, so ADJUST_RESIZE is the one that
            // applies.
            mpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mpopupWindow.setContentView(view);
        //在底部显示
        mpopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }

}
