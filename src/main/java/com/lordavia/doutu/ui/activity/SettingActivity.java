/*
 * Shows the settings screen with a banner ad and routes each entry's click to another screen, a
 * market page or a disclaimer dialog. onCreate binds the two entry layouts and hides both in the
 * Xiaomi build, then sets up the ad. The banner follows the lifecycle. It is shown in onResume
 * only when the remove-ad purchase flag is unset and any stored no-ad expiry has passed. It is
 * paused in onPause and destroyed in onDestroy.
 */
package com.lordavia.doutu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;
import com.lordavia.doutu.R;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.service.LordaViaBannerAd;
import com.lordavia.doutu.ui.application.MyApp;
import com.lordavia.doutu.ui.view.CustomDialog;
import com.lordavia.doutu.utils.MarketUtils;

public class SettingActivity extends BaseActivity {

    private LinearLayout mLayout;
    private LinearLayout mLayout2;

    private ILordaViaBannerAdView bannerAdView;
    private LinearLayout lvAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        StatusBarUtil.setTransparent(this);

        mLayout = (LinearLayout) findViewById(R.id.layout);
        mLayout2 = (LinearLayout) findViewById(R.id.layout2);
        // Both entry groups are hidden in the Xiaomi build, which also sizes the banner from
        // dimension resources in initAd.
        if (MyApp.isXiaoMiVersion()) {
            mLayout.setVisibility(View.GONE);
            mLayout2.setVisibility(View.GONE);
        }
        // 专业版不显示下载专业版入口
        if ("com.lordavia.chatemoticons".equals("com.lordavia.pro.chatemoticons")) {
            mLayout.setVisibility(View.GONE);
        }

        initAd();
    }

    private void initAd() {
        lvAds = (LinearLayout) findViewById(R.id.layout_ad);
        IBannerAdService.BannerAdSize adSize = IBannerAdService.BannerAdSize.BANNER;

        if (MyApp.isXiaoMiVersion()) {
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        // A null ad view leaves the container untouched with nothing to load; each lifecycle
        // method checks for it.
        bannerAdView = LordaViaBannerAd.getInstance().createBannerAdView(this, adSize, "YOUR_BANNER_AD_UNIT_ID");
        if (bannerAdView != null) {
            lvAds.setVisibility(View.VISIBLE);
            lvAds.addView(bannerAdView);
            bannerAdView.loadAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE);
        long noAdTime = sharedPreferences.getLong("KEY_NO_AD_EXPIRE", -1);
        //有广告实例 并且 没有过期时间或过期时间不大于当前时间 并且 没有购买移除广告功能
        if (bannerAdView != null && (noAdTime == -1 || System.currentTimeMillis() >= noAdTime) && !sharedPreferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            lvAds.setVisibility(View.VISIBLE);
        } else {
            lvAds.setVisibility(View.GONE);
        }
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    /**
     * Public with a single View parameter, the form a layout's android:onClick handler takes;
     * nothing in this class calls it directly.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_award:
                startActivity(new Intent(this, LuckyRollerAct.class));
                break;
            case R.id.tv_down_pro:
                MarketUtils.gotoProDetail(this);
                break;
            case R.id.tv_more_apps:
                MarketUtils.gotoDevelopDetail(this);
                break;
            case R.id.tv_rate:
                MarketUtils.gotoAppMarketDetailsForComment(this);
                break;
            case R.id.tv_disclaimer:
                showDisclaimerDialog();
                break;
        }
    }

    // 显示免责声明对话框
    private void showDisclaimerDialog() {
        CustomDialog dialog = new CustomDialog(this);
        // Neither the back key nor a touch outside closes this dialog, and the positive button's
        // listener does nothing itself.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.disclaimer);
        dialog.setMessage(getString(R.string.disclaimer_content));
        dialog.setPositiveButton(R.string.msg_get_it, (dialogInterface, which) -> { /*nop*/ });
        dialog.show();
    }

}
