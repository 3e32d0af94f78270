/*
 * Response body pairing a products list of DrugsItemBean with adv_ text fields; none are
 * initialised, so all start null.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.util.List;

import xyz.belnenix.libs.BaseBean;

public class DrugsBean extends BaseBean {
    public List<DrugsItemBean> products;
    public String adv_id;
    public String adv_img;
    public String adv_desc;
    public String adv_name;
    public String adv_img_default;

}
