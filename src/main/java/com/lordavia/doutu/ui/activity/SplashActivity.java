/*
 * Shows the launch screen and an ad, and on first launch imports the bundled JSON picture
 * catalogue into the database in the background, then moves on to MainActivity. A CountDownHandler
 * drives the timing. WHAT_ENDSHOWAD marks the ad phase as done, after which nextActivity posts
 * WAHT_SKIP, and skip starts MainActivity at most once. The flags isAPPLoaded, mAdShowEnd, isSkip
 * and mIsDestroyed are shared between onCreate, the ad callbacks and the handler. The data import
 * runs on its own and records its completion in SharedPreferences.
 */
package com.lordavia.doutu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lordavia.core.service.INativeAdService;
import com.lordavia.core.service.ISplashAdService;
import com.lordavia.core.service.LogUtil;
import com.lordavia.doutu.R;
import com.lordavia.doutu.bean.PicTag;
import com.lordavia.doutu.constant.Constant;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.db.DouTuDao;
import com.lordavia.doutu.service.LordaviaNativeAd;
import com.lordavia.doutu.service.SplashAd;
import com.lordavia.doutu.ui.application.MyApp;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SplashActivity extends Activity {

    /**广告展示结束的消息*/
    private final static int WHAT_ENDSHOWAD = 1;
    /**启动页检测跳过的消息*/
    private final static int WAHT_SKIP = 2;
    /**配置文件中记录是否加载过本地数据的key*/
    private static final String HAVE_LOAD_DATA = "hasLoadData";
    /**启动图最多展示时间*/
    private static final long SHOW_AD_MAX_TIME = 5000;
    //启动页无广告展示时间
    private static final long WAIT_AD_TIME = 3000;

    private View tv_skip;
    private SharedPreferences ps;
    /**销毁标记*/
    private boolean mIsDestroyed = false;
    /**跳过标记*/
    private boolean isSkip = false;
    /**广告展示完毕标志*/
    private boolean mAdShowEnd = false;
    /**APP加载结束*/
    private boolean isAPPLoaded = false;

    private getJsonDataTask task;
    private CountDownHandler mCountDownHandler;
    private DouTuDao mDao;
    private View loading_ll;
    private ViewGroup mAdLoad;
    private TextView tv_count_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView app_name = (TextView) findViewById(R.id.app_name);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        if (MyApp.isXiaoMiVersion()) { //小米渠道
            app_name.setText(getString(R.string.app_name_mi));
        }
        if ("com.lordavia.chatemoticons".equals("com.lordavia.pro.chatemoticons")) { //PRO版
            icon.setImageResource(R.mipmap.app_icon_pro);
        } else {
            icon.setImageResource(R.mipmap.app_icon);
        }

        ps = getSharedPreferences(PreferencesConstant.PRE_NAME, MODE_PRIVATE);
        mDao = DouTuDao.getInstance(this);

        mCountDownHandler = new CountDownHandler(this) ;
        loading_ll = findViewById(R.id.loading_ll);
        tv_skip = findViewById(R.id.tv_skip);
        tv_count_time = (TextView) findViewById(R.id.tv_count_time);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });

        // The app counts as ready at once, so this first nextActivity call always queues the no-ad
        // fallback: WHAT_ENDSHOWAD after 3000 ms, or 500 ms when MyApp.isPro().
        isAPPLoaded = true;
        nextActivity();
        loading_ll.setVisibility(View.GONE);

        // The ad is requested after the fallback is queued, so a slow ad provider cannot hold the
        // screen past that wait unless showAdView swaps in the 5000 ms limit.
        loadSplashAd();//展示启动广告
        //如果没有加载过本地的数据就加载一次
        if (!ps.getBoolean(HAVE_LOAD_DATA, false)) {
            //读取数据写入数据库,用异步任务
            task = new getJsonDataTask();
            // The import does not gate navigation; skip never checks it, so MainActivity may start
            // before the import finishes.
            task.execute();//执行
        }

    }

    /**
     * 禁用返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is consumed; key repeats (getRepeatCount() > 0)
        // still go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler, skip and the native ad callbacks read this so that late messages or
        // callbacks do nothing once the screen is gone.
        mIsDestroyed = true;
    }

    /**
     * 加载启动图广告
     */
    private void loadSplashAd() {
        if (MyApp.isXiaoMiVersion()) { //小米渠道，启动广告在开屏界面展示
            loadXIaoMiSplashAd();
        } else { // 设置当前页能够展示的广告
            showNativeAd();
        }

    }

    /**
     * 开启MainActivity
     */
    private void nextActivity() {
        // Both branches need isAPPLoaded. Once mAdShowEnd is true only this one applies, so every
        // later call queues another WAHT_SKIP; the isSkip check in skip absorbs the extras.
        if (mAdShowEnd && isAPPLoaded) { //APP和广告都加载完了
            mCountDownHandler.sendEmptyMessageDelayed(WAHT_SKIP, 500);
        }
        if (isAPPLoaded && !mAdShowEnd) { // 启动页广告没加载完成
            LogUtil.d("app已加载好，广告还没加载完成");
            // Example: a non-pro launch with no ad posts WHAT_ENDSHOWAD at 3000 ms. The handler
            // then sets mAdShowEnd and calls back here, which queues WAHT_SKIP at about 3500 ms.
            mCountDownHandler.sendEmptyMessageDelayed(WHAT_ENDSHOWAD, MyApp.isPro() ? 500 : WAIT_AD_TIME);
        }
    }

    /**
     * 跳到MainActivity，并关闭自己
     */
    private void skip() {
        // isSkip makes this run once even when the skip button and several WAHT_SKIP messages all
        // arrive; finish drops the splash so pressing back in MainActivity does not return here.
        if (!isSkip && !mIsDestroyed) {
            isSkip = true;
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            LogUtil.d("skip start MainActivity");
            startActivity(intent);
            finish();
        }
    }

    /**
     * 解析本地JSON数据并写入数据库
     */
    private void getJsonData() {
        // Each key under "pic" names an asset folder pic/<key>. The i-th JSON entry is paired with
        // the i-th name that AssetManager.list returns, so the folder must hold at least as many
        // files as the array has entries, in matching order.
        String jsonString = Constant.jsonData;
        JSONObject picObj = JSON.parseObject(jsonString).getJSONObject("pic");//获取pic标签内的数据
        Set<String> heads = picObj.keySet();//获取pic标签内所有的key
        Iterator<String> it = heads.iterator();
        while (it.hasNext()) {
            List<PicTag> tags = new ArrayList<>();
            String key = it.next();
            JSONArray jsonArray = picObj.getJSONArray(key);//获取对应key内的数据，数组形式
            try {
                String[] files = getAssets().list("pic/" + key);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Round-trips the entry through a JSON string to bind its fields onto a
                    // PicTag.
                    PicTag picTag = JSON.parseObject(jsonObject.toJSONString(), PicTag.class);
                    String picPath = "pic/" + key + File.separator + files[i];
                    picTag.setPosition(i);
                    // Type 0 marks an asset-backed tag, which PicListAdapter loads with
                    // displayAssetImage.
                    picTag.setType(0);
                    picTag.setPath(picPath);
                    tags.add(picTag);

                    mDao.addTags(key, picTag);
                }

            } catch (IOException e) {
                // A folder that cannot be listed is logged and skipped, and the remaining keys are
                // still imported.
                e.printStackTrace();
            }

        }
    }

    /**
     * 展示启动页广告
     */
    private void showNativeAd() {

        // getAdView may return a ready view at once, handled below, or deliver one later through
        // onLoadAdView. If loading fails, the ad phase ends at once and MainActivity follows after
        // the 500 ms WAHT_SKIP delay.
        View adview  = LordaviaNativeAd.getInstance().getAdView(LordaviaNativeAd.splashAdParameter, new INativeAdService.LordaviaNativeADListener() {
            @Override
            public boolean onLoadAdView(View adView) { // 广告加载成功回调
                LogUtil.d("showNativeAd onLoadAdView");
                if (mIsDestroyed) return false;
                showAdView(adView);
                return true;
            }

            @Override
            public void onLoadFaildAdView() {
                LogUtil.d("showNativeAd onLoadFaildAdView");
                if (mIsDestroyed) return;
                mAdShowEnd = true;//广告加载失败 //加载下一屏
                nextActivity();
            }
        });
        if (adview  != null) {
            showAdView(adview);
        }
    }

    /**
     * 展示广告图，并启动超时检测
     *
     * @param adView
     */
    private void showAdView(View adView) {
        findViewById(R.id.ll_ad).setVisibility(View.VISIBLE);
        RelativeLayout frameLayout = (RelativeLayout) findViewById(R.id.fl_adplaceholder);
        // Clearing the placeholder first leaves only one ad view in it.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        // Removing the pending WHAT_ENDSHOWAD before re-posting makes the 5000 ms limit replace
        // the earlier wait instead of racing it. Example: an ad shown at 1000 ms ends the ad phase
        // at 6000 ms, and MainActivity starts at about 6500 ms.
        mCountDownHandler.removeMessages(WHAT_ENDSHOWAD);
        mCountDownHandler.sendEmptyMessageDelayed(WHAT_ENDSHOWAD, SHOW_AD_MAX_TIME);
    }

    /**
     * Used when MyApp.isXiaoMiVersion() is true, and the ad draws straight into ll_ad. onAdPresent
     * only marks the ad phase as ended. A click or dismissal then calls nextActivity, which queues
     * WAHT_SKIP if the ad had appeared, or another WHAT_ENDSHOWAD wait if not. The fallback queued
     * in onCreate is not cancelled here.
     */
    private void loadXIaoMiSplashAd() {
        mAdLoad = (ViewGroup) findViewById(R.id.ll_ad);
        SplashAd.getInstance().showSplashAd(mAdLoad, new ISplashAdService.SplashAdListener() {
            @Override
            public void onAdPresent() {
                LogUtil.d("onAdPresent");
                mAdShowEnd = true;
            }

            @Override
            public void onAdClick() {
                LogUtil.d("onAdClick");
                nextActivity();
            }

            @Override
            public void onAdDismissed() {
                LogUtil.d("onAdDismissed");
                nextActivity();
            }

            @Override
            public void onAdFailed(String s) {
                LogUtil.w("onAdFailed :" + s);
                mAdShowEnd = true;
                nextActivity();
            }

        });
    }

    /**
     * Runs getJsonData off the main thread and sets HAVE_LOAD_DATA only in onPostExecute. If the
     * process ends before the import completes, the flag stays false and the next launch imports
     * again.
     */
    private class getJsonDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("splash", "==========onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e("splash", "==========doInBackground");
            getJsonData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("splash", "==========onPostExecute");
            //完成读取后，在配置文件中记录
            ps.edit().putBoolean(HAVE_LOAD_DATA, true).apply();
        }
    }

    /**
     * Holds the activity through a WeakReference so that queued delayed messages do not keep a
     * finished activity alive. The no-argument Handler constructor binds to the looper of the
     * creating thread, which is the main thread in onCreate.
     */
    private static class CountDownHandler extends Handler {

        private WeakReference<SplashActivity> mRef;

        public CountDownHandler(SplashActivity act) {
            super();
            mRef = new WeakReference<SplashActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity act = mRef.get();
            // Every message is dropped once the activity has been collected or mIsDestroyed is
            // set.
            if (act == null || act.mIsDestroyed)
                return;
            if (msg.what == WHAT_ENDSHOWAD) { //展示3000ms后或者加载完了可以加载下一屏了
                act.mAdShowEnd = true;
                act.nextActivity();
            } else if (msg.what == WAHT_SKIP) {
                act.skip();
            }
        }
    }

}
