// Stand-in for Tencent XG push (信鸽) XGIOperateCallback.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
