/*
 * Static entry point for QQ login and sharing. initQQ must run first: it creates one Tencent
 * instance that LoginQQ and Share2QQ share, and calling any other method before it throws a
 * NullPointerException.
 */
package xyz.belnenix.social.qq;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.Tencent;

/**
 * QQ客户端管理类
 * */
public class QQ {
	
	private static Tencent mTencent;
	
	/** 登录类操作 */
	private static LoginQQ loginQQ;

	/** 分享类操作 */
	private static Share2QQ share2QQ; 
	
	public static void initQQ(Context context){
		mTencent = Tencent.createInstance(QQConstants.APP_ID, context);
		
		loginQQ = new LoginQQ(mTencent);
		share2QQ = new Share2QQ(mTencent);
	}
	
	public static void login(Activity activity){
		loginQQ.login(activity);
	}
	
	public static void logout(Activity activity){
		loginQQ.logout(activity);
	}
	
	public static void share(Activity activity, ShareParameters shareParams){
		share2QQ.doShare(activity, shareParams);
	}
	
	public static boolean isQQLogin(){
		return loginQQ.isQQLogin();
	}
}
