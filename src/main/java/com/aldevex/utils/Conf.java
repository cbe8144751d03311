package com.aldevex.utils;

/**
 * 配置文件
 *
 */
public class Conf {
    /***
     * 控制台日志TAG,需要在控制台查看百度移动统计接口返回日志是配置此TAG即可
     */
    public final static String TAG = "Baidu Mobstat";
}
