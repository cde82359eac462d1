/*
 * Hosts three swipeable tabs: homework tasks and recently used music, both as PKHomeWorkFragment
 * with different types, and a QuJiFragment. Tab titles come from tabstr and pages from fragments,
 * matched by index, so the two must keep the same order and length.
 */
package xyz.zenrino.xiaole.puku;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseFragment;

/**
 * Description: 谱库
 */
public class PuKuFragment extends BaseFragment {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private String[] tabstr = {"我的作业", "最近使用", "曲集"};
	private List<Fragment> fragments = new ArrayList<>();

	@Override
	public void initView() {
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		for (String aTabstr : tabstr) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(aTabstr);
			tabLayout.addTab(tab);
		}
		// The pager's getPageTitle also reads tabstr, so the titles stay the same if the tabs are
		// rebuilt from the adapter.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);


		PKHomeWorkFragment taskHW = new PKHomeWorkFragment();
		// setType stores the type in the fragment's arguments, so each page keeps its list choice
		// after recreation.
		taskHW.setType(PKHomeWorkFragment.HK_TASKS);
		PKHomeWorkFragment recentlyHW = new PKHomeWorkFragment();
		recentlyHW.setType(PKHomeWorkFragment.HK_RECENTLY);

		fragments.add(taskHW);
		fragments.add(recentlyHW);
		fragments.add(new QuJiFragment());

		// The child fragment manager scopes these pages to this fragment.
		viewPager.setAdapter(new PuKuPagerAdapter(getChildFragmentManager()));
	}

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_puku;
	}

	class PuKuPagerAdapter extends FragmentPagerAdapter {
		public PuKuPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes tabstr by page position, so it relies on getCount matching the array's
			// length.
			return tabstr[position];
		}
	}
}
