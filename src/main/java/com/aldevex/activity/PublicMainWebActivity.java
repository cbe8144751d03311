package com.aldevex.activity;

/**
 * 首页轮播和活动的网页（extras: title, url）
 */
public class PublicMainWebActivity extends PublicWebActivity {
}
