/*
 * Shows a grid of stored pictures chosen by mFlag (favorites, recently sent, or the user's own
 * pictures). It offers a multi-select edit mode that deletes the chosen pictures, and it adds
 * album or camera pictures to the own-pictures set. onCreate runs initView, initData, initAd and
 * addListener in that order: initData needs the views from initView, and addListener needs picList
 * and the adapter. picList is the adapter's backing list, so every reload clears and refills it in
 * place and then notifies the adapter. Selection is kept in map by picture id, and getData turns
 * it into picIds, which the delete dialog reads.
 */
package com.lordavia.doutu.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;
import com.lordavia.doutu.R;
import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.db.DouTuDBHelper;
import com.lordavia.doutu.db.DouTuDao;
import com.lordavia.doutu.service.InterstitialAd;
import com.lordavia.doutu.service.LordaViaBannerAd;
import com.lordavia.doutu.ui.adapter.PicListAdapter;
import com.lordavia.doutu.ui.application.MyApp;
import com.lordavia.doutu.ui.view.CommentDialog;
import com.lordavia.doutu.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicListActivity extends PicCommonActivity {

    /**
     * mMode switches between these two values; in MODE_EDIT a tap toggles selection instead of
     * opening the preview.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;

    private GridView gridView;
    private RelativeLayout layoutNormal, layoutEdit;
    private TextView tvCount, tvTitle;
    private ImageView ivAdd;
    private List<PicBean> picList;
    private PicListAdapter mPicListAdapter;
    private int mMode = MODE_NORMAL;
    /**
     * Holds the ids whose map value is true; every getData call rebuilds it, and the delete dialog
     * reads it by index.
     */
    private List<Integer> picIds;
    private LinearLayout lvAds;
    private ILordaViaBannerAdView bannerAdView;

    /**
     * Selection state per picture id: no entry means not touched in this edit session, true means
     * selected, false means deselected after being selected. Entries stay in the map, so every
     * count must filter on the value.
     */
    public Map<Integer, Boolean> map = new HashMap<>();
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_list);
        StatusBarUtil.setTransparent(this);
        initView();
        initData();
        initAd();
        addListener();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.grid_view);
        tvCount = (TextView) findViewById(R.id.select_count);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        layoutNormal = (RelativeLayout) findViewById(R.id.layout_normal);
        layoutEdit = (RelativeLayout) findViewById(R.id.layout_edit);

        ivAdd = (ImageView) findViewById(R.id.iv_add);

        // Only the own-pictures list (mFlag 2) shows the add button, because onActivityResult
        // always saves new pictures under flag 2.
        if(mFlag == 2){
            ivAdd.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        picIds = new ArrayList<>();
        picList = new ArrayList<>();

        // The title follows mFlag: 0 and 1 have their own strings, and any other value falls back
        // to the own-pictures title.
        if (mFlag == 0) {
            tvTitle.setText(getString(R.string.my_favorite));
        } else if (mFlag == 1) {
            tvTitle.setText(getString(R.string.recently_send));
        } else {
            tvTitle.setText(getString(R.string.my_pic));
        }
        tvCount.setText(getString(R.string.selected_item_count, String.valueOf(0)));

        // mDao is set here, but the queries below go through DouTuDao.getInstance.
        mDao = new DouTuDao(DouTuDBHelper.getInstance(this));
        picList = DouTuDao.getInstance(this).queryAll(mFlag);
        //将查询到的放过反过来
        Collections.reverse(picList);

        // The adapter holds this same list object, so later code must change picList in place
        // rather than assign a new list.
        mPicListAdapter = new PicListAdapter(this, picList);
        gridView.setAdapter(mPicListAdapter);
        mPicListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list on return from another screen. The grid is refreshed only when the
        // count has changed, so a change that keeps the same size leaves the grid as it was.
        List<PicBean> data = DouTuDao.getInstance(this).queryAll(mFlag);
        Collections.reverse(data);
        if(data.size() != picList.size()) {
            picList.clear();
            picList.addAll(data);
            mPicListAdapter.notifyDataSetChanged();
        }
    }

    private void addListener(){
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromAblum();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // In edit mode a tap flips the tapped id's state through the three map cases and
                // then recounts; the background is set directly on the tapped view.
                if(mMode == MODE_EDIT){
                    final int picId = picList.get(i).getId();
                    if(map.get(picId) == null) {        //如果map中还没有此picId，则添加，设置选中状态
                        map.put(picId, true);
                        view.setBackgroundResource(R.drawable.item_click_selector);

                        // getData rebuilds picIds and returns the number shown; for example, after
                        // tapping ids 5 and 9 the count reads 2.
                        tvCount.setText(getString(R.string.selected_item_count, String.valueOf(getData())));
                    } else if(map.get(picId)){          //如果为true，说明为选中状态，应设为不选中，并清除选择背景
                        map.put(picId, false);
                        view.setBackgroundColor(Color.TRANSPARENT);

                        tvCount.setText(getString(R.string.selected_item_count, String.valueOf(getData())));
                    } else {                            //如果为false，说明不是选中状态，应设为选中
                        map.put(picId, true);
                        view.setBackgroundResource(R.drawable.item_click_selector);

                        tvCount.setText(getString(R.string.selected_item_count, String.valueOf(getData())));
                    }
                } else{
                    // Normal mode copies the tapped picture into the inherited fields that the
                    // preview dialog reads, so they must be set before showImgPreviewDialog.
                    mPosition = i;
                    PicBean picBean = picList.get(i);
                    mType = picBean.getType();
                    picPath = picBean.getPath();
                    picName = picBean.getPicName();
                    showImgPreviewDialog();
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final int picId = picList.get(i).getId();

                if(mMode == MODE_EDIT){
                    if(map.get(picId) == null) {        //如果map中还没有此picId，则添加，设置选中状态
                        map.put(picId, true);
                        view.setBackgroundResource(R.drawable.item_click_selector);

                        tvCount.setText(getString(R.string.selected_item_count, String.valueOf(getData())));
                    } else if(map.get(picId)){          //如果为true，说明为选中状态，应设为不选中，并清除选择背景
                        map.put(picId, false);
                        view.setBackgroundColor(Color.TRANSPARENT);

                        tvCount.setText(getString(R.string.selected_item_count, String.valueOf(getData())));
                    } else {                            //如果为false，说明不是选中状态，应设为选中
                        map.put(picId, true);
                        view.setBackgroundResource(R.drawable.item_click_selector);

                        tvCount.setText(getString(R.string.selected_item_count, String.valueOf(getData())));
                    }
                } else{
                    // A long press in normal mode starts a fresh edit session. Old selections are
                    // dropped and the pressed item becomes the only selected one, so the count is
                    // set to 1 without calling getData.
                    map.clear();
                    mMode = MODE_EDIT ;
                    layoutEdit.setVisibility(View.VISIBLE);
                    layoutNormal.setVisibility(View.GONE);

                    map.put(picId, true);
                    tvCount.setText(getString(R.string.selected_item_count, String.valueOf(1)));

                    view.setBackgroundResource(R.drawable.item_click_selector);

                    // Passes the new mode to the adapter so that its item views reflect edit mode.
                    mPicListAdapter.setCurMode(mMode);
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });
    }

    private void initAd() {
        lvAds = (LinearLayout) findViewById(R.id.layout_ad);

        // When isXiaoMiVersion is true, the banner size is overridden with pixel sizes taken from
        // the dimension resources.
        IBannerAdService.BannerAdSize adSize = IBannerAdService.BannerAdSize.BANNER;
        if(MyApp.isXiaoMiVersion()) {
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        // A null view means no banner is available; nothing is added or loaded in that case, and
        // onResume hides the container.
        bannerAdView = LordaViaBannerAd.getInstance().createBannerAdView(this, adSize, "YOUR_BANNER_AD_UNIT_ID");
        if(bannerAdView != null) {
            lvAds.setVisibility(View.VISIBLE);
            lvAds.addView(bannerAdView);
            bannerAdView.loadAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences(PreferencesConstant.PRE_NAME, MODE_PRIVATE);
        // -1 means no no-ad period is stored. The banner is shown only when it exists, the
        // purchase flag is false, and the period is absent or over. For example, with endTime one
        // minute ahead it stays hidden for that minute.
        long endTime = sp.getLong("KEY_NO_AD_EXPIRE", -1);
        boolean isUseAd = sp.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (bannerAdView != null && (endTime == -1 || System.currentTimeMillis() >= endTime) && !isUseAd) {      //显示广告
            lvAds.setVisibility(View.VISIBLE);
        } else {
            lvAds.setVisibility(View.GONE);
        }
        // The activity lifecycle is forwarded to the banner here and in onPause and onDestroy.
        if(bannerAdView != null){
            bannerAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bannerAdView != null){
            bannerAdView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(bannerAdView != null){
            bannerAdView.pause();
        }
    }

    public void click(View view){
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                finish();
                break;
            case R.id.cancel:
                // Cancel leaves edit mode but keeps the map entries; the next long press clears
                // them.
                mMode = MODE_NORMAL;
                layoutEdit.setVisibility(View.GONE);
                layoutNormal.setVisibility(View.VISIBLE);

                mPicListAdapter.setCurMode(mMode);
                mPicListAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_delete:
                showDeleteDialog();
                break;
        }
    }

    private void showDeleteDialog() {
        CommentDialog dialog = new CommentDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.delete);
        dialog.setMessage(getString(R.string.dialog_text_delete));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // getData() runs on every pass of the loop condition and rebuilds picIds from map.
                // Its size stays fixed because map does not change inside the loop. Example: map
                // {5:true, 7:false, 9:true} deletes ids 5 and 9.
                for(int j=0; j<getData(); j++){
                    DouTuDao.getInstance(PicListActivity.this).delete(picIds.get(j), mFlag);
                }
                // The list is refilled in place from the database with the same reversed order as
                // initData, so grid positions keep matching picList indexes.
                picList.clear();
                final List<PicBean> data = DouTuDao.getInstance(PicListActivity.this).queryAll(mFlag);
                //将查询到的放过反过来
                Collections.reverse(data);
                picList.addAll(data);

                mMode = MODE_NORMAL;
                layoutEdit.setVisibility(View.GONE);
                layoutNormal.setVisibility(View.VISIBLE);

                mPicListAdapter.setCurMode(mMode);
                mPicListAdapter.notifyDataSetChanged();

                // The interstitial ad follows a confirmed deletion only when isXiaoMiVersion is
                // false.
                if(!MyApp.isXiaoMiVersion()) {
                    InterstitialAd.getInstance().showAd(PicListActivity.this);
                }
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog.show();
    }

    /**
     * Collects the ids marked true into picIds and returns how many there are; ids marked false
     * (deselected) are skipped.
     */
    private int getData() {
        picIds.clear();
        for (int picId : map.keySet()) {
            if (map.get(picId)) {
                picIds.add(picId);
            }
        }
        return picIds.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Album pick resolves the content Uri to a file path through the DATA column;
                // a pick with no path found adds nothing.
                case SELECT_GALLERY_IMAGE_CODE:
                    path = ImageUtils.getPhotoPathFromContentUri(PicListActivity.this, data.getData());
                    break;
                case TAKE_PHOTO_CODE:
                    Uri avatarUri = null;
                    // data 中没有 Uri 时使用 photoURI
                    if (data != null && data.getData() != null) {
                        avatarUri = data.getData();
                    } else if (photoURI != null) {
                        avatarUri = photoURI;
                    }
                    // With no Uri from either the result or photoURI, the result is dropped before
                    // the list is touched.
                    if (avatarUri != null) {
                        path = ImageUtils.getPhotoPathFromContentUri(PicListActivity.this, avatarUri);
                    } else {
                        return;
                    }
                    break;
            }
            if (path != null) {
                // The new bean gets type 1, the same type PicModelActivity sends for file
                // pictures; its bundled asset pictures use 0.
                final PicBean picBean = new PicBean(path, new File(path).getName(), 1);

                // The picture is saved under flag 2 whatever mFlag is, and the list is then
                // reloaded by mFlag, so the new picture appears only in the own-pictures list.
                DouTuDao.getInstance(this).add(picBean, 2);

                final List<PicBean> pics = DouTuDao.getInstance(PicListActivity.this).queryAll(mFlag);
                //将查询到的放过反过来
                Collections.reverse(pics);
                picList.clear();
                picList.addAll(pics);
                mPicListAdapter.notifyDataSetChanged();
            }
        }
    }
}
