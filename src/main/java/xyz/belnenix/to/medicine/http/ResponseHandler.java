/*
 * Base HTTP callback that sends both outcomes into one abstract finish(String). A success passes
 * the raw body through, and a failure passes an error reply built locally in the same envelope
 * format. Subclasses then parse the envelope and call parseData or paseHead, which toast a message
 * for the user and return the body or a success flag.
 */
package xyz.belnenix.to.medicine.http;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;

import xyz.belnenix.libs.http.LoadingResponseHandler;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.ResponseHead;

public abstract class ResponseHandler extends LoadingResponseHandler {

	
	protected ResponseHandler(Context mContext, Dialog loadingDialog, String tag) {
		super(mContext, loadingDialog, tag);
	}

	protected ResponseHandler(Context mContext, String tag) {
		super(mContext, null, tag);
	}
	
	@Override
	public void success(String response) {
		finish(response);
	}
	
	@Override
	public void failure() {
		// The failure is encoded like a server reply, so finish and its callers handle a single
		// shape for both outcomes.
		finish(buildErrorMsg("12306", "请求错误！"));
	}

	/** 返回数据实体，只有在成功并且有数据实体才会返回数据
	 * @param rBean
	 * @return 
	 */
	public Object parseData(ResponseBean rBean) {
		// This default message covers a null bean or a null head. A head that reports failure
		// replaces it with its own status_desc.
		String errTxt = "请求错误！";
		Object data = null;
		if (rBean != null) {
			ResponseHead head = rBean.head;
			if (head != null) {
				if (head.isSuccess()) {
					data = rBean.body;
				}else {
					errTxt = head.status_desc;
				}
			}
			// A toast appears whenever no body is returned, even for a successful head with a null
			// body, so callers only need a null check.
			if (data == null) {
				ToastAlone.show(context, errTxt);
			}
		}else {
			ToastAlone.show(context, errTxt);
		}
		return data;
	}

	/** 只解析head部分，不影响body得解析
	 * @param response
	 * @return 
	 */
	public boolean paseHead(String response) {
		boolean success = false;
		// The body is left as ResponseBean's raw generic type because only head is read here.
		ResponseBean<?> responseBean = new Gson().fromJson(response, ResponseBean.class);
		if (responseBean != null && responseBean.head != null) {
			if (responseBean.head.isSuccess()) {
				ToastAlone.show(context, "操作成功！");
				success = true;
			}else {
				ToastAlone.show(context, responseBean.head.status_desc);
			}
		}else {
			ToastAlone.show(context, "操作失败！");
		}
		return success;
	}
	
	/**
	 * Builds an envelope holding only a head, for example code "12306" with a generic error text,
	 * and serializes it to JSON.
	 */
	public String buildErrorMsg(String error_no, String status_desc) {
		ResponseBean<Object> bean = new ResponseBean<Object>();
		ResponseHead head = new ResponseHead(error_no, status_desc);
		bean.head = head;
		return bean.toJSON();
	}

	public abstract void finish(String response);

}
