/*
 * Home tab that forces a white status bar with dark icons when its view is created and again each
 * time it becomes visible after being hidden.
 */
package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sports.physical.fitness.R;
import sports.physical.fitness.utils.StatusBarUtils;

public class HomeFragment extends WorkoutTabFragment {
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Only on becoming visible: another tab may have changed the status bar while this one was
    // hidden.
    if (!hidden) {
      StatusBarUtils.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), true);
      StatusBarUtils.setLightStatusBar(true, getActivity());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Status bar is set before the base class builds the view.
    StatusBarUtils.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), true);
    StatusBarUtils.setLightStatusBar(true, getActivity());
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public static HomeFragment newInstance() {
    return new HomeFragment();
  }
}
