/*
 * Request body keyed by adv_id, with paging values held as ints.
 */
package xyz.belnenix.to.medicine.bean.request;

import xyz.belnenix.libs.BaseBean;

public class HuoDongBody extends BaseBean {
    /**
     * adv_id can only be given here; start keeps its default of 0 and size its default of 20.
     */
    public HuoDongBody(String adv_id) {
        this.adv_id = adv_id;
    }

    public String adv_id;
    public int start = 0;
    public int size = 20;
}
