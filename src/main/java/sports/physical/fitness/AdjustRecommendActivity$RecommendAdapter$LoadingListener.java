package sports.physical.fitness;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stops and hides a row's loading animation once its icon is ready or fails to load. Returning false from both
 * callbacks leaves Glide to apply the drawable, or the error, to the target itself.
 */
public final class AdjustRecommendActivity$RecommendAdapter$LoadingListener implements RequestListener<String, GlideDrawable> {

  final LottieAnimationView loadingView;

  AdjustRecommendActivity$RecommendAdapter$LoadingListener(LottieAnimationView lottieAnimationView) {
    this.loadingView = lottieAnimationView;
  }

  @Override
  public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
    stopLoading();
    return false;
  }

  @Override
  public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
    stopLoading();
    return false;
  }

  private void stopLoading() {
    try {
      this.loadingView.cancelAnimation();
      LottieAnimationView lottieAnimationView = this.loadingView;
      Intrinsics.checkNotNullExpressionValue(lottieAnimationView, "loadingView");
      // 8 is View.GONE.
      lottieAnimationView.setVisibility(8);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
