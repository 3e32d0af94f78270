/*
 * Binds each reimbursement record from the inherited data list to a row that shows its date, its
 * amount in yuan and a colored status label. A row is inflated only when the list passes no
 * convertView. Its three text views are then cached in a ViewHolder stored as the row's tag, so
 * recycled rows skip the findViewById lookups.
 */
package xyz.belnenix.to.medicine.adapter.yibao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.YiBaoBaoXiaoXiangQingBean;

public class YiBaoBaoXiaoXiangQingAdapter extends MBaseAdapter<YiBaoBaoXiaoXiangQingBean> {

    public YiBaoBaoXiaoXiangQingAdapter(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The bean is read before the row is prepared, so position must be a valid index into the
        // inherited data list.
        final YiBaoBaoXiaoXiangQingBean bean = data.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_yibao_requst_baoxiao, null);
            viewHolder.txv_time = (TextView) convertView.findViewById(R.id.txv_time);
            viewHolder.txv_shijimoney = (TextView) convertView.findViewById(R.id.txv_shijimoney);
            viewHolder.zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries the ViewHolder set above, so this cast relies on every
            // row coming from this adapter.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 填充数据
        viewHolder.txv_time.setText(bean.getYb_expense_date());
        // The yuan suffix is appended to the amount, so a value of 120 shows as "120元".
        viewHolder.txv_shijimoney.setText(bean.getYb_expense_money()+"元");
        // Status codes 1 to 4 each set both a text and a color resource. For example, 3 gives
        // "已报销" in the bing_dark color and 4 gives "已驳回" in red.
        int status = bean.getYb_expense_status();
        if(status==1){
            viewHolder.zhuangtai.setTextColor(mContext.getResources().getColor(R.color.bul));
            viewHolder.zhuangtai.setText("待处理");
        }else if(status==2){
            viewHolder.zhuangtai.setTextColor(mContext.getResources().getColor(R.color.bing_hei));
            viewHolder.zhuangtai.setText("通过");
        }else if(status==3){
            viewHolder.zhuangtai.setTextColor(mContext.getResources().getColor(R.color.bing_dark));
            viewHolder.zhuangtai.setText("已报销");
        }else if(status==4){
            viewHolder.zhuangtai.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.zhuangtai.setText("已驳回");
        }
        return convertView;
    }

    private static final class ViewHolder {
        TextView txv_time,txv_shijimoney,zhuangtai;
    }
}
