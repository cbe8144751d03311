// Stand-in for Tencent XG push (信鸽) XGPushClickedResult: the clicked notification's custom content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
