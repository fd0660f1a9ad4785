/*
 * Opens app store pages for rating this app, opening other apps and listing the publisher. The
 * public entry points pick one of two launch routes from the MyApp flag. One route accepts any app
 * that can handle the market URI. The other requires the Google Play package and opens a web page
 * when that package is absent. The two URL getters only build strings and launch nothing.
 */
package com.lordavia.doutu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lordavia.doutu.constant.PreferencesConstant;
import com.lordavia.doutu.ui.application.MyApp;

import java.util.List;

public class MarketUtils {

	public static final void gotoAppDetailsOnGooglePlay(Context context, String marketUrlPrefix, String queryName) {
		String url = marketUrlPrefix + queryName;
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(url));
		boolean gpExists = false;
		// Scans every activity that can handle the market URI and stops at the first one owned by
		// the Google Play package; if none matches, the browser branch runs.
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(marketIntent, 0);
		for (ResolveInfo info : infos) {
			if (info.activityInfo.packageName.equals("com.android.vending")) {
				gpExists = true;
				break;
			}
		}
		if (gpExists) {
			// Pinning the package keeps any other store app that also handles the market URI from
			// being chosen.
			marketIntent.setPackage("com.android.vending");
			context.startActivity(marketIntent);
		} else {// 可能没有Google Play应用（国内可能没有），跳转到网页
			// The prefix picks the web fallback: a search prefix such as the publisher search
			// becomes a web publisher search for queryName, and any other prefix becomes a web
			// details page with queryName as the package id.
			if (marketUrlPrefix.contains("search")) {
				url = "https://play.google.com/store/search?q=pub:" + queryName;
			} else {
				url = "https://play.google.com/store/apps/details?id=" + queryName;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		}
	}

	private static void gotoAppDetailsOnMarket(Context act, String marketUrlPrefix, String queryName) {
		String url = marketUrlPrefix + queryName;
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(url));
		// Any resolving app is accepted here; when nothing resolves, the web details page opens
		// instead, so startActivity never gets a market intent with no handler.
		if (marketIntent.resolveActivity(act.getPackageManager()) != null) {
			act.startActivity(marketIntent);
		} else {
			url = "https://play.google.com/store/apps/details?id=" + queryName;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			act.startActivity(intent);
		}
	}

	public static void gotoAppMarketDetailsForComment(Activity act) {
		SharedPreferences ps = act.getSharedPreferences(PreferencesConstant.PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = ps.edit();
		// Records that the user was sent to rate the app before the store opens; commit writes the
		// preference synchronously.
		editor.putBoolean("KEY_IS_COMMENTED", true);
		editor.commit();

		if (MyApp.isXiaoMiVersion()) {
			gotoAppDetailsOnMarket(act, "market://details?id=", act.getPackageName());
		} else {
			gotoAppDetailsOnGooglePlay(act, "market://details?id=", act.getPackageName());
		}
	}

	public static void gotoProDetail(Context ctx) {
		gotoAppDetailsOnGooglePlay(ctx, "market://details?id=", "com.lordavia.pro.chatemoticons");
	}

	public static void gotoAppDetail(Context ctx, String proId) {
		if (MyApp.isXiaoMiVersion()) {
			gotoAppDetailsOnMarket(ctx, "market://details?id=", proId);
		} else {
			gotoAppDetailsOnGooglePlay(ctx, "market://details?id=", proId);
		}
	}

	public static void gotoCouponDetail(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://coupons.example/"));
		ctx.startActivity(intent);
	}

	public static void gotoDevelopDetail(Context ctx) {
		gotoAppDetailsOnGooglePlay(ctx, "market://search?q=pub:", "Sample Studio");
	}

	public static String getAppMarketURL(Context context) {
		return "market://details?id=" + context.getPackageName();
	}

	public static String getGooglePlayAppMarketURL(Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

}
