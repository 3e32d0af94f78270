/*
 * Response body wrapping coupons, a CouponBean list that is null until assigned.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.util.List;

import xyz.belnenix.libs.BaseBean;

public class CouponsBean extends BaseBean {
    public List<CouponBean> coupons;
}
