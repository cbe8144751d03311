/*
 * Static helpers shared by the app's screens. They show toasts, build loading and confirm dialogs
 * that callers show themselves, start screens and the share chooser, and read package version and
 * manifest meta-data. Date helpers all parse through StringToDat and print through format. Each
 * reformatting helper therefore accepts the same three input layouts, and returns its input
 * unchanged when parsing fails.
 */
package com.aldevex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevex.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 公用工具：提示、对话框、跳转、日期格式、版本信息
 */
public class Util {

	static final String TAG = "Util";

	public static void displayToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void displayToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加载对话框（未显示，由调用者show）
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		// Only the dialog_view container is given to setContentView below, sized to fill the
		// dialog.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// The spin is started before the dialog is shown, so it runs as soon as the caller shows
		// the dialog.
		img.startAnimation(animation);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}

	/**
	 * 自定义提示框（未显示）。cancelText为null或""时只有一个按钮
	 */
	public static Dialog showDialog(Context context, String title, String msg, String okText, String cancelText,
			boolean cancelable, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// Declared final because the default cancel listener below must reach it to dismiss it.
		final Dialog dialog = new Dialog(context, R.style.custem_dialog);
		View v = LayoutInflater.from(context).inflate(R.layout.custem_dialog, null);
		((TextView) v.findViewById(R.id.custem_dialog_title)).setText(title);
		((TextView) v.findViewById(R.id.custem_dialog_text)).setText(msg);
		Button confirm = (Button) v.findViewById(R.id.custem_dialog_confirm);
		Button cancel = (Button) v.findViewById(R.id.custem_dialog_cancel);
		confirm.setText(okText);
		confirm.setOnClickListener(okListener);
		// A null or empty cancelText gives a one-button dialog: the cancel button is GONE and
		// cancelListener is ignored.
		if (cancelText == null || "".equals(cancelText)) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(cancelText);
			if (cancelListener != null) {
				cancel.setOnClickListener(cancelListener);
			} else {
				// With no cancelListener, cancel just dismisses. The confirm button gets no such
				// default, so okListener must dismiss the dialog itself if needed.
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
		}
		// cancelable decides whether the back key and outside taps may close the dialog.
		dialog.setCancelable(cancelable);
		dialog.setContentView(v);
		return dialog;
	}

	public static void goEvent(Intent intent, Context context, Class<?> cls) {
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	/**
	 * The cast requires context to be an Activity; any other Context throws ClassCastException
	 * here.
	 */
	public static void goEvent(Intent intent, Context context, Class<?> cls, int requestCode) {
		intent.setClass(context, cls);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 分享文字
	 */
	public static void goEventt(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * A new SimpleDateFormat is built on each call, using the default locale and time zone, so no
	 * formatter instance is shared between calls.
	 */
	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String GetNowDate() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	public static String GetNowDatee() {
		return format("yyyy-MM-dd", new Date());
	}

	public static String GetNowDateae() {
		return format("yyyy-MM-dd HH:mm", new Date());
	}

	public static Date GetDate() {
		return new Date();
	}

	/**
	 * 服务器时间字符串转Date（yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd），格式不对返回null
	 */
	public static Date StringToDat(String str) {
		// Normalises separators first, so a value using '/' for dates or 'T' before the time
		// reaches the patterns in the dash-and-space form. str must not be null.
		String s = str.trim().replace('/', '-').replace('T', ' ');
		// The longest pattern is tried first. parse(String) ignores trailing text, so trying
		// "yyyy-MM-dd" first would accept a full timestamp and silently drop its time. A value
		// with hours and minutes but no seconds fails the first pattern and matches the second.
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(pattern).parse(s);
			} catch (ParseException e) {
			}
		}
		// Reached only when all three patterns fail.
		Log.e(TAG, "日期格式有误：" + str);
		return null;
	}

	private static String reformat(String str, String pattern) {
		Date date = StringToDat(str);
		// Unparseable input is returned as given rather than null, so a bad value is still
		// displayed. For example, "abc" stays "abc".
		return date == null ? str : format(pattern, date);
	}

	public static String StringToDateeee(String str) {
		return reformat(str, "yyyy.MM.dd");
	}

	public static String StringToDateee(String str) {
		return reformat(str, "yyyy年MM月dd日");
	}

	public static String StringToDatete(String str) {
		return reformat(str, "yyyy-MM-dd");
	}

	public static String StringTohhmm(String str) {
		return reformat(str, "HH:mm");
	}

	public static String StringToDateStr(String str) {
		return reformat(str, "yyyy-MM-dd");
	}

	public static String StringToDateStrr(String str) {
		return reformat(str, "yyyy-MM-dd HH:mm");
	}

	public static String StringToTimes(String str) {
		return reformat(str, "HH:mm");
	}

	public static String StringToTimesas(String str) {
		return reformat(str, "MM-dd HH:mm");
	}

	/**
	 * 星期几，如"星期一"
	 */
	public static String dayForWeek(String pTime) {
		Calendar c = Calendar.getInstance();
		// pTime must parse. StringToDat returns null otherwise, and setTime cannot take null.
		c.setTime(StringToDat(pTime));
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weeks. For
		// example, 1 maps to weeks[0], "星期日".
		return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 两个日期相差的天数（to - from）
	 */
	public static int getDifferDays(String from, String to) {
		// Both strings must parse, or the null date throws here. The result is negative when to is
		// earlier than from.
		long cha = StringToDat(to).getTime() - StringToDat(from).getTime();
		// Milliseconds are divided by one day and rounded, so a 23- or 25-hour span across a clock
		// change still counts as 1. A 36-hour span gives 1.5, which rounds to 2.
		return (int) Math.round(cha / (24 * 60 * 60 * 1000.0));
	}

	private static String addDays(String specifiedDay, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(StringToDat(specifiedDay));
		// Calendar.add carries across month and year ends. Any time of day in the input is dropped
		// by the date-only output pattern.
		c.add(Calendar.DATE, days);
		return format("yyyy-MM-dd", c.getTime());
	}

	public static String getSpecifiedDayAfter(String specifiedDay) {
		return addDays(specifiedDay, 1);
	}

	public static String getSpecifiedDayBefore(String specifiedDay) {
		return addDays(specifiedDay, -1);
	}

	public static int getVerCode(Context context) {
		// -1 is returned only when the app's own package lookup fails.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}

	/**
	 * 读取AndroidManifest中的meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			// GET_META_DATA is needed; without it ai.metaData is not filled in.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				// Bundle.getString returns null for a missing key and for a value stored as a
				// non-string, such as a numeric meta-data value.
				value = metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {
			Log.e(TAG, "error " + e.getMessage());
		}
		return value;
	}
}
