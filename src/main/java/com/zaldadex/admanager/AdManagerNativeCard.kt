/*
 * Loads one native ad card through the Google Mobile Ads SDK and turns it into a ready view for a
 * mediation listener. load() checks its arguments, keeps the listener and request, and reads
 * layout, video and cover options from the request params. It then asks AdmobHelper to initialise,
 * and the result is posted to the UI thread, where loadNativeAd() builds and starts an AdLoader.
 * When an ad arrives, NativeAdLoadedListener stores it in nativeAd, and createNativeView() filters
 * it and binds it into a NativeAdView; the listener then gets either the view or a failure.
 * Clicks, impressions and paid events are forwarded afterwards, and destroy() releases the stored
 * ad.
 */
package com.zaldadex.admanager

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.obrobex.admob.AdmobHelper
import com.obrobex.admob.AdmobInitListener
import com.obrobex.baseadlib.BaseAdConfig
import com.obrobex.baseadlib.ads.AdConfigItem
import com.obrobex.baseadlib.ads.AdError2
import com.obrobex.baseadlib.ads.AdRequest
import com.obrobex.baseadlib.ads.mediation.MediationAd
import com.obrobex.baseadlib.cache.AdCacheReader
import com.obrobex.baseadlib.log.AdErrorReporter
import com.obrobex.baseadlib.utils.AudioUtils

/**
 * Each load() call overwrites the listener, the request and the parsed options, and loadNativeAd()
 * overwrites adId, so these fields always describe the most recent request.
 */
class AdManagerNativeCard : MediationAd() {

    /**
     * Set when an ad loads and cleared by destroy(). The paid-event listener reads it to get the
     * mediation adapter name.
     */
    var nativeAd: NativeAd? = null
    private var skipInit: Boolean = false
    private var forChild: Boolean = false
    private var commonConfig: String? = null
    private var banVideo = false
    /**
     * Pixel width used only for video covers, where it fixes the media height; load() defaults it
     * to 90% of the screen width when the params omit it.
     */
    private var coverWidth: Float = 0f
    private val logTag = "AdManagerNativeCard"
    /**
     * Assigned in load() and read by the SDK callbacks, so any callback path must start from
     * load().
     */
    private lateinit var listener: MediationAd.MediationListener
    /**
     * Assigned in load() after the API level check; InitRunnable passes it to loadNativeAd(),
     * which is only reached after this has been set.
     */
    private lateinit var adConfig: AdRequest
    private var adChoicesPosition: Int = 1
    /**
     * The layout must contain the title, describe, action, icon, cover image and cover container
     * ids that createNativeView() looks up. If any is missing, binding throws, the exception is
     * logged, and no view is produced.
     */
    var layoutId: Int = R.layout.ad_native_card
        private set
    /**
     * Ad unit id of the latest request, set in loadNativeAd(). getAdTag() and paid-event logging
     * read it; it stays empty until a load starts.
     */
    private var adId: String = ""

    /**
     * Receives AdmobHelper's init result on whatever thread it is called on, and uses
     * runOnUiThread to move the follow-up onto the activity's UI thread.
     */
    private inner class InitCallback internal constructor(
        private val activity: Activity,
        private val callbackListener: MediationAd.MediationListener?
    ) : AdmobInitListener {

        private inner class InitRunnable internal constructor(private val isInited: Boolean) :
            Runnable {

            /**
             * On success, loads with the request stored by load(). Otherwise it reports a failure,
             * which is dropped when the callback listener is null.
             */
            override fun run() {
                if (isInited) {
                    loadNativeAd(activity, adConfig)
                } else {
                    callbackListener?.onAdLoadFailed(
                        activity!!, AdError2(logTag + ":Admob has not been inited or is initing")
                    )
                }
            }
        }

        override fun onInitResult(isInited: Boolean) {
            activity.runOnUiThread(InitRunnable(isInited))
        }
    }

    /**
     * Registered on the AdLoader by attachLoadListener(); the SDK calls it with each loaded ad.
     */
    private inner class NativeAdLoadedListener internal constructor(private val activity: Activity) :
        NativeAd.OnNativeAdLoadedListener {

        override fun onNativeAdLoaded(ad: NativeAd) {

            // The ad is stored before the view is built, so destroy() can still release it when
            // createNativeView() rejects it.
            nativeAd = ad
            AdErrorReporter.getInstance().log(activity, "$logTag:onNativeAdLoaded")

            // Null here covers four cases: a filtered ad, a cover that is not wide enough, a
            // banned or skipped video, and a binding exception. Each of them becomes
            // onAdLoadFailed below.
            val adView = createNativeView(activity, layoutId, nativeAd)

            if (adView == null) {
                if (listener != null) {
                    listener.onAdLoadFailed(activity!!, AdError2("$logTag:getAdView return null"))
                }
            } else {
                if (listener != null) {
                    listener.onAdLoad(activity, adView)

                    // The paid-event listener is attached only after the view has been delivered,
                    // so rejected ads get no paid-event listener here.
                    nativeAd?.setOnPaidEventListener(PaidEventListener())
                }
            }
        }

        /**
         * Reads adId and nativeAd when the event fires, not when the ad loaded. A later load
         * therefore changes the logged id, and after destroy() the adapter name is null.
         */
        private inner class PaidEventListener : OnPaidEventListener {
            override fun onPaidEvent(adValue: AdValue) {
                val id = adId
                val mediationAdapterClassName = nativeAd?.responseInfo?.mediationAdapterClassName
                AdmobHelper.logPaidEvent(
                    activity,
                    adValue,
                    id,
                    mediationAdapterClassName,
                    logTag,
                    commonConfig
                )
            }
        }
    }

    private fun attachLoadListener(activity: Activity, adLoaderBuilder: AdLoader.Builder) {
        adLoaderBuilder.forNativeAd(NativeAdLoadedListener(activity))
    }

    /**
     * Runs under the same instance lock as destroy(), so releasing the ad cannot interleave with
     * binding it. Every rejection returns null, and any exception is logged and also yields null.
     */
    private fun createNativeView(activity: Activity, layoutId: Int, nativeAd: NativeAd?): View? {
        synchronized(this) {
            try {
                val adView = LayoutInflater.from(activity).inflate(layoutId, null)
                if (nativeAd == null) {
                    return null
                }
                // Headline and body are joined with a space and checked against the cached filter;
                // a match drops the ad.
                if (AdCacheReader.isAdFiltered(activity, nativeAd.headline + " " + nativeAd.body)) {
                    return null
                } else {
                    // Default cover ratio, replaced by the first image's or the video's ratio
                    var aspectRatio = (1200f / 628.0f)
                    var images = nativeAd.images
                    if (images != null && images.isNotEmpty()) {
                        val image = images[0]
                        if (image != null) {
                            try {
                                val drawable = image.drawable
                                if (drawable != null) {
                                    // Example: a 1200x628 image gives 1.91 and is kept, while a
                                    // 600x500 image gives 1.2, which is under the 1.25 minimum, so
                                    // the ad is dropped.
                                    aspectRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
                                    if (aspectRatio < 1.25f) {
                                        AdErrorReporter.getInstance().log(activity!!, "$logTag:onAdFailedToLoad bitmap weight/height  < 1.25f, load next.")
                                        return null
                                    }

                                    AdErrorReporter.getInstance().log(activity, logTag + " cover " + drawable.intrinsicWidth + "/" + drawable.intrinsicHeight
                                                    + " # " + drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat())
                                }
                            } catch (e: Exception) {
                                // Errors while reading the image are only printed. The default
                                // ratio stays in place, and the video ratio can still replace it.
                                e.printStackTrace()
                            }
                        }
                    }
                    var isVideo = false
                    try {
                        // A video ratio overrides the image ratio. A reported 0 counts as unknown:
                        // it keeps the earlier ratio and skips the width check. For example, 16:9
                        // gives 1.78 and is kept, while 1:1 gives 1.0 and is dropped.
                        if (nativeAd.mediaContent.hasVideoContent()) {

                            val vc = nativeAd.mediaContent

                            val ar: Float = vc.aspectRatio
                            AdErrorReporter.getInstance().log(activity, "UnifiedNativeAd is video $ar")
                            if (ar != 0.0f && ar < 1.25f) {
                                return null
                            }
                            if (ar != 0.0f) {
                                aspectRatio = ar
                            }
                            isVideo = true
                        }
                    } catch (e: Throwable) {
                        // An exception from the media content leaves isVideo false, so the ad
                        // continues as an image ad.
                        e.printStackTrace()
                    }

                    // Video ads are dropped when the request set ban_video or when the cache
                    // reader says to skip video; image ads never reach this check.
                    if (isVideo) {
                        if (banVideo || AdCacheReader.shouldSkipVideoAd(activity)) {
                            return null
                        }
                    }

                    // The inflated layout is wrapped in a NativeAdView, and the asset views are
                    // registered on it so that setNativeAd() can tie them to the ad.
                    val myNativeAdView = NativeAdView(activity.applicationContext)
                    myNativeAdView.addView(adView)
                    myNativeAdView.headlineView = adView.findViewById(R.id.ad_title_textview)
                    myNativeAdView.bodyView = adView.findViewById(R.id.ad_describe_textview)
                    myNativeAdView.callToActionView = adView.findViewById(R.id.ad_action_button)
                    myNativeAdView.iconView = adView.findViewById(R.id.ad_icon_imageview)

                    var backgroundImage =
                        adView.findViewById<ImageView>(R.id.ad_cover_imageview)
                    // The static cover image is hidden, and the MediaView container below shows
                    // the cover instead.
                    backgroundImage.visibility = View.GONE


                    val ll_cover = adView.findViewById<LinearLayout>(R.id.ad_cover_mediaview)
                    ll_cover.visibility = View.VISIBLE
                    val aspectMediaView = AspectMediaView(aspectRatio, activity,activity)
                    aspectMediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    // Videos get a fixed height of coverWidth / ratio, so a cover width of 972
                    // with a ratio of 1.78 gives 546 px. Images use WRAP_CONTENT and let
                    // AspectMediaView derive the height from the measured width.
                    if (isVideo && aspectRatio != 0.0f) {
                        aspectMediaView.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (coverWidth / aspectRatio).toInt()
                        )
                    } else {
                        aspectMediaView.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }
                    ll_cover.addView(aspectMediaView)
                    // Installed before setMediaContent, so any ImageView children added afterwards
                    // get adjustViewBounds.
                    aspectMediaView.setOnHierarchyChangeListener(ChildImageAdjustListener())
                    myNativeAdView.mediaView = aspectMediaView
                    aspectMediaView.setMediaContent(nativeAd.mediaContent)


                    (myNativeAdView.headlineView as TextView).text = nativeAd.headline
                    (myNativeAdView.bodyView as TextView).text = nativeAd.body
                    (myNativeAdView.callToActionView as TextView).text =
                        nativeAd.callToAction

                    // An ad without an icon hides the icon view instead of leaving it empty.
                    val icon = nativeAd.icon
                    if (icon != null) {
                        (myNativeAdView.iconView as ImageView).setImageDrawable(icon.drawable)
                    } else {
                        (myNativeAdView.iconView as ImageView).visibility = View.GONE
                    }

                    // Called only after every asset view is set and filled, so the ad is
                    // registered against the finished view.
                    myNativeAdView.setNativeAd(nativeAd)

                    return myNativeAdView
                }
            } catch (throwable: Throwable) {
                AdErrorReporter.getInstance().logException(activity, throwable)
            }

        }
        return null
    }
    /**
     * Only reached from InitRunnable after a successful init. It builds the loader from
     * request.id, attaches the load and event callbacks and the options, and then starts the
     * request. Any exception is logged.
     */
    private fun loadNativeAd(activity: Activity, request: AdRequest) {
        try {
            val id = request.id
            if (BaseAdConfig.debug) {
                Log.e("ad_log", logTag + ":id " + id)
            }

            // Unmutes the SDK only when neither the app setting nor the device audio is muted;
            // otherwise the current mute state is left as it is.
            if (!BaseAdConfig.isAppMuted(activity) && !AudioUtils.isMuted(activity)) {
                AdmobHelper.setAppMuted(activity, false)
            }

            // Stored before the request starts, so getAdTag() and paid events refer to this
            // request's id.
            this@AdManagerNativeCard.adId = id
            val builder = AdLoader.Builder(activity.applicationContext, id)


            this.attachLoadListener(activity, builder)

            // Clicks, load failures and impressions are forwarded to the listener; closed, loaded
            // and opened events are only logged.
            builder.withAdListener(object : AdListener() {

                override fun onAdClicked() {
                    super.onAdClicked()
                    AdErrorReporter.getInstance().log(activity, logTag + ":onAdClicked")
                    if (listener != null) {
                        listener.onAdClick(activity)
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    AdErrorReporter.getInstance().log(activity, "$logTag:onAdClosed")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    AdErrorReporter.getInstance().log(
                        activity, logTag + ":onAdFailedToLoad errorCode:" + loadAdError.code + " -> " + loadAdError.message
                    )
                    // The failure text carries the SDK error code and message, so a no-fill can be
                    // told apart from other errors.
                    if (listener != null) {
                        listener.onAdLoadFailed(
                            activity, AdError2(
                                logTag + ":onAdFailedToLoad errorCode:"
                                        + loadAdError.code + " -> " + loadAdError.message
                            )
                        )
                    }
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    AdErrorReporter.getInstance().log(activity, logTag + ":onAdImpression")
                    if (listener != null) {
                        // An impression is what the listener receives as onAdShow.
                        listener.onAdShow(activity)
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    AdErrorReporter.getInstance().log(activity, logTag + ":onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    AdErrorReporter.getInstance().log(activity, logTag + ":onAdOpened")
                }
            })


            val adOptions = NativeAdOptions.Builder()
            // Only a single image is requested, and it arrives as a drawable rather than a URL.
            // createNativeView() needs that drawable to read the intrinsic image size.
            adOptions.setRequestMultipleImages(false)
            adOptions.setReturnUrlsForImageAssets(false)

            // Comes from the ad_choices_position param and defaults to 1.
            adOptions.setAdChoicesPlacement(adChoicesPosition)
            adOptions.setMediaAspectRatio(2)

            val videoOptionsBuilder = VideoOptions.Builder()
            // Video ads always start muted, whatever the app mute state set above.
            videoOptionsBuilder.setStartMuted(true)
            adOptions.setVideoOptions(videoOptionsBuilder.build())

            builder.withNativeAdOptions(adOptions.build())


            val adRequest = com.google.android.gms.ads.AdRequest.Builder()
            val consentStatus = AdCacheReader.getConsentStatus(activity)
            // With non-personalized consent, the npa=1 extra is attached for the AdMob adapter;
            // any other status sends a plain request.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                val bundle = Bundle()
                bundle.putString("npa", "1")
                adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            }


            builder.build().loadAd(adRequest.build())

        } catch (throwable: Throwable) {
            AdErrorReporter.getInstance().logException(activity, throwable)
        }

    }


    /**
     * Shares the instance lock with createNativeView(). It releases and clears the ad, and does
     * nothing when no ad is stored.
     */
    @Synchronized
    override fun destroy(activity: Activity?) {
        try {
            nativeAd?.destroy()
            nativeAd = null
        } catch (throwable: Throwable) {
            AdErrorReporter.getInstance().logException(activity, throwable)
        }
    }

    override fun getAdTag(): String {
        // Combines the tag with formatAdId of the current adId, which is empty before any load has
        // started.
        return logTag + "@" + formatAdId(adId)
    }

    override fun load(activity: Activity?, request: AdConfigItem?, adListener: MediationAd.MediationListener?) {
        AdErrorReporter.getInstance().log(activity, "$logTag:load")
        // A null activity, request or adRequest is reported through the listener. A null listener
        // throws instead, because there is nothing to report to.
        if (activity == null || request == null || request.adRequest == null || adListener == null) {
            if (adListener == null) {
                throw IllegalArgumentException("$logTag:Please check MediationListener is right.")
            }
            adListener.onAdLoadFailed(activity, AdError2("$logTag:Please check params is right."))

            return
        }

        // Stored before the API level check, so later callbacks use this call's listener even when
        // the load stops early.
        this@AdManagerNativeCard.listener = adListener

        // Devices below API 19 are rejected before any params are read or any init happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            adListener.onAdLoadFailed(
                activity, AdError2(
                    logTag + ":Android SDK < 19, will not show cover"
                )
            )
            return
        }

        adConfig = request.adRequest
        // Options are applied only when params are present; without them, each field keeps its
        // current value.
        if (adConfig.params != null) {
            forChild = adConfig.params.getBoolean("ad_for_child")
            adChoicesPosition = adConfig.params.getInt("ad_choices_position", 1)
            layoutId = adConfig.params.getInt("layout_id", R.layout.ad_native_card)
            commonConfig = adConfig.params.getString("common_config", "")
            banVideo = adConfig.params.getBoolean("ban_video", banVideo)
            // Defaults to 90% of the screen width, so a screen 1080 px wide gives 972.
            coverWidth = adConfig.params.getFloat("cover_width", activity.resources.displayMetrics.widthPixels * 0.9f)
            // Passed to AdmobHelper.init, which decides whether the init step is skipped.
            skipInit = (adConfig.params.getBoolean("skip_init"))
        }


        if (forChild) {
            // Child-directed treatment is set before init and before any request is built.
            AdmobHelper.setChildDirected()
        }


        // The load continues in InitCallback once AdmobHelper reports the init result.
        val initCallback = InitCallback(activity, adListener)
        AdmobHelper.init(activity, skipInit, initCallback)

    }


    // Sets its height from the measured width and the given width/height ratio
    internal class AspectMediaView(private val ratio: Float, activity: Activity, context: Context) : MediaView(context) {

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            var heightMeasureSpec = heightMeasureSpec
            if (ratio != 0f) {
                // Example: a width of 900 px with ratio 1.91 yields an exact height of 471 px. A
                // zero ratio leaves the parent's height spec untouched.
                var width = View.MeasureSpec.getSize(widthMeasureSpec)
                width = (width / ratio).toInt()

                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Turns on adjustViewBounds for ImageView children so that they keep the image's proportions;
     * removals need no handling.
     */
    internal class ChildImageAdjustListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            if (child is ImageView) {
                child.adjustViewBounds = true
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {

        }
    }

}
