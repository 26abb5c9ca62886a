/*
 * Groups service base URLs as package-private instance fields. Derived entries are built by
 * concatenation, so HOST_API ends in "/api/" and REQUST_URL is HOST plus "/index.php".
 */
package com.lorvelia.api.common;

/**
 * 接口地址统一配置
 */
public class THost {
	String HOST = "https://mobileapi.homeapp.example";
	String HOST_DESIGNER = "https://www.designer-site.example";
	String HOST_APP_API = "https://appapi.homeapp.example";
	String HOST_API = HOST_APP_API + "/api/";
	String WebPage = HOST + "/index.php?";
	String REQUST_URL = HOST + "/index.php";
	String NEW_AD_SYSTEM_URL = "https://www.homeapp.example/api/ggdata.php";
	String URL_BASE_STATIC = "https://static.homeapp.example/gb_js/app/";

	String URL_COMPANY_DETAIL = "http://dacapi.homeapp.example/index/";
	String URL_COMPANY_DETAIL_HTTPS = "https://dacapi.homeapp.example";

	String URL_BASE_MALL = "https://m.homeapp.example";

}
