/*
 * Adapts a fixed list of views to a ViewPager. Each page's key object is the view itself, added to
 * the container when the page is instantiated and removed when it is destroyed.
 */
package image;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the guide shown by PreparePageActivity.
 */
public class GuidePagerAdapter extends PagerAdapter {
	private final List<View> mViewList;

	public GuidePagerAdapter(List<View> viewList) {
		mViewList = viewList;
	}

	public List<View> getViewList() {
		return mViewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the same view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViewList.get(position));
		return mViewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
