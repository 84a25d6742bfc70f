/*
 * Turns triple-valued ad settings into AdConfigItem entries and appends them to a list the caller
 * owns. Each short method forwards to its longer form, fixing the child-directed flag (and, for
 * native ads, skip_init) to false. Each longer form checks the settings object and its first
 * value, builds an AdRequest from that first value, stores the second and third values and the
 * flags as named params, and appends one item tagged with an adapter class name from
 * AdmobAdapterNames. No state is kept between calls, so entries land in the list in call order.
 */
package com.obrobex.admob;

import android.text.TextUtils;

import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdRequest;
import com.obrobex.config.settings.TripleConfigFour;
import com.obrobex.config.settings.TripleConfigOne;
import com.obrobex.config.settings.TripleConfigThree;
import com.obrobex.config.settings.TripleConfigTwo;
import com.obrobex.config.settings.ValueHolder;

import java.util.ArrayList;

public class AdRequestHelper {

	public static void addAd(ArrayList<AdConfigItem> adConfigList, TripleConfigOne one, String adNetworkId) {
		addAdWithChildFlag(adConfigList, one, adNetworkId, false);
	}

	public static void addAdWithChildFlag(ArrayList<AdConfigItem> adConfigList, TripleConfigOne one, String adNetworkId,
			boolean childDirected) {
		// A null settings object or an empty first value appends nothing and reports nothing, so
		// the caller's list simply stays the same size.
		if (one != null) {
			if (!TextUtils.isEmpty(one.getFirst())) {
				AdRequest request = new AdRequest(one.getFirst());
				request.getParams().putString("adh_id", one.getSecond());
				request.getParams().putString("ads_id", one.getThird());
				// ad_for_child is always written, so adapters reading it see an explicit false
				// rather than a missing key.
				request.getParams().putBoolean("ad_for_child", childDirected);
				// This path is tagged with bannerClassName, while addBannerAdWithChildFlag tags
				// its items with nativeBannerClassName.
				adConfigList.add(new AdConfigItem(AdmobAdapterNames.bannerClassName, adNetworkId, request));
			}
		}
	}

	/**
	 * skip_init is passed through unchanged; only the child-directed flag is fixed to false.
	 */
	public static void addPositionAd(ArrayList<AdConfigItem> adConfigList, TripleConfigTwo two, String adNetworkId, ValueHolder key, boolean skip_init) {
		addPositionAdWithOptions(adConfigList, two, adNetworkId, key, skip_init, false);
	}

	public static void addPositionAdWithOptions(ArrayList<AdConfigItem> adConfigList, TripleConfigTwo two, String adNetworkId, ValueHolder key, boolean skip_init, boolean childDirected) {
		if (two != null) {
			if (!TextUtils.isEmpty(two.getFirst())) {
				AdRequest request = new AdRequest(two.getFirst());
				request.getParams().putString("adh_id", two.getSecond());
				request.getParams().putString("ads_id", two.getThird());
				// key is dereferenced here without a null check, so it must be non-null whenever
				// two is non-null and has a non-empty first value.
				request.getParams().putString("ad_position_key", key.getValue());
				request.getParams().putBoolean("skip_init", skip_init);
				request.getParams().putBoolean("ad_for_child", childDirected);
				adConfigList.add(new AdConfigItem(AdmobAdapterNames.interstitialClassName, adNetworkId, request));
			}
		}
	}

	public static void addNativeAd(ArrayList<AdConfigItem> adConfigList, TripleConfigThree three, String adNetworkId, int layoutId, float coverWidth) {
		addNativeAdWithOptions(adConfigList, three, adNetworkId, layoutId, coverWidth, false, false);
	}

	public static void addNativeAdWithOptions(ArrayList<AdConfigItem> adConfigList, TripleConfigThree three, String adNetworkId, int layoutId, float coverWidth, boolean skip_init, boolean childDirected) {
		if (three != null) {
			if (!TextUtils.isEmpty(three.getFirst())) {
				AdRequest request = new AdRequest(three.getFirst());
				request.getParams().putString("adh_id", three.getSecond());
				request.getParams().putString("ads_id", three.getThird());
				// Zero means no layout, so the key is left out; for example layoutId 0 with
				// coverWidth 0f yields a request holding only the two ids and the two flags.
				if (layoutId != 0){
					request.getParams().putInt("layout_id", layoutId);
				}
				// Only strictly positive widths are stored; 0, negative values and NaN all fail
				// this test and leave cover_width absent.
				if (coverWidth > 0){
					request.getParams().putFloat("cover_width", coverWidth);
				}
				request.getParams().putBoolean("skip_init", skip_init);
				request.getParams().putBoolean("ad_for_child", childDirected);
				adConfigList.add(new AdConfigItem(AdmobAdapterNames.nativeClassName, adNetworkId, request));
			}
		}
	}

	public static void addBannerAd(ArrayList<AdConfigItem> adConfigList, TripleConfigThree three, String adNetworkId, int size) {
		addBannerAdWithChildFlag(adConfigList, three, adNetworkId, size, false);
	}

	public static void addBannerAdWithChildFlag(ArrayList<AdConfigItem> adConfigList, TripleConfigThree three, String adNetworkId, int size, boolean childDirected) {
		if (three != null) {
			if (!TextUtils.isEmpty(three.getFirst())) {
				AdRequest request = new AdRequest(three.getFirst());
				// The banner size is stored under the same layout_id key the native path uses for
				// its layout, and is skipped when it is 0.
				if (size != 0) {
					request.getParams().putInt("layout_id", size);
				}
				request.getParams().putString("adh_id", three.getSecond());
				request.getParams().putString("ads_id", three.getThird());
				request.getParams().putBoolean("ad_for_child", childDirected);
				adConfigList.add(new AdConfigItem(AdmobAdapterNames.nativeBannerClassName, adNetworkId, request));
			}
		}
	}

	public static void addVideoAd(ArrayList<AdConfigItem> adConfigList, TripleConfigFour four, String adNetworkId) {
		addVideoAdWithChildFlag(adConfigList, four, adNetworkId, false);
	}

	public static void addVideoAdWithChildFlag(ArrayList<AdConfigItem> adConfigList, TripleConfigFour four, String adNetworkId, boolean childDirected) {
		if (four != null) {
			if (!TextUtils.isEmpty(four.getFirst())) {
				AdRequest request = new AdRequest(four.getFirst());
				request.getParams().putString("adh_id", four.getSecond());
				request.getParams().putString("ads_id", four.getThird());
				request.getParams().putBoolean("ad_for_child", childDirected);
				// The video path sets no skip_init, so that key is never present on these
				// requests.
				adConfigList.add(new AdConfigItem(AdmobAdapterNames.videoClassName, adNetworkId, request));
			}
		}
	}
}
