/*
 * Response body holding the advs list of AdsItemBean, which is null until assigned.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.util.List;

import xyz.belnenix.libs.BaseBean;

public class AdsBean extends BaseBean {
    public List<AdsItemBean> advs;
}
