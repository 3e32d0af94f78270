package xyz.belnenix.libs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per item; subclasses build each page in getView.
 */
public abstract class MBasePagerAdapter<T> extends PagerAdapter {

	protected Context mContext;
	protected ArrayList<T> data = new ArrayList<T>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public MBasePagerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Called from instantiateItem each time a page is needed. It must return a view without a
	 * parent, since the view is added to the container.
	 */
	public abstract View getView(int position);

	/**
	 * Replaces the items with a copy of the given list; null leaves the pager empty.
	 */
	public void setData(List<T> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Pages are rebuilt after setData.
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy and re-instantiate every page on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
}
