/*
 * Backs a category grid with one item per cell and reports two columns through getColumns. The
 * adapter keeps its own list, image loader and inflater. The list passed in is stored as given,
 * not copied, so setData, addData and clearData change that same list, and each one refreshes the
 * views. Tapping a cell opens the drug list for its category with the typeid and catname extras.
 */
package xyz.belnenix.to.medicine.adapter.drugs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.libs.view.AbsAdapter;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.drugs.DrugsListActivity;
import xyz.belnenix.to.medicine.bean.response.CatsItemBean;

/**
 * 药品分类列表适配器
 *
 */
public class DrugsCatListAdapter2 extends AbsAdapter {


    protected Context context;
    protected List<CatsItemBean> data;
	protected LayoutInflater mInflater;
	protected ImageLoader imageLoader;

	public DrugsCatListAdapter2(Context context, List<CatsItemBean> data) {
		super();
		this.context = context;
		this.data = data;
		// A null list becomes an empty ArrayList, so getCount and the setters never see null.
		if (this.data == null) {
			this.data = new ArrayList<CatsItemBean>();
		}
		mInflater = LayoutInflater.from(context);
        // Uses the shared ImageLoader singleton.
        imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CatsItemBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// No stable ids: the id is the position.
		return position;
	}

	public void setData(List<CatsItemBean> data) {
		// A null argument is ignored and leaves the items and views as they are. Otherwise the
		// contents are replaced in place and the views are refreshed.
		if (data != null) {
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void addData(List<CatsItemBean> data) {
		if (data != null) {
			// Appends after the existing items; duplicates are not filtered out.
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the live list, so a caller that edits it must refresh the adapter itself.
	 */
	public List<CatsItemBean> getData() {
        return data;
    }

	public void clearData() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // Inflates only when there is no recycled view; otherwise it reuses the holder stored in
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_drug_cat_two, null);
            holder = new ViewHolder();
            holder.drug_cat_iv_1=(ImageView) convertView.findViewById(R.id.drug_cat_iv_1);
            holder.drug_cat_tv_1=(TextView) convertView.findViewById(R.id.drug_cat_tv_1);
            holder.drugs_ll1=(LinearLayout) convertView.findViewById(R.id.drugs_ll1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CatsItemBean bean1=getItem(position);
        holder.drug_cat_tv_1.setText(bean1.name);
        imageLoader.displayImage(bean1.image, holder.drug_cat_iv_1,ImgLoadBuilder.getImgOptions());
        // Replaced on each bind, so a recycled cell opens the category it currently shows.
        holder.drugs_ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(context, DrugsListActivity.class);
                mIntent.putExtra("typeid", bean1.cat_id);
                mIntent.putExtra("catname", bean1.name);
                context.startActivity(mIntent);
            }
        });
		return convertView;
	}
	
	private static final class ViewHolder {
        ImageView drug_cat_iv_1;
        TextView drug_cat_tv_1;
        LinearLayout drugs_ll1;
    }

    @Override
    public int getColumns() {
        return 2;
    }

}
