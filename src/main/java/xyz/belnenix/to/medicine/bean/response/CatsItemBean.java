/*
 * One entry with cat_id, name and image text, all null until set.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class CatsItemBean extends BaseBean {
    public String cat_id;
    public String name;
    public String image;
}
