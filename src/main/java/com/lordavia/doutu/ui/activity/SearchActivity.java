/*
 * Searches stored pictures by tag text and shows the matches in a grid, with a banner ad below.
 * The same query runs on every edit of the search box through a TextWatcher, and again when the
 * search button is pressed, which also hides the keyboard first. Each run clears picList and fills
 * it from the custom tag table, then from every built-in table in Constant.tablesName, skipping
 * paths already collected, and then calls notifyDataSetChanged. picList is the same list object
 * given to PicListAdapter. Tapping an item copies its fields into inherited state that the popup
 * branches of onClick later read.
 */
package com.lordavia.doutu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lordavia.core.service.IBannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;
import com.lordavia.doutu.R;
import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.bean.PicTag;
import com.lordavia.doutu.constant.Constant;
import com.lordavia.doutu.db.DouTuDao;
import com.lordavia.doutu.service.LordaViaBannerAd;
import com.lordavia.doutu.ui.adapter.PicListAdapter;
import com.lordavia.doutu.ui.application.MyApp;
import com.lordavia.doutu.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends PicCommonActivity implements View.OnClickListener {

    private static final String TAG = "SearchActivity";

    private ILordaViaBannerAdView bannerAdView;
    private LinearLayout lvAds;

    private ImageView ivBack;
    private ImageView ivSearch;
    private EditText etSearchContent;
    private GridView gridView;
    private List<PicBean> picList;
    private PicListAdapter mAdapter;
    private TextView tvEmptyMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        StatusBarUtil.setTransparent(this);

        initView();
        initAd();
        addListener();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.back);
        ivSearch = (ImageView) findViewById(R.id.search);
        etSearchContent = (EditText) findViewById(R.id.search_edit);
        gridView = (GridView) findViewById(R.id.grid_view);
        tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);

        // The adapter keeps this very list instance, so every later clear or add on picList must
        // be followed by notifyDataSetChanged for the grid to change.
        picList = new ArrayList<PicBean>();
        mAdapter = new PicListAdapter(SearchActivity.this, picList);
        gridView.setAdapter(mAdapter);

    }

    private void initAd() {
        lvAds = (LinearLayout) findViewById(R.id.layout_ad);
        IBannerAdService.BannerAdSize adSize = IBannerAdService.BannerAdSize.BANNER;

        if (MyApp.isXiaoMiVersion()) {
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        bannerAdView = LordaViaBannerAd.getInstance().createBannerAdView(this, adSize, "YOUR_BANNER_AD_UNIT_ID");
        if (bannerAdView != null) {
            lvAds.setVisibility(View.VISIBLE);
            lvAds.addView(bannerAdView);
            bannerAdView.loadAd();
        }
    }

    private void addListener() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The activity itself handles the search button; its onClick switch also covers ids of
        // controls it does not register here.
        ivSearch.setOnClickListener(this);

        // GridView的Item单击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the keyboard, then stores position, type, path and name in inherited
                // fields that the tv_collect and tv_diy branches of onClick read.
                hideSoftInput();
                mPosition = position;
                PicBean data = picList.get(mPosition);
                mType = data.getType();
                picPath = data.getPath();
                picName = data.getPicName();
                showImgPreviewDialog();
            }
        });

        // GridView的Item长按事件
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftInput();
                mPosition = position;
                PicBean data = picList.get(mPosition);
                mType = data.getType();
                picPath = data.getPath();
                picName = data.getPicName();
                showImgPreviewDialog();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        //输入时搜索
        etSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input made only of spaces counts as empty and just clears the
                // results.
                String tag = s.toString().trim();
                picList.clear();
                // 如果不为空，才查询图片最为展示
                if (!tag.isEmpty()) {

                    // 加入数据库中自定义标签的图片
                    List<PicTag> customTags = mDao.queryPicByKey("table_custom_tags", tag);
                    // Custom tags are read first, so a path found both here and in a built-in
                    // table keeps the name and type derived here.
                    for (int i = 0; i < customTags.size(); i++) {
                        // This local picPath and picName shadow the inherited fields, so searching
                        // does not change the picture currently selected for the popup.
                        String picPath = customTags.get(i).getPath();
                        if (!isPathExit(picPath)) {
                            int type = customTags.get(i).getType();
                            String picName;
                            // The name depends on type: 1 takes the base name, e.g.
                            // "/sdcard/pics/cat.png" gives "cat.png"; 0 turns slashes into
                            // underscores, giving "_sdcard_pics_cat.png"; any other type gets a
                            // name from ImageUtils.getPhotoFileName(false).
                            if (type == 1) {
                                picName = new File(picPath).getName();
                            } else if (type == 0) {
                                picName = picPath.replaceAll("/", "_");
                            } else {
                                picName = ImageUtils.getPhotoFileName(false);
                            }
                            PicBean data = new PicBean(picPath, picName, type);
                            picList.add(data);
                        }
                    }

                    // 增加查询内置标签的图片
                    for (String tableName : Constant.tablesName) {
                        List<PicTag> picTags = mDao.queryPicByKey(tableName, tag);
                        for (int i = 0; i < picTags.size(); i++) {
                            String picPath = picTags.get(i).getPath();
                            if (!isPathExit(picPath)) {
                                int type = picTags.get(i).getType();
                                // Entries from built-in tables always get the slash-to-underscore
                                // name, whatever their type.
                                String picName = picPath.replaceAll("/", "_");// 设置图片的名字
                                PicBean data = new PicBean(picPath, picName, type);
                                picList.add(data);
                            }
                        }

                    }
                    mAdapter.notifyDataSetChanged();

                    // The empty message is updated only for non-empty queries.
                    if (picList.isEmpty()) {
                        tvEmptyMsg.setVisibility(View.VISIBLE);
                    } else {
                        tvEmptyMsg.setVisibility(View.GONE);
                    }
                } else {
                    // For an empty query the cleared list is still published so the grid empties;
                    // tvEmptyMsg keeps whatever visibility the last search left it with.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 检查路径是否已在结果列表中
    private boolean isPathExit(String path) {

        // Builds the list of collected paths afresh on each call and tests it with equals, so the
        // answer always reflects picList as it stands at that moment.
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < picList.size(); i++) {
            paths.add(picList.get(i).getPath());
        }
        return paths.contains(path);
    }

    private void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden;
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        if (getCurrentFocus() != null)
            im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect:
                // Stores the selected picture through DouTuDao with argument 0, then relabels and
                // disables the button so this popup cannot add the same picture twice.
                DouTuDao.getInstance(this).add(new PicBean(picPath, picName, mType), 0);
                Toast.makeText(this, getString(R.string.favorited), Toast.LENGTH_SHORT).show();
                tvCollect.setText(getString(R.string.favorited));
                tvCollect.setEnabled(false);
                break;

            case R.id.tv_save:
                // Saves only when the permission check passes; otherwise the check is handed
                // REQUEST_SAVE_IMAGE and this branch does nothing more.
                if (isStoragePermissionGranted(REQUEST_SAVE_IMAGE)) {
                    saveImage();
                }
                break;
            case R.id.tv_share:
                sharePic();
                break;
            case R.id.tv_diy: {
                // A GIF opens the reminder dialog instead of the editor unless NOT_SHOW is set.
                // The popup is dismissed in both branches.
                if (picName.endsWith(".gif") && !ps.getBoolean(NOT_SHOW, false)) {
                    showReminderDialog();
                } else {
                    // The editor receives the path under the key pic_rId, together with the type,
                    // the name and an empty phrase.
                    Intent intent = new Intent(this, MakePicActivity.class);
                    intent.putExtra("pic_type", mType);
                    intent.putExtra("pic_rId", picPath);
                    intent.putExtra("pic_name", picName);
                    intent.putExtra("pic_phrase", "");
                    startActivity(intent);
                }
                mpopupWindow.dismiss();
            }
            break;
            case R.id.iv_tag:
                showAddTagsDialog();
                break;
            case R.id.search:
                picList.clear();
                // Same query as afterTextChanged, except that the keyboard is hidden first when
                // the text is non-empty.
                String tag = etSearchContent.getText().toString().trim();
                if (!tag.isEmpty()) {
                    hideSoftInput();
                    // 加入数据库中自定义标签的图片
                    List<PicTag> customTags = mDao.queryPicByKey("table_custom_tags", tag);
                    for (int i = 0; i < customTags.size(); i++) {
                        String picPath = customTags.get(i).getPath();
                        if (!isPathExit(picPath)) {

                            int type = customTags.get(i).getType();
                            String picName;
                            if (type == 1) {
                                picName = new File(picPath).getName();
                            } else if (type == 0) {
                                picName = picPath.replaceAll("/", "_");
                            } else {
                                picName = ImageUtils.getPhotoFileName(false);
                            }
                            PicBean data = new PicBean(picPath, picName, type);
                            picList.add(data);
                        }
                    }

                    // 增加查询内置标签的图片
                    for (String tableName : Constant.tablesName) {
                        List<PicTag> picTags = mDao.queryPicByKey(tableName, tag);
                        for (int i = 0; i < picTags.size(); i++) {
                            String picPath = picTags.get(i).getPath();
                            if (!isPathExit(picPath)) {
                                int type = picTags.get(i).getType();
                                String picName = picPath.replaceAll("/", "_");// 设置图片的名字
                                PicBean data = new PicBean(picPath, picName, type);
                                picList.add(data);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    if (picList.isEmpty()) {
                        tvEmptyMsg.setVisibility(View.VISIBLE);
                    } else {
                        tvEmptyMsg.setVisibility(View.GONE);
                    }
                } else {
                    // An empty query still publishes the cleared list, leaving tvEmptyMsg as it
                    // was.
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
