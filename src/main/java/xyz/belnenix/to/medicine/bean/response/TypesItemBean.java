/*
 * One type entry with a select flag alongside its text fields.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class TypesItemBean extends BaseBean {
    public boolean select;
    public String type_id;
    public String name;
    public String type_ico;

    /**
     * type_id, name and type_ico start as empty strings; select starts false.
     */
    public TypesItemBean() {
        super();
        this.type_id = "";
        this.name = "";
        this.type_ico = "";
    }
}
