/*
 * Short order summary: int id, type and status, text amount and time, and an images list left
 * null.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.util.List;

import xyz.belnenix.libs.BaseBean;

public class OrderItemBean extends BaseBean {
    public int order_id;
    public int order_type;
    public String order_amount;
    public int status;
    public String create_time;
    public List<String> images;
}
