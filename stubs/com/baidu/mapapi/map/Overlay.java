// Stand-in for Baidu Map SDK 2.x Overlay: base of the layers a MapView holds.
package com.baidu.mapapi.map;

public class Overlay {
}
