/*
 * Shares a web page to WeChat or QQ from a share dialog. showShareDialog builds the dialog, keeps
 * it in the static shareDialog field and maps each tapped item to a target: WeChat timeline or
 * chat through shareWebpage, QQ or QZone through shareToQQ. Each of these taps, and cancel, then
 * closes the dialog. The WeChat path checks that the app is installed, fetches and shrinks a
 * thumbnail from its URL or falls back to a drawable, and sends a timestamped request. The QQ path
 * fills a Bundle and reports the outcome through toasts and an EventBus post.
 */
package com.eldaren.prints.news.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.base.BaseApplication;
import com.eldaren.prints.news.crash.AppEvent;
import com.eldaren.prints.news.widget.dialog.ShareDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于特定分享操作的工具类
 */
public class WeChatShare {

	static DialogPlus shareDialog;

	/**
	 * 在指定的字符串后面加上 当前时间的时间戳（毫秒）
	 */
	private static String appendTimestamp(String header) {
		// For example, "webpage" becomes "webpage" followed by the millisecond digits, and null
		// yields only the digits, so calls made in different milliseconds get different
		// transaction ids.
		if (header == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return header + System.currentTimeMillis();
		}
	}

	/**
	 * 将指定内容分享至QQ
	 */
	public static void shareToQQ(final Activity activity, int shareType,
			String title, String summary, String targetIconUrl,
			String targetUrl, final String shareUmengEventId) {
		if (activity != null) {
			final Bundle params = new Bundle();
			// req_type 1 and cflag are passed to the QQ SDK as given; showShareDialog uses cflag 0
			// for QQ and 1 for QZone.
			params.putInt("req_type", 1);
			// A null or empty title falls back to the app name.
			params.putString(
					"title",
					TextUtils.isEmpty(title) ? activity
							.getString(R.string.text_app_name) : title);
			params.putString("summary", summary);
			params.putString("targetUrl", targetUrl);
			params.putString("imageUrl", targetIconUrl);
			params.putString("appName",
					activity.getString(R.string.text_app_name));
			params.putInt("cflag", shareType);
			// The override taking a result shows the success toast, posts AppEvent(2) and logs
			// the event only when an id was given. The other two only toast.
			BaseApplication.tencentApi.shareToQQ(activity, params, new com.tencent.tauth.IUiListener() {
				@Override
				public void onComplete(Object result) {
					ToastUtils.showToast(R.string.text_share_success);

					EventBus.getDefault().post(new AppEvent(2));

					if (!TextUtils.isEmpty(shareUmengEventId)) {
						UmengAnalytics.onEvent(activity, shareUmengEventId);
					}
				}

				@Override
				public void onError(com.tencent.tauth.UiError error) {
					ToastUtils.showToast(R.string.text_share_error);
					LogUtils.info("xxx", error.errorDetail + "  " + error.errorMessage + "  "
							+ error.errorCode);
				}

				@Override
				public void onCancel() {
					ToastUtils.showToast(R.string.text_share_cancel);
				}
			});
		}
	}

	/**
	 * 分享对话框
	 */
	public static void showShareDialog(final Activity activity,
			final String targetUrl, boolean canRefresh, String animatingTitleText,
			final String title, final String summary, final String imageUrl,
			final int iconResId, final String umengEventId) {
		if (activity != null) {
			shareDialog = ShareDialog.create(activity, canRefresh, animatingTitleText,
					(dialog, view) -> {
						// 点击任一分享项或取消后关闭对话框
						boolean dismiss = false;
						switch (view.getId()) {
							case R.id.plus_dialog_cancel_tv:
								dismiss = true;
								break;
							case R.id.share_timeline_layout:
								shareWebpage(activity, targetUrl, title, summary, imageUrl, iconResId, 1);
								dismiss = true;
								break;
							case R.id.share_wechat_layout:
								shareWebpage(activity, targetUrl, title, summary, imageUrl, iconResId, 0);
								dismiss = true;
								break;
							case R.id.share_qq_layout:
								shareToQQ(activity, 0, title, summary, imageUrl, targetUrl, umengEventId);
								dismiss = true;
								break;
							case R.id.share_qzone_layout:
								shareToQQ(activity, 1, title, summary, imageUrl, targetUrl, umengEventId);
								dismiss = true;
								break;
							// Taps on any other view id leave the dialog open.
							default:
								break;
						}
						if (dismiss) {
							try {
								// shareDialog is read at tap time, so it refers to the dialog most
								// recently created here.
								shareDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			shareDialog.show();
		}
	}

	/**
	 * 发送一个网页至微信
	 *
	 * @param thumbUrl
	 *            图片缩略图url
	 * @param iconResId
	 *            默认的图片缩略图资源id，当thumbUrl无法加载图片时启用
	 * @return 是否成功发送了微信信息
	 */
	public static boolean shareWebpage(Activity activity, String pageUrl,
			String title, String msg, String thumbUrl, int iconResId,
			int scene) {
		// The event id passed on is null, so sendWebpageToWeChat logs no analytics event for these
		// shares.
		return sendWebpageToWeChat(activity, pageUrl, title, msg, thumbUrl,
				iconResId, scene, null);
	}

	/**
	 * 发送一个网页至微信
	 *
	 * @param thumbUrl
	 *            图片缩略图url
	 * @param iconResId
	 *            默认的图片缩略图资源id，当thumbUrl无法加载图片时启用
	 * @return 是否成功发送了微信信息
	 */
	private static boolean sendWebpageToWeChat(Activity activity,
			String pageUrl, String title, String msg, String thumbUrl,
			int iconResId, int scene, String shareUmengEventId) {
		// When WeChat is missing, this shows a toast and returns false before any other work.
		if (!BaseApplication.wxApi.isWXAppInstalled()) {
			ToastUtils.showToast(R.string.text_share_not_found_wechat);
			return false;
		}

		// The new thread policy only logs network access. As a result, the synchronous thumbnail
		// download below does not throw NetworkOnMainThreadException when it runs on the UI
		// thread, as it does from the dialog tap. The VM policy ends the process on leaked SQLite
		// objects.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = pageUrl;

		WXMediaMessage msgWx = new WXMediaMessage(webpage);
		msgWx.title = title;
		msgWx.description = msg;
		msgWx.messageExt = ""; // 加入额外的描述文字，可不填

		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(thumbUrl)) {
			try {
				// The download blocks the calling thread. An IOException, or data decodeStream
				// cannot read, leaves bitmap null, so the drawable fallback is used.
				URLConnection conn = new URL(thumbUrl).openConnection();
				if (conn != null) {
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			// The bitmap is shrunk to a small sampled JPEG decode, and bitmapToBytes then encodes
			// it as PNG and recycles it.
			bitmap = BitmapUtils.compressToLimit(bitmap);
			msgWx.thumbData = bitmapToBytes(bitmap, true);
		} else {
			// An id of 0 means none was given, so the launcher icon is used.
			if (iconResId == 0) {
				iconResId = R.mipmap.ic_launcher;
			}

			bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance()
					.getResources(), iconResId);
			msgWx.thumbData = bitmapToBytes(bitmap, true);
		}

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = appendTimestamp("webpage");
		req.message = msgWx;
		// Only 1 selects the timeline; any other value, including 0 from the dialog, sends to a
		// chat session.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		if (!TextUtils.isEmpty(shareUmengEventId)) {
			UmengAnalytics.onEvent(activity, shareUmengEventId);
		}

		// Returns sendReq's result for the request; whether the user finishes the share is not
		// reported here.
		return BaseApplication.wxApi.sendReq(req);
	}

	/**
	 * 位图转字节
	 *
	 * @param bitmap
	 *            位图
	 * @param recycle
	 *            true:转换后回收位图，false:保持位图不变
	 * @return 转换后的字节数组
	 */
	private static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect. After recycling, the caller must
		// not draw or reuse the bitmap.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (recycle) {
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
