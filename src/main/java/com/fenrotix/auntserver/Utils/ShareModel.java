/*
 * Builds share requests for WeChat and QQ from one ShareContent held in the sharecontent field.
 * For WeChat, shareWeiXin normalizes the content, then either shares at once with the cached
 * thumbnail or has getBitmapTask download the image, save it to shareImgPath and then call
 * shareWebToWeixin. mIsSavePic records whether that cache file holds a written image. For QQ,
 * shareToQQ picks onQQShare or onQQZoneShare; each stores its SDK object in a field before the
 * matching doShare method reads that field on a background thread. imageShare and shareWeChat send
 * a local image file instead of a web link.
 */
package com.fenrotix.auntserver.Utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Data.Model.ShareContent;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareModel {
	public ShareContent sharecontent;
	public  IWXAPI mWxApi;
	public  QQShare mQQShare;
	public  Tencent tencent;
	/**
	 * Edge length in pixels for thumbnails. shareWebToWeixin uses it as an upper bound when
	 * sampling, and imageShare scales to an exact square of this size.
	 */
	private static final int THUMB_SIZE = 150;
	private BaseActivity mBaseActivity;
	public int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
	/**
	 * Sent as the "cflag" extra in onQQShare; callers may set it, and shareType, before calling
	 * that method.
	 */
	public int mExtarFlag = 0X00;
	/**
	 * One cache file is reused by every WeChat link share: getBitmapTask overwrites it and
	 * shareWebToWeixin reads it back as the thumbnail.
	 */
	public String shareImgPath = Settings.TEMP_PATH + File.separator + "shareimg.jpg";
	/**
	 * True only after getBitmapTask has finished writing the image to shareImgPath; shareWeiXin
	 * then skips the download, and shareWebToWeixin uses the file.
	 */
	public boolean mIsSavePic;
	public int type;
	public ShareModel(BaseActivity mBaseActivity){
		this.mBaseActivity = mBaseActivity;
	}
	public ShareModel(BaseActivity mBaseActivity,ShareContent sharecontent){
		this.mBaseActivity = mBaseActivity;
		this.sharecontent = sharecontent;
	}


	public void shareWeiXin(int type) {
			// Runs first so getLink is read from normalized content. A null sharecontent becomes
			// an empty one, and with WeChat installed the share then stops at the empty-link
			// toast.
			checkShareContent(sharecontent);
			if (!isWeixinAvilible(mBaseActivity)) {
				Toast.makeText(mBaseActivity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
				return;
			}
	        if (TextUtils.isEmpty(sharecontent.getLink())) {
	            Toast.makeText(mBaseActivity, "分享链接不存在", Toast.LENGTH_SHORT).show();
	            return;
	        }
			if (mIsSavePic)
				shareWebToWeixin(type);
			else
				getBitmapTask(type);
	}


    public void shareWebToWeixin(int type) {
        // A new API object is created and registered on every share and kept in mWxApi.
        mWxApi = WXAPIFactory.createWXAPI(mBaseActivity, "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = sharecontent.getLink();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = sharecontent.getTitle();
        msg.description = sharecontent.getDescription();
        File file = new File(shareImgPath);
        // Without a saved image, or if the file is missing, the thumbnail falls back to the
        // launcher icon.
        if (mIsSavePic && file.exists()) {
        	// 获得图片的宽、高
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	// 将图片options.inJustDecodeBounds属性设为true,BitmapFactory只会解析图片的尺寸和类型到options，不会去解析具体的像素数据
        	options.inJustDecodeBounds = true;
        	BitmapFactory.decodeFile(shareImgPath, options);
        	// inSampleSize is the larger side divided by THUMB_SIZE, truncated. A 600x400 image
        	// gives ratio 4 and decodes at 150x100. A 200x160 image gives 1.33, which truncates to
        	// 1, so it is decoded at full size.
        	if(options.outHeight>THUMB_SIZE ||options.outWidth>THUMB_SIZE){
        		//如果尺寸较大就压缩图片
        		double ratio = options.outHeight * 1.0 / THUMB_SIZE;
        		if (options.outHeight * 1.0 / THUMB_SIZE <= options.outWidth * 1.0 / THUMB_SIZE)
        			ratio = options.outWidth * 1.0 / THUMB_SIZE;
        		options.inSampleSize = (int) ratio;
        	}
        	// 将图片options.inJustDecodeBounds属性设为false,BitmapFactory会去解析具体的像素数据
        	options.inJustDecodeBounds = false;
        	// This second decode reuses the same options, now carrying the sample size, to load
        	// the pixels.
        	Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), options);
        	msg.setThumbImage(bmp);//把缩略图放入到微信消息中
       	} else {		
            //创建了Bitmap对象-bmp，这个bitmap 要分享的图片的缩略图
            Bitmap bmp = BitmapFactory.decodeResource(mBaseActivity.getResources(), R.mipmap.ic_launcher);//拿程序的icon的图片
            msg.setThumbImage(bmp);//把缩略图放入到微信消息中
		}

        //分享文字内容构建req对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction 字段用于唯一标示一个请求
        req.transaction = String.valueOf(System.currentTimeMillis());
        //把req发送到微信终端程序中
        req.message = msg;
        //分享场景
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
            mWxApi.sendReq(req);
        } else {
            if (mWxApi.getWXAppSupportAPI() > 0x21020001) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                mWxApi.sendReq(req);
            } else {
                Toast.makeText(mBaseActivity, "安装的微信版本过低，无法分享到朋友圈", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getBitmapTask(final int type) {
        // Cleared first so an earlier saved image is not reused if this load fails; onLoadFailed
        // then shares with the launcher icon.
        mIsSavePic = false;
        final File file = new File(shareImgPath);
        // Creates the empty cache file up front. A creation error is only printed, and the flow
        // continues.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		if (!TextUtils.isEmpty(sharecontent.getImg_url())) {
			// Glide loads the image URL as a bitmap, center-cropped to a 50dp square. The target
			// is an ImageView that is never attached, so the callbacks below simply mark the end
			// of the load.
			Glide.with(mBaseActivity).load(sharecontent.getImg_url()).asBitmap().centerCrop()
					.override(DensityUtils.dp2px(mBaseActivity, 50), DensityUtils.dp2px(mBaseActivity, 50)).into(new BitmapImageViewTarget(new ImageView(mBaseActivity)) {
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					shareWebToWeixin(type);
				}

				@Override
				protected void setResource(Bitmap resource) {
					// A null bitmap ends the flow here without any share call.
					if (resource != null) {
						BufferedOutputStream fos = null;
						try {
							// Set only after the file is fully written, so a failed write leaves
							// it false for the next shareWeiXin call.
							fos = new BufferedOutputStream(new FileOutputStream(file));
							resource.compress(Bitmap.CompressFormat.PNG, 90, fos);
							fos.flush();
							fos.close();
							// The flag is set before sharing so shareWebToWeixin attaches the
							// saved file as the thumbnail.
							mIsSavePic = true;
							shareWebToWeixin(type);
						} catch (Exception e) {
							e.printStackTrace();
							// Falls back to the icon thumbnail only when the failure came before
							// the flag was set. An exception thrown by shareWebToWeixin itself
							// after a good write does not lead to a second share.
							if (!mIsSavePic)
								shareWebToWeixin(type);
						} finally {
							// Closes the stream when the try block failed before its own close;
							// any exception here is ignored.
							if (fos != null) {
								try {
									fos.close();
								} catch (Exception ignored) {
								}
							}
						}
					}
				}
			});

		} else {
			shareWebToWeixin(type);
		}
    }

    /**
     * Normalizes the passed content into this.sharecontent. A null argument becomes a new
     * ShareContent, and any field that CommonUtils.isEmpty reports as empty is set to "".
     * Non-empty fields are written back unchanged, so later checks and request fields see "" for
     * missing values.
     */
    public void checkShareContent(ShareContent sharecontent) {
    	this.sharecontent = sharecontent;
        if (sharecontent != null) {
            if (!CommonUtils.isEmpty(this.sharecontent.getTitle())) {
                this.sharecontent.setTitle(this.sharecontent.getTitle());
            } else {
                this.sharecontent.setTitle("");
            }
            if (!CommonUtils.isEmpty(this.sharecontent.getDescription())) {
                this.sharecontent.setDescription(this.sharecontent.getDescription());
            } else {
                this.sharecontent.setDescription("");
            }
            if (!CommonUtils.isEmpty(this.sharecontent.getImg_url())) {
                this.sharecontent.setImg_url(this.sharecontent.getImg_url());
            } else {
                this.sharecontent.setImg_url("");
            }
            if (!CommonUtils.isEmpty(this.sharecontent.getLink())) {
                this.sharecontent.setLink(this.sharecontent.getLink());
            } else {
                this.sharecontent.setLink("");
            }
        } else {
            this.sharecontent = new ShareContent();
            this.sharecontent.setTitle("");
            this.sharecontent.setDescription("");
            this.sharecontent.setLink("");
            this.sharecontent.setImg_url("");
        }
    }
	  
    /**
     * Walks every installed package and returns true on the first one named as WeChat's package; a
     * null or empty list gives false.
     */
    public boolean isWeixinAvilible(Context context) {  
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
        if (pinfo != null) {  
            for (int i = 0; i < pinfo.size(); i++) {  
                String pn = pinfo.get(i).packageName;  
                if (pn.equals("com.tencent.mm")) {  
                	return true;  
                	} }  }  return false;  
    }
	
	//qq分享
    public void shareToQQ(int type) {
        // Unlike shareWeiXin, the client check runs before checkShareContent, so a missing QQ
        // client is reported even when sharecontent is null.
        if (!isQQClientAvailable()) {
            Toast.makeText(mBaseActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        //TODO 分享内容类型
        checkShareContent(sharecontent);
        if (CommonUtils.isEmpty(sharecontent.getLink())) {
            Toast.makeText(mBaseActivity, "分享链接不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // type 1 shares to a QQ friend; any other value goes to Qzone.
        if (type == 1) {
            onQQShare();
        } else {
            onQQZoneShare();
        }
    }
	public  void onQQZoneShare() {
		// Stored in the tencent field, which doShareToQzone reads, so this must run before that
		// call.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID" , mBaseActivity);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", sharecontent.getTitle());
		params.putString("summary",
				sharecontent.getDescription());
		params.putString("targetUrl", sharecontent.getLink());
		ArrayList<String> imgUrl = new ArrayList<String>();
		// The image list is added only for a non-empty image URL, so a link-only Qzone share
		// carries no imageUrl key.
		if (!TextUtils.isEmpty(sharecontent.getImg_url())) {
			imgUrl.add(sharecontent.getImg_url());
			params.putStringArrayList("imageUrl", imgUrl);
		}
		doShareToQzone(params);
	}

	public  void doShareToQzone(final Bundle params) {
		// 在子线程中调用QZone分享
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(mBaseActivity, params, new IUiListener() {
					@Override
					public void onCancel() {
						QQUtil.toastMessage(mBaseActivity, "取消分享");
					}

					@Override
					public void onError(UiError e) {
						QQUtil.toastMessage(mBaseActivity, "分享失败," + e.errorMessage, "e");
					}

					@Override
					public void onComplete(Object response) {
						QQUtil.toastMessage(mBaseActivity, "分享成功");
					}
				});
			}
		}).start();
	}

	public  void onQQShare() {
//		初始化QQAuth对象，
		QQAuth qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseActivity);
		// mQQShare is set here and read by doShareToQQ, so onQQShare has to run before it.
		mQQShare = new QQShare(mBaseActivity, qqAuth.getQQToken());

		final Bundle params = new Bundle();
		params.putString("title", sharecontent.getTitle()); 
//		分享的标题
		params.putString("targetUrl", sharecontent.getLink());
//		跳转的URL
		params.putString("summary", sharecontent.getDescription());
//		分享的内容摘要
		params.putString("imageUrl", sharecontent.getImg_url());
//		分享的图片URL
		params.putString("appName", mBaseActivity.getResources().getString(R.string.app_name));
//		应用的名称
		params.putInt("req_type", shareType); 
//		分享的类型
		params.putInt("cflag", mExtarFlag);
//		分享额外选项
		doShareToQQ(params);
	}

	public  void doShareToQQ(final Bundle params) {
		//可以在主线程中开启异步线程请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				mQQShare.shareToQQ(mBaseActivity, params,new IUiListener() {
					@Override
					public void onCancel() {
						// For image-type shares, a cancel shows no message.
						if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
							QQUtil.toastMessage(mBaseActivity, "取消分享");
						}
					}

					@Override
					public void onComplete(Object response) {
						QQUtil.toastMessage(mBaseActivity, "分享成功");
					}

					@Override
					public void onError(UiError e) {
						QQUtil.toastMessage(mBaseActivity, "分享失败," + e.errorMessage, "e");
					}
				});
			}
		}).start();
	}

	/**
	 * Does the same package scan as isWeixinAvilible, matching the QQ client package through
	 * mBaseActivity's PackageManager.
	 */
	public  boolean isQQClientAvailable() {
		final PackageManager packageManager = mBaseActivity.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 微信分享
	 * @param path
	 * @param activity
	 */
	public void shareWeChat(String path , Activity activity){  
		//分享单个图片
		File imageFile = new File(path);  
		Intent intent = new Intent();  
		// Explicitly targets WeChat's image-share activity with an ACTION_SEND intent that carries
		// the file URI and fixed text extras. startActivity throws ActivityNotFoundException when
		// that component is absent.
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");  
		
		intent.setComponent(comp);  
		intent.setAction(Intent.ACTION_SEND);  
		intent.setType("image/*");  
		intent.putExtra(Intent.EXTRA_TEXT, "我是文字");  
		intent.putExtra(Intent.EXTRA_SUBJECT, "我是标题");  
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));  
		intent.putExtra("Kdescription", "ggggggggg");  
		activity.startActivity(intent);  
		} 
	/**
	 * 分享图片
	 * @param path
	 * @param flag
	 * @param activity
	 */
	public void imageShare(String path, int flag, Context activity){  
		
		File imageFile = new File(path);  
		
		// A missing file only shows a toast on the passed context and returns.
		if (!imageFile.exists()) {
			Toast.makeText(activity,"图片不存在",Toast.LENGTH_LONG).show();
			return;
			}
		mWxApi = WXAPIFactory.createWXAPI(mBaseActivity, "YOUR_WECHAT_APP_ID", true);
		mWxApi.registerApp("YOUR_WECHAT_APP_ID");
		WXImageObject imgObj =new WXImageObject();
		imgObj.setImagePath(path);//设置图片的本地地址
		WXMediaMessage msg=new WXMediaMessage();
		msg.mediaObject=imgObj;
		
		Bitmap bmp=BitmapFactory.decodeFile(path);
		// The full image is decoded and then scaled to an exact THUMB_SIZE square regardless of
		// its aspect ratio. The full-size bitmap is recycled right after, since only the thumbnail
		// is kept.
		Bitmap thumbBmp=Bitmap.createScaledBitmap(bmp,THUMB_SIZE,THUMB_SIZE,true);
		bmp.recycle();
		msg.setThumbImage(thumbBmp);//设置缩略图
		SendMessageToWX.Req req=new SendMessageToWX.Req();
		req.transaction=String.valueOf(System.currentTimeMillis());
		req.message=msg;
		// flag 0 sends to a chat session and any other value to the timeline, without the
		// API-level check used in shareWebToWeixin.
		req.scene=flag == 0 ? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
//		调用api接口发送数据到微信
		mWxApi.sendReq(req);
		}  
	}
