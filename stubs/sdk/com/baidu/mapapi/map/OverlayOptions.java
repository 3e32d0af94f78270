// Stand-in for the Baidu map SDK's OverlayOptions: not rebuilt; the base of circle and marker options.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
