/*
 * One address record. drugshop_id, addr_id, def_addr, region_id, province_id and city_id are ints
 * defaulting to 0; the text fields stay null until set.
 */
package xyz.belnenix.to.medicine.bean.response;

import xyz.belnenix.libs.BaseBean;

public class AddressItemBean extends BaseBean {
    public int drugshop_id;
    public int addr_id;
    public String name;
    public String mobile;
    public int def_addr;
    public int region_id;
    public int province_id;
    public int city_id;
    public String p_name;
    public String c_name;
    public String r_name;
    public String addr;
}
