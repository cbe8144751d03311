/*
 * Holds static state shared by the flight ticket booking steps: route, date, flight and fare
 * fields, and the passenger list in ticketPersons. The fares are strings that start at "0", while
 * the unset route and flight fields are null. clearWFData resets only the six fields from
 * STARTCITYSZM to BACKDATE and the second-leg fields ending in TWO. It leaves FROMCITY, TOCITY,
 * the first-leg fares and ticketPersons untouched.
 */
package com.aldevex.utils;

import java.util.ArrayList;
import java.util.List;

import com.aldevex.bean.TicketPerson;

/**
 * 配置文件
 *
 */
public class Conf {
    /***
     * 控制台日志TAG,需要在控制台查看百度移动统计接口返回日志是配置此TAG即可
     */
    public final static String TAG = "Baidu Mobstat";

    /** 机票：航班类型 0单程 1往返，及预订流程中传递的数据 */
    public static String HANGBANLEIXING = "0";
    /**
     * These have no initializer, so they stay null until a booking step assigns them.
     */
    public static String FROMCITY, TOCITY, STARTCITYSZM, ENDCITYSZM, STARTCITYNAME, ENDCITYNAME, STARTDATE, BACKDATE, WEEKDAY;
    public static String FROMCITYSZM, TOCITYSZM, FROMDATE, HANGBANEZM, HANGBANHM, CANGWEIDAIMA, CWZCID;
    public static String ONEHANGBANHM, CANGWEIDAIMATWO;
    public static String JIPIAOPRICE = "0", JIJIANPRICE = "0", RANYOUPRICE = "0", FANXIANPRICE = "0";
    public static String JIPIAOPRICETWO = "0", JIJIANPRICETWO = "0", RANYOUPRICETWO = "0", FANXIANPRICETWO = "0";
    public static String BAOXIANPRICE = "";
    /**
     * One list instance serves the whole process, and clearWFData does not empty it.
     */
    public static List<TicketPerson> ticketPersons = new ArrayList<TicketPerson>();

    /** 清除往返（返程）数据 */
    public static void clearWFData() {
        STARTCITYSZM = ENDCITYSZM = STARTCITYNAME = ENDCITYNAME = STARTDATE = BACKDATE = null;
        ONEHANGBANHM = CANGWEIDAIMATWO = null;
        // These are reset to "0" rather than null, matching their declared initial values.
        JIPIAOPRICETWO = JIJIANPRICETWO = RANYOUPRICETWO = FANXIANPRICETWO = "0";
    }
}
