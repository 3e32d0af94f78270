/*
 * One shop with an int id, text name and address, and double latitude, longtitude and range, all 0
 * by default.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class DrugShopBean extends BaseBean {
    public int drugshop_id;
    public String name;
    public String address;
    public double latitude;
    public double range;
    public double longtitude;
}
