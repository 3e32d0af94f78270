/*
 * Holds num as text; the constructor sets it to an empty string, so it never starts null.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class CarNumBean extends BaseBean {
    public String num;

    public CarNumBean() {
        super();
        this.num = "";
    }
}
