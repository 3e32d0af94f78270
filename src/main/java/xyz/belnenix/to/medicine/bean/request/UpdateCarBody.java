/*
 * Request body carrying whole CarsItemBean entries, so each entry keeps every field, select
 * included; the list starts empty.
 */
package xyz.belnenix.to.medicine.bean.request;

import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;

public class UpdateCarBody extends BaseBean {
    public List<CarsItemBean> carts = new ArrayList<CarsItemBean>();
}
