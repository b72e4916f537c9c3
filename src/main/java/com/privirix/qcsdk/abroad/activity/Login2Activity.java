/*
 * Shows the SDK's sign-in chooser. SdkConfig flags decide which sign-in methods are offered; each
 * becomes a LoginOption, the list is sorted by its configured order, and the options are laid out
 * as large buttons plus a compact icon row. Taps go either to AccountManager.startLogin or to a
 * separate activity. buildLoginButtons runs in onCreate, again when the remote config fetch
 * returns, and again after a configuration change, so it must work on a freshly set content view
 * each time. All handlers share the static QCBaseActivity.lastClickTime for debouncing, and
 * results from external sign-in screens come back through onActivityResult, which forwards them to
 * several dispatchers and hides the progress overlay.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.obf.PlayGamesSignInHelper;
import com.privirix.qcsdk.obf.TwitterHelper;
import com.privirix.qcsdk.obf.CacheStore;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.FacebookHelper;
import com.privirix.qcsdk.obf.GoogleSignInHelper;
import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Relies on QCBaseActivity for progressView, contentView, initViews and the static lastClickTime
 * that every click handler here reads and writes.
 */
public class Login2Activity extends QCBaseActivity
{
	public static final int initialIndex = 0;
	/**
	 * Holds the full-width buttons; buildLoginButtons empties and refills it on every call, so the
	 * buttons always match the latest config.
	 */
	public LinearLayout centerLayout;
	/**
	 * Together with underOrLayout, this separator row is shown only when there are more than three
	 * options, dividing the large buttons from the compact row below.
	 */
	public LinearLayout underLineLayout;
	public LinearLayout underOrLayout;
	/**
	 * This second separator row is made visible only when there are seven or more options; every
	 * other layout branch hides it or leaves it hidden.
	 */
	public LinearLayout underOrLayout2;
	/**
	 * These four compact slots are filled by position in the sorted list (indices 3, 4, 5 and 6),
	 * whatever provider sits there, so their ids name slots rather than providers.
	 */
	public LinearLayout fbLoginLayout;
	public LinearLayout twitterLoginLayout;
	public LinearLayout phoneLoginLayout;
	public LinearLayout guestLoginLayout;

	/**
	 * Assigned on each buildLoginButtons call before any item is inflated.
	 */
	public LayoutInflater inflater = null;
	/**
	 * Describes one sign-in choice in both forms it may take: the large button (title, text
	 * colour, pixel text size, background) and the compact slot (icon and short label). Each
	 * string resource comes with a key for ActivityUtil.getLocalizedString, and order is the sort
	 * key.
	 */
	public final class LoginOption
	{
		public int backgroundRes;
		public int iconRes;
		public int titleRes;
		public int textColorRes;
		public String titleKey;
		/**
		 * Stored in pixels and applied with COMPLEX_UNIT_PX, so it must not be converted again
		 * when it is set.
		 */
		public int textSize;
		public int labelRes;
		public String labelKey;
		/**
		 * Comes from a per-provider SdkConfig value; smaller values sort first, so the three
		 * smallest get the large buttons.
		 */
		public int order;
		/**
		 * True when this option's type string equals the cached last login type, which shows the
		 * red badge on the button.
		 */
		public boolean showBadge;
		public OnClickListener clickListener;
	}

	// 500ms 内的重复点击返回 true，并记录本次点击时间
	public static boolean isRapidClick()
	{
		long currentTimeMillis = System.currentTimeMillis();
		// Example: taps at 1000 ms and 1400 ms give 400 < 500, so the second tap is rapid. The
		// stamp still moves to 1400, so a third tap at 1800 is rapid as well, because rejected
		// taps also refresh the stamp.
		boolean rapid = currentTimeMillis - QCBaseActivity.lastClickTime < 500L;
		QCBaseActivity.lastClickTime = currentTimeMillis;
		return rapid;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.qc_activity_login);
		ActivityUtil.addActivity(this);
		initViews();
		// Must be looked up before any tap or result arrives, because the click handlers and
		// onActivityResult change this view's visibility.
		progressView = findViewById(R.id.progress_rLayout);
		contentView = findViewById(android.R.id.content);

		buildLoginButtons();

		// The callback's thread is not controlled here, so the rebuild is posted to the UI thread;
		// a null result leaves the buttons built above unchanged.
		SdkConfig.fetchConfig(new ResultCallback()
		{
			@Override
			public void execute(Object result)
			{
				ActivityUtil.runOnUIThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(result != null)
						{
							Log.i("Login2Activity", "fetch_config initSuccess");
							// The fetch can finish after onResume has already closed this screen;
							// in that case no rebuild is done.
							if (isFinishing()) {
								return;
							}
							buildLoginButtons();
						}
					}
				});
			}
		});
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		// Setting the content view again throws away the old view tree, so progressView and
		// contentView are looked up again and every button is rebuilt for the new configuration.
		super.onConfigurationChanged(newConfig);

		this.setContentView(R.layout.qc_activity_login);
		progressView = findViewById(R.id.progress_rLayout);
		contentView = findViewById(android.R.id.content);

		buildLoginButtons();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	public String lastLoginType = null;
	public boolean pendingExternalLogin = false;

	@Override
	public final void onResume() {
		super.onResume();
		IapAdapterDelegate.getInstance().onResume(this);

		// Only the Amazon handler sets this flag. On the first resume after that flow, the
		// debounce stamp and the overlay are reset here as well as in onActivityResult.
		if (pendingExternalLogin) {
			pendingExternalLogin = false;
			lastClickTime = 0L;
			progressView.setVisibility(View.GONE);
		}

		// Any login state other than 1 closes this chooser through ActivityUtil, on every resume
		// including the first one.
		if (AccountManager.instance.getLoginState() != 1) {
			ActivityUtil.finish(Login2Activity.this);
		}
	}

	/**
	 * Rebuilds the entire chooser: back-button visibility, brand logo, badge source, option list,
	 * sort, and then one of two layouts depending on whether more than three options exist. Every
	 * view is looked up again, so the method is correct after setContentView replaces the layout.
	 */
	public final void buildLoginButtons() {
		/*
		 * 返回按钮是否显示由配置决定
		 */
		if (SdkConfig.isHiddenLoginBackBtn) {
			// The back button may be missing from the layout, so both branches check for null
			// before changing its visibility.
			if (this.findViewById(R.id.btnBack) != null) {
				this.findViewById(R.id.btnBack).setVisibility(View.GONE);
			}
		} else {
			if (this.findViewById(R.id.btnBack) != null) {
				this.findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
			}
		}
		// Unlike the back button, this TextView is used without a null check, so the layout must
		// contain it.
		TextView orText = (TextView) this.findViewById(R.id.under_sdk_txt_or);
		orText.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_txt_or, "qc_sdk_txt_or"));
		centerLayout = (LinearLayout)findViewById(R.id.center_field);
		ImageView logoImage = (ImageView) this.findViewById(R.id.qc_login_image);

		// The logo is picked by an exact match on SdkConfig.gameBrand; any other value, including
		// null, gets the default circle logo.
		if (logoImage != null)
		{
			if ("SNELL_GAME".equals(SdkConfig.gameBrand))
			{
				logoImage.setImageResource(R.drawable.qc_icon_snellgame_circle_logo);
			}
			else if ("ULTRA_PLAYER".equals(SdkConfig.gameBrand))
			{
				logoImage.setImageResource(R.drawable.qc_icon_ultraplayers_circle_logo);
			}
			else if ("VISION_NETWORK".equals(SdkConfig.gameBrand))
			{
				logoImage.setImageResource(R.drawable.qc_img_circle_logo);
			}
			else
			{
				logoImage.setImageResource(R.drawable.gl_circle_logo);
			}
		}
		underLineLayout = (LinearLayout)this.findViewById(R.id.under_line_linear);
		underOrLayout2 = (LinearLayout)this.findViewById(R.id.under_or_linear2);
		underOrLayout = (LinearLayout)this.findViewById(R.id.under_or_linear);

		/*** 第四行的登录等 */
		fbLoginLayout = (LinearLayout)this.findViewById(R.id.fb_login_layout);
		twitterLoginLayout = (LinearLayout)this.findViewById(R.id.twitter_login_layout);
		phoneLoginLayout = (LinearLayout)this.findViewById(R.id.phone_login_layout);
		guestLoginLayout = (LinearLayout)this.findViewById(R.id.guest_login_layout);

		/*
		 * 默认上次登录方式显示小红点
		 */
		lastLoginType = CacheStore.get("com.privirix.qcabroadsdk.LoginCache", "last_acct_type");
		// The account-type key takes priority; the older login-type key is used only when that
		// value is empty or exactly "none". For example, account type "none" with login type
		// "google" puts the badge on the Google button.
		if (TextUtils.isEmpty(lastLoginType) || lastLoginType.equals("none"))
		{
			lastLoginType = CacheStore.get("com.privirix.qcabroadsdk.LoginCache", "last_login_type");
		}
		Log.i("Login2Activity", LogStringBuilder.create(" last_login_type: ").append(lastLoginType).toString());

		inflater = LayoutInflater.from(this);

		ActivityUtil.getString(this.getApplicationContext(), "qc_is_tw_special_edition");
		final ArrayList<LoginOption> loginOptions = new ArrayList<>();
		String language = AppLanguageUtils.getCurAppLanguage();
		// With the app language "vi-vn" and vietnamLoginMode 1, only the account option is
		// offered; loginPrivirix and every other provider flag are ignored.
		if ("vi-vn".equals(language) && SdkConfig.vietnamLoginMode == 1)
		{
			LoginOption option = new LoginOption();
			option.iconRes = R.drawable.qc_img_circle_logo;
			option.backgroundRes = R.drawable.qc_drawable_3rd_login_btn;
			option.order = SdkConfig.loginPrivirixIndex;
			option.titleRes = R.string.qc_sdk_login_qc;
			option.titleKey = "qc_sdk_login_qc";
			option.textColorRes = R.color.qc_white;
			option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
			option.labelRes = R.string.qc_sdk_account_qc;
			option.labelKey = "qc_sdk_account_qc";
			option.showBadge = "account".equals(lastLoginType);
			option.clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickPwdLogin(v);
				}
			};
			loginOptions.add(option);
		}
		else {

			// Otherwise each enabled provider appends one option in this fixed sequence. The final
			// positions come from the sort below, so this sequence only decides ties.
			if (SdkConfig.loginPrivirix)
			{
				LoginOption option = new LoginOption();
				// Uses the same brand-to-logo mapping as the header image above, so the account
				// button shows the same logo as the header.
				if ("SNELL_GAME".equals(SdkConfig.gameBrand))
				{
					option.iconRes = R.drawable.qc_icon_snellgame_circle_logo;
				}
				else if ("ULTRA_PLAYER".equals(SdkConfig.gameBrand))
				{
					option.iconRes = R.drawable.qc_icon_ultraplayers_circle_logo;
				}
				else if ("VISION_NETWORK".equals(SdkConfig.gameBrand))
				{
					option.iconRes = R.drawable.qc_img_circle_logo;
				}
				else
				{
					option.iconRes = R.drawable.gl_circle_logo;
				}
				option.backgroundRes = R.drawable.qc_drawable_3rd_login_btn;
				option.order = SdkConfig.loginPrivirixIndex;
				option.titleRes = R.string.qc_sdk_login_qc;
				option.titleKey = "qc_sdk_login_qc";
				option.textColorRes = R.color.qc_white;
				option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
				option.labelRes = R.string.qc_sdk_account_qc;
				option.labelKey = "qc_sdk_account_qc";
				option.showBadge = "account".equals(lastLoginType);
				option.clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickPwdLogin(v);
					}
				};
				loginOptions.add(option);
			}

			if (SdkConfig.loginGoogle)
			{
				LoginOption option = new LoginOption();
				option.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
				option.order = SdkConfig.loginGoogleIndex;
				option.iconRes = R.drawable.googleg_standard_color_18;
				option.titleRes = R.string.qc_sdk_login_google;
				option.titleKey = "qc_sdk_login_google";
				option.textColorRes = R.color.qc_color_normal_text;
				option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
				option.labelRes = R.string.qc_sdk_google;
				option.labelKey = "qc_sdk_google";
				option.showBadge = "google".equals(lastLoginType);
				option.clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickGoogleSignIn(v);
					}
				};
				loginOptions.add(option);
			}
			if (SdkConfig.loginGoogleGame)
			{
				/**
				 * google登录
				 */
				LoginOption option = new LoginOption();
				option.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
				option.order = SdkConfig.loginGoogleGameIndex;
				option.iconRes = R.drawable.google_play_game;
				option.titleRes = R.string.qc_sdk_login_google_game;
				option.titleKey = "qc_sdk_login_google_game";
				option.textColorRes = R.color.qc_color_normal_text;
				// The Google Play Games title size is the label_18 dimen minus the label_5 dimen
				// for these eight languages, and minus the label_3 dimen for all others. The
				// resulting pixel value is fixed here, before the view exists.
				if("en-us".equals(language) || "ja-jp".equals(language) || "id-id".equals(language) || "es-es".equals(language)
						|| "fr-fr".equals(language) || "it-it".equals(language) || "pt-pt".equals(language) || "ko-kr".equals(language))
				{
					option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18) - getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_5);//文本大小偏差值为5
				}
				else
				{
					option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18) - getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_3);//文本大小偏差值为3
				}
				option.labelRes = R.string.qc_sdk_google_game;
				option.labelKey = "qc_sdk_google_game";
				option.showBadge = "google_game".equals(lastLoginType);
				option.clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickGoogleGameSignIn(v);
					}
				};
				loginOptions.add(option);
			}

			if (SdkConfig.loginAmazon)
			{
				/**
				 * amazon登录
				 */
				LoginOption option = new LoginOption();
				option.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
				option.order = SdkConfig.loginAmazonIndex;
				option.iconRes = R.drawable.btnlwa_gold_a;
				option.titleRes = R.string.qc_sdk_android_login_amazon;
				option.titleKey = "qc_sdk_android_login_amazon";
				option.textColorRes = R.color.qc_color_normal_text;
				option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
				option.labelRes = R.string.qc_sdk_android_amazon;
				option.labelKey = "qc_sdk_android_amazon";
				option.showBadge = "amazon".equals(lastLoginType);
				option.clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickAmazonSignIn(v);
					}
				};
				loginOptions.add(option);
			}

			if (SdkConfig.loginHuawei)
			{
				/**
				 * huawei登录
				 */
				LoginOption option = new LoginOption();
				option.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
				option.order = SdkConfig.loginHuaweiIndex;
				option.iconRes = R.drawable.qc_huawei_logo1;

				option.titleRes = R.string.qc_sdk_login_huawei;
				option.titleKey = "qc_sdk_login_huawei";
				option.textColorRes = R.color.qc_color_normal_text;
				option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
				option.labelRes = R.string.qc_sdk_huawei;
				option.labelKey = "qc_sdk_huawei";
				option.showBadge="huawei".equals(lastLoginType);
				option.clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickHuaweiSignIn(v);
					}
				};
				loginOptions.add(option);
			}

			if (SdkConfig.loginFacebook)
			{
				LoginOption option = new LoginOption();
				option.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
				option.order = SdkConfig.loginFacebookIndex;
				option.iconRes = R.drawable.qc_facebook_logo;
				option.titleRes = R.string.qc_sdk_login_facebook;
				option.titleKey = "qc_sdk_login_facebook";
				option.textColorRes = R.color.qc_color_normal_text;
				option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
				option.labelRes = R.string.qc_sdk_facebook;
				option.labelKey = "qc_sdk_facebook";
				option.showBadge = "facebook".equals(lastLoginType);
				option.clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickFacebookSignIn(v);
					}
				};
				loginOptions.add(option);
			}
			if (SdkConfig.loginTwitter)
			{
				LoginOption option = new LoginOption();
				option.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
				option.order = SdkConfig.loginTwitterIndex;
				option.iconRes = R.drawable.qc_twitte_x;
				option.titleRes = R.string.qc_sdk_login_tw;
				option.titleKey = "qc_sdk_login_tw";
				option.textColorRes = R.color.qc_color_normal_text;
				option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
				option.labelRes = R.string.qc_sdk_twitter;
				option.labelKey = "qc_sdk_twitter";
				option.showBadge = "twitter".equals(lastLoginType);
				option.clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickTwitterSignIn(v);
					}
				};
				loginOptions.add(option);
			}
			if (SdkConfig.loginPhone)
			{
				LoginOption option = new LoginOption();
				option.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
				option.order = SdkConfig.loginPhoneIndex;
				option.iconRes = R.drawable.qc_phone_blue;
				option.titleRes = R.string.qc_sdk_login_phone;
				option.titleKey = "qc_sdk_login_phone";
				option.textColorRes = R.color.qc_color_normal_text;
				option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
				option.labelRes = R.string.qc_sdk_phone;
				option.labelKey = "qc_sdk_phone";
				// The phone option is badged when the cached type is "sms", not a string naming
				// phone.
				option.showBadge = "sms".equals(lastLoginType);
				option.clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {

						onClickPhoneLogin(v);
					}
				};
				loginOptions.add(option);
			}
			// Guest login needs both the flag and a non-zero guestMaxCount; only a count of
			// exactly 0 hides it.
			if (SdkConfig.isGuestLoginAllowed && SdkConfig.guestMaxCount != 0)
			{
				/**
				 * 游客登录
				 */
				LoginOption option = new LoginOption();
				option.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
				option.order = SdkConfig.loginGuestIndex;
				option.iconRes = R.drawable.qc_guest;
				option.titleRes = R.string.qc_sdk_login_guest;
				option.titleKey = "qc_sdk_login_guest";
				option.textColorRes = R.color.qc_color_normal_text;
				option.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
				option.labelRes = R.string.qc_sdk_guest;
				option.labelKey = "qc_sdk_guest";
				option.showBadge = "guest".equals(lastLoginType);
				option.clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {

						onClickGuestLogin(v);
					}
				};
				loginOptions.add(option);
			}
		}


		// Collections.sort is stable, so options with equal order values keep the sequence in
		// which they were appended above.
		Collections.sort(loginOptions, new LoginOptionComparator());

		for (int i = 0 ; i < loginOptions.size() ; i++)
		{
			LoginOption loginOption = loginOptions.get(i);
			Log.d("Login2Activity", LogStringBuilder.create("序号:").append(loginOption.order).append("   名称:").append(this.getString(loginOption.labelRes)).toString());
		}

		// With nothing enabled, a toast is shown and the method returns before centerLayout is
		// cleared, so any buttons from an earlier build stay on screen.
		if (loginOptions.size() <= 0)
		{
			ActivityUtil.showToast("login page layout err");
			return;
		}

		// Emptied before refilling so that the second and later calls (after the config fetch or a
		// rotation) do not stack duplicate buttons.
		centerLayout.removeAllViews();

		// With four or more options, indices 0 to 2 become large buttons and the rest fill compact
		// slots in order: 3 to fb, 4 to twitter, 5 to phone, 6 to guest, and 7 and 8 to
		// guest_login_layout2 and guest_login_layout3. Example: six options give three large
		// buttons plus the fb, twitter and phone slots.
		if(loginOptions.size() > 3)
		{
			for(int i=0;i<3;i++) //添加三个按钮、
			{
				//初始化layout
				View view = inflater.inflate(R.layout.item_login_layout,centerLayout, false);

				LinearLayout item_login_layout= (LinearLayout)view.findViewById(R.id.m_item_login_layout);
				ImageView item_img_login_layout = (ImageView)view.findViewById(R.id.item_img_login_layout);
				TextView item_login_layout_red = (TextView)view.findViewById(R.id.item_login_layout_red);
				TextView item_text_login_layout = (TextView)view.findViewById(R.id.item_text_login_layout);

				item_login_layout_red.setVisibility(loginOptions.get(i).showBadge ? View.VISIBLE : View.GONE);
				item_text_login_layout.setText(ActivityUtil.getLocalizedString(this, loginOptions.get(i).titleRes, loginOptions.get(i).titleKey));
				item_text_login_layout.setTextColor(getResources().getColor(loginOptions.get(i).textColorRes));
				item_text_login_layout.setTextSize(TypedValue.COMPLEX_UNIT_PX,loginOptions.get(i).textSize);
				Log.d("Login2Activity", " textSize1: " + loginOptions.get(i).textSize);
				item_img_login_layout.setImageResource(loginOptions.get(i).iconRes);
				item_login_layout.setBackgroundResource(loginOptions.get(i).backgroundRes);
				item_login_layout.setOnClickListener(loginOptions.get(i).clickListener);
				centerLayout.addView(view);
			}
			// Both separator rows appear here; the second "or" row stays hidden unless a branch
			// below for seven or more options shows it again.
			underLineLayout.setVisibility(View.VISIBLE);
			underOrLayout.setVisibility(View.VISIBLE);
			underOrLayout2.setVisibility(View.GONE);
			((ImageView)findViewById(R.id.fb_login_img)).setImageResource(loginOptions.get(3).iconRes);
			((TextView)findViewById(R.id.fb_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(3).labelRes, loginOptions.get(3).labelKey));
			findViewById(R.id.fb_login_layout_red).setVisibility(loginOptions.get(3).showBadge ? View.VISIBLE : View.GONE);
			fbLoginLayout.setOnClickListener(loginOptions.get(3).clickListener);

			fbLoginLayout.setVisibility(View.VISIBLE);
			// Every build starts from the centred placement, which only four options change below;
			// the layout params persist on the same view, so an earlier four-option build is undone.
			LinearLayout.LayoutParams fbParams = (LinearLayout.LayoutParams)fbLoginLayout.getLayoutParams();
			fbParams.gravity = Gravity.CENTER;
			fbParams.setMargins(0,0,0,0);
			fbLoginLayout.setLayoutParams(fbParams);
			fbLoginLayout.setGravity(Gravity.CENTER);

			// The two extra slots are hidden on every rebuild and shown again only by the eight-
			// and nine-option branches, so a rebuild with fewer options leaves no stale items.
			findViewById(R.id.guest_login_layout2).setVisibility(View.GONE);
			findViewById(R.id.guest_login_layout3).setVisibility(View.GONE);
			// With exactly one compact item, fbLoginLayout gets gravity 0x13 and a left margin of
			// qc_general_margin instead of the centred placement.
			if(loginOptions.size() == 4)
			{
				twitterLoginLayout.setVisibility(View.GONE);
				phoneLoginLayout.setVisibility(View.GONE);
				guestLoginLayout.setVisibility(View.GONE);

				LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)fbLoginLayout.getLayoutParams();
				leftParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				leftParams.setMargins((int)getResources().getDimension(R.dimen.qc_general_margin),0,0,0);
				fbLoginLayout.setLayoutParams(leftParams);
				fbLoginLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			else if(loginOptions.size() == 5)
			{
				((ImageView)findViewById(R.id.twitter_login_img)).setImageResource(loginOptions.get(4).iconRes);
				((TextView)findViewById(R.id.twitter_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(4).labelRes, loginOptions.get(4).labelKey));
				findViewById(R.id.twitter_login_layout_red).setVisibility(loginOptions.get(4).showBadge ? View.VISIBLE : View.GONE);
				twitterLoginLayout.setOnClickListener(loginOptions.get(4).clickListener);

				twitterLoginLayout.setVisibility(View.VISIBLE);
				phoneLoginLayout.setVisibility(View.GONE);
				guestLoginLayout.setVisibility(View.GONE);
			}
			else if(loginOptions.size() == 6)
			{
				((ImageView)findViewById(R.id.twitter_login_img)).setImageResource(loginOptions.get(4).iconRes);
				((TextView)findViewById(R.id.twitter_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(4).labelRes, loginOptions.get(4).labelKey));
				findViewById(R.id.twitter_login_layout_red).setVisibility(loginOptions.get(4).showBadge ? View.VISIBLE : View.GONE);
				twitterLoginLayout.setOnClickListener(loginOptions.get(4).clickListener);

				((ImageView)findViewById(R.id.phone_login_img)).setImageResource(loginOptions.get(5).iconRes);
				((TextView)findViewById(R.id.phone_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(5).labelRes, loginOptions.get(5).labelKey));
				findViewById(R.id.phone_login_layout_red).setVisibility(loginOptions.get(5).showBadge ? View.VISIBLE : View.GONE);
				phoneLoginLayout.setOnClickListener(loginOptions.get(5).clickListener);
				twitterLoginLayout.setVisibility(View.VISIBLE);
				phoneLoginLayout.setVisibility(View.VISIBLE);
				guestLoginLayout.setVisibility(View.GONE);
			}
			else if(loginOptions.size() == 7)
			{
				((ImageView)findViewById(R.id.twitter_login_img)).setImageResource(loginOptions.get(4).iconRes);
				((TextView)findViewById(R.id.twitter_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(4).labelRes, loginOptions.get(4).labelKey));
				findViewById(R.id.twitter_login_layout_red).setVisibility(loginOptions.get(4).showBadge ? View.VISIBLE : View.GONE);
				twitterLoginLayout.setOnClickListener(loginOptions.get(4).clickListener);

				((ImageView)findViewById(R.id.phone_login_img)).setImageResource(loginOptions.get(5).iconRes);
				((TextView)findViewById(R.id.phone_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(5).labelRes, loginOptions.get(5).labelKey));
				findViewById(R.id.phone_login_layout_red).setVisibility(loginOptions.get(5).showBadge ? View.VISIBLE : View.GONE);
				phoneLoginLayout.setOnClickListener(loginOptions.get(5).clickListener);

				((ImageView)findViewById(R.id.guest_login_img)).setImageResource(loginOptions.get(6).iconRes);
				((TextView)findViewById(R.id.guest_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(6).labelRes, loginOptions.get(6).labelKey));
				findViewById(R.id.guest_login_layout_red).setVisibility(loginOptions.get(6).showBadge ? View.VISIBLE : View.GONE);
				guestLoginLayout.setOnClickListener(loginOptions.get(6).clickListener);

				twitterLoginLayout.setVisibility(View.VISIBLE);
				phoneLoginLayout.setVisibility(View.VISIBLE);
				guestLoginLayout.setVisibility(View.VISIBLE);
				// The second divider row appears once the guest slot, the fourth compact item, is
				// in use.
				underOrLayout2.setVisibility(View.VISIBLE);
			}
			else if(loginOptions.size() == 8)
			{
				((ImageView)findViewById(R.id.twitter_login_img)).setImageResource(loginOptions.get(4).iconRes);
				((TextView)findViewById(R.id.twitter_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(4).labelRes, loginOptions.get(4).labelKey));
				findViewById(R.id.twitter_login_layout_red).setVisibility(loginOptions.get(4).showBadge ? View.VISIBLE : View.GONE);
				twitterLoginLayout.setOnClickListener(loginOptions.get(4).clickListener);

				((ImageView)findViewById(R.id.phone_login_img)).setImageResource(loginOptions.get(5).iconRes);
				((TextView)findViewById(R.id.phone_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(5).labelRes, loginOptions.get(5).labelKey));
				findViewById(R.id.phone_login_layout_red).setVisibility(loginOptions.get(5).showBadge ? View.VISIBLE : View.GONE);
				phoneLoginLayout.setOnClickListener(loginOptions.get(5).clickListener);

				((ImageView)findViewById(R.id.guest_login_img)).setImageResource(loginOptions.get(6).iconRes);
				((TextView)findViewById(R.id.guest_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(6).labelRes, loginOptions.get(6).labelKey));
				findViewById(R.id.guest_login_layout_red).setVisibility(loginOptions.get(6).showBadge ? View.VISIBLE : View.GONE);
				guestLoginLayout.setOnClickListener(loginOptions.get(6).clickListener);

				((ImageView)findViewById(R.id.guest_login_img2)).setImageResource(loginOptions.get(7).iconRes);
				((TextView)findViewById(R.id.guest_login_text2)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(7).labelRes, loginOptions.get(7).labelKey));
				findViewById(R.id.guest_login_layout_red2).setVisibility(loginOptions.get(7).showBadge ? View.VISIBLE : View.GONE);
				// These two extra slots have no fields, so they are looked up by id each time they
				// are filled or shown.
				findViewById(R.id.guest_login_layout2).setOnClickListener(loginOptions.get(7).clickListener);

				twitterLoginLayout.setVisibility(View.VISIBLE);
				phoneLoginLayout.setVisibility(View.VISIBLE);
				guestLoginLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.guest_login_layout2).setVisibility(View.VISIBLE);
				underOrLayout2.setVisibility(View.VISIBLE);
			}
			else if(loginOptions.size() == 9)
			{
				((ImageView)findViewById(R.id.twitter_login_img)).setImageResource(loginOptions.get(4).iconRes);
				((TextView)findViewById(R.id.twitter_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(4).labelRes, loginOptions.get(4).labelKey));
				findViewById(R.id.twitter_login_layout_red).setVisibility(loginOptions.get(4).showBadge ? View.VISIBLE : View.GONE);
				twitterLoginLayout.setOnClickListener(loginOptions.get(4).clickListener);

				((ImageView)findViewById(R.id.phone_login_img)).setImageResource(loginOptions.get(5).iconRes);
				((TextView)findViewById(R.id.phone_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(5).labelRes, loginOptions.get(5).labelKey));
				findViewById(R.id.phone_login_layout_red).setVisibility(loginOptions.get(5).showBadge ? View.VISIBLE : View.GONE);
				phoneLoginLayout.setOnClickListener(loginOptions.get(5).clickListener);

				((ImageView)findViewById(R.id.guest_login_img)).setImageResource(loginOptions.get(6).iconRes);
				((TextView)findViewById(R.id.guest_login_text)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(6).labelRes, loginOptions.get(6).labelKey));
				findViewById(R.id.guest_login_layout_red).setVisibility(loginOptions.get(6).showBadge ? View.VISIBLE : View.GONE);
				guestLoginLayout.setOnClickListener(loginOptions.get(6).clickListener);

				((ImageView)findViewById(R.id.guest_login_img2)).setImageResource(loginOptions.get(7).iconRes);
				((TextView)findViewById(R.id.guest_login_text2)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(7).labelRes, loginOptions.get(7).labelKey));
				findViewById(R.id.guest_login_layout_red2).setVisibility(loginOptions.get(7).showBadge ? View.VISIBLE : View.GONE);
				findViewById(R.id.guest_login_layout2).setOnClickListener(loginOptions.get(7).clickListener);

				((ImageView)findViewById(R.id.guest_login_img3)).setImageResource(loginOptions.get(8).iconRes);
				((TextView)findViewById(R.id.guest_login_text3)).setText(ActivityUtil.getLocalizedString(this, loginOptions.get(8).labelRes, loginOptions.get(8).labelKey));
				findViewById(R.id.guest_login_layout_red3).setVisibility(loginOptions.get(8).showBadge ? View.VISIBLE : View.GONE);
				findViewById(R.id.guest_login_layout3).setOnClickListener(loginOptions.get(8).clickListener);

				twitterLoginLayout.setVisibility(View.VISIBLE);
				phoneLoginLayout.setVisibility(View.VISIBLE);
				guestLoginLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.guest_login_layout2).setVisibility(View.VISIBLE);
				findViewById(R.id.guest_login_layout3).setVisibility(View.VISIBLE);
				underOrLayout2.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Three or fewer options use only large buttons, so all separator rows are hidden.
			underOrLayout2.setVisibility(View.GONE);
			underLineLayout.setVisibility(View.GONE);
			underOrLayout.setVisibility(View.GONE);

			// Adds one large button per option, which here means at most three.
			for(int i=0;i<loginOptions.size();i++) //添加三个按钮、
			{
				//初始化layout
				View view = inflater.inflate(R.layout.item_login_layout,centerLayout, false);

				LinearLayout item_login_layout= (LinearLayout)view.findViewById(R.id.m_item_login_layout);
				ImageView item_img_login_layout = (ImageView)view.findViewById(R.id.item_img_login_layout);
				TextView item_login_layout_red = (TextView)view.findViewById(R.id.item_login_layout_red);
				TextView item_text_login_layout = (TextView)view.findViewById(R.id.item_text_login_layout);

				item_login_layout_red.setVisibility(loginOptions.get(i).showBadge ? View.VISIBLE : View.GONE);
				item_text_login_layout.setText(ActivityUtil.getLocalizedString(this, loginOptions.get(i).titleRes, loginOptions.get(i).titleKey));
				item_text_login_layout.setTextColor(this.getResources().getColor(loginOptions.get(i).textColorRes));
				item_text_login_layout.setTextSize(TypedValue.COMPLEX_UNIT_PX,loginOptions.get(i).textSize);
				Log.d("Login2Activity", " textSize2: " + loginOptions.get(i).textSize);
				item_img_login_layout.setImageResource(loginOptions.get(i).iconRes);
				item_login_layout.setBackgroundResource(loginOptions.get(i).backgroundRes);
				item_login_layout.setOnClickListener(loginOptions.get(i).clickListener);
				centerLayout.addView(view);
			}
		}
	}

	@Override
	public void onClickBackButton(View btnBack)
	{
		super.onClickBackButton(btnBack);
		CallbackDispatcher.getInstance().onLoginCancel();
	}

	@Override
	public void onClickBlank(View view)
	{
		super.onClickBlank(view);
	}

	///账号密码登录方法
	public void onClickPwdLogin(View v)
	{
		// Every handler below first checks the debounce: a tap within 500 ms of the previous
		// accepted or rejected tap is dropped.
		if (isRapidClick())
		{
			return;
		}

		// Opens the password screen instead of starting a login here, so no overlay is shown for
		// this choice. The stamp is kept, so a second tap within 500 ms opens no second screen.
		ActivityUtil.start(this, LoginPwdActivity.class);
	}

	/**
	 * 游客登录方法
	 * @param v
	 */
	public void onClickGuestLogin(View v)
	{
		if (isRapidClick())
		{
			return;
		}

		// Passes code 3 to AccountManager and shows the overlay, which onActivityResult hides when
		// a result comes back.
		AccountManager.instance.startLogin(this, 3, false);
		progressView.setVisibility(View.VISIBLE);

		QCBaseActivity.lastClickTime = 0L;

	}

	public void onClickPhoneLogin(View v)
	{
		if (isRapidClick())
		{
			return;
		}

		// Like the password option, phone login goes to its own activity, shows no overlay here
		// and keeps the stamp.
		ActivityUtil.start(this, PhoneActivity.class);
	}

	public void onClickTwitterSignIn(View v) {

		if (isRapidClick())
		{
			return;
		}

		// Code 9 for this option; as with the other provider handlers, the overlay stays up until
		// onActivityResult clears it.
		AccountManager.instance.startLogin(this, 9, false);
		progressView.setVisibility(View.VISIBLE);
		QCBaseActivity.lastClickTime = 0L;
	}

	public void onClickFacebookSignIn(View v) {

		if (isRapidClick())
		{
			return;
		}

		// Code 8; the result is also passed to FacebookHelper in onActivityResult.
		AccountManager.instance.startLogin(this, 8, false);
		progressView.setVisibility(View.VISIBLE);
		QCBaseActivity.lastClickTime = 0L;
	}

	public void onClickGoogleGameSignIn(View v) {

		if (isRapidClick())
		{
			return;
		}

		// Google Play Games uses code 5, separate from the plain Google code 4.
		AccountManager.instance.startLogin(this, 5, false);
		progressView.setVisibility(View.VISIBLE);
		QCBaseActivity.lastClickTime = 0L;
	}

	public void onClickGoogleSignIn(View v) {

		if (isRapidClick())
		{
			return;
		}

		// Code 4; the overlay covers the chooser while the sign-in flow runs.
		AccountManager.instance.startLogin(this, 4, false);
		progressView.setVisibility(View.VISIBLE);

		QCBaseActivity.lastClickTime = 0L;

	}

	public void onClickAmazonSignIn(View v) {

		if (isRapidClick())
		{
			return;
		}

		// Set before starting, so that the next onResume clears the overlay and the stamp even if
		// onActivityResult does not run for this flow.
		pendingExternalLogin = true;

		AccountManager.instance.startLogin(this, 6, false);
		progressView.setVisibility(View.VISIBLE);
		QCBaseActivity.lastClickTime = 0L;
	}

	public void onClickHuaweiSignIn(View v) {

		if (isRapidClick())
		{
			return;
		}

		// Code 7; this handler, like the others except Amazon, relies on onActivityResult alone to
		// hide the overlay.
		AccountManager.instance.startLogin(this, 7, false);
		progressView.setVisibility(View.VISIBLE);
		QCBaseActivity.lastClickTime = 0L;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// When config hides the back button, the hardware back key is also dropped: super is
		// skipped, so the default back handling never sees the press. All other keys go to super.
		if (SdkConfig.isHiddenLoginBackBtn && keyCode == KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result is forwarded in turn to each of the handlers below, whatever its
		// requestCode; none of them is chosen by code here.
		super.onActivityResult(requestCode, resultCode, data);

		GoogleSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		PlayGamesSignInHelper.getInstance().dispatchAll(Login2Activity.this, requestCode, resultCode, data);
		FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		TwitterHelper.getInstance().dispatch(requestCode, resultCode, data);
		IapAdapterDelegate.getInstance().onActivityResult(this, requestCode, resultCode, data);
		// The stamp and the overlay are reset after every result, including cancellations, so the
		// chooser accepts taps again.
		QCBaseActivity.lastClickTime = 0L;
		progressView.setVisibility(View.GONE);
	}
}
