/*
 * Turns a Smaato native ad response into a banner view for NativeBannerMediation. load checks the
 * request, reads publisher_id and space_id plus the optional layout_id and root_layout_id, waits
 * for SmaatoSdkInitializer.init and then requests a SomaNative ad. When a response arrives,
 * createBannerView inflates the banner layout into the root layout, fills in the title,
 * description and call-to-action text, and hands the root view to onAdLoad, either at once or
 * after the icon download ends. Clicks and impressions go back to the SDK from the view itself,
 * through its click listener and its attachment to a window. The SDK's own callbacks pass show,
 * click and failure events to the MediationListener.
 */
package com.obrobex.smaato;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.mediation.MediationAd.MediationListener;
import com.obrobex.baseadlib.ads.mediation.NativeBannerMediation;

import net.smaato.ad.api.listener.NativeAdListener;
import net.smaato.ad.api.nativead.SomaNative;
import net.smaato.ad.api.nativead.SomaNativeResponse;

public class SmaatoNativeBannerAd extends NativeBannerMediation {

    com.obrobex.baseadlib.ads.AdRequest adConfig;
    /**
     * Copied from spaceId only after both ids pass the emptiness check; getAdTag shows it.
     */
    String adSpaceId = "";
    SomaNative nativeAd;

    String publisherId = "";
    String spaceId = "";

    /**
     * Layout resources that createBannerView inflates. Each load may override them from the params
     * bundle and falls back to these defaults.
     */
    int layoutId = R.layout.ad_native_banner;
    int rootLayoutId = R.layout.ad_native_banner_root;

    @Override
    public void destroy(Activity activity) {
        // Clearing the reference stops the attach and click listeners, which check nativeAd for
        // null, from reporting to a destroyed ad.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public String getAdTag() {
        return "SmaatoNativeBanner@" + formatAdId(adSpaceId);
    }

    @Override
    public void load(final Activity activity, final AdConfigItem adConfigItem, final MediationListener listener) {
        com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:load");
        // Only a null listener throws, since there is nothing to report to; other missing inputs
        // fail through onAdLoadFailed.
        if (activity == null || adConfigItem == null || adConfigItem.getAdRequest() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoNativeBanner:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoNativeBanner:Please check params is right."));
            return;
        }
        this.adConfig = adConfigItem.getAdRequest();
        if (adConfig.getParams() != null) {
            publisherId = adConfig.getParams().getString("publisher_id", "");
            spaceId = adConfig.getParams().getString("space_id", "");
            // The params supply these as int resource ids. A custom layout must keep the ids that
            // createBannerView looks up: a missing title, description, button or root container
            // makes that method throw and report a failed load, while a missing icon view is
            // tolerated.
            layoutId = adConfig.getParams().getInt("layout_id", R.layout.ad_native_banner);
            rootLayoutId = adConfig.getParams().getInt("root_layout_id", R.layout.ad_native_banner_root);
        }
        if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(spaceId)) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoNativeBanner:Please check publisher_id and space_id are right.");
            }
            listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoNativeBanner:please check publisher_id and space_id"));
            return;
        }
        this.adSpaceId = spaceId;
        // Loading continues only from the init callback. A false result, which is also what a
        // caller gets while another init is in flight, fails this load.
        SmaatoSdkInitializer.init(activity, publisherId, new InitResultCallback() {
            @Override
            public void onResult(boolean isInitSuccess) {
                if (isInitSuccess) {
                    loadNativeAd(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoNativeBanner:Smaato has not been inited or is initing"));
                    }
                }
            }
        });

    }

    /**
     * load native ad
     */
    private void loadNativeAd(Activity activity, MediationListener listener) {

        try {
            // The SDK object is built with the application context. The callbacks below capture
            // this load's activity and listener.
            nativeAd = new SomaNative(activity.getApplicationContext(), spaceId, new NativeAdListener() {
                @Override
                public void onAdShown() {
                    if (listener != null) {
                        listener.onAdShow(activity);
                    }
                    com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:onAdShown");
                }

                @Override
                public void onNativeAdLoaded(SomaNativeResponse adbean) {
                    // A null response counts as a load failure, so createBannerView never receives
                    // one.
                    if (adbean == null) {
                        if (listener != null) {
                            listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoNativeBanner:onAdFailedToLoad, adbean == null"));
                        }
                        com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:onAdFailedToLoad, adbean == null");
                        return;
                    }
                    // createBannerView has either already called onAdLoad or will call it after
                    // the icon download. A null return means building the view threw.
                    View view = createBannerView(activity, adbean, listener);
                    if (view != null) {
                        // Impressions are reported to the SDK when the host attaches the view to a
                        // window, not when the ad loads. Each attach calls reportImpression, so a
                        // view that is removed and re-added reports twice.
                        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                if (nativeAd != null) {
                                    nativeAd.reportImpression();
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {

                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoNativeBanner:onAdFailedToLoad, getView == null"));
                        }
                        com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:onAdFailedToLoad, getView == null");
                    }
                }

                @Override
                public void onNativeAdFailed(String error) {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoNativeBanner:onAdFailedToLoad," + error));
                    }
                    com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:onAdFailedToLoad," + error);
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClick(activity);
                    }
                    com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:onAdClicked");
                }
            });
            nativeAd.requestAd();

        } catch (Throwable t) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoNativeBanner:load exception, please check log"));
            }
            com.obrobex.baseadlib.log.AdErrorReporter.getInstance().logException(activity, t);
        }
    }


    /**
     * Builds the ad view and also announces success itself: it calls onAdLoad with the root view
     * and returns that same view, or, if anything throws, reports onAdLoadFailed and returns null.
     */
    private View createBannerView(Activity activity, SomaNativeResponse som_ad, MediationListener listener) {
        try {
            View bannerView = LayoutInflater.from(activity).inflate(layoutId, null);
            RelativeLayout native_layout = bannerView.findViewById(R.id.native_layout);
            ImageView iconImageView = bannerView.findViewById(R.id.ad_icon_imageview);
            TextView titleView = bannerView.findViewById(R.id.ad_title_textview);
            TextView describeTextView = bannerView.findViewById(R.id.ad_describe_textview);
            Button callToActionButton = bannerView.findViewById(R.id.ad_action_button);
            // A Button is clickable by default and would consume touches. Turning that off lets
            // taps on it fall through to bannerView, whose click listener reports the click.
            callToActionButton.setClickable(false);

            // The filled banner is wrapped in the root layout. The root, not the banner, is what
            // the listener receives and what the attach listener is registered on.
            View view = LayoutInflater.from(activity).inflate(rootLayoutId, null);
            LinearLayout linearLayout = view.findViewById(R.id.ad_native_banner_root_linearLayout);

            linearLayout.addView(bannerView);
            titleView.setText(som_ad.getTitle());
            describeTextView.setText(som_ad.getDesc());

            String cta = som_ad.getClickActionText();
            callToActionButton.setText(cta);

            // This only forwards clicks to the SDK; the listener's onAdClick comes from the SDK's
            // onAdClicked callback, not from here.
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.reportClick();
                    }
                }
            });

            String iconUrl = "";
            // Missing icon info and an empty URL both lead to the no-icon path below.
            if (som_ad.getIconInfo() == null) {
                iconUrl = "";
            } else {
                iconUrl = som_ad.getIconInfo().getUrl();
            }
            // Without an icon the view is already complete, so onAdLoad fires before this method
            // returns, and it is passed the application context rather than the activity.
            if (TextUtils.isEmpty(iconUrl)) {
                if (iconImageView != null) {
                    iconImageView.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onAdLoad(activity.getApplicationContext(), view);
                }
            } else {
                //Download and show icon
                com.obrobex.baseadlib.utils.ImageLoader.loadBitmap(activity, iconUrl, new com.obrobex.baseadlib.utils.ImageLoader.BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Both download outcomes synchronize on lock before touching the icon view
                        // and the listener.
                        synchronized (lock) {
                            if (iconImageView != null) {
                                iconImageView.setImageBitmap(bitmap);
                                if (listener != null) {
                                    listener.onAdLoad(activity, view);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed icon download does not fail the ad: the icon is hidden and the
                        // view is still delivered through onAdLoad.
                        synchronized (lock) {
                            if (iconImageView != null) {
                                iconImageView.setVisibility(View.GONE);
                            }
                            if (listener != null) {
                                listener.onAdLoad(activity, view);
                            }
                        }
                    }
                }, true);

            }
            // The root view is returned even while the icon is still downloading, so the caller
            // can register the impression listener right away.
            return view;
        } catch (Throwable t) {
            // Any inflation or lookup failure ends here with a failure report and a null return.
            if (listener != null) {
                listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoNativeBanner:onAdFailedToLoad, exception"));
            }
            com.obrobex.baseadlib.log.AdErrorReporter.getInstance().logException(activity, t);
        }
        return null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
