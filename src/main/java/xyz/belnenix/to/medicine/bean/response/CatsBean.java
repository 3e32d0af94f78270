/*
 * Response body wrapping good_cats, a CatsItemBean list that is null until assigned.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.util.List;

import xyz.belnenix.libs.BaseBean;

public class CatsBean extends BaseBean {
    public List<CatsItemBean> good_cats;
}
