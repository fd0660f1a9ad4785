/*
 * Shows the pictures of one built-in category in a grid and opens a preview for the one tapped.
 * onCreate binds the views. initData then loads the category's paths through the inherited mDao
 * into picList, which is handed to PicListAdapter. After that a banner ad is created and the
 * listeners are attached. The inherited mState picks both the table from Constant.tablesName and
 * the title from the pic_type_names array, so the two must list categories in the same order. The
 * lifecycle methods forward resume, pause and destroy to the banner whenever one was created.
 */
package com.lordavia.doutu.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.lordavia.doutu.constant.Constant;
import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.service.LordaViaBannerAd;
import com.lordavia.doutu.ui.adapter.PicListAdapter;
import com.lordavia.doutu.ui.application.MyApp;

import java.util.ArrayList;
import java.util.List;

public class PicTypeActivity extends PicCommonActivity {

	private List<PicBean> picList;
	private GridView gridView;
	private PicListAdapter mAdapter;

	private static final int MODE_NORMAL = 0;
	private static final int MODE_EDIT = 1;

	/**
	 * Current display mode; in this class only the cancel branch of click changes it, resetting it
	 * to MODE_NORMAL and passing it on to the adapter.
	 */
	private int mMode = MODE_NORMAL;

	private RelativeLayout layoutNormal, layoutEdit;

	private ImageView ivAdd;

	private TextView tvTitle;
	private TextView tvCount;

	private ILordaViaBannerAdView bannerAdView;
	private LinearLayout lvAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pic_list);

		StatusBarUtil.setTransparent(this);

		initView();

		//初始化要显示的图片
		initData();

		//加载广告栏
		initAd();

		addListener();
	}

	private void initView(){
		gridView = (GridView) findViewById(R.id.grid_view);

		tvCount = (TextView) findViewById(R.id.select_count);

		tvTitle = (TextView) findViewById(R.id.tv_title);

		layoutNormal = (RelativeLayout) findViewById(R.id.layout_normal);
		layoutEdit = (RelativeLayout) findViewById(R.id.layout_edit);

		ivAdd = (ImageView) findViewById(R.id.iv_add);
	}

	private void initData() {
		picList = new ArrayList<PicBean>();
		// A null result leaves picList empty, so the grid shows nothing instead of failing.
		List<String> strings = mDao.queryAllTagPics(Constant.tablesName[mState]);
		if (strings != null) {
			for (int i = 0; i < strings.size(); i++) {
				String picPath = strings.get(i);
				// Every slash becomes an underscore, e.g. "a/b/c.gif" gives "a_b_c.gif"; each
				// entry in this screen gets type 0.
				String picName = picPath.replaceAll("/", "_");
				PicBean data = new PicBean(picPath, picName, 0);
				picList.add(data);
			}
		}

		String[] tabTitles = getResources().getStringArray(R.array.pic_type_names);

		tvTitle.setText(tabTitles[mState]);

		// The counter starts at 0 because nothing is selected when the screen opens.
		tvCount.setText(getString(R.string.selected_item_count, String.valueOf(0)));

		mAdapter = new PicListAdapter(PicTypeActivity.this, picList);

		gridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void addListener(){

		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFromAblum();
			}
		});

		// GridView的Item单击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped item's position, type, path and name in inherited fields
				// before opening the preview; the long-press handler below does exactly the same.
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
				mPosition = position;
				PicBean data = picList.get(mPosition);
				mType = data.getType();
				picPath = data.getPath();
				picName = data.getPicName();
				showImgPreviewDialog();
				// Returning true consumes the long press, so the item click listener does not also
				// fire for it.
				return true;
			}
		});
	}

	private void initAd() {
		lvAds = (LinearLayout) findViewById(R.id.layout_ad);
		IBannerAdService.BannerAdSize adSize = IBannerAdService.BannerAdSize.BANNER;

		if(MyApp.isXiaoMiVersion()){
			adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
			adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));

		}
		bannerAdView = LordaViaBannerAd.getInstance().createBannerAdView(this, adSize, "YOUR_BANNER_AD_UNIT_ID");
		// Without an ad view the container keeps its layout visibility and nothing is loaded; the
		// lifecycle methods below check for the same null.
		if(bannerAdView != null){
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
		if(bannerAdView != null && (noAdTime == -1 || System.currentTimeMillis() >= noAdTime) && !sharedPreferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false)){
			lvAds.setVisibility(View.VISIBLE);
		} else {
			lvAds.setVisibility(View.GONE);
		}
		// The ad is resumed whenever it exists, even when its container was just hidden.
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

	/**
	 * Public with a single View parameter, the form a layout's android:onClick handler takes;
	 * nothing in this class calls it directly.
	 */
	public void click(View view){
		switch (view.getId()){
			case R.id.back:
				onBackPressed();
				finish();
				break;
			case R.id.cancel:
				// Cancel returns to normal mode: the edit bar is hidden, the normal bar shown, and
				// the adapter redrawn with the new mode.
				mMode = MODE_NORMAL;
				layoutEdit.setVisibility(View.GONE);
				layoutNormal.setVisibility(View.VISIBLE);

				mAdapter.setCurMode(mMode);
				mAdapter.notifyDataSetChanged();
				break;
		}
	}
}
