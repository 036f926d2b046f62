/*
 * Wraps the WeChat open SDK. registerToWX creates the shared IWXAPI and registers the app id, and
 * ShareToWX registers again on every call before it sends a web-page message.
 */
package third;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendato.bjzshospital.R;

import java.util.UUID;

import util.GlobalUtil;

/**
 * 微信注册与分享
 */
public class Weixin {
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final int THUMB_SIZE = 100;
	/**
	 * Set by registerToWX; getApi returns null until that has run once.
	 */
	private static IWXAPI api;

	/**
	 * Prompts and returns false when WeChat is not installed; otherwise registers the app.
	 */
	public static boolean registerToWX(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		if (!api.isWXAppInstalled()) {
			GlobalUtil.showToast(context, R.string.prompt_weixin_uninstall);
			return false;
		}
		api.registerApp(APP_ID);
		return true;
	}

	public static IWXAPI getApi() {
		return api;
	}

	/**
	 * Shares a web page with a thumbnail of the image: "weixin" to a chat, "pengyouquan" to the
	 * timeline.
	 */
	public static void ShareToWX(Context context, String title, String content, String url,
			String imagePath, String type) {
		if (!registerToWX(context)) {
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = content;
		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
		// The thumbnail is scaled to a fixed 100 by 100 pixel square, whatever the image's aspect
		// ratio.
		msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A fresh random UUID gives each request its own transaction string.
		req.transaction = UUID.randomUUID().toString();
		req.message = msg;
		// Only the exact string "pengyouquan" selects the timeline; any other type, null included,
		// sends to a chat session.
		req.scene = "pengyouquan".equals(type) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
