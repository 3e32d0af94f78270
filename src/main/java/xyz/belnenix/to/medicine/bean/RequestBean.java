/*
 * Wraps a request as a head plus a generic body. buildHead fills the head from an app constant,
 * the installed version code and the stored user's token. It returns the same object, so a caller
 * can set the body in the same chain.
 */
package xyz.belnenix.to.medicine.bean;

import android.content.Context;

import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.util.AppUtil;
import xyz.belnenix.to.medicine.bean.response.UserInfo;
import xyz.belnenix.to.medicine.cache.UserKeeper;
import xyz.belnenix.to.medicine.common.Constant;

public class RequestBean<T> extends BaseBean {
    public RequestHead head;
    public T body;

    /**
     * Every call creates a fresh head and replaces any earlier one; body is left untouched.
     */
    public RequestBean<T> buildHead(Context context, int command) {
        head = new RequestHead();
        head.channel = Constant.SystemCode;
        head.command = command;
        head.version = String.valueOf(AppUtil.getAppVersionCode(context));
        head.token_id = getTokenId(context);
        return this;
    }

    public static String getTokenId(Context context) {
        UserInfo info = UserKeeper.getUserInfo(context);
        // Gives an empty string when no user is stored; if a stored user has a null token_id, null
        // is returned and ends up in the head.
        return info == null ? "" : info.token_id;
    }

}
