/*
 * Supplies the home pager's pages: positions 0 to 2 map to fixed fragment classes and every later
 * position to a RealmVideoFragment, while the page count and labels come from the caller.
 */
package ir.valmelio.topclip.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ir.valmelio.topclip.ExpandableMenuFragment;
import ir.valmelio.topclip.MenuGridFragment;
import ir.valmelio.topclip.RealmVideoFragment;
import ir.valmelio.topclip.VideoRefreshFragment;

/**
 * The home tabs, in the order of their layouts fragment_part1..4. titles supplies the tab labels.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private CharSequence[] titles;
    private int count;

    public MainPagerAdapter(FragmentManager fm, CharSequence[] titles, int count) {
        super(fm);
        this.titles = titles;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; FragmentPagerAdapter asks only when its manager
        // holds none for the position.
        if (position == 0)
            return new ExpandableMenuFragment();
        if (position == 1)
            return new MenuGridFragment();
        if (position == 2)
            return new VideoRefreshFragment();
        return new RealmVideoFragment();
    }

    @Override
    public int getCount() {
        // titles needs at least count entries, since getPageTitle indexes it directly.
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
