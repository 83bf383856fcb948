/*
 * Supplies the three fixed pages of the repair screen and records each fragment the pager puts in
 * place, so callers can reach a page's fragment through getFragment.
 */
package com.talmerel.q_3i.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.talmerel.q_3i.view.w_pmmu170_fragment_first;
import com.talmerel.q_3i.view.w_pmmu170_fragment_second;
import com.talmerel.q_3i.view.w_pmmu170_fragment_third;

/**
 * 설비수리 등록 화면의 세 페이지(설비/작업, 스페어파트 출고, 수리 전후 사진)
 */
public class Pmmu170PagerAdapter extends FragmentStatePagerAdapter {
	private static final int PAGE_COUNT = 3;
	private Fragment[] fragments = new Fragment[PAGE_COUNT];

	public Pmmu170PagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return new w_pmmu170_fragment_first();
			case 1:
				return new w_pmmu170_fragment_second();
			// Position 2 lands here. With PAGE_COUNT 3, no other position is asked for.
			default:
				return new w_pmmu170_fragment_third();
		}
	}

	// 생성되거나 다시 붙은 프래그먼트를 기억한다.
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class may hand back a fragment restored from saved state instead of calling
		// getItem. Recording its return value keeps getFragment pointing at the fragment actually
		// on screen.
		fragments[position] = (Fragment) super.instantiateItem(container, position);
		return fragments[position];
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	public Fragment getFragment(int position) {
		// Returns null for a page the pager has not yet instantiated.
		return fragments[position];
	}
}
