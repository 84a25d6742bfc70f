/*
 * Serves a fixed, caller-supplied list of guide fragments as pager pages. The page count is the
 * list's size, and page N is the list's Nth fragment.
 */
package sports.physical.fitness.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import sports.physical.fitness.frag.BaseGuideFragment;

public final class FragmentPagerListAdapter extends FragmentPagerAdapter {
    private List<BaseGuideFragment> fragments;

    public FragmentPagerListAdapter(FragmentManager fm, List<BaseGuideFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public int getCount() {
        return this.fragments.size();
    }

    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
}
