/*
 * Feeds an expandable list with one fixed group titled "药品详情". Its children are the items of the
 * bean at the group's index in the list passed in. Because getGroupCount is 1, only the first
 * bean's items are shown, so the list must hold at least one bean. Views are inflated anew on each
 * call. The group arrow follows the parity of the static group_checked counters in
 * RequstYiBaoBaoxiaoActivity: an odd count shows the down arrow and an even count the right arrow.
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
import xyz.belnenix.to.medicine.activity.yibao.RequstYiBaoBaoxiaoActivity;
import xyz.belnenix.to.medicine.bean.response.YiBaoYaoPinBean;

public class YiBaoYaoPinAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<YiBaoYaoPinBean> itemList;

	public YiBaoYaoPinAdapter(Context context,ArrayList<YiBaoYaoPinBean> itemList) {
		super();
		this.context = context;
		this.itemList = itemList;
	}
	
	int[] group_state_array = { R.drawable.arrow_down, R.drawable.arrow_right }; // 定义两种图片的位置//
	@Override
	public YiBaoYaoPinBean.ItemsEntity getChild(int groupPosition, int childPosition) {
		// Children come from the items of the bean at groupPosition, which with a single group is
		// always the first bean.
		return itemList.get(groupPosition).getItems().get(childPosition);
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
        // The items list is fetched here and again in the else branch. Both fetches read the same
        // bean.
        ArrayList<YiBaoYaoPinBean.ItemsEntity> items = itemList.get(groupPosition).getItems();
        // An empty items list reaches this method once, at childPosition 0, because
        // getChildrenCount reports one child for it.
        if (items.isEmpty() || items == null) {
            txv_kebaoxiao.setText("没有任何药品信息");
        }else{
            YiBaoYaoPinBean.ItemsEntity entity = itemList.get(groupPosition).getItems().get(childPosition);
            txv_kebaoxiao.setText(entity.getYb_product_name());
            // For example, 3 bags costing 45 yuan show as "3袋/45元".
            plan_kebaoxiao.setText(entity.getYb_product_num() + "袋/" +entity.getYb_expense()+"元");
        }
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero items report 1 child, which makes room for the placeholder row, and 4 items report
		// 4. getItems must return a list for the size call to work.
		return itemList.get(groupPosition).getItems().size() == 0 ? 1 : itemList.get(groupPosition).getItems().size();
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
		if( RequstYiBaoBaoxiaoActivity.group_checked[groupPosition] %2 ==1){
			Drawable drawable = context.getResources().getDrawable(group_state_array[0]);
			// / 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			txv_my_yibao.setCompoundDrawables(null, null, drawable, null);
		}else{
			// This loop runs only when the entry at groupPosition is even, so the right arrow is
			// always set. Each further even entry repeats the same assignment.
			for(int clicks:RequstYiBaoBaoxiaoActivity.group_checked){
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
		// Group and child IDs are their positions, and true tells the list it may treat them as
		// stable.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
