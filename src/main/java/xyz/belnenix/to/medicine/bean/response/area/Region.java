/*
 * Province entry: the id has only a getter, while the name can also be changed through setP_name.
 */
package xyz.belnenix.to.medicine.bean.response.area;

import xyz.belnenix.libs.BaseBean;

/**
 * 省份
 */
public class Region extends BaseBean {
	private int province_id;
	private String p_name;

	public Region() {
	}

	public int getProvince_id() {
		return province_id;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}
}
