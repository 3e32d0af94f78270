/*
 * Price result whose ids and amounts are all text, unlike the int fields of GetPriceBody.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class GetPriceBean extends BaseBean {
    public String pmt_id;
    public String pmt_name;
    public String cpns_id;
    public String cart_amount;
    public String pmt_amount;
    public String order_amount;
    public String dly_money;

    /**
     * All seven fields start as empty strings, never null.
     */
    public GetPriceBean() {
        super();
        this.pmt_id = "";
        this.pmt_name = "";
        this.cpns_id = "";
        this.cart_amount = "";
        this.pmt_amount = "";
        this.order_amount = "";
        this.dly_money = "";
    }
}
