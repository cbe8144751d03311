// Stand-in for Baidu Map SDK 2.x PopupClickListener.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
