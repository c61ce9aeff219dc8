/*
 * Sends meeting invitations through the WeChat open SDK. init must run first: it stores the
 * context and creates and registers the static api that every other method uses. shareInvite and
 * shareMeeting build a title and a localized multi-line description, shortening topics longer than
 * 9 characters to 8 plus "...". They then hand off to shareWebpage or shareMiniProgram. Those wrap
 * the content in a WXMediaMessage with thumbnail bytes and send it as a SendMessageToWX.Req.
 */
package app.meeting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelrolin.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.manager.WeChatShareManager;
import com.pelrolin.parser.Util;

public class WeChatShare {
	
	/**
	 * Held statically until the next init; resource strings and thumbnails are read from it.
	 */
	private static Context context;
	public static IWXAPI api;
	
	public static void init(Context ctx) {
		context = ctx;
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WeChatShareManager.init(ctx);
	}
	
	/**
	 * WeChat is installed or not
	 */
	public static boolean isWeChatInstalled() {
		// Needs init first, since api is null before then.
		return api.isWXAppInstalled();
	}

	public static void shareInvite(String url, String topic, String timeStr,
	                               String pwd) {
		// "Quarterly review" becomes "Quarterl..."; a 9-character topic stays whole. A null topic
		// is concatenated as "null" below.
		if (topic != null && topic.length() > 9) {
			topic = topic.substring(0, 8) + "...";
		}
		String title = context.getString(R.string.Wechat_invite_content3);
		
		String description = context.getString(R.string.invite_topic_prefix) + topic
				+ " \n" + context.getString(R.string.invite_time_prefix) + timeStr;

		// The password line is added only when pwd is non-null.
		if (pwd != null) {
			description += " \n" + context.getString(R.string.invite_pwd_prefix)
					+ pwd;
		}
		// The thumbnail is looked up by resource name in the named package rather than through a
		// generated R id.
		Bitmap thumb = BitmapFactory.decodeResource(
				context.getResources(),
				context.getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix"));
		shareWebpage(url, title, description, thumb);
	}
	
	public static void shareMeeting(int mode, String url, String topic, String timeStr, String pwd) {
		// Without WeChat nothing is shared. The toast goes to the main activity if it exists,
		// otherwise to a live conference activity, otherwise nowhere.
		if (!isWeChatInstalled()) {
			if (ZjMainActivity.isInstantiated()) {
				ZjMainActivity.getInstance().showToast("请先安装微信");
			} else if (ZJConferenceActivity.isActivityAlive()){
				ZJConferenceActivity.getInstance().showToast("请先安装微信");
			}
			return;
		}
		
		String title = context.getString(R.string.Wechat_invite_content);
		
		String description = null;
		// Without a topic the description shows the no-schedule text as the time, plus the
		// password; a null pwd appears as "null".
		if (topic == null) {
			description = context.getString(R.string.share_label_time) +"："+ context.getString(R.string.no_schedule_meeting) +"\n"+ context.getString(R.string.share_label_pwd) + "："+pwd;
		}else if(topic != null){
			if (topic.length() > 9) {
				topic = topic.substring(0, 8) + "...";
			}
			description = context.getString(R.string.share_label_topic) +"："+ topic +  " \n" + context.getString(R.string.share_label_time) +"："+ timeStr + " \n" + context.getString(R.string.share_label_pwd) + "："+pwd;
		}
		
		// Mode 0 shares a web page and mode 1 a mini program; any other mode sends nothing.
		switch (mode) {
		case 0:
			Bitmap thumb = BitmapFactory.decodeResource(
					context.getResources(),
					context.getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix"));
			shareWebpage(url, title, description, thumb);
			break;
		case 1:
			// 组装分享小程序分享页面路由
			String key = url.substring(url.lastIndexOf("/")+1, url.length());
			String invitePath = String.format("pages/meetingShareDetail/main?key=%s&sipkey=%s", key, pwd);

			// The thumbnail is drawn from the already-shortened topic, the time and the password.
			shareMiniProgram(url, invitePath, title, description, Util.getWeChatShareBitmap(context, topic, timeStr, pwd));
			
			break;
		}
	}
	
	/**
	 * 分享小程序
	 */
	public static void shareMiniProgram(String webpageUrl, String userPath, String title, String description, Bitmap thumb) {
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = webpageUrl;			// 兼容低版本的网页链接
		miniProgramObj.miniprogramType = 0;			// 正式版:0，测试版:1，体验版:2
		miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";		// 小程序原始ID
		miniProgramObj.path = userPath;
		
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title;					// 小程序消息title
		msg.description = description;		// 小程序消息desc
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Prefixing the kind of share and adding the current millis gives each request its own
		// transaction id.
		req.transaction = "miniProgram" + System.currentTimeMillis();
		req.message = msg;
		// Mini-program shares go to a chat session explicitly; shareWebpage leaves scene at its
		// field default.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	public static void shareWebpage(String url, String title, String description, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		api.sendReq(req);
	}
}
