/*
 * Response body wrapping good_types, a TypesItemBean list that is null until assigned.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.util.List;

import xyz.belnenix.libs.BaseBean;

public class TypesBean extends BaseBean {
    public List<TypesItemBean> good_types;
}
