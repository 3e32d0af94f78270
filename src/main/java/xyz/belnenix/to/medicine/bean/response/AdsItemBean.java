/*
 * One advert entry: adv_id is text, while product_id and product_count are ints defaulting to 0.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class AdsItemBean extends BaseBean {
    public String adv_id;
    public int product_id;
    public String adv_name;
    public String adv_img_default;
    public int product_count;

}
