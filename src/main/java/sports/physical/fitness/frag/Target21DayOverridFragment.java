/*
 * Variant of WorkoutChallengeFragment that fills the days-left hint and progress bar from
 * BaseChallenge after the base view is built. It titles the day as full body for type 21 and lower
 * body otherwise.
 */
package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sports.physical.fitness.R;
import sports.physical.fitness.data.BaseChallenge;

public class Target21DayOverridFragment extends WorkoutChallengeFragment {

    public static Target21DayOverridFragment newInstance(int workoutType) {
        Target21DayOverridFragment fragment = new Target21DayOverridFragment();
        Bundle args = new Bundle();
        // The type travels under the "workout_type" key in the arguments bundle.
        args.putInt("workout_type", workoutType);
        fragment.setArguments(args);
        return fragment;
    }

    public void t2MethodOverride() {
        if(!isAdded()){
            return;
        }
        // The remaining days go into the hint as a string, e.g. 5 becomes "5". The bar's maximum
        // is the total days, and its progress is the current day index.
        int remainDays = BaseChallenge.getRemainingDays(getActivity(), workoutType);
        daysLeftView.setText(getActivity().getResources().getString(R.string.target_days_left_hint,remainDays+""));
        progressView.setMax(BaseChallenge.getTotalDays());
        progressView.setProgress(BaseChallenge.getCurrentDayIndex(getActivity(), workoutType));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // t2MethodOverride runs only after super.onCreateView has returned the base view, and the
        // title is then looked up inside that same view.
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        t2MethodOverride();
        TextView dayTitle = baseView.findViewById(R.id.tv_day_title);
        String title;
        if(workoutType ==21){
            title = getActivity().getResources().getString(R.string.full_body);
        }else{
            title = getActivity().getResources().getString(R.string.lower_body);
        }
        dayTitle.setText(title);
        return baseView;
    }
}
