// Stand-in for the Baidu map SDK's BitmapDescriptor: not rebuilt; an icon nobody draws.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
