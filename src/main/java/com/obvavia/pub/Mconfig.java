/*
 * Collects the app's server endpoints and integer codes in one place as compile-time constants.
 * Most endpoint strings append a relative path to HOSTNAME, whose trailing slash means those paths
 * start without one. The two estate endpoints instead join HOSTNAME3 with paths that begin with a
 * slash. The eight int constants are plain hexadecimal values, and each one differs from the
 * others.
 */
package com.obvavia.pub;

/** 
 * 全局静态常量
 */
public class Mconfig {
	/** 服务器网址 */
	public static final String HOSTNAME = "https://www.goods-api.example/";

	/**
	 * Same host as HOSTNAME but without the trailing slash, so any path appended to it has to
	 * start with a slash.
	 */
	public static final String HOSTNAME2 = "https://www.goods-api.example";

	/**
	 * Second host, used only by TUAN_PROJECT and WELFARE_PROJECT below. Like HOSTNAME2 it has no
	 * trailing slash, which is why those paths begin with one.
	 */
	public static final String HOSTNAME3 = "https://dg.estate-api.example";

	/** 登录地址 */
	public static final String LOGINURL = HOSTNAME + "api/user/login";

	/** 注册地址 */
	public static final String REGISTERURL = HOSTNAME + "api/user/reg";

	/** 获取注册码 */
	public static final String REGISTER_SENDCODE = HOSTNAME
			+ "api/sendnote/sendcode";

	/** 栏目列表 */
	public static final String MORE_LIST = HOSTNAME + "api/column/column_list";

	/** 栏目详情 */
	public static final String MORE_LIST_CONTENT = HOSTNAME
			+ "api/column/column_content";

	/** 获取二维码 */
	public static final String MORE_CODE = HOSTNAME + "api/user/codes";

	/** 版本更新地址 */
	public static final String UPDATE_URL = HOSTNAME
			+ "uploads/apk/install.apk";

	/** 忘记密码 */
	public static final String FORGET_PASSWORD = HOSTNAME
			+ "api/user/forget_password";
	/** 修改昵称 */
	public static final String UPDATE_NICKNAME = HOSTNAME
			+ "api/user/update_nickname";

	/** 修改密码 */
	public static final String RESET_PASSWORD = HOSTNAME
			+ "api/user/reset_password";
	/** 获取服务信息 */
	public static final String SERVICE_INFO = HOSTNAME + "api/user/get_service";
	/** 获取用户资料 */
	public static final String GET_USER = HOSTNAME + "api/user/get_user";

	/** 修改用户头像 */
	public static final String EDIT_HEAD = HOSTNAME + "api/user/edit_head";

	/** 获取用户协议 */
	public static final String AGREEMENT_LIST = HOSTNAME
			+ "api/user/get_agreement";

	/** 网厅滚动资讯 */
	public static final String SCROLLING_INFO = HOSTNAME + "api/info/info_list";

	/** 网厅BANNER列表 */
	public static final String BANNER_LIST = HOSTNAME + "api/banner/banner_list";

	/** 网厅BANNER详情 */
	public static final String BANNER_CONTENT = HOSTNAME
			+ "api/banner/banner_content";
	/** 提交借款 */
	public static final String LOAN_PROJECT = HOSTNAME + "api/debit/add";

	/** 提交投资 */
	public static final String JOIN_PROJECT = HOSTNAME + "api/join/add";

	/** 商品列表 */
	public static final String GOODS_LIST = HOSTNAME + "api/goods/goods_list";

	/** 商品详情 */
	public static final String GOODS_DETAIL = HOSTNAME
			+ "api/goods/get_goods_detail";

	/** 欢迎页BANNER列表 */
	public static final String WELCOME_BANNER = HOSTNAME
			+ "api/banner/hy_banner_list";

	/** 购买商品 */
	public static final String BUY_GOODS = HOSTNAME + "api/goods/buy_goods";

	/** 查看我的商品 */
	public static final String MY_GOODS_LIST = HOSTNAME
			+ "api/user/my_goods_list";

	/**
	 * Built the same way as the goods endpoints: HOSTNAME plus a slash-free relative path.
	 */
	public static final String SAFE_LIST = HOSTNAME + "api/safe/safe_list";

	public static final String SAFE_DETAIL = HOSTNAME + "api/safe/safe_detail";

	/** 爱心类型列表 */
	public static final String LOVE_TYPE = HOSTNAME
			+ "api/love/love_type_list";

	public static final String LOVE_CONTENT = HOSTNAME
			+ "api/love/love_type_content";

	public static final String LOVE_PAY = HOSTNAME + "api/love/jz_love";

	/**
	 * Resolves to exactly the same string as BANNER_CONTENT, so both names reach one endpoint.
	 */
	public static final String LOVE_BANNER_CONTENT = HOSTNAME
			+ "api/banner/banner_content";

	/** 爱心BANNER列表 */
	public static final String LOVE_BANNER = HOSTNAME + "api/love/banner_list";

	/** 发求助 */
	public static final String LOVE_HELP = HOSTNAME + "api/love/help";

	/** 拍卖付款 */
	public static final String AUCTION_PAY = HOSTNAME
			+ "api/auction/auction_statistics";

	/** 拍卖列表 */
	public static final String AUCTION_LIST = HOSTNAME
			+ "api/auction/auction_list";

	/** 拍卖详情 */
	public static final String AUCTION_CONTENT = HOSTNAME
			+ "api/auction/auction_content";
	/** 帐户信息 */
	public final static String ACCOUNT_IMF = "accountImf";

	/** 区域选择——借款界面 */
	public static final int AREA_SELECT_LOAN = 0xff08;

	/** 区域选择——投资界面 */
	public static final int AREA_SELECT_JOIN = 0xff09;

	/** 区域选择——注册界面 */
	public static final int AREA_SELECT_REGISTER = 0xff10;

	/** 商品购买银通支付返回码 */
	public static final int PAY_ZENBEVIO_GOODS = 0xff03;

	/** 拍卖 银通支付返回码 */
	public static final int PAY_ZENBEVIO_AUCTION = 0xff05;

	/** 爱心银通支付返回码 */
	public static final int PAY_ZENBEVIO_LOVE = 0xff06;

	/**
	 * Same hex pattern as the codes above. AREA_SELECT_REGISTER is written 0xff10 (decimal 65296),
	 * skipping 0xff0a through 0xff0f after 0xff09. This value, 0xff11, is 65297 and still distinct
	 * from the rest.
	 */
	public static final int LOGIN_MAINACTIVITY = 0xff11;

	/**
	 * Declared last, but its value falls between PAY_ZENBEVIO_LOVE (0xff06) and AREA_SELECT_LOAN
	 * (0xff08).
	 */
	public static final int TO_LOVE_CONTENT_PAY = 0xff07;

	/** 团购项目 */
	public static final String TUAN_PROJECT = HOSTNAME3
			+ "/api/estate/interface_tuan";

	/** 福利项目 */
	public static final String WELFARE_PROJECT = HOSTNAME3
			+ "/api/estate/interface_welfare";

}
