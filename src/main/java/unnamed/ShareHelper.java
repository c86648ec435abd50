/*
 * Drives the app's social sharing. The init methods create the WeChat, Sina Weibo and QQ API
 * objects and store them on the application singleton, and the share methods build each service's
 * message and send it through those objects. showBaseShareDialog is the hub: three wrappers call
 * it with different skill fields, and it shows a bottom sheet whose grid position picks WeChat
 * friend, WeChat Moments, Weibo, QQ, Qzone, copy link or QR code. Given a server image URL, a
 * share fetches the image asynchronously and sends from the loader callback; given a local bitmap,
 * it sends at once.
 */
package unnamed;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

	/**
	 * 初始化微信、微博、腾讯的ShareApi
	 */
	public static void initShareCompoents(Context context) {
		// The three setups are independent of each other. WeChat and QQ are also created lazily by
		// their share methods when the stored object is still null, and Weibo is set up again
		// before every send.
		initWeChat(context);
		initWeiboShare(context);
		initTecent(context);
	}

	/**
	 * Encodes once at quality 100, then re-encodes 5 lower each pass until the output is at most
	 * 32 KB or quality reaches 10. From 100 that is at most 18 further passes, and at 10 the loop
	 * stops even if still larger. Bitmap.compress ignores quality for the lossless PNG format, so
	 * PNG output stays the same size on every pass.
	 */
	private static byte[] compressBitmap(Context context, Bitmap bmp, Bitmap.CompressFormat format) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(format, quality, baos);
		// 压缩到32K以内，最低质量10
		while (baos.toByteArray().length > 32 * 1024 && quality > 10) {
			// Reset clears the previous pass so the size check measures only the new encoding.
			baos.reset();
			quality -= 5;
			bmp.compress(format, quality, baos);
		}
		return baos.toByteArray();
	}

	/**
	 * Decodes a drawable and compresses it as PNG; used for the fallback WeChat thumbnail when no
	 * downloaded image is available.
	 */
	private static byte[] loadResourceBytes(Context context, int resourceId) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resourceId);
		return compressBitmap(context, bmp, Bitmap.CompressFormat.PNG);
	}

	public static void initWeChat(Context context) {
		// The created API object is stored on the application singleton, where shareToWechat reads
		// it, and is then registered under the same app id.
		YYApplication.getInstance().wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		// 注册到微信
		YYApplication.getInstance().wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	private static void initWeiboShare(Context context) {
		// Each call replaces the stored Weibo API object and registers it. Both Weibo share
		// methods call this right before sending.
		YYApplication.getInstance().weiboApi = uk_2.createWeiboAPI(context, "YOUR_SINA_WEIBO_APP_KEY");
		YYApplication.getInstance().weiboApi.registerApp();
	}

	public static void initTecent(Context context) {
		// The one object stored here serves both shareToQQ and shareToQzone.
		YYApplication.getInstance().shareApi = TencentShareApi.createInstance("YOUR_QQ_APP_ID", context);
	}

	/**
	 * 分享到新浪微博
	 * 
	 * @param imageUrl
	 *            服务器图片地址
	 */
	public static void shareToSinaWeibo(final Context context, String shareTitle, String sharePlace, String imageUrl) {
		// Both Weibo variants build the same auth info and text. This one leaves the image slot
		// empty until the download finishes or fails, and sends from inside that callback.
		WeiboAuthInfo authInfo = new WeiboAuthInfo(context, "YOUR_SINA_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback", "email,follow_app_official_microblog,friendships_groups_read");
		// With a non-null context, readAccessToken always returns an object, so getToken works
		// here even before any token was stored.
		final String token = WeiboTokenStore.readAccessToken(context).getToken();

		final tw multiMessage = new tw();

		TextObject textObject = new TextObject();
		// Title and place are joined with no separator. The dialog passes targetUrl as the place,
		// so the link follows the title text directly.
		textObject.g = shareTitle + sharePlace;
		multiMessage.a = textObject;

		// The download is asynchronous, so this method returns before anything is sent. Exactly
		// one of the two callbacks below builds and sends the request.
		ImageLoaderHelper.getInstance().downloadImageForOriginal(imageUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {

				ImageObject imageObject = new ImageObject();
				// A null bitmap falls back to the bundled share image, so the message always
				// carries an image.
				if (bitmap != null) {
					imageObject.setImageObject(bitmap);
				} else {
					imageObject.setImageObject(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_share));
				}
				multiMessage.b = imageObject;

				ug message = new ug();
				message.a = String.valueOf(System.currentTimeMillis());
				message.c = multiMessage;

				// Context is cast to Activity for sendRequest, so callers must pass an Activity.
				initWeiboShare(context);
				YYApplication.getInstance().weiboApi.sendRequest((Activity) context, message, authInfo, token, new WeiboRequestListener() {
					@Override
					public void onWeiboException(WeiboException e) {
					}

					@Override
					public void onComplete(Bundle bundle) {
						// 授权有效则保存token，否则提示失败
						WeiboAccessToken accessToken = WeiboAccessToken.parseAccessToken(bundle);
						// A valid session in the returned bundle is saved for later shares.
						// Otherwise a toast reports the failure.
						if (accessToken.isSessionValid()) {
							WeiboTokenStore.writeAccessToken(context, accessToken);
						} else {
							String code = bundle.getString("code");
							String message = context.getString(R.string.access_failed);
							if (!StringUtils.isEmpty(code)) {
								// For example, a returned code "abc" gives the access_failed text,
								// a newline, then "Obtained the code: abc".
								message = message + "\nObtained the code: " + code;
							}
							ToastHelper.showToast(message);
						}
					}

					@Override
					public void onCancel() {
					}
				});
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Same request as the success path, but always with the bundled share image.
				super.onLoadingFailed(imageUri, view, failReason);

				ImageObject imageObject = new ImageObject();
				imageObject.setImageObject(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_share));
				multiMessage.b = imageObject;

				ug message = new ug();
				message.a = String.valueOf(System.currentTimeMillis());
				message.c = multiMessage;

				initWeiboShare(context);
				YYApplication.getInstance().weiboApi.sendRequest((Activity) context, message, authInfo, token, new WeiboRequestListener() {
					@Override
					public void onWeiboException(WeiboException e) {
					}

					@Override
					public void onComplete(Bundle bundle) {
						// 授权有效则保存token，否则提示失败
						WeiboAccessToken accessToken = WeiboAccessToken.parseAccessToken(bundle);
						// Same token handling as the success path: save a valid session, otherwise
						// toast the failure with any returned code.
						if (accessToken.isSessionValid()) {
							WeiboTokenStore.writeAccessToken(context, accessToken);
						} else {
							String code = bundle.getString("code");
							String message = context.getString(R.string.access_failed);
							if (!StringUtils.isEmpty(code)) {
								message = message + "\nObtained the code: " + code;
							}
							ToastHelper.showToast(message);
						}
					}

					@Override
					public void onCancel() {
					}
				});
			}
		});
	}

	/**
	 * 分享到新浪微博
	 * 
	 * @param shareTitle
	 *            分享内容
	 * @param sharePlace
	 *            分享地址
	 * @param bitmap
	 *            要分享的图片
	 */
	public static void shareToSinaWeibo(final Context context, String shareTitle, String sharePlace, Bitmap bitmap) {
		// Same flow as the URL variant, except the bitmap is already in hand, so the request is
		// sent immediately and the bitmap is used as given, with no fallback image.
		WeiboAuthInfo authInfo = new WeiboAuthInfo(context, "YOUR_SINA_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback", "email,follow_app_official_microblog,friendships_groups_read");
		final String token = WeiboTokenStore.readAccessToken(context).getToken();

		final tw multiMessage = new tw();

		TextObject textObject = new TextObject();
		textObject.g = shareTitle + sharePlace;
		multiMessage.a = textObject;

		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);

		multiMessage.b = imageObject;

		ug message = new ug();
		message.a = String.valueOf(System.currentTimeMillis());
		message.c = multiMessage;

		initWeiboShare(context);
		YYApplication.getInstance().weiboApi.sendRequest((Activity) context, message, authInfo, token, new WeiboRequestListener() {
			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				// 授权有效则保存token，否则提示失败
				WeiboAccessToken accessToken = WeiboAccessToken.parseAccessToken(bundle);
				// A valid authorization is saved so readAccessToken returns it on the next share;
				// any other result produces a toast.
				if (accessToken.isSessionValid()) {
					WeiboTokenStore.writeAccessToken(context, accessToken);
				} else {
					String code = bundle.getString("code");
					String message = context.getString(R.string.access_failed);
					if (!StringUtils.isEmpty(code)) {
						message = message + "\nObtained the code: " + code;
					}
					ToastHelper.showToast(message);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 判断是否安装了微信
	 * 
	 * @param api
	 * @return <b>true</b>:微信已安装 <br>
	 *         <b>false</b>:微信未安装
	 */
	public static boolean isWeiXinInstalled(IWXAPI api) {
		// The api must be non-null; shareToWechat creates it first when needed.
		return api.isWXAppInstalled();
	}

	/**
	 * 判断微信版本是否支持分享到朋友圈
	 */
	private static boolean checkWeChatShareSupport(IWXAPI api) {
		// Returns true only when WeChat is installed and reports a supported API level at or above
		// the Moments threshold. Each failing case shows its own toast, so callers need only
		// return.
		boolean result = false;
		if (isWeiXinInstalled(api)) {
			int wxSdkVersion = api.getWXAppSupportAPI();
			if (wxSdkVersion < 0x21020001) {
				ToastHelper.showToast(R.string.wechat_moments_unsupported);
			} else {
				result = true;
			}
		} else {
			ToastHelper.showToast(R.string.wechat_not_installed);
		}
		return result;
	}

	/**
	 * 分享到微信
	 * 
	 * @param context
	 * @param shareType
	 *            SendMessageToWX.Req.WXSceneSession: 分享到微信好友<br>
	 *            SendMessageToWX.Req.WXSceneTimeline: 分享到微信朋友圈
	 * @param title
	 *            分享标题
	 * @param summary
	 *            分享描述
	 * @param targetUrl
	 *            内容地址
	 * @param imageUrl
	 *            服务器图片地址
	 */
	public static void shareToWechat(final Context context, final int shareType,
			final String title, final String summary, String targetUrl, String imageUrl, Bitmap thumbBitmap) {
		// Lazy setup covers the case where initShareCompoents was never called.
		if (YYApplication.getInstance().wxApi == null) {
			ShareHelper.initWeChat(context);
		}
		final IWXAPI wxApi = YYApplication.getInstance().wxApi;
		// 判断是否安装了微信
		if (!isWeiXinInstalled(wxApi)) {
			ToastHelper.showToast(R.string.wechat_not_installed);
			// Only a Moments share needs the extra version check; a friend share proceeds once
			// WeChat is found installed.
			return;
		} else if (shareType == SendMessageToWX.Req.WXSceneTimeline && !checkWeChatShareSupport(wxApi)) {
			// 微信朋友圈是否支持分享
			return;
		}
		
		// Wechat
		WXWebpageObject webPageObject = new WXWebpageObject();
		// The share is sent as a web page link, with title and summary as the card text.
		webPageObject.webpageUrl = targetUrl;
		final WXMediaMessage wxMediaMessage = new WXMediaMessage(webPageObject);
		
		wxMediaMessage.title = title;
		wxMediaMessage.description = summary;
		
		// init the thumb data
		if (thumbBitmap != null) {
			// A local bitmap is compressed as PNG and sent synchronously. Otherwise imageUrl is
			// loaded and the request is sent from the loader callback.
			wxMediaMessage.thumbData = compressBitmap(context, thumbBitmap, Bitmap.CompressFormat.PNG);
			SendMessageToWX.Req request = new SendMessageToWX.Req();
			// The transaction id is "webpage" followed by the current milliseconds, so each
			// request gets a fresh id.
			request.transaction = "webpage" + System.currentTimeMillis();
			request.message = wxMediaMessage;
			// 分享到微信好友还是微信朋友圈
			request.scene = shareType;
			// 发送分享请求
			wxApi.sendReq(request);
		} else {
			// Without a local bitmap, imageUrl is loaded and the send waits for one of the two
			// loader callbacks.
			ImageLoaderHelper.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						// Downloaded images are compressed as JPEG, where the quality loop does
						// shrink the output. The fallback image goes through PNG.
						wxMediaMessage.thumbData = compressBitmap(context, loadedImage, Bitmap.CompressFormat.JPEG);
					} else {
						wxMediaMessage.thumbData = loadResourceBytes(context, R.drawable.img_share);
					}
					final SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = "webpage" + System.currentTimeMillis();
					req.message = wxMediaMessage;
					// 分享到微信好友还是微信朋友圈
					req.scene = shareType;
					// 发送分享请求
					wxApi.sendReq(req);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					// A failed load still sends the share, using the bundled share image as the
					// thumbnail.
					wxMediaMessage.thumbData = loadResourceBytes(context, R.drawable.img_share);
					final SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = "webpage" + System.currentTimeMillis();
					req.message = wxMediaMessage;
					// 分享到微信好友还是微信朋友圈
					req.scene = shareType;
					// 发送分享请求
					wxApi.sendReq(req);
				}
			});
		}
	}

	/**
	 * 分享到qq好友
	 * 
	 * @param context
	 * @param title
	 *            分享标题
	 * @param summary
	 *            分享的摘要
	 * @param targetUrl
	 *            目标地址 这条分享消息被好友点击后的跳转url
	 * @param imageUrl
	 * @param shareType
	 *            1:网络图片<br>
	 *            2:本地图片
	 */
	public static void shareToQQ(final Context context, String title, String summary,
			String targetUrl, String imageUrl, int shareType) {
		// 组装分享数据
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", summary);
		bundle.putString("targetUrl", targetUrl);
		// shareType 1 puts the value under "imageUrl" as a network address; any other value puts
		// it under "imageLocalUrl" as a file path.
		if (shareType == 1) {
			bundle.putString("imageUrl", imageUrl);
		} else {
			bundle.putString("imageLocalUrl", imageUrl);
		}
		bundle.putString("appName", context.getString(R.string.app_name));
		// Creates the QQ API object on first use.
		if (YYApplication.getInstance().shareApi == null) {
			ShareHelper.initTecent(context);
		}
		// Context is cast to Activity. Only errors are logged; completion and cancel are ignored.
		YYApplication.getInstance().shareApi.shareToQQ((Activity) context, bundle, new QQShareListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(QQShareError error) {
				HttpLogger.i("QQShare onError:" + error.errorMessage);
			}
		});
	}

	private static void shareToQzone(final Context context, String title, String summary, String targetUrl, String imageUrl) {
		// 组装分享数据
		final Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		// 活动的名称
		bundle.putString("title", title);
		// 消息的内容
		bundle.putString("summary", summary);
		// 这条消息被好友点击后的跳转URL。
		bundle.putString("targetUrl", targetUrl);
		// 活动的预览图URL
		ArrayList<String> imageUrls = new ArrayList<String>();
		// Qzone takes a list of image URLs, so the single URL is wrapped in a one-element list.
		imageUrls.add(imageUrl);
		bundle.putStringArrayList("imageUrl", imageUrls);
		bundle.putString("appName", context.getString(R.string.app_name));
		// Creates the QQ API object on first use, as shareToQQ does.
		if (YYApplication.getInstance().shareApi == null) {
			ShareHelper.initTecent(context);
		}
		YYApplication.getInstance().shareApi.shareToQzone((Activity) context, bundle, new QQShareListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(QQShareError error) {
				HttpLogger.i("QQShare onError:" + error.errorMessage);
			}
		});
	}

	/**
	 * 分享自定义数据<br>
	 * 自定义标题、内容、网址<br>
	 * 不赠送技能
	 * 
	 * @param context
	 * @param weChatTitle
	 *            微信分享标题
	 * @param weChatContent
	 *            微信分享内容
	 * @param weiboTitle
	 *            微博分享内容
	 * @param targetUrl
	 *            分享网址
	 * @param imageUrl
	 *            分享图片地址
	 * @param shareImage
	 *            分享图片文件
	 * @param shareSkillValue
	 *            赠送技能时 技能标题
	 */
	public static void showCustomShareDialog(final Context context, final String weChatTitle, final String weChatContent, final String weiboTitle, final String targetUrl,
			final String imageUrl, final Bitmap shareImage, final String shareSkillValue) {
		// Nickname and both skill texts are null and showSkillInfo is false, so the QR option
		// always opens the plain QR dialog.
		showBaseShareDialog(context, weChatTitle, weChatContent, weiboTitle, targetUrl, imageUrl, shareImage, shareSkillValue, null, null, null, false);
	}

	/**
	 * 分享技能<br>
	 * 可分享赠送技能
	 * 
	 * @param context
	 * @param weChatTitle
	 *            微信分享标题
	 * @param weChatContent
	 *            微信分享内容
	 * @param weiboTitle
	 *            微博分享内容
	 * @param targetUrl
	 *            分享网址
	 * @param imageUrl
	 *            分享图片地址
	 * @param shareImage
	 *            分享图片文件
	 * @param shareSkillValue
	 *            赠送技能时 技能标题
	 */
	public static void showSkillShareDialog(final Context context, final String weChatTitle, final String weChatContent, final String weiboTitle, final String targetUrl,
			final String imageUrl, final Bitmap shareImage, final String shareSkillValue, final String userNickname, final String skillProvideInfo, final String skillRequestInfo) {
		// Passes every skill field with showSkillInfo true, so the QR option opens the skill
		// dialog.
		showBaseShareDialog(context, weChatTitle, weChatContent, weiboTitle, targetUrl, imageUrl, shareImage, shareSkillValue, userNickname, skillProvideInfo, skillRequestInfo, true);
	}

	/**
	 * 分享技能<br>
	 * 分享以注册用户的技能<br>
	 * 不赠送技能
	 * 
	 * @param context
	 * @param weChatTitle
	 *            微信分享标题
	 * @param weChatContent
	 *            微信分享内容
	 * @param weiboTitle
	 *            微博分享内容
	 * @param targetUrl
	 *            分享网址
	 * @param imageUrl
	 *            分享图片地址
	 * @param shareImage
	 *            分享图片文件
	 * @param shareSkillValue
	 *            赠送技能时 技能标题
	 */
	public static void showUserSkillShareDialog(final Context context, final String weChatTitle, final String weChatContent, final String weiboTitle, final String targetUrl,
			final String imageUrl, final Bitmap shareImage, final String shareSkillValue, final String skillProvideInfo, final String skillRequestInfo) {
		// Passes the skill texts without a nickname and with showSkillInfo false. If both texts
		// are null, the QR option falls back to the plain dialog.
		showBaseShareDialog(context, weChatTitle, weChatContent, weiboTitle, targetUrl, imageUrl, shareImage, shareSkillValue, null, skillProvideInfo, skillRequestInfo, false);
	}

	/**
	 * 分享
	 * 
	 * @param context
	 *            上下文
	 * @param weChatTitle
	 *            微信分享title
	 * @param weChatContent
	 *            微信分享描述
	 * @param weiboTitle
	 *            微博分享描述
	 * @param targetUrl
	 *            目标地址
	 * @param imageUrl
	 *            服务器图片地址
	 * @param shareImage
	 *            本地图片
	 * @param shareSkillValue
	 *            微信和微博附加分享技能值<br>
	 *            非"" 显示附加分享
	 * @param userNickname
	 *            用户昵称
	 * @param skillProvideInfo
	 *            提供的技能文字信息
	 * @param skillRequestInfo
	 *            想要的技能文字信息
	 * @param showSkillInfo
	 *            是否分享给注册用户技能<br>
	 *            true:分享给注册用户技能<br>
	 *            false:不分享给注册用户技能
	 */
	public static void showBaseShareDialog(final Context context, final String weChatTitle, final String weChatContent, final String weiboTitle, final String targetUrl,
			final String imageUrl, final Bitmap shareImage, final String shareSkillValue, final String userNickname, final String skillProvideInfo, final String skillRequestInfo,
			final boolean showSkillInfo) {
		final Dialog dialog = new Dialog(context, R.style.no_title_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 分享按钮
		final String[] shareItem = context.getResources().getStringArray(R.array.share_item_array);
		// Icons pair with labels by index, so share_item_array must list the items in this order
		// and have at most seven entries; more would index past this array.
		final int[] shareItemIconRes = new int[] { R.drawable.share_icon_wechat, R.drawable.share_icon_moments, R.drawable.share_icon_sina_weibo, R.drawable.share_icon_qq,
				R.drawable.share_icon_qzone, R.drawable.share_icon_copy_url, R.drawable.share_icon_qrcode };
		List<ShareItem> shareItems = new ArrayList<ShareItem>();
		for (int i = 0; i < shareItem.length; i++) {
			ShareItem item = new ShareItem();
			item.shareItemIconRes = shareItemIconRes[i];
			item.shareItemText = shareItem[i];
			shareItems.add(item);
		}
		GridView gvShareItem = (GridView) view.findViewById(R.id.gv_share_item);
		gvShareItem.setAdapter(new ShareItemAdapter(context, shareItems));
		gvShareItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes first, then the chosen action runs.
				dialog.dismiss();
				switch (position) {
				case 0:// 微信好友
					// With a local image, a non-empty shareSkillValue replaces the description
					// with share_to_wechat formatted with that value. Without a local image,
					// imageUrl is passed so shareToWechat downloads the thumbnail.
					if (shareImage != null) {
						if (!StringUtils.isEmpty(shareSkillValue)) {
							ShareHelper.shareToWechat(context, SendMessageToWX.Req.WXSceneSession, weChatTitle, context.getString(R.string.share_to_wechat, shareSkillValue), targetUrl, null,
									shareImage);
						} else {
							ShareHelper.shareToWechat(context, SendMessageToWX.Req.WXSceneSession, weChatTitle, weChatContent, targetUrl, null, shareImage);
						}
					} else {
						ShareHelper.shareToWechat(context, SendMessageToWX.Req.WXSceneSession, weChatTitle, weChatContent, targetUrl, imageUrl, null);
					}
					break;
				case 1:// 微信朋友圈
					if (shareImage != null) {
						if (!StringUtils.isEmpty(shareSkillValue)) {
							// For Moments, the skill text becomes the title when present;
							// otherwise weiboTitle is the title, not weChatTitle.
							ShareHelper.shareToWechat(context, SendMessageToWX.Req.WXSceneTimeline, context.getString(R.string.share_to_wechat, shareSkillValue), weChatContent, targetUrl, null,
									shareImage);
						} else {
							ShareHelper.shareToWechat(context, SendMessageToWX.Req.WXSceneTimeline, weiboTitle, weChatContent, targetUrl, null, shareImage);
						}
					} else {
						ShareHelper.shareToWechat(context, SendMessageToWX.Req.WXSceneTimeline, weiboTitle, weChatContent, targetUrl, imageUrl, null);
					}
					break;
				case 2:// 新浪微博
					if (shareImage != null) {
						if (!StringUtils.isEmpty(shareSkillValue)) {
							// Weibo receives targetUrl as its place text, so the link is appended
							// to the formatted skill text or the processed title.
							ShareHelper.shareToSinaWeibo(context, context.getString(R.string.share_to_weibo, shareSkillValue), targetUrl, shareImage);
						} else {
							String weiBoText = StringUtils.getWeiboString(weiboTitle);
							ShareHelper.shareToSinaWeibo(context, weiBoText, targetUrl, shareImage);
						}
					} else {
						String weiBoText = StringUtils.getWeiboString(weiboTitle);
						ShareHelper.shareToSinaWeibo(context, weiBoText, targetUrl, imageUrl);
					}
					break;
				case 3:// QQ好友
					if (shareImage != null) {
						if (!StringUtils.isEmpty(shareSkillValue)) {
							// With a local image, QQ receives a fixed file path under
							// imageCachePath rather than shareImage, and type 2 sends it as a
							// local image. The picture shown is whatever is stored at that path.
							ShareHelper.shareToQQ(context, weChatTitle, context.getString(R.string.share_to_wechat, shareSkillValue), targetUrl,
									YYApplication.getInstance().imageCachePath + "/yuenr/share/share.png", 2);
						} else {
							ShareHelper.shareToQQ(context, weChatTitle, weChatContent, targetUrl, YYApplication.getInstance().imageCachePath + "/yuenr/share/share.png", 2);
						}
					} else {
						ShareHelper.shareToQQ(context, weChatTitle, weChatContent, targetUrl, imageUrl, 1);
					}
					break;
				case 4:// QQ空间
					if (shareImage != null) {
						if (!StringUtils.isEmpty(shareSkillValue)) {
							// Qzone, like QQ, takes the fixed cache file path instead of the
							// bitmap whenever a local image exists.
							ShareHelper.shareToQzone(context, weChatTitle, context.getString(R.string.share_to_wechat, shareSkillValue), targetUrl,
									YYApplication.getInstance().imageCachePath + "/yuenr/share/share.png");
						} else {
							ShareHelper.shareToQzone(context, weChatTitle, weChatContent, targetUrl, YYApplication.getInstance().imageCachePath + "/yuenr/share/share.png");
						}
					} else {
						ShareHelper.shareToQzone(context, weChatTitle, weChatContent, targetUrl, imageUrl);
					}
					break;
				case 5:// 复制地址
					// Copies the link and confirms with a toast; nothing is sent to any service.
					DensityUtils.copyToClipboard(context, targetUrl);
					ToastHelper.showToast(context.getString(R.string.copy_message_to_clipboard));
					break;
				case 6:// 二维码
					// get the QR code image
					Bitmap bitmap = QrCodeGenerator.getQRImage(targetUrl, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
					// The plain QR dialog is used only when all three skill fields are null, as
					// showCustomShareDialog always passes; otherwise the skill dialog gets them
					// along with showSkillInfo.
					if (userNickname == null && skillProvideInfo == null && skillRequestInfo == null) {
						// 无技能等信息，仅显示二维码
						DialogHelper.showQRImageDialog(context, bitmap, targetUrl, false);
					} else {
						// 带技能信息的二维码
						DialogHelper.showQRImageSkillDialog(context, bitmap, targetUrl, skillRequestInfo, skillProvideInfo, userNickname, false, showSkillInfo);
					}
					break;

				default:
					break;
				}
			}
		});

		// Width is the screen's short side and height wraps the content. Bottom gravity, dimming
		// and the window animation make the dialog appear as a bottom sheet.
		dialog.setContentView(view, new ViewGroup.LayoutParams(YYApplication.getInstance().screenShortSide, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.window_anim);// 设置Dialog样式
		dialog.show();
	}
}
