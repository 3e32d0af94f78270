/*
 * One cart line, reused by UpdateCarBody and OrderDetailBody.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class CarsItemBean extends BaseBean {
    public String cart_id;
    public String product_id;
    public String itemtype;
    public String name;
    public String price;
    public int num;
    public String image;
    public String specs;
    public String yb_ico_url;
    public boolean select;

    /**
     * product_id and yb_ico_url are left null, num starts at 0 and select at false. The other
     * strings start empty.
     */
    public CarsItemBean() {
        this.cart_id = "";
        this.itemtype = "";
        this.name = "";
        this.price = "";
        this.image = "";
        this.specs = "";
    }
}
