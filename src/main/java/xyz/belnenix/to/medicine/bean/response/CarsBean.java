/*
 * Cart response: pmt_id, pmt_name and cart_amount default to empty strings. The products list has
 * no default and stays null until assigned.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.util.List;

import xyz.belnenix.libs.BaseBean;

public class CarsBean extends BaseBean {
    public String pmt_id;
    public String pmt_name;
    public String cart_amount;
    public List<CarsItemBean> products;

    public CarsBean() {
        super();
        this.pmt_id = "";
        this.pmt_name = "";
        this.cart_amount = "";
    }

}
