/*
 * One tag with id and name text and a select flag.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class TagsItemBean extends BaseBean {
    public String tag_id;
    public String tag_name;
    public boolean select;

    /**
     * Sets both strings to empty; select keeps its false default.
     */
    public TagsItemBean() {
        super();
        this.tag_id = "";
        this.tag_name = "";
    }
}
