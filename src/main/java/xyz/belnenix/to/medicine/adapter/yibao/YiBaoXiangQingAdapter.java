/*
 * Feeds an expandable list with one fixed group titled "药品详情", whose children are the medicine
 * entries of the list passed in. The list reference is stored, not copied. Group and child views
 * are inflated anew on every call rather than recycled. The group arrow is read from the static
 * group_checked counters of YiBaoBaoXiaoXiangQingActivity and is never written here. An odd count
 * at the group's index shows the down arrow and an even count the right arrow.
 */
package xyz.belnenix.to.medicine.adapter.yibao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.yibao.YiBaoBaoXiaoXiangQingActivity;

public class YiBaoXiangQingAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<YiBaoBaoXiaoXiangQingActivity.YaoPinBean> itemList;

	public YiBaoXiangQingAdapter(Context context,ArrayList<YiBaoBaoXiaoXiangQingActivity.YaoPinBean> itemList) {
		super();
		this.context = context;
		this.itemList = itemList;
	}
	
	/**
	 * Index 0 is the arrow for an odd click count and index 1 the arrow for an even one, as chosen
	 * in getGroupView.
	 */
	int[] group_state_array = { R.drawable.arrow_down, R.drawable.arrow_right }; // 定义两种图片的位置
	@Override
	public YiBaoBaoXiaoXiangQingActivity.YaoPinBean getChild(int groupPosition, int childPosition) {
		// With only one group, groupPosition is ignored and childPosition indexes the list
		// directly.
		return itemList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.item_yibao_yaopin_child, null);
		TextView txv_kebaoxiao = (TextView) view.findViewById(R.id.txv_kebaoxiao);
		TextView plan_kebaoxiao = (TextView) view.findViewById(R.id.plan_kebaoxiao);
        // An empty list still yields one child (see getChildrenCount), shown as the placeholder
        // text. The quantity line is left as the layout sets it.
        if (itemList.size() == 0) {
            txv_kebaoxiao.setText("没有任何药品信息");
        }else{
            YiBaoBaoXiaoXiangQingActivity.YaoPinBean yaopin = itemList.get(childPosition);
            txv_kebaoxiao.setText(yaopin.yb_product_name);
            // For example, 2 bags costing 30 yuan show as "2袋/30元".
            plan_kebaoxiao.setText(yaopin.yb_expanse_num + "袋/" + yaopin.yb_expanse_money+"元");
        }
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reporting one child for an empty list gives the placeholder row a slot. 0 items give 1
		// child, and 5 items give 5.
		return itemList.size() == 0 ? 1 : itemList.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return "药品详情";
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.item_yibao_yaopin_group, null);
		TextView txv_my_yibao = (TextView) view.findViewById(R.id.txv_my_yibao);
		txv_my_yibao.setText("药品详情");
		// 根据 group_checked 的奇偶选择展开或收起的箭头图片
		if( YiBaoBaoXiaoXiangQingActivity.group_checked[groupPosition] %2 ==1){
			Drawable drawable = context.getResources().getDrawable(group_state_array[0]);
			// / 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			txv_my_yibao.setCompoundDrawables(null, null, drawable, null);
		}else{
			// This branch runs only when the entry at groupPosition is even, so that entry passes
			// the test and the right arrow is always set. Other entries only repeat the same
			// assignment.
			for(int clicks:YiBaoBaoXiaoXiangQingActivity.group_checked){
				if(clicks == 0 || clicks % 2 == 0){
					Drawable drawable = context.getResources().getDrawable(group_state_array[1]);
					/// 这一步必须要做,否则不会显示.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					txv_my_yibao.setCompoundDrawables(null, null, drawable, null);
				}
			}
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected, so medicine rows serve as display only.
		return false;
	}
}
