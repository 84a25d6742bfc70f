/*
 * Inflates the tab binding, gives it a TabViewModel, and adds one tab per string of the title
 * array before returning the root view.
 */
package com.pridelor.libbase.appbase.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pridelor.libbase.appbase.R;
import com.pridelor.libbase.appbase.databinding.BottomTabBaseBinding;
import com.pridelor.libbase.appbase.ui.tab.TabViewModel;

/**
 * Start page of the main navigation graph: the bottom tab bar, one tab per entry of main_tab_titles.
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BottomTabBaseBinding binding = BottomTabBaseBinding.inflate(inflater, container);
        // The view model is scoped to this fragment, so the same TabViewModel comes back when the
        // fragment's view is created again.
        binding.setViewModel(new ViewModelProvider(this).get(TabViewModel.class));
        // Tabs appear in array order; an empty array leaves the bar with no tabs.
        for (String title : getResources().getStringArray(R.array.main_tab_titles)) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(title));
        }
        return binding.getRoot();
    }
}
