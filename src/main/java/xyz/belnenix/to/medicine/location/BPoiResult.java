/*
 * Serializable holder for a point search reply. isSuccess is true only for the exact,
 * case-sensitive status "Success", and false when status is null.
 */
package xyz.belnenix.to.medicine.location;

import java.io.Serializable;
import java.util.List;

public class BPoiResult implements Serializable {
	
	public boolean isSuccess() {
		return "Success".equals(getStatus());
	}
	private String status;

	public List<BPoiBean> getPointList() {
		return pointList;
	}

	public void setPointList(List<BPoiBean> pointList) {
		this.pointList = pointList;
	}

	private List<BPoiBean> pointList;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	

}
