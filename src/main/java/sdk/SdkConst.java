/*
 * Holds the fixed table from plugin name to delegate class name, read through a single lookup
 * method that returns null for any name not in the table. Several names share one class, so one
 * delegate can serve more than one listed plugin.
 */
package sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the plugin names listed in the manifest's com.privirix.plugins value to the delegate class
 * that SdkMgr loads by reflection.
 */
public class SdkConst {
	
	/**
	 * The map is an anonymous HashMap subclass filled by an instance initializer, which is why it
	 * declares its own serialVersionUID. Keys must match the manifest tokens exactly and case for
	 * case, since SdkMgr splits on '|' without trimming; for "bugly |oaid" the token "bugly "
	 * finds nothing. Where names share a class, for example the four ironsource names, SdkMgr
	 * stores one entry per name; if that class's getInstance returns one shared object, each
	 * lifecycle broadcast reaches that object once for every listed name.
	 */
	private static final Map<String,String> pluginClassNameMap = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
	{
		put("jpush_new","com.privirix.jpush.JPushDelegate");
		put("jpush_fcm","com.privirix.jpush.JPushDelegate");
		put("bugly","com.privirix.sdk.bugly.BuglyDelegate");
		put("appsflyer", "com.privirix.sdk.appsflyer.AppsFlyerDelegate");
		put("wechat", "com.privirix.sdk.wechat.WechatDelegate");
		put("wechatshare", "com.privirix.sdk.wechat.WechatDelegate");
		put("qc", "com.privirix.sdk.qc.QCDelegate");
		put("qc_new", "com.privirix.sdk.qc.QCDelegate");
		put("weibo", "com.weibo.WeiboDelegate");
		put("toutiao", "com.privirix.sdk.toutiao.TouTiaoDelegate");
		put("reyun", "com.privirix.sdk.reyun.ReYunDelegate");
		put("openad", "com.privirix.sdk.openad.OpenAdDelegate");
		put("thinkingdata", "com.privirix.sdk.thinkingdata.ThinkingDataDelegate");
		put("topon", "com.privirix.sdk.topon.ToponDelegate");
		put("topongp", "com.privirix.sdk.topon.ToponDelegate");
		put("talkingdata", "com.privirix.sdk.talkingdata.TalkingDataDelegate");
		put("oaid", "com.privirix.sdk.oaid.OAIDDelegate");
		put("kuaishou", "com.privirix.sdk.kuaishou.KuaiShouDelegate");
		put("lt", "com.privirix.sdk.lt.LeiTingDelegate");
		put("admob", "com.privirix.sdk.admob.AdMobDelegate");
		put("bilibili","com.privirix.sdk.BilibiliDelegate");
		put("bilibilidc","com.privirix.sdk.BilibiliDCDelegate");
		put("gism", "com.privirix.sdk.gism.GISMDelegate");
		put("gdt", "com.privirix.sdk.gdt.GDTDelegate");
		put("jodo","com.privirix.sdk.jodo.JoDoDelegate");
		put("jodogp","com.privirix.sdk.jodo.JoDoDelegate");
		put("ironsource", "com.privirix.sdk.ironsource.IronSourceDelegate");
		put("ironsourcejp", "com.privirix.sdk.ironsource.IronSourceDelegate");
		put("ironsourceth", "com.privirix.sdk.ironsource.IronSourceDelegate");
		put("ironsourcena", "com.privirix.sdk.ironsource.IronSourceDelegate");
		put("qcchannel", "com.privirix.sdk.qcchannel.QCChannelDelegate");
		put("qcadchannel", "com.privirix.sdk.qcadchannel.QCAdChannelDelegate");
		put("qcoversea", "com.privirix.sdk.qcoversea.QCOverseaDelegate");
		put("qcjp", "com.privirix.sdk.qcjp.QCJPDelegate");
		put("qcjpbird", "com.privirix.sdk.qcjp.QCJPDelegate");
		put("qcth", "com.privirix.sdk.qcth.QCTHDelegate");
		put("qcna", "com.privirix.sdk.qcna.QCNADelegate");
		put("qcamazon", "com.privirix.sdk.qc.QCAmazonDelegate");
		put("fblog", "com.privirix.sdk.facebook.FBLogDelegate");
		put("firebase", "com.privirix.sdk.firebase.FirebaseDelegate");
		put("qrcode", "com.privirix.sdk.qrcode.QrCodeDelegate");
		put("htprotect", "com.privirix.sdk.htprotect.HTProtectDelegate");
		put("translate", "com.privirix.sdk.translate.TranslateDelegate");
		put("tap", "com.privirix.sdk.tap.TapDelegate");
	}};
	
	/**
	 * Returns null for an unlisted name; SdkMgr logs that case and skips the plugin.
	 */
	public static String getPluginClassName(String pluginName) {
		return pluginClassNameMap.get(pluginName);
	}
	
}
