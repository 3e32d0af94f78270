/*
 * Collects up to eight photos, a delivery address, a remark, an optional amount and a payment
 * choice, then uploads them as one photo order. On start it fetches the saved addresses and shows
 * the default one. The address picker and the photo tools return through onActivityResult into the
 * shared body and the adapter's bitmap list. sendOrder reads that state, adds each bitmap to the
 * request as PNG data, and on success opens the order detail screen and closes this one. onDestroy
 * recycles every bitmap still held in the adapter list.
 */
package xyz.belnenix.to.medicine.activity.drugs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.dialog.SingleBtnDialog;
import xyz.belnenix.libs.util.PhotoTool;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.MyOrderDetailActivity;
import xyz.belnenix.to.medicine.activity.car.AddressListActivity;
import xyz.belnenix.to.medicine.adapter.drugs.PicListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.request.PaiZhaoJianYaoBody;
import xyz.belnenix.to.medicine.bean.response.AddressItemBean;
import xyz.belnenix.to.medicine.bean.response.OrderItemBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.common.MyLinkedList;
import xyz.belnenix.to.medicine.dialog.GetPicDialog;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.AllExpandGridView;

/**
 * 拍照下单
 */
public class JianYao_PaiZhao_ConfirmOrderActivity extends BaseActivity {
	private TextView							send_name;
	private TextView							send_tel;
	private TextView							send_addr;
	private TextView							paizhao_des;
	private EditText							set_tips;
	private EditText							set_jianyao_amount;

	private RelativeLayout						jianyao_amount;
	private ImageView							arrow_4;
	private ImageView							arrow_5;
	private AllExpandGridView					gridview;

	private PicListAdapter						adpter;
	private PhotoTool							addPicPT;
	/**
	 * Request codes let onActivityResult tell a camera shot from an album pick; both are handled
	 * with the same PhotoTool instance.
	 */
	private static final short					REQUEST_CODE_CAPTURE_CAMERA	= 0x12;
	private static final int					Camera_code					= 1234;
	private static final short					REQUEST_CODE_PICK_IMAGE		= 0x11;

	/**
	 * Set from the "fromejianyao" extra; it decides the order type and whether the amount row is
	 * shown.
	 */
	private boolean								fromJianYao					= false;

	/**
	 * Request body filled in step by step: order_type in initData, addr_id when an address is
	 * shown, and the remaining fields in sendOrder.
	 */
	private PaiZhaoJianYaoBody					body						= new PaiZhaoJianYaoBody();
	/**
	 * type and type_a always hold opposite values (1/2 or 2/1), and pay_type follows them: type 1
	 * means "offline", type 2 means "tenpayMedPlugin".
	 */
	private int									type						= 1;
	private int									type_a						= 2;
	private String								pay_type					= "offline";

	OrderItemBean								item;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_jianyao_paizhao_confirmorder);
		jianyao_amount = (RelativeLayout) findViewById(R.id.jianyao_amount);
		gridview = (AllExpandGridView) findViewById(R.id.gridview);

		send_name = (TextView) findViewById(R.id.send_name);
		send_tel = (TextView) findViewById(R.id.send_tel);
		send_addr = (TextView) findViewById(R.id.send_addr);

		paizhao_des = (TextView) findViewById(R.id.paizhao_des);
		set_tips = (EditText) findViewById(R.id.set_tips);
		set_jianyao_amount = (EditText) findViewById(R.id.set_jianyao_amount);
		// Moves the cursor to the end of any preset text in the amount field.
		set_jianyao_amount.setSelection(set_jianyao_amount.getText().length());
		arrow_4 = (ImageView) findViewById(R.id.arrow_4);
		arrow_5 = (ImageView) findViewById(R.id.arrow_5);
	}

	@Override
	protected void initData() {
		fromJianYao = getIntent().getBooleanExtra("fromejianyao", false);
		((TextView) findViewById(R.id.txv_title)).setText("确认下单");
		if (fromJianYao) {
			jianyao_amount.setVisibility(View.VISIBLE);
			// Order type is "2" when opened with the flag and "3" otherwise; the amount row is
			// shown only in the first case, though sendOrder reads the amount field either way.
			body.order_type = "2";
		} else {
			body.order_type = "3";
		}

		adpter = new PicListAdapter(context);
		gridview.setAdapter(adpter);
		ArrayList<Bitmap> imgs = new ArrayList<Bitmap>();
		// The list starts with a single null entry, so the grid opens with no photos; the photo
		// counts below subtract this one entry.
		imgs.add(null);
		adpter.setData(imgs);

		getAddess();
	}

	/** 添加　图片 */
	private void toGetPhoto() {
		final GetPicDialog dialog = new GetPicDialog(context);
		dialog.setAlbumListner(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// 1 selects the album and 0 the camera, matching the branches in requestSelect.
				requestSelect(1);
			}
		});
		dialog.setTakeListner(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				requestSelect(0);
			}
		});
		dialog.show();
	}

	private void requestSelect(int which) {
		// Created lazily and kept, because onActivityResult reads the photo path from this same
		// instance after the camera or album returns.
		if (addPicPT == null) {
			addPicPT = new PhotoTool(this);
		}
		if (which == 0) {
			addPicPT.getPhotoFromCamera(REQUEST_CODE_CAPTURE_CAMERA);
		} else {
			addPicPT.getPhotoFromAlbum(REQUEST_CODE_PICK_IMAGE);
		}
	}

	@Override
	protected void setListener() {
		arrow_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each click on either button toggles the payment method, whichever is currently
				// selected. From the start state (type 1), a click on arrow_4 or arrow_5 switches
				// to "tenpayMedPlugin", and a second click on either switches back to "offline".
				if (type == 1) {
					pay_type = "tenpayMedPlugin";
					type = 2;
					type_a = 1;
					arrow_4.setImageResource(R.drawable.car_btn_select);
					arrow_5.setImageResource(R.drawable.car_btn_selected);
				} else {
					pay_type = "offline";
					type = 1;
					type_a = 2;
					arrow_4.setImageResource(R.drawable.car_btn_selected);
					arrow_5.setImageResource(R.drawable.car_btn_select);
				}
			}
		});
		arrow_5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (type_a == 1) {
					pay_type = "offline";
					type_a = 2;
					type = 1;
					arrow_4.setImageResource(R.drawable.car_btn_selected);
					arrow_5.setImageResource(R.drawable.car_btn_select);
				} else {
					pay_type = "tenpayMedPlugin";
					type_a = 1;
					type = 2;
					arrow_4.setImageResource(R.drawable.car_btn_select);
					arrow_5.setImageResource(R.drawable.car_btn_selected);
				}
			}
		});
		adpter.setPicListCallBack(new PicListAdapter.PicListCallBack() {

			public void onAddClick(boolean enable) {
				if (enable) {
					toGetPhoto();
				} else {
					// The adapter passes enable as false when no more photos may be added; this
					// listener only shows the limit message.
					ToastAlone.show(context, "最多只能拍摄8张照片。");
				}
			}

			public void onDeleteClick() {
				// Photo count is the adapter count minus the null entry. For example, a count of 4
				// gives "3 taken, 5 left" out of 8.
				int count = adpter.getCount() - 1;
				paizhao_des.setText("最多可拍8张，已拍" + count + "张，还可拍" + (8 - count) + "张");
			}
		});

	}

	private void addPic(Bitmap photo) {
		// MyLinkedList decides where the new bitmap goes in the adapter's list; the adapter is
		// refreshed before the count is read so the text matches the grid.
		MyLinkedList.add((ArrayList<Bitmap>) adpter.getData(), photo);
		adpter.notifyDataSetChanged();
		int count = adpter.getCount() - 1;
		paizhao_des.setText("最多可拍8张，已拍" + count + "张，还可拍" + (8 - count) + "张");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so no photo or address change happens.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
				// An album pick must first give PhotoTool the chosen image's Uri; a camera shot
				// was already written to the path PhotoTool chose, so only the thumbnail is
				// needed.
				addPicPT.setPhotoPathByUri(data.getData());
				// Scaled to fit the 480 by 720 bounds given here before it is kept in memory.
				addPic(addPicPT.getThumbnail(480f, 720f));
				break;
			case REQUEST_CODE_CAPTURE_CAMERA:
				addPic(addPicPT.getThumbnail(480f, 720f));
				break;
			// 1230 is the request code used in onAddrClick and sendOrder when AddressListActivity
			// is opened; it returns the chosen AddressItemBean.
			case 1230:
				AddressItemBean bean = (AddressItemBean) data.getSerializableExtra("AddressItemBean");
				setAddressUI(bean);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 跳到收货地址 */
	public void onAddrClick(View v) {
		Intent intent = new Intent(context, AddressListActivity.class);
		startActivityForResult(intent, 1230);
	}

	/** 请求收货地址信息 */
	private void getAddess() {
		RequestBean request = new RequestBean();
		request.buildHead(context, 313);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG) {
			@SuppressWarnings("unchecked")
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<AddessBody>>() {
				}.getType();
				ResponseBean<AddessBody> rBean = new Gson().fromJson(json, type);
				// Only a non-null parsed body leads to an address lookup; otherwise the address
				// line keeps its layout default.
				AddessBody data = (AddessBody) parseData(rBean);
				if (data != null) {
					getDefaultAddress(data);
				}
			}
		});
	}

	/** 地址TO */
	public class AddessBody extends BaseBean {
		public List<AddressItemBean> addrs;
	}

	/** 得到默认地址 */
	private void getDefaultAddress(AddessBody data) {
		// A single address is used as-is. With several, the last one whose def_addr is 1 wins.
		// With none flagged, or an empty list, bean stays null and the prompt to set an address is
		// shown.
		AddressItemBean bean = null;
		List<AddressItemBean> addrs = data.addrs;
		int size = addrs.size();
		if (size == 1) {
			bean = addrs.get(0);
		} else if (size > 1) {
			for (AddressItemBean item : addrs) {
				if (item.def_addr == 1) {
					bean = item;
				}
			}
		}
		setAddressUI(bean);
	}

	/** 设置收货地址 */
	private void setAddressUI(AddressItemBean bean) {
		if (bean != null) {
			send_tel.setVisibility(View.VISIBLE);
			send_addr.setVisibility(View.VISIBLE);
			// addr_id is what sendOrder checks before submitting, so an order can go out only
			// after an address has been shown here.
			body.addr_id = String.valueOf(bean.addr_id);
			send_name.setText(bean.name);
			send_tel.setText(bean.mobile);
			send_addr.setText(bean.addr);
		} else {
			send_tel.setVisibility(View.GONE);
			send_addr.setVisibility(View.GONE);
			send_name.setText("去设置收货地址");
		}
	}

	/** 提交订单 */
	private void sendOrder() {
		// Fewer than 2 adapter entries means only the null entry is present, so no photo has been
		// taken yet.
		if (adpter.getCount() < 2) {
			ToastAlone.show(context, "请至少拍1张照片");
			return;
		}
		if (!TextUtils.isEmpty(body.addr_id)) {
			body.remark = set_tips.getText().toString();
			body.cm_num = set_jianyao_amount.getText().toString();
			// Orders are always submitted as unpaid (pay_status 0), with the payment method taken
			// from the toggle.
			body.pay_status = 0;
			body.pay_type = pay_type;
			RequestBean<PaiZhaoJianYaoBody> request = new RequestBean<PaiZhaoJianYaoBody>();
			request.buildHead(context, 401);
			request.body = body;
			RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
			for (int i = 0; i < adpter.getCount(); i++) {
				// Null entries are skipped but the index still advances, so keys follow list
				// positions. A photo at position 0 is sent as "bytedata" and one at position 2 as
				// "bytedata2".
				if (adpter.getData().get(i) != null) {
					Bitmap bm = adpter.getData().get(i);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Quality 100 is ignored by PNG, which is lossless, so the full bitmap goes
					// into the upload.
					bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
					InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
					params.put(i == 0 ? "bytedata" : "bytedata" + i, isBm);
				}
			}
			// Sent to the file-upload URL rather than Constant.url, because the parameters carry
			// image streams.
			String url = Constant.url_file;
			httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG) {
				@SuppressWarnings("unchecked")
				public void finish(String json) {
					Type type = new TypeToken<ResponseBean<OrderItemBean>>() {
					}.getType();
					ResponseBean<OrderItemBean> rBean = new Gson().fromJson(json, type);
					// Success is judged only by a body with a non-zero order_id; any other
					// response shows no dialog here.
					if (rBean.body != null && rBean.body.order_id != 0) {
						item = rBean.body;
						final SingleBtnDialog dialog = new SingleBtnDialog(context);
						dialog.setShowTxt("您的订单已经提交成功\n客服人员会电话联系您确认订单");
						dialog.setSingleTxt("确定");
						dialog.setClickListner(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(context, MyOrderDetailActivity.class);
								// The stored item is passed to the detail screen, and this
								// activity then finishes so that Back does not return to a
								// submitted form.
								intent.putExtra("OrderItemBean", item);
								JianYao_PaiZhao_ConfirmOrderActivity.this.startActivity(intent);
								JianYao_PaiZhao_ConfirmOrderActivity.this.finish();
							}
						});
						dialog.show();
					}
				}
			});
		} else {
			// With no address set, the order is not sent; the dialog opens the address list under
			// request code 1230, so the choice fills addr_id.
			final SingleBtnDialog dialog = new SingleBtnDialog(context);
			dialog.setShowTxt("请先设置收货地址！");
			dialog.setSingleTxt("确定");
			dialog.setClickListner(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(context, AddressListActivity.class);
					startActivityForResult(intent, 1230);
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_order:
			sendOrder();
			break;
		case R.id.btn_back:
			// Back asks for confirmation; only the confirm button finishes the activity, and the
			// photos are then freed in onDestroy.
			final AppDialog dialog = new AppDialog(context);
			dialog.setShowTxt("您确定取消订单吗?");
			dialog.setConfirmTxt("确定取消");
			dialog.setCancleTxt("留在此页");
			dialog.setConfirmButtonListner(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Recycles every non-null bitmap so the thumbnails release their memory; the null entry is
		// skipped.
		for (Bitmap b : adpter.getData()) {
			if (b != null) {
				b.recycle();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
