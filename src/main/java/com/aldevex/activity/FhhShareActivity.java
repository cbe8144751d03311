/*
 * Lets the user pick one of three message styles aimed at the owner of a car with a given number,
 * previews the picture and text for that style, and passes them to the ShareSDK one-key share
 * sheet. The car number comes from the launching Intent and is read in onCreate before initView,
 * because both the default text and the title are built from it. Each style handler sets int_flag,
 * highlights its own button, swaps the image and rewrites str_share_tishi. yjShareClick turns
 * int_flag into a local image path and calls showShare, which also puts int_flag and the encoded
 * car number into the share link.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class FhhShareActivity extends Activity {

	/**
	 * Container of the top bar; the back button, the hidden right button and the title are looked
	 * up inside it rather than in the whole layout.
	 */
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private TextView tv_car_top_tishi;// 编号
	private TextView tv_share_tishi;// 分享内容

	private String car_num = "";
	private String str_share_tishi = "";// 分享提示语
	private String str_title = "";// 分享标题

	private TextView www, phone;// 底部信息

	private Button btn_left, btn_middle, btn_right;
	private ImageView img; // 图片

	/**
	 * Holds 1, 2 or 3 for the selected style; yjShareClick reads it to choose the image file and
	 * showShare sends it as the s query value.
	 */
	private int int_flag = 1; // 当前选择的图片，默认第一张

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fhh_share);

		// Read before any text is built, since the default share text below and the title in
		// initView both begin with this number.
		car_num = getIntent().getExtras().getString("car_num");

		// The default text is the same text mmbClick sets, so the first screen matches int_flag =
		// 1 before any button is pressed.
		str_share_tishi = car_num + "哒车主，你车碍人家事儿了，还找不到你挪车，好委屈哦~你要是用【车主宝贝】，人家就原谅你啦，顿时感觉萌萌哒~！";

		initView();
	}

	protected void initView() {

		// 顶部面板
		top_panel = findViewById(R.id.fhh_share_panel_top);

		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		// Only the back button gets this listener; the right button is hidden on the next lines.
		left_button.setOnClickListener(clickListener);
		left_button.setText("");

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("放狠话");

		btn_left = (Button) findViewById(R.id.fhh_share_btn_maimeng);
		btn_middle = (Button) findViewById(R.id.fhh_share_btn_zhenhuan);
		btn_right = (Button) findViewById(R.id.fhh_share_btn_baonu);

		img = (ImageView) findViewById(R.id.fhh_share_img);

		tv_car_top_tishi = (TextView) findViewById(R.id.fhh_share_tv_top);
		// The title is built once here, and the style handlers never change it, so every share
		// uses the same title whatever style is picked.
		str_title = car_num + "的车主，快来挪你的车！";
		tv_car_top_tishi.setText(str_title);

		tv_share_tishi = (TextView) findViewById(R.id.fhh_share_tv_share);
		tv_share_tishi.setText(str_share_tishi);
	}

	/**
	 * Selects style 1: the chosen button gets its pressed background and white text, and the other
	 * two get their normal backgrounds and the lanse colour; zhbClick and bnbClick follow the same
	 * pattern for their own buttons.
	 */
	public void mmbClick(View view) {
		int_flag = 1;
		btn_left.setBackgroundResource(R.drawable.left_p);
		btn_middle.setBackgroundResource(R.drawable.middle_n);
		btn_right.setBackgroundResource(R.drawable.right_n);

		btn_left.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		btn_middle.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_right.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));

		img.setImageResource(R.drawable.mm);
		str_share_tishi = car_num
				+ "哒车主，你车碍人家事儿了，还找不到你挪车，好委屈哦~你要是用【车主宝贝】，人家就原谅你啦，顿时感觉萌萌哒~！";
		tv_share_tishi.setText(str_share_tishi);
	}

	/**
	 * Selects style 2, the middle button, with its own image and text.
	 */
	public void zhbClick(View view) {
		int_flag = 2;
		btn_left.setBackgroundResource(R.drawable.left_n);
		btn_middle.setBackgroundResource(R.drawable.middle_p);
		btn_right.setBackgroundResource(R.drawable.right_n);

		btn_left.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_middle.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		btn_right.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));

		img.setImageResource(R.drawable.zh);

		str_share_tishi = car_num
				+ "的车主，方才本宫找不到你挪车，想必是你还没有【车主宝贝】，若是快快安装，必是极好的，不然本宫赏你一丈红！";
		tv_share_tishi.setText(str_share_tishi);
	}

	/**
	 * Selects style 3, the right button, with its own image and text.
	 */
	public void bnbClick(View view) {
		int_flag = 3;
		btn_left.setBackgroundResource(R.drawable.left_n);
		btn_middle.setBackgroundResource(R.drawable.middle_n);
		btn_right.setBackgroundResource(R.drawable.right_p);

		btn_left.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_middle.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_right.setTextColor(getBaseContext().getResources().getColor(R.color.white));

		img.setImageResource(R.drawable.bn);

		str_share_tishi = car_num
				+ "的车主，你丫当着劳资车了，信不信劳资掰你雨刷！快去安装【车主宝贝】，要是下次不挪车，劳资卸了你丫！";
		tv_share_tishi.setText(str_share_tishi);
	}

	/**
	 * Maps the selection to an image path, for example int_flag 2 after zhbClick gives zh.jpg; a
	 * value outside 1 to 3 leaves the path empty.
	 */
	public void yjShareClick(View view) {
		String str_img="";
		if(int_flag==1){
			str_img="/sdcard/weizhang/mm.jpg";
		}else if(int_flag==2){
			str_img="/sdcard/weizhang/zh.jpg";
		}else if(int_flag==3){
			str_img="/sdcard/weizhang/bn.jpg";
		}
		showShare(str_title, str_share_tishi, str_img);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};

	// 分享功能实现方法
	private void showShare(String str_title, String str_share,
			String str_share_img) {
		// The SDK is initialised on every share before the OnekeyShare is built; titleUrl, url and
		// siteUrl below all get the same link, with s set to int_flag and n set to the car number,
		// which Uri.encode percent-encodes so non-ASCII characters stay valid in the query.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// Turns off single sign-on through installed client apps when the share sheet asks for
		// authorisation.
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		oks.setTitle(str_title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://share.example:8086/movecar/views/appshare.aspx?s="
				+ int_flag
				+ "&n="
				+ Uri.encode(car_num)
				+ "&app=czbb");
		// text是分享文本
		oks.setText(str_share);
		// imagePath是图片的本地路径
		oks.setImagePath(str_share_img);
		// url是分享链接
		oks.setUrl("http://share.example:8086/movecar/views/appshare.aspx?s="
				+ int_flag
				+ "&n="
				+ Uri.encode(car_num)
				+ "&app=czbb");
		// comment是我对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share.example:8086/movecar/views/appshare.aspx?s="
				+ int_flag
				+ "&n="
				+ Uri.encode(car_num)
				+ "&app=czbb");
		// 启动分享GUI
		oks.show(this);
	}

}
