/*
 * Gates an action on login: it reports whether RequestBean.getTokenId finds a token and, when none
 * is found, asks the user to sign in through a confirm dialog that opens the login screen for a
 * result.
 */
package xyz.belnenix.to.medicine.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.to.medicine.activity.LoginActivity;
import xyz.belnenix.to.medicine.bean.RequestBean;

public class CheckLoginUtils {
	public final static int requestCode =900;
	public static boolean checkLogin(final Context context)
	{
		boolean result =false;
		String sessionId = RequestBean.getTokenId(context);
		// An empty or null token counts as logged out, and the method returns false at once rather
		// than waiting for the dialog.
		if(!TextUtils.isEmpty(sessionId))
		{
			result = true;
		}
		else
		{
			final AppDialog dialog = new AppDialog(context);
			dialog.setConfirmButtonListner(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context,LoginActivity.class);
					((Activity)context).startActivityForResult(intent, requestCode);
					dialog.dismiss();
				}
			});
			dialog.setCancleListenr(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setShowText("需要登录哟！");
			dialog.setConfirmTxt("去登录");
			dialog.setCancleTxt("取消");
			dialog.show();
		}
		
		
		
		return result;
	}
}
