/*
 * Interface constants for API hosts, endpoint URLs, static JSON config files, collect-type codes
 * and short request string codes. Most URLs are built by concatenating a base with a path or query
 * fragment when the interface initializes. Changing a base such as HOST, HOST_APP_API or
 * URL_BASE_STATIC therefore changes every constant derived from it. WebUrl builds the URLs that
 * need a runtime value, while the nested Model, Action and ListBunld interfaces only group string
 * values.
 */
package com.lorvelia.api.common;

/**
 * 接口地址统一配置
 */
public interface TWebConfig {

    /**
     * Base for WebPage and REQUST_URL; the same value appears in THost.HOST.
     */
    String HOST = "https://mobileapi.homeapp.example";

    // 圈子收藏,各个类型的type
    int COLLECT_TYPE_PICS_SINGLE = 1;  //单图收藏 1
    int COLLECT_TYPE_PICS_MULTI = 2;  //多图收藏 2
    int COLLECT_TYPE_KNOWLEDGE = 3;  //装修知识 3
    /**
     * The codes skip 4 to 7, so they cannot be treated as a contiguous range.
     */
    int COLLECT_TYPE_PICS_FULL = 8;  //全景模式的收藏 8
    int COLLECT_TYPE_PICS_DESIGN = 9;  //设计本收藏 单图 9

    String HOST_DESIGNER = "https://www.designer-site.example";

    String HOST_APP_API = "https://appapi.homeapp.example";
    /**
     * Ends with "/", so a relative path is appended with no leading slash; for example, "x" gives
     * HOST_APP_API + "/api/x".
     */
    String HOST_API = HOST_APP_API + "/api/";
    // 美家Web接口
    String WebPage = HOST + "/index.php?";

    /**
     * Same as WebPage but without the trailing "?", so any query string appended here must supply
     * its own "?".
     */
    String REQUST_URL = HOST + "/index.php";

    // 设计本Web接口
    String REQUST_URL_DESIGNER = HOST_DESIGNER + "/mobile/index.php";

    // 新广告系统接口
    String NEW_AD_SYSTEM_URL = "https://www.homeapp.example/api/ggdata.php";

    String URL_BASE_STATIC = "https://static.homeapp.example/gb_js/app/";
    // 积分兑吧免登地址
    String STORE_AUTO_LOGIN = HOST_APP_API + "/duiba/auto-login/url";
    /**
     * Shares the HOST_APP_API base with STORE_AUTO_LOGIN above it.
     */
    String STORE_NO_LOGIN = HOST_APP_API + "/duiba/not-login";

    // 银行列表
    String BANKLIST = WebPage + "model=h5&action=bank";

    // 路由协议
    String TO8TO_BUILDER = "to8to://tbtbuilder";
    String TO8TO_TBTROUTER = "to8to://tbtrouter";

    /**
     * 装修焦点配置文件
     */
    String URL_LIVE_CONFIG = URL_BASE_STATIC + "app_LiveConfig.json";

    /**
     * Resolves to URL_BASE_STATIC followed by "app_LiveSublist.json".
     */
    String URL_LIVE_SUB_LIST = URL_BASE_STATIC + "app_LiveSublist.json";

    /**
     * 问答分类配置
     */
    String URL_ASK_CATEGORY = URL_BASE_STATIC + "app_NewAsk.json";

    /**
     * 装修标签（枚举）
     */
    String URL_COMMENT_TAG = URL_BASE_STATIC + "app_CommonTag.json";

    /**
     * 城市列表
     */
    String URL_COMMENT_CITY = URL_BASE_STATIC + "app_CommonCity.json";

    /**
     * 城市列表（升级）
     */
    String URL_COMMENT_CITY_NEW = URL_BASE_STATIC + "app_cityArea.json";

    /**
     * (枚举) 装修子配置文件
     */
    String URL_COMMENT_ITEM_CONFIG = URL_BASE_STATIC + "app_CommonItemconfig.json";

    /**
     * 用户协议
     */
    String URL_LAW = "https://mapp.homeapp.example/about/notice/list";

    /**
     * 装修需求
     */
    String URL_DECORATE_REQUIRE = WebPage + "module=Owner&action=Decorationcontrolv_3_7";

    /**
     * 家装工长装修需求详情
     */
    String URL_FOREMAN_DECORATE_REQUIRE = WebPage + "module=workeritem&action=detail";

    /**
     * Like the two constants above, it puts module and action right after WebPage's "?", so any
     * further parameter needs a leading "&".
     */
    String URL_FOREMAN_DECORATE_MONY_RECORDER = WebPage + "module=pay&action=workerorder";

    /**
     * A plain integer constant (10) that is not part of any URL here.
     */
    int NEWCOMPANY_PERPAGE = 10;

    /**
     * In an interface these modifiers are implicit, so these fields behave exactly like the
     * undecorated constants.
     */
    public static final String URL_COMPANY_DETAIL = "http://dacapi.homeapp.example/index/";

    /**
     * Unlike the http variant, it has no "/index/" path, so swapping one for the other changes the
     * resulting paths.
     */
    public static final String URL_COMPANY_DETAIL_HTTPS = "https://dacapi.homeapp.example";

    // --------------------------与相关页面或app有关
    public static final String URL_BASE_MALL = "https://m.homeapp.example";

    /**
     * Holds the same string that WebUrl.getMallAddress returns.
     */
    String URL_MALL_ADDRESS = URL_BASE_MALL + "/my/manage/delivery";

    /**
     * 设计本筛选配置
     */
    String URL_DESIGN_CONFIG = REQUST_URL_DESIGNER
            + "?action=filter&appid=15&module=getCfg";

    /**
     * Static helpers for URLs that need a runtime value; the private constructor blocks
     * instantiation.
     */
    class WebUrl {
        private WebUrl() {
        }

        /**
         * The id is appended as is, with no encoding. "123" gives WebPage + "...&kid=123", and a
         * null id yields the text "null".
         */
        public static String getArticleUrl(String aid) {
            return WebPage + "module=Decoration&action=Knowledetail_V2_1&android=1&kid=" + aid;
        }

        public static String getMallAddress() {
            return URL_BASE_MALL + "/my/manage/delivery";
        }
    }


    /**
     * Values are not unique: LOCAL repeats LIVE and SUBJECT repeats ALBUM, so comparing against
     * these constants cannot tell such pairs apart.
     */
    interface Model {

        String APPRAISE = "appraise"; // 评价
        String COMPANY = "company"; // 公司
        String ITEM = "item"; // 项目
        String Upush = "Upush"; // Upush
        String AD = "ad"; // 广告
        String PRIVILEGE = "privilege"; // 专享
        String SEARCH = "search"; // 搜索
        String USER = "user"; // 用户
        String COLLECTION = "collection"; // 收藏

        //设计本的model
        String IMAGES = "images";
        String VIDEO = "video";

        String ALBUM = "album";
        String LIVE = "live";
        /**
         * Same value as LIVE.
         */
        String LOCAL = "live";
        String GET = "get";
        String ASK_QUESTION = "Qna";

        String KNOWLEDGE = "decorationKnowle";

        /**
         * Same value as ALBUM.
         */
        String SUBJECT = "album";

        //新版预约参展
        String YUYUE ="yuyue";
        //bidding
        String BIDDING="bidding";
        //销售
        String SALE="sale";
        //工匠项目
        String  WORKITEM="Workeritem";
    }

    /**
     * Values are case-sensitive and mix capitalization (for example "Weixin" and "bindWeixin"), so
     * they must be copied exactly rather than normalized.
     */
    interface Action {

        String PASSPORT = "Passport"; // 登录/第三方登录/找回密码
        String Changephone = "Changephone"; // change phone
        String INFOUPDATE = "Infoupdate"; // info update
        String COMMENTLIST = "commentlist"; // 我的点评
        String CERTIFICATE = "certificate"; // 获取验证码
        String BIND_WEIBO = "bindweibo"; // 换绑微博
        String BIND_WEIXIN = "bindWeixin"; // 换绑微信
        String BIND_QQ = "bindqq"; // 换绑qq
        String CHANGEPHONEV3_2 = "changephonev3_2"; // 改绑手机
        String REGEDITV3_2 = "regeditv3_2"; // 注册完成
        String REG = "reg"; // 注册
        String GETBACKV3_2 = "getbackv3_2"; // 找回密码
        String PWDUPDATEV3_2 = "pwdupdatev3_2"; // 修改密码
        String SMS_LOGIN = "Smslogin"; // 短信登录
        String BINDMOBILEV3_2 = "bindmobilev3_2"; // 绑定手机
        String REG_QQ = "regqq"; // 注册QQ
        String REG_WEIBO = "regweibo"; // 注册微博
        String WEIXIN = "Weixin"; // 微信登录
        String REG_WEIXIN = "regWeixin"; // 注册微信
        String AVATAR = "avatar"; // 头像

        String LIST = "list"; // 列表
        String LIST_V2_8 = "list_V2_8";// 新版列表
        String TAG = "tag"; // 标签(枚举)
        String COUNT = "count"; // 数量
        String DETAIL = "detail"; // 详情
        String DETAIL_V2_8 = "Detail_V2_8";// 新版详情
        String ADD = "add"; // 添加
        /**
         * Same value as Model.GET.
         */
        String GET = "get"; // 获取
        String Introduce = "introduce";//添加介绍

        String UPDATE = "update"; // 更新
        String STATUS = "status"; // 状态变更
        String Diary = "diaries"; // 效果图日志相关
        String DAILY = "daily";
        String DETAILV_3_6 = "detailv_3_6"; // 能量团
        String CREATEV_3_6 = "Createv_3_6"; // 能量团创建

        String PROJECT = "project"; // 找项目
        String OWNER = "owner"; // 找业主
        String OWNERV3_2 = "ownerv3_2"; // 找业主
        String WORKCOMPANY = "WorkCompany";
        String BEHAVIOR = "Behavior"; // 行为调查
        String PROJECTCHANGEPHONEV3_2 = "Projectchangephonev3_2"; // 项目换绑手机
        String PROJECTHIDE = "Projecthide"; // 项目隐藏

        String ENTRANCE = "entrance"; // 入口图
        String GALLERY = "gallery"; // 效果图
        String LEARNLIST = "learnList";
        String COVER = "cover";
        String REMOTESITE = "remoteSite"; // 工地直播
        String SUBMITFCOM = "submitfcom"; // 设计助手 意向公司
        String COMMENTFCOM = "commentfcom"; // 设计助手 点评公司
        String MATCHCOMPANY = "matchcompany"; //匹配所有公司

        /************************
         * 悬赏模式
         *****************************/

        String TENDERDATA = "TenderData";
        String JoinusList = "JoinusList";
        String JOINUSDETAIL = "JoinusDetail";
        String YU_YUE_JIAN_LI = "yuyuejianli"; // 预约简历
        String YUYUEJIANLI_SUDDEN = "Yuyuejianlisudden";
        String PWDNEW = "pwdnew"; //预约简历 新密码

        /****************问答、帮帮***********/
        String ASK_DETAIL = "QuestionDetail"; // 问答详情
        String ADD_QUESTION = "AddQuestion"; // 我要提问
        String QQ = "qq"; // QQ
        String SINA = "weibo"; // 新浪微博分享
        String ANSWER_LIKE = "Like"; // 点赞

        //查看协议地址
        String STORE_AGREEMENT = "/about/artical/detail";

        /***********************设计本商城************************************/
        //地址
        String ADDRESS = "address";
        //同意付款列表
        String AGREE_TO_PAY_LIST = "AgreeToPayList";
        //确认打款列表
        String CONFIRM_FUND_LIST = "ConfirmFundList";
        //创建（订单）
        String CREATE = "create";

        /**************** 点评内容相关 *************************/
        String ADDCOMMENT = "AddComment";
        String LISTCOMMENT = "ListComment";
        String DELETECOMMENT = "DeleteComment";

        /**************** 维权接口 *************************/
        String RIGHT_PROTECTION = "rightprotection";
        String REPORT = "report";
        String SKIP_JIANLI = "skipjianli";
        //效果图详情
        String CASE_DETAIL = "caseDetail";
    }

    /**
     * 用于组装ListDemo
     */

    interface ListBunld {
        //品牌
        String BUY_FROM = "buy_from";
        //经销商
        String BUY_FROM_ID = "buy_from_id";
        //门店
        String BUY_FROM_SUB_ID = "buy_from_subid";
        //商品ID
        String PRODUCT_ID = "product_id";
        //商品名称
        String PRODUCT_NAME = "product_name";
        //商品类目ID
        String PRODUCT_SUBID = "product_subid";
        //商品类目名称
        String PRODUCT_SUBNAME = "product_suname";
    }
}
