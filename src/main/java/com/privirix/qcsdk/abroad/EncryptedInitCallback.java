/*
 * Runs the SDK's initialization on the activity's UI thread and picks one of two paths from
 * platform.initState. When it is 1, init has already run. The code then either sends
 * initSuccess straight away or, on the first config fetch, requests the init config and decides
 * whether to start an automatic first-launch login. Any other value runs the full setup: it copies
 * the host's JSON config into static SdkConfig fields, sets up the login channels, the store
 * billing client and the install referrer connection, then hands off to
 * platform.initLanguageConfig. Every step shares the platform, activity, config and callback
 * captured by the constructor.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.credentials.CredentialManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.installreferrer.api.InstallReferrerClient;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.privirix.android.tracker.http.HttpRequestDelegate;
import com.privirix.qcsdk.abroad.activity.ConfigurationChangedBroadcastReceive;
import com.privirix.qcsdk.abroad.delegate.EventAdapterDelegate;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.abroad.delegate.TikTokAdapterDelegate;
import com.privirix.qcsdk.obf.ActivationReporter;
import com.privirix.qcsdk.obf.BillingManager;
import com.privirix.qcsdk.obf.BillingQueryCallback;
import com.privirix.qcsdk.obf.CacheStore;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.FacebookHelper;
import com.privirix.qcsdk.obf.FacebookListener;
import com.privirix.qcsdk.obf.GoogleCredentialHelper;
import com.privirix.qcsdk.obf.GoogleSignInHelper;
import com.privirix.qcsdk.obf.InstallReferrerListener;
import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.obf.PermissionRegistry;
import com.privirix.qcsdk.obf.ReportManager;
import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.obf.ReviewHelper;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.obf.TwitterHelper;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All four fields are final and only read. config may be null, which selects the branch that skips
 * config parsing.
 */
public final class EncryptedInitCallback implements Runnable {
   public final QCPlatformEx platform;
   public final Activity activity;
   public final JSONObject config;
   public final QCSDKCallback callback;

   public EncryptedInitCallback(QCPlatformEx platform, Activity activity, JSONObject config, QCSDKCallback callback) {
      this.platform = platform;
      this.activity = activity;
      this.config = config;
      this.callback = callback;
   }

   @Override
   public final void run() {
      Log.i("EncryptedPreferences", "init initEncrypted callback");
      // The whole body is posted to the UI thread, so run() may be called from a background
      // thread. The receivers, clients and SDK helpers below are all created on the UI thread.
      this.activity.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            // The error-reporting HTTP delegate is set up on every call, before the initState
            // check, so even a repeated init after success re-runs these two calls.
            HttpRequestDelegate.getInstance().registerServiceImpls();
            HttpRequestDelegate.getInstance().init(EncryptedInitCallback.this.activity.getApplication(), "https://%s.privirix.com/error");

            try {
               // The null check keeps one CONFIGURATION_CHANGED receiver per platform. It is
               // registered on the application context, so it outlives this activity, and a failed
               // registration is only printed so init continues.
               if (EncryptedInitCallback.this.platform.broadcastReceive == null) {
                  EncryptedInitCallback.this.platform.broadcastReceive = new ConfigurationChangedBroadcastReceive();
                  IntentFilter filter = new IntentFilter();
                  filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                  EncryptedInitCallback.this.activity.getApplicationContext().registerReceiver(EncryptedInitCallback.this.platform.broadcastReceive, filter);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            // States 0 and 2 only log here. Neither equals 1, so both still fall into the full
            // setup branch below.
            if (EncryptedInitCallback.this.platform.initState == 0 || EncryptedInitCallback.this.platform.initState == 2) {
               Log.e("QCPlatformEx", "init SDK is process.");
            }

            if (EncryptedInitCallback.this.platform.initState == 1) {
               Log.e("QCPlatformEx", "init SDK is already finished.");
               // initConfigData records whether the remote init config has been fetched. When it
               // is already true, the host just gets initSuccess again from the else branch.
               if (!EncryptedInitCallback.this.platform.initConfigData) {
                  // checkPrivacyEndSuccess receives true when this start did not come through the
                  // privacy check.
                  boolean fromPrivacyUnchecked = !EncryptedInitCallback.this.platform.isStartFromPrivacyChecked;
                  EncryptedInitCallback.this.platform.checkPrivacyEndSuccess(EncryptedInitCallback.this.activity, fromPrivacyUnchecked);
                  // The config request is asynchronous. Its result is moved back to the UI thread
                  // before any SdkConfig field is read or any login starts.
                  SdkConfig.requestInitConfig(new ResultCallback() {
                     @Override
                     public final void execute(final Object result) {
                        ActivityUtil.runOnUIThread(new Runnable() {
                           @Override
                           public final void run() {
                              // A null result means the fetch failed. The else branch clears
                              // initConfigData and sends initFail, so a later init call fetches
                              // again.
                              if (result != null) {
                                 Log.i("QcPlat", "QCPlatformEx initSuccess");
                                 if (SdkConfig.reportMode == 2) {
                                    ReportManager.ReportSender.reporter.report(ActivityUtil.getAppContext(), SdkConfig.reportParams);
                                 }

                                 // This is set before the first-start logic, so an init call made
                                 // during the login below takes the immediate initSuccess path.
                                 platform.initConfigData = true;

                                 // first start: privacy not shown by the SDK and no start flag stored yet
                                 boolean firstStart;
                                 // firstStart is true only when the SDK does not show its own
                                 // privacy screen and the stored first_start_app flag is empty or
                                 // "0". Any other stored value, or isShowPrivacy being true, gives
                                 // false.
                                 firstStartCheck: {
                                    if (!SdkConfig.isShowPrivacy) {
                                       String firstStartFlag = CacheStore.get("com.privirix.qcabroadsdk.ProtocolCache", "first_start_app");
                                       if (TextUtils.isEmpty(firstStartFlag) || "0".equals(firstStartFlag)) {
                                          firstStart = true;
                                          break firstStartCheck;
                                       }
                                    }

                                    firstStart = false;
                                 }

                                 String lastAccountType;
                                 // Quick login takes priority over guest login when both could
                                 // apply. Both branches write first_start_app as "1" before
                                 // logging in, so the next launch is not a first start even if
                                 // that login fails.
                                 if (firstStart && !TextUtils.isEmpty(SdkConfig.quickLoginType)) {
                                    lastAccountType = CacheStore.get("com.privirix.qcabroadsdk.LoginCache", "last_acct_type");
                                    CacheStore.put("com.privirix.qcabroadsdk.ProtocolCache", "first_start_app", String.valueOf(1));
                                    // An auto-login starts only when the last account type is null
                                    // or one of the listed known types. Any other stored value
                                    // just reports initSuccess with no login.
                                    if (lastAccountType == null || lastAccountType.equals("none") || lastAccountType.equals("guest") || lastAccountType.equals("account") || lastAccountType.equals("google") || lastAccountType.equals("google_game") || lastAccountType.equals("facebook") || lastAccountType.equals("twitter") || lastAccountType.equals("amazon") || lastAccountType.equals("sms") || lastAccountType.equals("huawei")) {
                                       SdkConfig.isGuestLogin = false;
                                       // initSuccess is sent before login starts, so the host sees
                                       // init complete before any login result.
                                       CallbackDispatcher.getInstance().initSuccess();
                                       // quickLoginType maps to the type code given to
                                       // AccountManager.login. For example "google" gives 4,
                                       // "facebook" 8 and "sms" 10, and an unrecognised value
                                       // falls to 3, the same code the guest path uses.
                                       if ("privirix".equals(SdkConfig.quickLoginType)) {
                                          AccountManager.instance.login(EncryptedInitCallback.this.activity, 2, true);
                                       } else if ("google".equals(SdkConfig.quickLoginType)) {
                                          AccountManager.instance.login(EncryptedInitCallback.this.activity, 4, true);
                                       } else if ("google_game".equals(SdkConfig.quickLoginType)) {
                                          AccountManager.instance.login(EncryptedInitCallback.this.activity, 5, true);
                                       } else if ("facebook".equals(SdkConfig.quickLoginType)) {
                                          AccountManager.instance.login(EncryptedInitCallback.this.activity, 8, true);
                                       } else if ("twitter".equals(SdkConfig.quickLoginType)) {
                                          AccountManager.instance.login(EncryptedInitCallback.this.activity, 9, true);
                                       } else if ("amazon".equals(SdkConfig.quickLoginType)) {
                                          AccountManager.instance.login(EncryptedInitCallback.this.activity, 6, true);
                                       } else if ("huawei".equals(SdkConfig.quickLoginType)) {
                                          AccountManager.instance.login(EncryptedInitCallback.this.activity, 7, true);
                                       } else if ("sms".equals(SdkConfig.quickLoginType)) {
                                          AccountManager.instance.login(EncryptedInitCallback.this.activity, 10, true);
                                       } else {
                                          AccountManager.instance.login(EncryptedInitCallback.this.activity, 3, true);
                                       }
                                    } else {
                                       CallbackDispatcher.getInstance().initSuccess();
                                    }
                                 } else if (firstStart && SdkConfig.isGuestLoginAllowed && SdkConfig.loginGuest == 2) {
                                    lastAccountType = CacheStore.get("com.privirix.qcabroadsdk.LoginCache", "last_acct_type");
                                    CacheStore.put("com.privirix.qcabroadsdk.ProtocolCache", "first_start_app", String.valueOf(1));
                                    if (lastAccountType != null && !lastAccountType.equals("none") && !lastAccountType.equals("guest")) {
                                       CallbackDispatcher.getInstance().initSuccess();
                                    } else {
                                       SdkConfig.isGuestLogin = true;
                                       CallbackDispatcher.getInstance().initSuccess();
                                       AccountManager.instance.login(EncryptedInitCallback.this.activity, 3, true);
                                    }
                                 } else {
                                    CallbackDispatcher.getInstance().initSuccess();
                                 }
                              } else {
                                 Log.i("QcPlat", "QCPlatformEx initFail");
                                 platform.initConfigData = false;
                                 CallbackDispatcher.getInstance().initFail();
                              }

                           }
                        });
                     }
                  });
               } else {
                  CallbackDispatcher.getInstance().initSuccess();
               }

            } else {
               // With a null config none of the keys below are read and SdkConfig keeps its
               // current values. The only change is the customer id, taken from the UUID when the
               // event adapter class is found.
               if (EncryptedInitCallback.this.config != null) {
                  if (EncryptedInitCallback.this.config.has("sdk_area")) {
                     // sdkArea becomes 2 for "sg" and 1 for any other value. When sdk_area is
                     // absent, the previous value stays.
                     SdkConfig.sdkArea = "sg".equals(EncryptedInitCallback.this.config.optString("sdk_area", "sg")) ? 2 : 1;
                  }

                  EncryptedInitCallback.this.config.optString("game_version", null);
                  // language is mandatory. A missing key rethrows the JSONException as a
                  // RuntimeException, and an empty value reaches the IllegalArgumentException
                  // below; a non-empty value breaks out of the block and skips the throw. Either
                  // exception leaves the UI runnable, so nothing after this point runs.
                  languageCheck: {
                     try {
                        SdkConfig.language = EncryptedInitCallback.this.config.getString("language");
                        if (!TextUtils.isEmpty(SdkConfig.language)) {
                           break languageCheck;
                        }

                        Log.e("QCPlatformEx", "The language invalid!");
                     } catch (JSONException e) {
                        Log.e("QCPlatformEx", "The language is a required field!");
                        throw new RuntimeException(e);
                     }

                     throw new IllegalArgumentException("The language invalid! Please set it first.");
                  }

                  // When the event adapter's class is present, the customer id is the platform
                  // UUID and both config keys are ignored. Otherwise af_customer_id is used,
                  // falling back to the second key, which can leave the id null.
                  if (EventAdapterDelegate.getInstance().isClassFound) {
                     SdkConfig.afCustomerId = QCPlatform.getInstance().getUUID();
                  } else {
                     String customerId = EncryptedInitCallback.this.config.optString("af_customer_id", null);
                     if (!TextUtils.isEmpty(customerId)) {
                        SdkConfig.afCustomerId = customerId;
                     } else {
                        SdkConfig.afCustomerId = EncryptedInitCallback.this.config.optString("appsflyer_id", null);
                     }
                  }

                  Log.d("QCPlatformEx", LogStringBuilder.create("af_customer_id:").append(SdkConfig.afCustomerId).toString());
                  // Flag defaults: the privacy screen and hidden bar are on, and the audit-status
                  // check is off.
                  SdkConfig.isShowPrivacy = EncryptedInitCallback.this.config.optBoolean("isShowPrivacy", true);
                  SdkConfig.isCheckAuditStatus = EncryptedInitCallback.this.config.optBoolean("isCheckAuditStatus", false);
                  SdkConfig.isHideBar = EncryptedInitCallback.this.config.optBoolean("isHideBar", true);
                  SdkConfig.iapPayType = EncryptedInitCallback.this.config.optString("iap_pay_type", "googleplay");
                  // publish_platform defaults to the pay type just read. "google" is normalised to
                  // "googleplay", so later comparisons see one spelling.
                  String publishPlatform = EncryptedInitCallback.this.config.optString("publish_platform", SdkConfig.iapPayType);
                  SdkConfig.publishPlatform = publishPlatform;
                  if ("google".equals(publishPlatform)) {
                     SdkConfig.publishPlatform = "googleplay";
                  }

                  // A special-edition resource value of 1 or 2 overrides app_publish_area with 2.
                  // For example, config 0 with resource "1" gives 2.
                  SdkConfig.appPublishArea = EncryptedInitCallback.this.config.optInt("app_publish_area", 0);
                  String specialEdition = ActivityUtil.getString(EncryptedInitCallback.this.activity.getApplicationContext(), "qc_is_tw_special_edition");
                  if ("1".equals(specialEdition) || "2".equals(specialEdition)) {
                     SdkConfig.appPublishArea = 2;
                  }

                  SdkConfig.isEncryptedShared = EncryptedInitCallback.this.config.optBoolean("isEncryptedShared", false);
                  SdkConfig.isShowBindGift = EncryptedInitCallback.this.config.optBoolean("isShowBindGift", false);
                  SdkConfig.isHiddenLoginBackBtn = EncryptedInitCallback.this.config.optBoolean("isHiddenLoginBackBtn", false);
                  SdkConfig.isSilentForceLogout = EncryptedInitCallback.this.config.optBoolean("isSilentForceLogout", false);
                  SdkConfig.isHidePurchaseDialog = EncryptedInitCallback.this.config.optBoolean("isHidePurchaseDialog", false);
                  String skuType = EncryptedInitCallback.this.config.optString("google_sku_type", "inapp");
                  BillingManager billingManager = BillingManager.instance;
                  // BillingManager accepts only "inapp", "subs" or "inapp,subs"; an empty or other
                  // value becomes "inapp". setSkuTypes below still receives the raw string, not
                  // the normalised one.
                  if (TextUtils.isEmpty(skuType)) {
                     billingManager.skuType = "inapp";
                  } else if (!"inapp".equals(skuType) && !"subs".equals(skuType) && !"inapp,subs".equals(skuType)) {
                     billingManager.skuType = "inapp";
                  } else {
                     billingManager.skuType = skuType;
                  }
                  IapAdapterDelegate.getInstance().setSkuTypes(skuType);
                  SdkConfig.quickLoginType = EncryptedInitCallback.this.config.optString("quick_login_type", null);
                  //loginParams
                  if (EncryptedInitCallback.this.config.optJSONObject("loginParams") != null) {
                     JSONObject loginParams = EncryptedInitCallback.this.config.optJSONObject("loginParams");
                     SdkConfig.loginPrivirix = loginParams.optBoolean("login_privirix", true);
                     SdkConfig.loginFacebook = loginParams.optBoolean("login_facebook", true);
                     SdkConfig.loginTwitter = loginParams.optBoolean("login_twitter", true);
                     SdkConfig.loginGoogle = loginParams.optBoolean("login_google", true);
                     SdkConfig.loginGoogleGame = loginParams.optBoolean("login_google_game", false);
                     SdkConfig.loginPhone = loginParams.optBoolean("login_phone", true);
                     SdkConfig.loginAmazon = loginParams.optBoolean("login_amazon", false);
                     SdkConfig.loginHuawei = loginParams.optBoolean("login_huawei", false);
                     // A loginGuest of 2 is the value the first-start guest login checks in the
                     // config callback above.
                     SdkConfig.loginGuest = loginParams.optInt("login_guest", 0);
                     // Index values are stored as given. Several defaults share a slot; for
                     // example Amazon, Huawei and Facebook all default to 3.
                     SdkConfig.loginPrivirixIndex = loginParams.optInt("login_privirix_index", 1);
                     SdkConfig.loginGoogleIndex = loginParams.optInt("login_google_index", 2);
                     SdkConfig.loginAmazonIndex = loginParams.optInt("login_amazon_index", 3);
                     SdkConfig.loginHuaweiIndex = loginParams.optInt("login_huawei_index", 3);
                     SdkConfig.loginFacebookIndex = loginParams.optInt("login_facebook_index", 3);
                     SdkConfig.loginGoogleGameIndex = loginParams.optInt("login_google_game_index", 4);
                     SdkConfig.loginTwitterIndex = loginParams.optInt("login_twitter_index", 4);
                     SdkConfig.loginPhoneIndex = loginParams.optInt("login_phone_index", 5);
                     SdkConfig.loginGuestIndex = loginParams.optInt("login_guest_index", 6);
                  }

                  //permissions
                  try {
                     EncryptedInitCallback.this.config.optBoolean("add_default_permission_hint", true);
                     String permission;
                     if (EncryptedInitCallback.this.config.has("permission_description")) {
                        EncryptedInitCallback.this.config.optString("permission_description", null);
                     }

                     if (EncryptedInitCallback.this.config.has("permission_reject_result")) {
                        EncryptedInitCallback.this.config.optString("permission_reject_result", null);
                     }

                     // permissions and permission_hint are parallel arrays matched by index;
                     // either may be absent.
                     JSONArray permissions = EncryptedInitCallback.this.config.optJSONArray("permissions");
                     JSONArray permissionHints = EncryptedInitCallback.this.config.optJSONArray("permission_hint");
                     if (permissions != null) {
                        for(int index = 0; index < permissions.length(); ++index) {
                           permission = permissions.getString(index);
                           // A permission that is already registered is skipped together with its
                           // hint, so a duplicate never adds a second hint. Each newly added
                           // permission gets exactly one addHint call, with "" when the hint array
                           // is missing or that entry is not a string.
                           if (!PermissionRegistry.config.permissions.contains(permission)) {
                              PermissionRegistry.config.permissions.add(permission);
                              // A hint array shorter than permissions gives "" for the
                              // permissions past its end.
                              if (permissionHints != null && permissionHints.opt(index) instanceof String) {
                                 String hint = permissionHints.getString(index);
                                 PermissionRegistry.config.addHint(hint);
                              } else {
                                 PermissionRegistry.config.addHint("");
                              }
                           }
                        }
                     }

                     // required_permissions is deduplicated the same way but carries no hints.
                     JSONArray requiredPermissions = EncryptedInitCallback.this.config.optJSONArray("required_permissions");
                     if (requiredPermissions != null) {
                        for(int index = 0; index < requiredPermissions.length(); ++index) {
                           permission = requiredPermissions.getString(index);
                           if (!PermissionRegistry.config.requiredPermissions.contains(permission)) {
                              PermissionRegistry.config.requiredPermissions.add(permission);
                           }
                        }
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               } else {
                  if (EventAdapterDelegate.getInstance().isClassFound) {
                     SdkConfig.afCustomerId = QCPlatform.getInstance().getUUID();
                  }

                  Log.d("QCPlatformEx", LogStringBuilder.create("def af_customer_id:").append(SdkConfig.afCustomerId).toString());
               }
               platform.onConfigurationChanged(EncryptedInitCallback.this.activity.getApplicationContext());


               String specialEdition = ActivityUtil.getString(EncryptedInitCallback.this.activity.getApplicationContext(), "qc_is_tw_special_edition");
               // This runs after loginParams, so a special-edition value of 0 or 3 turns phone
               // login off even if login_phone was true. Values 1 and 2 leave it unchanged.
               if ("0".equals(specialEdition) || "3".equals(specialEdition)) {
                  SdkConfig.loginPhone = false;
               }

               // login channel setup
               AccountManager accountManager = AccountManager.instance;
               // Login channels are wired only for the flags enabled above. Twitter, below, is
               // initialised every time regardless of its flag.
               if (SdkConfig.loginGoogle) {
                  GoogleCredentialHelper credentialHelper = GoogleCredentialHelper.getInstance();
                  credentialHelper.enabled = true;
                  Log.i("b0", "init");
                  // If the static CredentialManager.create is missing at runtime
                  // (NoSuchMethodError) or throws, the Companion factory is used instead.
                  // credentialManager is therefore assigned unless that fallback fails too.
                  try {
                     credentialHelper.credentialManager = CredentialManager.create(ActivityUtil.getAppContext());
                  } catch (NoSuchMethodError e) {
                     Log.e("b0", LogStringBuilder.create("init error: ").append(e.getMessage()).toString());
                     credentialHelper.credentialManager = CredentialManager.Companion.create(ActivityUtil.getAppContext());
                  } catch (Exception e) {
                     e.printStackTrace();
                     credentialHelper.credentialManager = CredentialManager.Companion.create(ActivityUtil.getAppContext());
                  }

                  GoogleSignInHelper signInHelper = GoogleSignInHelper.getInstance();
                  signInHelper.enabled = true;
                  String serverClientId = ActivityUtil.getAppMetaData("GoogleClientServerID");
                  // The sign-in client asks for an ID token for the server client id read from app
                  // meta-data, plus the user's email and profile.
                  GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(serverClientId).requestEmail().requestProfile();
                  ActivityUtil.getAppString("app_id");
                  ActivityUtil.getAppString("google_client_app_id");
                  String gamesAppId = ActivityUtil.getAppMetaData("com.google.android.gms.games.APP_ID");
                  ActivityUtil.getAppMetaDataInt("com.google.android.gms.version");
                  TextUtils.isEmpty(gamesAppId);
                  GoogleSignInOptions options = builder.build();
                  signInHelper.signInClient = GoogleSignIn.getClient(ActivityUtil.getAppContext(), options);
               }

               if (SdkConfig.loginAmazon) {
                  // Amazon login is set up through the IAP adapter's init with an empty params
                  // object, separately from Amazon payments below.
                  IapAdapterDelegate.getInstance().init(EncryptedInitCallback.this.activity, new JSONObject(), "amazon");
               }

               if (SdkConfig.loginFacebook) {
                  FacebookHelper facebookHelper = FacebookHelper.getInstance();
                  // The null check makes Facebook setup one-time, so a second full init does not
                  // register a second login callback.
                  if (facebookHelper.callbackManager == null) {
                     facebookHelper.initialized = true;
                     facebookHelper.callbackManager = CallbackManager.Factory.create();
                     LoginManager.getInstance().registerCallback(facebookHelper.callbackManager, facebookHelper.loginCallback);
                     facebookHelper.listener = new FacebookListener(facebookHelper);
                     facebookHelper.eventsLogger = AppEventsLogger.newLogger(ActivityUtil.getAppContext());
                  }
               }

               if (SdkConfig.loginHuawei) {
                  IapAdapterDelegate.getInstance().init(EncryptedInitCallback.this.activity, new JSONObject(), "huawei");
               }

               TwitterHelper.getInstance();
               // The consumer key and secret are read from app string resources at this point.
               Twitter.initialize(new TwitterConfig.Builder(ActivityUtil.getAppContext()).logger(new DefaultLogger(Log.DEBUG))
                     .twitterAuthConfig(new TwitterAuthConfig(ActivityUtil.getAppString("twitter_consumer_key"),
                     ActivityUtil.getAppString("twitter_consumer_secret"))).debug(true).build());
               // The saved session is restored only after every login channel above has been set
               // up.
               accountManager.session = accountManager.restoreSession();

               ReviewHelper.instance.reviewManager = ReviewManagerFactory.create(EncryptedInitCallback.this.activity.getApplicationContext());
               TikTokAdapterDelegate.getInstance().registerServiceImpls();
               TikTokAdapterDelegate.getInstance().init(EncryptedInitCallback.this.activity);
               // The host callback held by this runnable is handed to the TikTok adapter after the
               // adapter is initialised.
               TikTokAdapterDelegate.getInstance().setSDKCallback(callback);

               // Pay type routing: "amazon" uses the IAP adapter. "huawei", "onestore",
               // "samsungstore" and "google" use the adapter with a PublicKey param. Every other
               // value, including the default "googleplay", uses Play Billing directly.
               if ("amazon".equals(SdkConfig.iapPayType)) {
                  IapAdapterDelegate.getInstance().initIap(activity, new JSONObject(), "amazon");
               } else if (!"huawei".equals(SdkConfig.iapPayType) && !"onestore".equals(SdkConfig.iapPayType) && !"samsungstore".equals(SdkConfig.iapPayType) && !"google".equals(SdkConfig.iapPayType)) {
                  BillingManager billingManager = BillingManager.instance;
                  BillingClient billingClient = billingManager.billingClient;
                  // A ready billing client is reused. A null or disconnected one is rebuilt with
                  // pending one-time purchases enabled and BillingManager as its purchases
                  // listener, then reconnected.
                  if (billingClient == null || !billingClient.isReady()) {
                     billingManager.billingClient = BillingClient.newBuilder(ActivityUtil.getAppContext())
                           .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                           .setListener(billingManager).build();
                     billingManager.startConnection(new BillingQueryCallback(), true);
                  }
               } else {
                  try {
                     // Every store in this branch gets the onestore_public_key resource as
                     // PublicKey, which may be null.
                     String publicKey = ActivityUtil.getString(activity.getApplicationContext(), "onestore_public_key", null);
                     JSONObject iapParams = new JSONObject();
                     iapParams.put("PublicKey", publicKey);
                     IapAdapterDelegate.getInstance().initIap(activity, iapParams, SdkConfig.iapPayType);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }

               ActivationReporter activationReporter = ActivationReporter.getInstance();
               InstallReferrerClient referrerClient = activationReporter.referrerClient;
               // This follows the same reuse rule as billing: the install referrer connection is
               // rebuilt only if it is missing or not ready.
               if (referrerClient == null || !referrerClient.isReady()) {
                  activationReporter.referrerClient = InstallReferrerClient.newBuilder(ActivityUtil.getAppContext()).build();
                  activationReporter.startConnection(new InstallReferrerListener());
               }

               // These two calls end the full path. initLanguageConfig receives the same config,
               // which may be null.
               SdkConfig.onInitFinished();
               platform.initLanguageConfig(activity, config);
            }
         }
      });
   }
}
