/*
 * One product record held entirely as text, price and discount_price included, so any arithmetic
 * on them must parse the strings first.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class DrugsItemBean extends BaseBean {
    public String product_id;
    public String goods_id;
    public String name;
    public String sn;
    public String brand_name;
    public String specifications;
    public String price;
    public String discount_price;
    public String component;
    public String durg_character;
    public String indication;
    public String image_default;
    public String image_file;
    public String yb_ico_url;
    public String amount_usage;
    public String type_id;

    /**
     * Every string field starts empty rather than null, so readers can use them without null
     * checks unless a later assignment stores null. A new field has to be added here too to keep
     * that rule.
     */
    public DrugsItemBean() {
        super();
        this.product_id = "";
        this.goods_id = "";
        this.name = "";
        this.sn = "";
        this.brand_name = "";
        this.specifications = "";
        this.price = "";
        this.discount_price = "";
        this.component = "";
        this.durg_character = "";
        this.indication = "";
        this.image_default = "";
        this.image_file = "";
        this.yb_ico_url = "";
        this.amount_usage = "";
        this.type_id = "";
    }
}
