/*
 * One coupon. cpns_id, type, money and status are ints defaulting to 0, while the dates, name and
 * belong are text.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class CouponBean extends BaseBean {
    public int cpns_id;
    public int type;
    public int money;
    public String start_date;
    public String end_date;
    public String name;
    public int status;
    public String belong;

}
