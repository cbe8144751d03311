/*
 * Holds constants shared across the app: base server URLs, relative request paths that callers
 * append to a base (for example PUBLIC_URL + USERLOGIN in AutoLogin), and SharedPreferences file
 * names and keys. A few public static fields are not final and act as process-wide mutable state,
 * such as LOGINFLAG. Those fields return to their initial values only when the process restarts.
 */
package com.aldevex.utils;

public class CansTantString {
	
	//服务器地址
	public static final String PUBLIC_IMG_URL = "http://www.carservice.example";// 图片地址
	/**
	 * Most paths below start with "/", so they join these bases by plain concatenation.
	 * chlient.getAbsoluteUrl may still swap the scheme and host at request time.
	 */
	public static final String PUBLIC_URL = "http://api.carservice.example";
	/**
	 * Which base goes with which path is decided at each call site, not in this class.
	 */
	public static final String PUBLIC_URL2 = "http://app.carservice.example";
	public static final String PUBLIC_WEB_URL = "http://shop.carservice.example";
	
	//app身份证号码专用
	public static final String APPID = "appid";
	/**
	 * These lowercase values serve as lookup keys rather than as data.
	 */
	public static final String ISTELE = "istele";
	public static final String OGPS = "ogps";
	/**
	 * Not final and starting empty, so these fields carry values set at runtime through static
	 * state and lose them when the process ends.
	 */
	public static String WEIXINAPPID = "";
	public static String PRODUCTID = "";
	public static String PRODUCTNAME = "";
	/**
	 * SHOPNAME through ZHIFUFANGSHI are not final but hold key-like strings. Reassigning one
	 * changes every lookup that uses it.
	 */
	public static String SHOPNAME = "shopname";
	public static String BATCH_NAME = "batch_name";
	public static String PRICE = "price";
	public static String ZHIFUFANGSHI = "zhifufangshi";
	public static String WXORDERID = "";
	public static String ADDRESSNAME = "";
	/**
	 * AutoLogin.login sets this to true after a successful login has been committed. Nothing in
	 * this class resets it.
	 */
	public static boolean LOGINFLAG = false;
	public static boolean YUEFLAGA = false;
	public static boolean YUEFLAGB = false;
	/**
	 * Names a SharedPreferences file, and LoadData.getJiazhao stores the JIAZHAODATA entry in it.
	 */
	public static final String DATA = "data";
	//客户端编号
	public static final String C = "179";
	/*城市、省份市区编号*/
	public static final String CITYDATA = "citydata";
	//access KEY
	public static final String CPKEY = "YOUR_CPKEY";
	//加密key
	public static final String AES_PWD = "YOUR_AES_KEY_16B";

	/**************************** SharedPreferences ***************************************/
	public static final String LOGIN = "login";
	/**
	 * Key in the LOGIN file for the raw JSON text of the last successful login response.
	 */
	public static final String LOGINSUCCESSINFO = "loginsuccessinfo";
	/**
	 * checkLogin reads these two keys from the LOGIN file and passes them to login as its last two
	 * arguments.
	 */
	public static final String USER_ID = "user_id";
	public static final String CHANNEL_ID = "channel_id";
	public static final String QRFLAG = "qrFlag";
	public static final String QRFLAG2 = "qrFlag2";
	public static final String NEW_TIME = "new_time";
	public static final String WEATHERINFO = "weatherinfo";
	public static final String LASTREFRSHDATE = "lastrefrshdate";
	public static final String JIUYUANFLAG = "jiuyuanflag";
	public static final String JIUYUANBRANDID = "jiuyuanbrandid";
	public static final String JIUYUANBRANDNAME = "jiuyuanbrandname";
	public static final String CARINFO = "carinfo";
	public static final String BAOXIANINFO = "baoxianinfo";
	/**
	 * Same string as the "userid" literal that AutoLogin.login writes, so this key reads that
	 * stored value.
	 */
	public static final String USERID = "userid";
	public static final String PRICEDATA = "pricedata";
	
	/**
	 * From here on most values are relative request paths. Nearly all end in .aspx, while the
	 * .asmx ones carry a method name after the service file.
	 */
	public static final String APPRAISAL = "/business/appraisal.aspx";//评价
	public static final String RESERVATION = "/business/reservation.aspx";//全city预约
	public static final String MAINTENANCETEAM = "/maintenance/team.aspx";//维修队列
	public static final String MARKERSEARCH = "/map/markersearch.aspx";//二维码上传位置
	public static final String TraStauts = "/map/share.aspx";//交通状况
	public static final String COUPON = "/business/coupon.aspx";//优惠券
	public static final String USERINFO = "/Flights/userinfo.aspx";
	public static final String VERSION = "/center/version.aspx";//版本升级，提供升级的版本号和升级地址，提供强制升级
	public static final String FEEDBACK = "/msg/feedback.aspx";//评价上传
	public static final String QUERYINFOENGINE = "/vehicle/queryInfoEngine.aspx";//违章，驾照基本信息
	public static final String EGGS = "/eggs/verifygolden.aspx";//搜索金蛋类型信息
	public static final String HUNTEGG = "/eggs/findgolden.aspx";//定点搜索金蛋验证
	public static final String ONEYUANWASH = "/oneyuanwash/getorder.aspx";  //一元洗车单次大奖
	public static final String LOTTERY = "/lucky/PrizeInfo.aspx";  //玩抽奖，中奖信息
	public static final String REDPACK = "/Red/RedPack.aspx";  //发红包
	public static final String RED_ALIPAY_NOTIFY_URL = "/PayTools/Alipay/red_alipay_notify_url.aspx";//余额充值，支付宝快捷支付完成回调
	public static final String SELL_NOTIFY_URL = "/PayTools/Alipay/sell_notify_url.aspx";//商品购买，支付宝快捷支付完成回调
	public static final String SELL_UMPAY_DEFAULT = "/PayTools/Umpay/sell_umpay_default.aspx";//商品购买，支付完成回调
	public static final String SELL_UNIONPAY_DEFAULT = "/PayTools/unionpay/sell_unionpay_default.aspx";//商品购买，银联支付完成回调
	public static final String UPAY_WASH_DEFAULT = "/PayTools/Umpay/wash_default.aspx";//洗车购买，支付完成回调
	public static final String WASH_DEFAULT = "/PayTools/unionpay/wash_default.aspx";//洗车购买，银联支付完成回调
	public static final String VIP_DEFAULT = "/PayTools/unionpay/vip_default.aspx";//VIP升级，银联支付完成回调
	public static final String UNIONPAYRED = "/PayTools/unionpay/red_unionpay_default.aspx";//发红包
	public static final String UMPAYRED = "/PayTools/Umpay/red_umpay_default.aspx";//发红包
	public static final String BALANCE_DEFAULT = "/PayTools/unionpay/balance_default.aspx";//余额充值，银联支付完成回调
	public static final String USERVIP = "/user/notify.aspx";//点卡升级VIP
	public static final String MAINTENANCE = "/maintenance/search.aspx";//搜索保养地址
	public static final String MAINTAINANALYZE = "/maintenance/maintainanalyze.aspx";//搜索默认工时、默认项目、注意事项
	public static final String NOTIFY_CARTYPE = "/maintenance/cartype.aspx";//当前城市车系列表
	public static final String NOTIFY_CITY = "/maintenance/city.aspx";//当前版本支持的城市列表
	public static final String NOTIFY_M = "/maintenance/notify_m.aspx";//上传极光推送注册号，回传RegId和EuqipmentId
	public static final String NOTIFY_PURSE = "/user/notify_purse.aspx";//车乐贷支付，支付宝自动调取该接口，异步
	public static final String NOTIFY_WASH = "/business/notify_wash.aspx";//洗车 ，支付宝自动调取该接口，异步
	public static final String PURSE = "/user/purse.aspx";//车乐贷，余额消费接口
	public static final String SEARCH4S = "/maintenance/search4s.aspx";//搜索保养地址
	public static final String SHOP = "/business/shop.aspx";//城市商家列表接口（行业，车企）
	public static final String WASH = "/business/wash.aspx";
	/**
	 * Unlike its neighbours, TICKET has no leading slash and is a key, not a path.
	 */
	public static final String TICKET = "ticket";//立即购买QRCode key
	public static final String TICKETNOTIFY = "/PayTools/Alipay/notify_url.aspx"; //商品支付成功异步通知
	public static final String USERREG = "/user/userreg.aspx"; //注册
	/**
	 * AutoLogin.login appends this path to PUBLIC_URL.
	 */
	public static final String USERLOGIN = "/user/login.aspx"; //登陆
	public static final String USER_PURSE = "/user_purse/user_purse.aspx";
	public static final String SMSVIP = "/center/smsvip.aspx";
	public static final String MOVECAR = "/maintenance/movecar.aspx"; //上传挪车信息
	public static final String MOVECAR2 = "/maintenance/movecar2.aspx"; //皮带模式
	public static final String WITHDRAWAL = "/Flights/Withdrawal.aspx"; //申请提现
	public static final String USEROILPURSEDETAIL = "/OilPurse/UserOilPurseDetail.aspx";
	public static final String APPTICKETORDER = "/Flights/AppTicketOrder.aspx"; //获取机票订单详情
	public static final String APPFREQUENTFLYER = "/Flights/AppFrequentFlyer.aspx"; //增加或编辑常用乘机人
	public static final String READDISTRIBUTION = "/Flights/ReadDistribution.aspx"; //读取金额分配
	/**
	 * The part after .asmx/ is a method name, so the whole path, and not just the service file,
	 * selects the call.
	 */
	public static final String APPTICKETSERVERS = "/FlightsNew/51BOOKServers.asmx/AppTicket"; //在线购买机票
	public static final String READINSURANCE = "/Flights/ReadInsurance.aspx"; //获取保险
	public static final String APPGETORDERLISTSERVERS = "/FlightsNew/51BOOKServers.asmx/AppGetOrderList"; //获取机票订单列表
	public static final String APPGETORDERDETAILSSERVERS = "/FlightsNew/51BOOKServers.asmx/AppGetOrderDetails"; //获取机票订单详情
	public static final String APPGETTN_ALIPAYSERVERS = "/FlightsNew/51BOOKServers.asmx/AppGetTn_Alipay"; //支付宝支付
	public static final String APPGETTN_UNIONPAYSERVERS = "/FlightsNew/51BOOKServers.asmx/AppGetTn_Unionpay"; //银联支付
	public static final String APPGETTN_UMPAYSERVERS = "/FlightsNew/51BOOKServers.asmx/AppGetTn_Umpay";
	public static final String APPCANCELORDERSERVERS = "/FlightsNew/51BOOKServers.asmx/AppCancelOrder"; //客户端取消订单
	public static final String APPBACKTICKET = "/Flights/AppBackTicket.aspx"; //申请退票
	public static final String APPCANCELORDER = "/Flights/AppCancelOrder.aspx"; //客户端取消订单
	public static final String APPCREATEORDERSERVERS = "/FlightsNew/51BOOKServers.asmx/AppCreateOrder"; //客户端创建预约
	public static final String VIPORDER = "/user/viporder.aspx"; //点卡升级，生成订单
	public static final String CARMODELSUGGESTION = "/vehicle/carmodelsuggestion.aspx";
	public static final String CARSERIES = "/maintenance/CarSeries.aspx";
	public static final String SERVICEMILEAGE = "/maintenance/ServiceMileage.aspx";
	public static final String FASTREGISTER = "/User/fastRegister.aspx";
	public static final String QUERYTRAFFIC = "/vehicle/querytraffic.aspx";
	public static final String DRIVERLICENSE = "/vehicle/driverlicense.aspx";
	public static final String ALIPAY = "/PayTools/Alipay/Default.aspx";
	public static final String UMPAY = "/PayTools/Umpay/Default.aspx";
	public static final String UNIONPAY = "/PayTools/unionpay/Default.aspx";
	public static final String PRESELL = "/mall/presell.aspx";//预售商品信息
	public static final String NOTICE = "/ad/notice.aspx";//公告消息
	/**
	 * A key with no leading slash, placed among request paths.
	 */
	public static final String BAOYANGGUAGNGAO = "baoyangguangGao";
	public static final String MAINTENANCESHOP = "/maintenance/shop.aspx";
	//商家公告
	public static final String SHOPNOTICE = "/business/shopnotice.aspx";
	//服务广告
	public static final String GUAGNGAO = "guangGao";
	//洗车广告
	public static final String GUAGNGAO1 = "guangGao1";
	//机票广告
	public static final String JIPIAOGUANGGAO = "jipiaoguanggao";
	//暖车广告
	public static final String NUOCHEGUAGNGAO = "nuocheguanggao";
	//违章请求驾照
	public static final String JIAZHAODATA = "jiazhaodata";
	
	//白金蛋
	public static final String JIUYUAN = "jiuyuan";
	//免费保养
	public static final String MAINTENANCECOUPON = "/maintenance/coupon.aspx";
	/**
	 * The path list continues after the key entries above.
	 */
	public static final String VOICEREGIST = "/user/VoiceRegist.aspx";
	
	//天气、油价
	public static final String WEATHER = "weather";
	public static final String YUE = "yue";
	
	/**
	 * Keys in the LOGIN file for the phone number and the password string that AutoLogin.login
	 * stores. checkLogin reads them back to log in again.
	 */
	public static final String PHONE = "phone";
	public static final String PWD = "pwd";
	/**
	 * Like the other request paths, this path starts with "/" so it can follow a base URL
	 * directly.
	 */
	public static final String MAINWEATHEROIL = "/business/other.aspx";//获取天气，汽油价格，搜索获取当地商家数量和距离
	
	/**
	 * Unlike the .aspx paths, the /api/ prefixes end with a slash.
	 */
	public static final String APICAR = "/api/car/";
	public static final String APICOMMENT = "/api/comment/";
	public static final String APIDRIVER = "/api/driver/";
	public static final String APIMESSAGE = "/api/message/";
	public static final String APIREGION = "/api/region/";
	public static final String APIUSER = "/api/user/";
	
	/**
	 * Includes its leading slash, and CreatFileDirectory.createFile appends it directly to the
	 * external storage directory.
	 */
	public static final String CACHEPATH = "/.aldevex";
	
	/* 保险主ID */
	public static final String BAOXIANSM = "baoxiansm";
	
	
	/*
	 * 最新数据
	 */
	//URL
	public static final String  URLPATH= "http://vehicle.carservice.example";
	/**
	 * Unlike the other bases, this one carries an explicit port.
	 */
	public static final String  SJURL= "http://www.carapp.example:8080";
	public static final String SYSID = "YOUR_SYSTEM_ID";
	//车迷街
	public static final String CARAPIORDER = "/carapi/order/";//订单类接口
	/**
	 * The /carapi/ prefixes also end with a slash. CARAPIBUSINESS uses mixed case, so its path
	 * differs in case from the others.
	 */
	public static final String CARAPIPRODUCT = "/carapi/product/";//产品类接口
	public static final String CARAPIPRICE = "/carapi/price/";//价格类接口
	public static final String CARAPIPURSE = "/carapi/purse/"; //钱包支付类
	public static final String CARAPISHAKE = "/carapi/shake/";  //摇一摇类
	public static final String CARAPIBUSINESS = "/CarApi/Business/";//商户接口
	public static final String CARAPISHOP = "/carapi/shop/"; //商户接口
	public static final String CARAPISETTLEORDER = "/carapi/SettleOrder/";//支付返回接口
	public static final String CARAPISETTLEPRODUCT = "/carapi/settleproduct/";//供应商产品接口
	
	/**
	 * These two int codes have different values, so code that compares against them can tell them
	 * apart.
	 */
	public static final int FIRST_LOCATION = 1002;
	public static final int OTHER_LOCATION = 1003;
	
	/**********************刷新条件********************/
	public static final String SET = "set";
	/**
	 * Another key entry, kept with SET under the refresh heading.
	 */
	public  static final String SETVERSIONNAME = "versionName";
	
	/** 交易模式 00－双免协议支付；01-短信验证码支付 **/
	public static final String  mMode = "00";
	
	/**
	 * A plain string key like the entries above it.
	 */
	public static final String CACHE = "cache";

	//车型选择
	public static String PINPAIID = "pinpaiid";
	/**
	 * Not final, like the fields near the top, yet each holds its own name in lower case.
	 */
	public static String PINPAINAME = "pinpainame";
	public static String CHEXIID = "chexiid";
	public static String CHEXINAME = "chexiname";
	public static String CHEKUANID = "chekuanid";
	public static String CHEKUANNAME = "chekuanname";
	public static String CHEXIIMGURL = "chexiimgurl";
}
