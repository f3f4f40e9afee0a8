package origami.manuals.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import origami.manuals.R;

/**
 * A screen that shows its fragments as titled pages.
 */
public abstract class PagerActivity extends AppCompatActivity {

    /**
     * After a re-creation the pager finds the fragments that the fragment manager restored and
     * leaves the given ones unused.
     */
    protected void showPages(int[] titles, Fragment... pages) {
        setContentView(R.layout.activity_pager);

        ViewPager pager = findViewById(R.id.pager);
        // All pages stay alive, so that each list follows the others.
        pager.setOffscreenPageLimit(pages.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
    }
}
