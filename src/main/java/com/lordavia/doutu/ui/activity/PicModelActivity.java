/*
 * Lists the template pictures bundled in the app's assets under pic/pic_model and opens
 * MakePicActivity with the tapped template and its phrase. It can also open MakePicActivity with a
 * picture taken from the album or the camera. The asset files and the phrase array are paired by
 * grid position. The banner follows the same rules as in PicListActivity: it is created once in
 * initAd, shown or hidden in onResume by the no-ad preferences, and paused, resumed and destroyed
 * with the activity.
 */
package com.lordavia.doutu.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;
import com.lordavia.doutu.R;
import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.service.LordaViaBannerAd;
import com.lordavia.doutu.ui.adapter.PicListAdapter;
import com.lordavia.doutu.ui.application.MyApp;
import com.lordavia.doutu.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PicModelActivity extends PicCommonActivity {

    private List<PicBean> picModelList;
    /**
     * The asset folder that holds the templates; only its first entry is read.
     */
    private String [] picModelPaths = {"pic/pic_model"};
    /**
     * One phrase per template, matched by index to the order of the asset listing.
     */
    private String [] modelPhrases;
    private PicListAdapter mAdapter;
    private LinearLayout lvAds;
    private ILordaViaBannerAdView bannerAdView;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_model);
        StatusBarUtil.setTransparent(this);
        final GridView gridView = (GridView) findViewById(R.id.grid_view);

        picModelList = new ArrayList<>();

        modelPhrases = getResources().getStringArray(R.array.pic_phrases);

        try {
            // If listing the assets fails, the exception is printed and the grid stays empty.
            String[] list = getAssets().list(picModelPaths[0]);
            for(String l : list){
                String picPath = picModelPaths[0] + File.separator + l;
                // Example: a file a.png gives the path "pic/pic_model/a.png" and the name
                // "pic_pic_model_a.png".
                String picName = picPath.replaceAll("/", "_");
                // Type 0 marks a picture read from assets, and it is sent to MakePicActivity as
                // pic_type 0.
                PicBean picModel = new PicBean(picPath, picName, 0);
                picModelList.add(picModel);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mAdapter = new PicListAdapter(this, picModelList);
        gridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        initAd();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(PicModelActivity.this, MakePicActivity.class);
                String picPath = picModelList.get(i).getPath();
                String picName = picModelList.get(i).getPicName();
                // modelPhrases must have at least as many entries as there are asset files, or a
                // tap on a later item throws ArrayIndexOutOfBoundsException.
                String phrase = modelPhrases[i];
                intent.putExtra("pic_type", 0);
                // pic_rId carries the asset path string, and MakePicActivity reads it by that key.
                intent.putExtra("pic_rId", picPath);
                intent.putExtra("pic_name", picName);
                intent.putExtra("pic_phrase", phrase);
                startActivity(intent);
            }
        });

        ImageView ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromAblum();
            }
        });
    }

    private void initAd() {
        lvAds = (LinearLayout) findViewById(R.id.layout_ad);

        IBannerAdService.BannerAdSize adSize = IBannerAdService.BannerAdSize.BANNER;
        if(MyApp.isXiaoMiVersion()) {
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        // A null view means no banner; nothing is added, and onResume hides the container.
        bannerAdView = LordaViaBannerAd.getInstance().createBannerAdView(this, adSize, "YOUR_BANNER_AD_UNIT_ID");
        if(bannerAdView != null) {
            lvAds.setVisibility(View.VISIBLE);
            lvAds.addView(bannerAdView);
            bannerAdView.loadAd();
        }
    }

    public void click(View view){
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences(PreferencesConstant.PRE_NAME, MODE_PRIVATE);
        long endTime = sp.getLong("KEY_NO_AD_EXPIRE", -1);
        boolean isUseAd = sp.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        // The banner is visible only when it exists, remove-ad is not bought, and the no-ad period
        // is absent (-1) or already over.
        if (bannerAdView != null && (endTime == -1 || System.currentTimeMillis() >= endTime) && !isUseAd) {      //显示广告
            lvAds.setVisibility(View.VISIBLE);
        } else {
            lvAds.setVisibility(View.GONE);
        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Album pick resolves the content Uri to a file path through the DATA column;
                // a pick with no path found opens nothing.
                case SELECT_GALLERY_IMAGE_CODE:
                    path = ImageUtils.getPhotoPathFromContentUri(PicModelActivity.this, data.getData());
                    break;
                case TAKE_PHOTO_CODE:
                    Uri avatarUri = null;
                    // data 中没有 Uri 时使用 photoURI
                    if (data != null && data.getData() != null) {
                        avatarUri = data.getData();
                    } else if (photoURI != null) {
                        avatarUri = photoURI;
                    }
                    if (avatarUri != null) {
                        path = ImageUtils.getPhotoPathFromContentUri(PicModelActivity.this, avatarUri);
                    } else {
                        return;
                    }
                    break;
            }
            if (path != null) {
                // A picked file opens MakePicActivity as type 1 with an empty phrase and its file
                // name as the picture name; it is not saved to the database here.
                Intent intent = new Intent(PicModelActivity.this, MakePicActivity.class);
                intent.putExtra("pic_type", 1);
                intent.putExtra("pic_rId", path);
                intent.putExtra("pic_name", new File(path).getName());
                intent.putExtra("pic_phrase", "");
                startActivity(intent);
            }
        }
    }
}
