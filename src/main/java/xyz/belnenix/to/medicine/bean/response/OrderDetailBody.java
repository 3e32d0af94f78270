/*
 * One order in detail. The ids, the status fields and cpns_money are ints defaulting to 0, while
 * the amounts, times and ship_ fields are strings left null.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.util.List;

import xyz.belnenix.libs.BaseBean;

public class OrderDetailBody extends BaseBean {
    public int order_id;
    public String sn;
    public String pay_type;
    public int pay_status;
    public int order_type;
    public int status;
    public String cpns_name;
    public int cpns_id;
    public int pmt_id;
    public String pmt_name;
    public String goods_amount;
    public String shipping_amount;
    public String order_amount;
    public int cpns_money;
    public String create_time;
    public String jy_num;
    /**
     * Reuses CarsItemBean for order lines; like pics, this list is null until assigned rather than
     * empty.
     */
    public List<CarsItemBean> products;

    public String ship_name;
    public String ship_addr;
    public String ship_mobile;
    public List<String> pics;
    public String drugship_remark;
    public String remark;
}
