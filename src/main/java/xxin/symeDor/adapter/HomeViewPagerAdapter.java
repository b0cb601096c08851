/*
 * Supplies ViewPager2 with a fixed list of fragments that are already built: each page position
 * returns the fragment at the same index, and the page count is the list size.
 */
package xxin.symeDor.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * HomeActivity 的 ViewPager2 页面：位置与 fragments 的下标一一对应。
 */
public class HomeViewPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments;

    public HomeViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragments) {
        super(fragmentManager, lifecycle);
        // The list is kept by reference, so changing it later changes what these pages report.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
