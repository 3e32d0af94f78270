/*
 * Request body whose strings default to empty except pay_type, which starts as "offline";
 * pay_status starts at 0.
 */
package xyz.belnenix.to.medicine.bean.request;

import xyz.belnenix.libs.BaseBean;

public class PaiZhaoJianYaoBody extends BaseBean {
    public String addr_id = "";
    public String pay_type = "offline";
    public String order_type = "";
    public int pay_status;
    public String remark = "";
    public String cm_num = "";
}
