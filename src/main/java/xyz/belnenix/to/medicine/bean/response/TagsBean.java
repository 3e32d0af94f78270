/*
 * Response body wrapping tags, a TagsItemBean list that is null until assigned.
 */
package xyz.belnenix.to.medicine.bean.response;

import java.util.List;

import xyz.belnenix.libs.BaseBean;

public class TagsBean extends BaseBean {
    public List<TagsItemBean> tags;
}
