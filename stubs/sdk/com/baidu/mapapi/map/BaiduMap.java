// Stand-in for the Baidu map SDK's BaiduMap: not rebuilt; keeps the overlays added and the status set.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status;

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options instanceof MarkerOptions ? new Marker(options) : new Overlay(options);
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
	}

	/**
	 * Null until setMapStatus is called here; the Baidu SDK reports the map's current status.
	 */
	public MapStatus getMapStatus() {
		return status;
	}

	/** the overlays added since the last clear(), oldest first */
	public List<Overlay> getOverlays() {
		return overlays;
	}
}
