/*
 * Collects the plain int and String constants the channel layer shares: result codes, request
 * codes, function ids, message categories, a heartbeat interval, age codes and many string keys
 * for extra data, plus four policy link fields. Nothing here holds state except those link fields,
 * which are the only non-final members and can be reassigned at run time. The int groups are
 * separate number spaces that overlap. FuncInit, CategoryMsgCntChg and kAgeAdult are all 1, so a
 * value has meaning only together with the parameter or field it is passed in.
 */
package com.privirix.android.channel;

public final class ChannelConst {
    /**
     * Every static final int and String here with a constant initializer is a compile-time
     * constant, so javac copies its value into each class that reads it; changing a value means
     * rebuilding those classes too, or they keep the old number.
     */
    public static final int ResultSuccess = 0;
    /**
     * Cancelled, failed and expired are negative, so among the Result values a test of code < 0
     * matches exactly these three.
     */
    public static final int ResultCancelled = -1;
    public static final int ResultFailed = -2;
    public static final int ResultExpired = -3;
    /**
     * ResultClosed is a positive 3, unlike the other non-success results, so a sign test such as
     * code < 0 does not count it; it also shares the value 3 with FuncLogout and CategoryClose.
     */
    public static final int ResultClosed = 3;

    /**
     * The RC values are six distinct ints from 1018 to 1023, listed out of numeric order; if they
     * are used as case labels in one switch, Java rejects any duplicate, so a new one needs an
     * unused number.
     */
    public static final int RC_Login = 1019;
    public static final int RC_RealName = 1018;
    public static final int RC_IapQuery = 1020;
    public static final int RC_IapPurchase = 1021;
    public static final int RC_ReqPermissions = 1022;
    public static final int RC_Welcome = 1023;

    /**
     * Function ids are plain ints with no type tie to the functionId parameter of call, so passing
     * a constant from another group still compiles. Numbering is not contiguous: 18, 19, 28 and 64
     * to 69 are unused, and FuncUmengEvent sits apart at 100.
     */
    public static final int FuncInit = 1;
    public static final int FuncLogin = 2;
    public static final int FuncLogout = 3;
    public static final int FuncPurchase = 4;
    public static final int FuncExitReact = 5;
    public static final int FuncQueryProducts = 6;
    public static final int FuncVerifyPurchases = 7;
    public static final int FuncTraversePurchases = 8;
    public static final int FuncSwithAccount = 9;

    public static final int FuncRealName = 10; // 实名认证
    public static final int FuncBindAccount = 11; // 绑定帐号（如绑定游客）
    public static final int FuncBindPhone = 12; // 绑定手机
    public static final int FuncCheckUpdate = 13; // 检查更新
    public static final int FuncPrivacyPolicy = 14; // 打开隐私政策链接
    public static final int FuncRealNameState = 15; // 获取实名信息
    public static final int FuncActionEvent = 16; // 渠道行为事件
    public static final int FuncCancelAccount = 17; // 注销帐号
    public static final int FuncUserCenter = 20; // 用户中心
    public static final int FuncAddiction = 21; // 防沉迷
    public static final int FuncCustomerService = 22; // 客服中心
    public static final int FuncJoinQQGroup = 23; // 加入QQ群
    public static final int FuncGetUserInfo = 24; // 获取用户信息（渠道id，昵称等）
    public static final int FuncNotifyServer = 25; // 通知服务器
    public static final int FuncNotifyRole = 26; // 通知渠道角色信息变更
    public static final int FuncPreOrderUser = 27; // 请求生成订单号
    public static final int FuncConsumeOwnedPurchase = 29; // 上报支付成功（用于获取上报数据）
    public static final int FuncReportUserGameInfoData = 30; // 上报角色数据
    /**
     * At 100 this id lies outside the 1 to 70 range of the others, so a table or array sized by
     * the largest ordinary id would not cover it.
     */
    public static final int FuncUmengEvent = 100; // 上报事件

    public static final int FuncOpenBBS = 31;
    public static final int FuncPurchaseUpdate = 32;
    public static final int FuncServiceChat = 33;
    public static final int FuncShare = 34;
    public static final int FuncServiceMsgUnreadCount = 35;
    public static final int FuncLaunchMiniProgram = 36;
    public static final int FuncPurchaseRecord = 37;
    public static final int FuncReportHeart = 38;

    public static final int FuncArtificialCertification = 39;
    public static final int FuncGetUUID = 40;
    public static final int FuncFbEventLogger = 41;
    public static final int FuncChangeAppLanguage = 42;
    public static final int FuncSetHttpReqFailCb = 43;
    public static final int FuncSetPushTokenAndPlatform = 44;
    public static final int FuncUnlockGoogleAchievement = 45;
    public static final int FuncShowGoogleAchievements = 46;
    public static final int FuncRevealGoogleAchievement = 47;
    public static final int FuncSubmitGoogleLeaderBoardScore = 48;
    public static final int FuncShowGoogleLeaderBoard = 49;
    public static final int FuncOpenStartIap = 50;
    public static final int FuncSetStartIap = 51;

    public static final int FuncServiceChatUserCustomData = 52;
    public static final int FuncAppsflyerEvent = 53;
    public static final int FuncJoinLineGroup = 54; // Line客服群
    public static final int FuncOpenLiveRoom = 55; // live streaming
    public static final int FuncOpenAppPage = 56;
    public static final int FuncSetCustomUIWithConfig = 57;
    public static final int FuncOpenServiceAgreement = 58;
    public static final int FuncOpenPrivacyPolicy = 59;
    public static final int FuncOpenChildPrivacyPolicy = 60;
    public static final int FuncGetUserChannelMark = 61; // 防封用户标记

    public static final int FuncSetGameRidName = 62;
    public static final int FuncSetGameGift = 63;

    /**
     * 70 follows a gap after 63 and is the largest id apart from the 100 above.
     */
    public static final int FuncCancelSubIap = 70;

    /**
     * CategoryOpen and CategoryClose are 2 and 3, not a true and false pair, so a check for open
     * must compare with 2 rather than test for non-zero, since CategoryMsgCntChg 1 and
     * CategoryClose 3 are also non-zero.
     */
    public static final int CategoryMsgCntChg = 1;
    public static final int CategoryOpen = 2;
    public static final int CategoryClose = 3;

    /**
     * 60000 milliseconds is one minute; code that needs seconds must divide by 1000, giving 60.
     */
    public static final int HEART_BEAT_INTERVAL = 60000; // 心跳间隔（毫秒）

    /**
     * kAgeUnknown is 0, which is also the default value of an int field or array slot, so an age
     * that was never set reads as unknown rather than as adult or child.
     */
    public static final int kAgeUnknown = 0;
    public static final int kAgeAdult = 1;
    public static final int kAgeChildren = 2;

    /**
     * These kSdk keys are matched by their string values, which here equal the constant names with
     * the leading k dropped and the next letter lowercased.
     */
    public static final String kSdkDialogBGColor = "sdkDialogBGColor";
    public static final String kSdkMainLightColor = "sdkMainLightColor";
    public static final String kSdkMainDarkColor = "sdkMainDarkColor";
    public static final String kSdkPayTypeBtnBackgroundCheckedColor = "sdkPayTypeBtnBackgroundCheckedColor";
    public static final String kSdkPayTypeBtnBackgroundUnCheckedColor = "sdkPayTypeBtnBackgroundUnCheckedColor";
    public static final String kSdkUnEnabledColor = "sdkUnEnabledColor";

    public static final String kSdkLargeBtnBackgroundPath = "sdkLargeBtnBackgroundPath";
    public static final String kSdkCloseBtnImgPath = "sdkCloseBtnImgPath";
    public static final String kSdkBackBtnImgPath = "sdkBackBtnImgPath";
    public static final String kSdkAfCertDeleteImgPath = "sdkAfCertDeleteImgPath";
    public static final String kSdkAfCertAddImgPath = "sdkAfCertAddImgPath";
    public static final String kSdkAppPrivacyCheckedImgPath = "sdkAppPrivacyCheckedImgPath";
    public static final String kSdkAppPrivacyUncheckedImgPath = "sdkAppPrivacyUncheckedImgPath";
    public static final String kSdkBGImgPathLand = "sdkBGImgPathLand";
    public static final String kSdkBGImgPathPort = "sdkBGImgPathPort";

    public static final String kSdkChartServiceBtnTextColorLand = "sdkChartServiceBtnTextColorLand";
    public static final String kSdkChartServiceBtnTextColorPort = "sdkChartServiceBtnTextColorPort";

    /**
     * From here each string is a key, and a lookup matches the string value exactly and
     * case-sensitively, so renaming a constant leaves the key unchanged while editing its value
     * changes it for every reader and writer.
     */
    public static final String kUUID = "uuid";
    public static final String kResult = "result";

    public static final String kMessage = "message";
    public static final String kPlayerData = "playerData";

    public static final String kEventType = "eventType";
    public static final String kEventId = "eventId";
    public static final String kStatusCode = "statusCode";
    public static final String kCategory = "category";

    public static final String kExtra = "extra";
    public static final String kExt = "ext";
    public static final String kChannel = "channel";
    public static final String kAppName = "appName";
    public static final String kCpName = "cpName";
    public static final String kAppId = "appId";
    public static final String kAppKey = "appKey";
    public static final String kCpId = "cpId";
    /**
     * Several keys in this block use snake_case values, such as guest_mode and game_version, while
     * neighbours such as showPrivacy use camelCase, so each value must be copied as written.
     */
    public static final String kGuestMode = "guest_mode";
    public static final String kSandbox = "sandbox";
    public static final String kChapter = "chapter";
    public static final String kFlag = "flag";
    public static final String kGameVersion = "game_version";
    public static final String kShowPrivacy = "showPrivacy";
    public static final String kQQSwitch = "qq_switch";
    public static final String kYjSwitch = "yj_switch";
    public static final String kZxSwitch = "zx_switch";
    public static final String kSignSwitch = "sign_switch";
    public static final String kGiftSwitch = "gift_switch";
    public static final String kPointValue = "pointValue";
    public static final String kCombatValue = "combatValue";

    public static final String kServerId = "serverId";
    public static final String kServerName = "serverName";
    public static final String kRoleId = "roleId";
    public static final String kRoleName = "roleName";
    public static final String kRoleLevel = "roleLevel";
    public static final String kScore = "score";
    /**
     * The value is shortened to roleEvtState rather than following the constant's full name.
     */
    public static final String kRoleEventState = "roleEvtState";
    public static final String kSubscribeId = "subscribeId";
    public static final String kPriceType = "priceType";

    public static final String kProvider = "provider";

    public static final String kPayUserNickName = "userNickName";
    /**
     * kPayServerId through kPayRoleLevel, and kPayUserId, hold the same strings as kServerId
     * through kRoleLevel and kUserId, so either constant reads the same entry and one map cannot
     * hold the two as separate fields.
     */
    public static final String kPayServerId = "serverId";
    public static final String kPayServerName = "serverName";
    public static final String kPayRoleId = "roleId";
    public static final String kPayRoleName = "roleName";
    public static final String kPayRoleLevel = "roleLevel";
    public static final String kPayCpOrderId = "cpOrderId";
    public static final String kPayUserId = "userId";
    public static final String kPayGameId = "gameId";
    /**
     * Several kPay keys keep the pay prefix in their value, as payGameMoney here, while others
     * drop it, for example kPayPrice is just price.
     */
    public static final String kPayGameMoney = "payGameMoney";
    /**
     * The value abbreviates to payChanOrderId.
     */
    public static final String kPayChannelOrderId = "payChanOrderId";
    public static final String kPayChannel = "payChannel";
    public static final String kPayNotifyUrl = "notifyUrl";
    public static final String kPaySubIapOrderNo = "subIapOrderNo";
    public static final String kPayPrice = "price";
    public static final String kPaySku = "sku";
    public static final String kPayItemName = "itemName";
    public static final String kPayItemDesc = "itemDesc";
    public static final String kPayStatus = "payStatus";
    public static final String kPaySubCode = "paySubCode";
    public static final String kPayCurrencyCode = "currencyCode";
    public static final String kPayMicroPrice = "microPrice";
    public static final String kPayCnyPrice = "cnyPrice";
    public static final String kPayUsdPrice = "usdPrice";
    public static final String kPayExtra = "payExtra";
    public static final String kPaySign = "sign";
    public static final String kPayContext = "context";
    public static final String kPaySubPeriod = "subPeriod";
    /**
     * The value is singular, payConsumeParam, though the constant name ends in Params.
     */
    public static final String kPayConsumeParams = "payConsumeParam";
    public static final String kPayDisplayPrice = "displayPrice";
    public static final String kPaySignAlgorithm = "signAlg";
    public static final String kPayData = "payData";
    public static final String kPayMarkpetPlace = "markpetplace";
    public static final String kPayReceiptId = "receiptId";
    public static final String kPayPeriodUnit = "periodUnit";
    public static final String kPayAgreementNo = "agreementNo";

    public static final String kUrl = "url";
    public static final String kParam = "param";
    public static final String kHttpCode = "httpCode";

    // cancel account
    public static final String kUserId = "userId";
    public static final String kVerifyCode = "verifyCode";

    public static final String kAge = "age";
    /**
     * These three keys use snake_case, unlike kUserId and kVerifyCode just above.
     */
    public static final String kCancelAccount = "cancel_account";
    public static final String kGuestThreshold = "guest_threshold";
    public static final String kGuestAlertThreshold = "guest_alert_threshold";

    // LogEvent
    public static final String kLogEventName = "logEventName";
    public static final String kParamsMap = "paramsMap";

    //custom view config
    public static final String kPageName = "pageName";
    public static final String kPageClassOverride = "pageClassOverride";

    // services open
    public static final String kServiceChatType = "serviceType";
    public static final String kExtendData = "extendData";

    //remoteconfig
    public static final String kLoginAfterInit = "login_after_init";

    //share
    public static final String kShareChannel = "shareChannel";
    public static final String kShareType = "shareType";
    public static final String kShareUrl = "shareUrl";
    public static final String kShareImagePath = "shareImagePath";
    public static final String kShareImageUri = "shareImageUri";
    public static final String kShareImagePaths = "shareImagePaths";
    public static final String kShareImageUrl = "shareImageUrl";
    public static final String kShareText = "shareText";
    public static final String kShareFilePath = "shareFilePath";
    public static final String kShareVideoPath = "shareVideoPath";
    public static final String kShareVideoPaths = "shareVideoPaths";
    public static final String kShareVideoUri = "shareVideoUri";
    public static final String kShareVideoUris = "shareVideoUris";
    public static final String kShareApps = "shareApps";

    //launch mini program
    public static final String kMiniProgramId = "miniProgramId";
    public static final String kPath = "path";

    //artificial certification
    public static final String kActivationUuid = "activation_uuid";

    //change app language
    public static final String kNewLanguage = "newLanguage";

    //set http request fail callback
    public static final String kRequest = "request";

    //push token and platform
    public static final String kPushToken = "pushToken";
    public static final String kPushPlatform = "pushPlatform";

    //achievement id
    public static final String kAchievementID = "achievementID";
    public static final String kLeaderBoardID = "leaderBoardID";
    public static final String kIncrement = "increment";
    public static final String kCount = "count";

    //request permission
    public static final String kPermissions = "permissions";
    public static final String kRequiredPermissions = "required_permissions";
    public static final String kPermissionHint = "permission_hint";

    //welcome default privacy
    public static final String kWelcomeAgreePrivacy = "open_welcome_agree_privacy";

    //game ridname
    public static final String kRidName = "ridName";

    public static final String kSkuDetails = "skuDetails";
    public static final String kPurchaseState = "purchaseState";

    /**
     * The four link fields are static but not final, so they are not compile-time constants: every
     * class reads the current value at run time, and an assignment anywhere changes it for every
     * later reader in the process.
     */
    public static String URL_PRIVACY_PROTOCOL = "https://law.gamestudio.example/zh-cn/privacy_policy.html";
    public static String URL_SERVICE_PROTOCOL = "https://law.gamestudio.example/zh-cn/service_agreement.html";
    public static String URL_Child_PRIVACY_PROTOCOL = "https://www.gamestudio.example/child_privacy_policy.html";
    public static String URL_Share_PRIVACY_PROTOCOL = "https://law.gamestudio.example/zh-cn/share_policy.html";

    /**
     * Each WELCOME_AGREE key pairs with a _URL key below whose value is the same string plus _url;
     * kWelcomeAgreePrivacy above is a different string, open_welcome_agree_privacy, so it never
     * matches WELCOME_AGREE_PRIVACY.
     */
    public static final String WELCOME_AGREE_PRIVACY = "welcome_agree_privacy";
    public static final String WELCOME_AGREE_SERVICE_PROTOCOL = "welcome_agree_svc_protocol";
    public static final String WELCOME_AGREE_CHILDREN_PRIVACY = "welcome_agree_children_privacy";

    public static final String WELCOME_AGREE_PRIVACY_URL = "welcome_agree_privacy_url";
    public static final String WELCOME_AGREE_SERVICE_PROTOCOL_URL = "welcome_agree_svc_protocol_url";
    public static final String WELCOME_AGREE_CHILDREN_PRIVACY_URL = "welcome_agree_children_privacy_url";

    /**
     * uuid_device_id is a different key from kUUID, whose value is uuid, so the two never read the
     * same entry.
     */
    public static final String UUID_DEVICE_ID = "uuid_device_id";
}
