package qcom.common.review;

import android.app.Activity;

import com.pridelor.libbase.utils.MarketUtils;

/**
 * Rating: Play's in-app review is not linked in, so the store page opens instead.
 */
public class ReviewHelper {
    public static void requestReview(Activity activity) {
        MarketUtils.getInstance().openMarket(activity);
    }
}
