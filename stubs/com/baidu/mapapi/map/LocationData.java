// Stand-in for Baidu Map SDK 2.x LocationData: the data of a "my location" layer.
package com.baidu.mapapi.map;

public class LocationData {
}
