/*
 * Binds each member record from the inherited data list to a row with name, gender, age and ID
 * card number. When the list hands back a recycled convertView, the row is reused through the
 * ViewHolder kept in its tag.
 */
package xyz.belnenix.to.medicine.adapter.yibao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.YiBaoUserBean;

public class YiBaoUserAdapter extends MBaseAdapter<YiBaoUserBean> {

    public YiBaoUserAdapter(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final YiBaoUserBean bean = data.get(position);
        if (convertView == null) {
            // Inflating with a null parent leaves layout parameters to the list when the row is
            // attached.
            convertView = mInflater.inflate(R.layout.item_yibao_jihuo, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.gender = (TextView) convertView.findViewById(R.id.gender);
            viewHolder.age = (TextView) convertView.findViewById(R.id.age);
            viewHolder.cardNUm = (TextView) convertView.findViewById(R.id.idcard_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 填充数据
        viewHolder.name.setText(bean.getYb_member_name());
        // The "岁" suffix is appended to the age, so 35 shows as "35岁".
        viewHolder.age.setText(bean.getYb_member_age()+"岁");
        viewHolder.cardNUm.setText(bean.getYb_member_identify());
        // Sex code 1 maps to "男", 2 to "女" and 3 to "儿童". The gender view is written only for
        // these three codes.
        int sex = bean.getYb_member_sex();
        if(sex==1){
            viewHolder.gender.setText("男");
        }else if(sex==2){
            viewHolder.gender.setText("女");
        }else if(sex==3){
            viewHolder.gender.setText("儿童");
        }
        return convertView;
    }

    private static final class ViewHolder {
        TextView name,gender,age,cardNUm;
    }
}
