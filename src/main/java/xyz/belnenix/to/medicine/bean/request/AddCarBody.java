/*
 * Request body whose strings all start non-null: itemtype defaults to "0" and the rest to empty
 * strings.
 */
package xyz.belnenix.to.medicine.bean.request;

import xyz.belnenix.libs.BaseBean;

public class AddCarBody extends BaseBean {
    public String product_id = "";
    public String itemtype = "0";
    public String num = "";
    public String name = "";
    public String specs = "";
}
