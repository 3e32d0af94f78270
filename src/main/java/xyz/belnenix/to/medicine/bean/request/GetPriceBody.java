/*
 * Request body with int ids and an int dly_money, all 0 unless set. carts starts as an empty list
 * whose element type is nested in ConfirmOrderActivity.
 */
package xyz.belnenix.to.medicine.bean.request;

import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.to.medicine.activity.car.ConfirmOrderActivity;

public class GetPriceBody extends BaseBean {
    public int region_id;
    public int dly_money;
    public int pmt_id;
    public int cpns_id;
    public List<ConfirmOrderActivity.ProductBody> carts = new ArrayList<ConfirmOrderActivity.ProductBody>();
}
