/*
 * Holds the client's fixed addresses as static String fields. These include the mobile API root
 * and the endpoint URLs formed by appending a path to it, plus the chat server host, the image and
 * file hosts, image-size suffixes, QR code and update links, and a local image directory. The
 * class does nothing beyond string concatenation at initialization. Final fields with literal-only
 * initializers are compile-time constants that Java copies into every class reading them, so
 * changing BASEPATH or such a URL needs those readers recompiled. Non-final fields are set once
 * when the class initializes and can be reassigned at runtime, and later readers see the new
 * value.
 */
package com.ellatro.httputils;

import com.ellatro.utils.Utils;

/**
 * Declares only static members and no constructor, so the implicit public constructor exists but
 * instances carry no state of their own.
 */
public class HttpConstant {

    // 移动端接口根路径
    public static final String BASEPATH = "http://api.chatserver.example/im/api/mobile/";

    // Openfire 服务器地址（系统属性 openfire.host 可改，测试时为 localhost）
    public static String OPENFIRE_URL = System.getProperty("openfire.host", "203.0.113.15");

    /**
     * Not final, unlike BASE_FILE_DATA below, so the image host can be replaced at runtime, while
     * a value already read elsewhere keeps the old host.
     */
    public static String BASE_IMG_URL = "http://pic.conference.example";
    /**
     * A compile-time constant, and no field in this class is built from it.
     */
    public static final String BASE_FILE_DATA = "http://file.conference.example";
    // 缩放至宽 160，质量 95
    public static final String IMAGE_160_95 = "@160w_95Q_1x.jpg";
    // 缩放至宽 480，质量 95
    public static final String IMAGE_480_95 = "@480w_95Q_1x.jpg";
    // 裁切为 80x80
    public static final String IMAGE_80_80 = "@1e_80w_80h_1c_0i_1o_99Q_1x.jpg";
    // 自适应缩放至 200x400 以内
    public static final String IMAGE_200_400 = "@1e_200w_400h_0c_0i_1o_90Q_1x.jpg";
    //------------------------------- 会议相关接口 ----------------------------------------------------
    // 创建会议并添加用户
    public static final String createConferenceAddUser = BASEPATH + "conference/createConferenceAddUser";
    //会议展示接口
    public static String conferenceInformation = BASEPATH + "conference/conferenceInformation";
    //退出组织
    public static final String quitOrganization = BASEPATH + "quitOrganization";
    // 会议消息设置
    public static final String messageConferenceSet = BASEPATH + "conference/messageConferenceSet";
    // 文档列表
    public static String docList = BASEPATH + "docList";
    // 查询文档列表
    public static final String getDocList = BASEPATH + "getDocList";
    //共享邮箱验证（验证邮箱是 否开通共享邮箱服务）
    public static final String existEmail = BASEPATH + "existEmail";
    //共享邮箱登记共享邮箱接口
    public static final String regByOrgname = BASEPATH + "regByOrgname";
    //共享邮箱会议发送预览文档给指定用户组接口
    public static final String docToEmail = BASEPATH + "docToEmail";
    //获取文档摘要
    public static String docSummary = BASEPATH + "findDoclistSummary";
    // 二维码链接
    public static String hisEhuiQRCodeURL = "http://www.conference.example/usr/";
    public static String meetQRCodeURL = "http://www.conference-net.example/event/";
    /**
     * Sits on a different host from the other two QR bases, and like them is non-final and
     * reassignable.
     */
    public static String videoQRCodeURL = "http://conference.example/v/";
    //APP更新链接
    public static final String APP_UPDATE = "https://www.conference.example/e.apk";
    // 最近联系人列表接口
    public static final String recentBookList = BASEPATH + "recentBookList";
    // 查询手机通信录中的好友列表
    public static String phoneBookList = BASEPATH + "phoneBookList";
    // 组织成员名单
    public static final String organizeNamelist = BASEPATH + "organizeNamelist";

    //处理任务
    public static final String handlingtasks = BASEPATH + "ucenter/handlingtasks";
    //待办
    public static final String pendingProject = BASEPATH + "ucenter/pendingProject";
    //签到列表
    public static final String signList = BASEPATH + "signList";
    // 删除签到
    public static final String deleteSign = BASEPATH + "deleteSign";
    // 通过手机号发送
    public static final String sendByMobile = BASEPATH + "sendByMobile";
    //提交加入组织请求
    public static final String userApplyorganization = BASEPATH + "userApplyorganization";
    // 获取组织列表
    public static final String userApplyOrglist = BASEPATH + "userApplyOrglist";
    //推荐好友
    public static String recommendFriends = BASEPATH + "recommendFriends";
    //推荐好友2
    public static String recommendFriends2 = BASEPATH + "recommendFriends2";

    //发送资源列表
    public static final String sendResourceForUserForHCC = BASEPATH + "sendResourceForUserForHCC";
    //搜索企业名称
    public static final String searchCompanyName = BASEPATH + "searchCompanyName";
    //多条件人脉搜索
    public static String searchAllUserList = BASEPATH + "searchAllUserList";
    //校验手机号
    public static final String existMobile = BASEPATH + "existMobile";
    //绑定登录
    public static String bindOpenApi2 = BASEPATH + "bindOpenApi2";
    //查询开放平台第三方是否绑定用户
    public static String hasBindOpenApi = BASEPATH + "hasBindOpenApi";
    //访问用户
    public static String visitUser = BASEPATH + "visitUser";
    /**
     * 通过ID查询用户完整信息（移动端）
     */
    public static String mobileFullUserInfo = BASEPATH + "mobileFullUserInfo";
    // 修改密码接口
    public static String changePasswordByUserid = BASEPATH + "changePasswordByUserid";
    /**
     * 用户关系列表
     */
    public static String userRelationshipList = BASEPATH + "ucenter/userRelationshipList";
    /**
     * 查询组织-人员列表/组织-人员树
     */
    public static final String findMyOrganizePhoneBookList = BASEPATH + "findMyOrganizePhoneBookList";
    /**
     * 查询自己的部门-人员列表
     */
    public static final String findMyDepartmentPhoneBookList = BASEPATH + "findMyDepartmentPhoneBookList";
    /**
     * 手机号是否可注册并发送验证码
     */
    public static final String existMobileAndSendCode = BASEPATH + "existMobileAndSendCode";
    /**
     * 验证码登录
     */
    public static final String loginByMobile = BASEPATH + "loginByMobile";
    /**
     * Approval and rejection of join requests use two separate endpoints, unlike the group member
     * fields further down, which share one URL.
     */
    public static final String userArgeeJoin = BASEPATH + "userArgeeJoin";//同意加入组织
    public static final String userApplyHandle = BASEPATH + "userApplyHandle";//否决加入组织
    /**
     * 验证码校验
     */
    public static final String valiCode = BASEPATH + "valiMobileCode2";
    /**
     * Its path differs from valiMobileCode2 only in Email versus Mobile.
     */
    public static final String valiEmailCode2 = BASEPATH + "valiEmailCode2";
    /**
     * Resolves to exactly the same URL as valiCode above, so the two constants are
     * interchangeable.
     */
    public static final String valiMobileCode2 = BASEPATH + "valiMobileCode2";
    /**
     * Send and validate endpoints come in one pair per channel, all directly under the API root.
     */
    public static final String sendValiMobile = BASEPATH + "sendValiMobile";
    public static final String sendValiEmail = BASEPATH + "sendValiEmail";
    /**
     * Resolves to a different path than changePasswordByUserid, so the two are separate endpoints.
     */
    public static final String updatePwd = BASEPATH + "updatePwd";  //修改密码
    /**
     * The field name and the server path differ (checkNewVersion versus checkUpVersion), so search
     * for both when tracing callers.
     */
    public static final String checkNewVersion = BASEPATH + "checkUpVersion";  //校驗版本更新
    /**
     * 校验授权码
     */
    public static final String isRightAuthCode = BASEPATH + "isRightAuthCode";

    /**
     * The field name does not match its path showUsertagss, and it sits at the root while its save
     * counterpart userSetLabel is under ucenter.
     */
    public static final String userLabel = BASEPATH + "showUsertagss";
    /**
     * 保存个人标签
     */
    public static final String userSetLabel = BASEPATH + "ucenter/saveTatag";

    // 发送私信
    public static String sendPrivateMsg = BASEPATH + "ucenter/pushPmsgs";

    // 按发送者查询私信详情
    public static String findDetialMsgsBySenduid = BASEPATH + "ucenter/privatemsg/findDetialMsgsBySenduid";

    /**
     * Holds the same URL as getHebdomadMes below, but both are non-final, so reassigning one
     * leaves the other unchanged.
     */
    public static String HebdomadMes = BASEPATH + "msgcenter/getHebdomadMes";

    /**
     * Being non-final, it is filled in when the class initializes rather than copied into callers
     * at compile time.
     */
    public static String deleteUserGroupMessage = BASEPATH + "msgcenter/deleteUserGroupMessage";

    //我的群组
    public static String getMyGroupsByUid = BASEPATH + "msgcenter/getMyGroupsByUid";

    /**
     * A root-level feed list, distinct from the ucenter feed endpoints that follow.
     */
    public static String findFeedInfoList = BASEPATH + "findFeedInfoList";

    /**
     * Shares the ucenter prefix with atMyFeedInfos and showMyFeedInfos.
     */
    public static String showUserFriendsFeedInfo = BASEPATH + "ucenter/showUserFriendsFeedInfo";
    /**
     * 查询和我相关的话题
     */
    public static String atMyFeedInfos = BASEPATH + "ucenter/atMyFeedInfos";
    /**
     * Unlike this one, showAllOfFeedInfoList below is at the root, not under ucenter.
     */
    public static String showMyFeedInfos = BASEPATH + "ucenter/showMyFeedInfos";

    //全部话题接口
    public static String showAllOfFeedInfoList = BASEPATH + "showAllOfFeedInfoList";

    // 发表文字动态
    public static String feedTextInfo = BASEPATH + "ucenter/feedTextInfo";

    // 发表图片动态
    public static String feedPicInfo = BASEPATH + "ucenter/feedPicInfo";

    /**
     * Same value as HebdomadMes above, held in an independent variable.
     */
    public static String getHebdomadMes = BASEPATH + "msgcenter/getHebdomadMes";

    //根据id 给话题点赞  feedinfo_id
    public static String praiseFeedInfoById = BASEPATH + "praiseFeedInfoById";

    //根据id 取消某话题点赞  feedinfo_id
    public static String cancelPraiseFeedInfoByid = BASEPATH + "cancelPraiseFeedInfoByid";

    //根据动态id查询话题和点赞用户  feedinfo_id
    public static String showFeedInfoAndPraiseByid = BASEPATH + "ucenter/showFeedInfoAndPraiseByid";

    //根据动态id查询点赞  feedinfo_id
    public static String showPraiseByFeedInfoid = BASEPATH + "showPraiseByFeedInfoid";

    // 动态评论
    public static String feedinfoComment = BASEPATH + "ucenter/feedinfoComment";

    // 转发动态
    public static final String repeatFeedInfo = BASEPATH + "ucenter/repeatFeedInfo";

    // 城市列表
    public static String getCity = BASEPATH + "findCityList";

    //关注和浏览城市
    public static String addOrLeaveArea = BASEPATH + "ucenter/umrelation";

    //收藏活动
    public static String favoriteMeeting = BASEPATH + "updateIscollect";

    //公开的个人信息
    public static String userinfo = BASEPATH + "ucenter/userinfo";
    // 意见反馈
    public static String feedBack = BASEPATH + "feedback";

    //查询当前登录账户详细信息
    public static String getEditUserInfo = BASEPATH + "ucenter/userinfo2";

    //更新当前登录账户详细信息
    public static String saveEditUserInfo = BASEPATH + "ucenter/editUserInfo";

    // 用户设置
    public static String setting = BASEPATH + "ucenter/userSetting";

    // 个人资料：技能、兴趣、教育、工作经历、行业
    public static String saveOrGetSkill = BASEPATH + "userSkill";
    /**
     * Path names don't follow the field names, e.g. saveOrGetInterest maps to userLikes.
     */
    public static String saveOrGetInterest = BASEPATH + "userLikes";
    /**
     * Same URL as userEducation further down.
     */
    public static String saveOrGetEducation = BASEPATH + "userEduOperate";
    /**
     * Same URL as userWorkExperience further down.
     */
    public static String saveOrGetCorporation = BASEPATH + "userWorkExperience";
    /**
     * The last of the profile group, again one path covering both directions that the group's
     * comment names.
     */
    public static String saveOrGetIndustry = BASEPATH + "userIndustry";

    /**
     * The root path meetingFriends here is distinct from the lowercase field meetingfriends below,
     * which resolves to ucenter/userRelationshipList, and the two names differ only in case.
     */
    public static String meetingFriends = BASEPATH + "meetingFriends";
    /**
     * A root-level endpoint and non-final, like most relationship fields here.
     */
    public static String findFans = BASEPATH + "findFans";

    // 移动端获取群用户信息
    public static String getUserByGroupId = BASEPATH + "msgcenter/getUserByGroupId";

    //群内信息发送
    public static String sendGroupMessage = BASEPATH + "msgcenter/sendGroupMessageForIM";

    //群内信息获取
    public static String getGroupMessage = BASEPATH + "msgcenter/getGroupMessage";

    //创建消息群并添加用户
    public static String createMsgGroupAndAddUser = BASEPATH + "msgcenter/createMsgGroupAndAddUser";

    /**
     * deleteGroupUser and addGroupUser both resolve to msgcenter/messageGroupSet, so the URL alone
     * does not tell the two operations apart.
     */
    public static String deleteGroupUser = BASEPATH + "msgcenter/messageGroupSet";

    /**
     * Identical URL to deleteGroupUser just above.
     */
    public static String addGroupUser = BASEPATH + "msgcenter/messageGroupSet";

    // 会议消息群
    public static final String MeetMsgGroup = BASEPATH + "msgcenter/MeetMsgGroup";

    //安装统计接口
    public static final String installStats = BASEPATH + "installStats";

    /**
     * Same URL as userRelationshipList above.
     */
    public static String meetingfriends = BASEPATH + "ucenter/userRelationshipList";

    /**
     * getAppList and getAppLists differ by one trailing letter in both field and path, and they
     * are separate endpoints.
     */
    public static final String getAppList = BASEPATH + "ucenter/getAppList";
    public static final String getAppLists = BASEPATH + "ucenter/getAppLists";

    /**
     * Final and under ucenter, like the neighbouring app and summary fields.
     */
    public static final String findNoticeAboutWelvitra = BASEPATH + "ucenter/findNoticeAboutWelvitra";

    /**
     * Another ucenter endpoint fixed at compile time.
     */
    public static final String getMeetingSummaryList = BASEPATH + "ucenter/getMeetingSummaryList";

    /**
     * Final, unlike most of the feed fields declared earlier, so it cannot be redirected at
     * runtime.
     */
    public static final String deleteFeedinfo = BASEPATH + "ucenter/deleteFeedinfo";

    //发布任务
    public static final String issueatask = BASEPATH + "ucenter/issueatask";

    // 项目详情与评论
    public static final String projectDetails = BASEPATH + "ucenter/projectDetails";
    /**
     * Shares the ucenter/project prefix with projectDetails.
     */
    public static final String projectComment = BASEPATH + "ucenter/projectComment";

    // 名片
    public static final String addBusCard = BASEPATH + "ucenter/addBusCard";
    /**
     * Sits beside addBusCard with an added List suffix, and the two are separate endpoints.
     */
    public static final String addBusCardList = BASEPATH + "ucenter/addBusCardList";
    /**
     * Completes the card group, all under ucenter.
     */
    public static final String delBusCard = BASEPATH + "ucenter/delBusCard";

    /**
     * A root-level endpoint.
     */
    public static final String peopleBase = BASEPATH + "peopleBase";

    /**
     * The approval flow fields use the apply/ prefix, which nothing else in the class uses.
     */
    public static final String approveDetails = BASEPATH + "apply/approveDetails";
    /**
     * The next step after approveDetails on the same apply/ prefix.
     */
    public static final String auditProcess = BASEPATH + "apply/auditProcess";

    /**
     * Also under apply/.
     */
    public static final String deleteApply = BASEPATH + "apply/deleteApply";

    /**
     * pendingApproval and treatList are two distinct apply/ paths.
     */
    public static final String pendingApproval = BASEPATH + "apply/pendingApproval";
    /**
     * Compare myTreatList below, a separate path with a my prefix.
     */
    public static final String treatList = BASEPATH + "apply/treatList";

    //追加议题审批（处理代办）
    public static final String reAuditProcess = BASEPATH + "apply/reAuditProcess";
    /**
     * Separate from treatList above despite the similar name.
     */
    public static final String myTreatList = BASEPATH + "apply/myTreatList";

    //获取己处理信息
    public static final String processedList = BASEPATH + "apply/processedList";
    //发起申请
    public static final String launchApply = BASEPATH + "apply/launchApply";

    /**
     * Same URL as saveOrGetEducation above.
     */
    public static String userEducation = BASEPATH + "userEduOperate";

    /**
     * Same URL as saveOrGetCorporation above.
     */
    public static String userWorkExperience = BASEPATH + "userWorkExperience";

    /**
     * A root-level endpoint fixed at compile time.
     */
    public static final String userSign = BASEPATH + "userSign";

    /**
     * The fourth and last endpoint under conference/, after createConferenceAddUser,
     * conferenceInformation and messageConferenceSet.
     */
    public static final String getBoardroomList = BASEPATH + "conference/getBoardroomList";

    /**
     * Root-level, final and inlined into callers.
     */
    public static final String updateTagCount = BASEPATH + "updateTagCount";  //更新标签计数

    /**
     * Non-final and under ucenter like userRelationshipList.
     */
    public static String operUserRelation = BASEPATH + "ucenter/operUserRelation";

    /**
     * Not a compile-time constant, since it calls Utils.getSDCardDir() during class
     * initialization, and an exception there makes the class fail to initialize. If that call
     * returned /sdcard/, the value would be /sdcard/ehui_common/img/.
     */
    public static final String EHUI_DIR = Utils.getSDCardDir() + "ehui_common/" + "img/";
    // 返回消息
    public static final String returnMessage = BASEPATH + "returnMessage";

    /**
     * Root-level endpoint, final.
     */
    public static final String inviteMobileContacts = BASEPATH + "inviteMobileContacts";//邀请成员
    /**
     * The field name friendEncounter maps to the path acrossIndex.
     */
    public static final String friendEncounter = BASEPATH + "acrossIndex";//邂逅
}
