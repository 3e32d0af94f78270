package xyz.belnenix.libs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list of items; subclasses only write getView.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Never reassigned, so the list getData hands out sees every later change.
	 */
	protected ArrayList<T> data = new ArrayList<T>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public MBaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the items with a copy of the given list; null leaves the adapter empty.
	 */
	public void setData(List<T> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends after the current items; null adds nothing but still notifies.
	 */
	public void addData(List<T> list) {
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * The adapter's own list (an ArrayList), not a copy.
	 */
	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not kept for an item across setData or addData.
		return position;
	}
}
