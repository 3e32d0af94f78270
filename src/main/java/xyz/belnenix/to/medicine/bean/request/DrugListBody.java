/*
 * Request body for a product list query, with every field held as text.
 */
package xyz.belnenix.to.medicine.bean.request;

import xyz.belnenix.libs.BaseBean;

public class DrugListBody extends BaseBean {
    public String start;
    public String size;
    public String search_key;
    public String type_id;
    public String type_p_id;
    public String tag_ids;
    public String sortcondition;
    public String upordown;

    /**
     * Defaults give start "0", size "20" and sortcondition "1", and empty strings for the filters
     * and upordown, so no field starts null.
     */
    public DrugListBody() {
        super();
        this.size = "20";
        this.start = "0";
        this.search_key = "";
        this.type_id = "";
        this.type_p_id = "";
        this.tag_ids = "";
        this.sortcondition = "1";
        this.upordown = "";
    }

}
