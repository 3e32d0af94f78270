/*
 * A filter dialog docked to the right edge at two thirds of the screen width and full height,
 * showing selectable tag and type lists. The adapters are made in the constructor, so data can be
 * set before the dialog is first shown; views are bound in `onCreate`. OK gathers the selected ids
 * of each list into comma-joined strings, passes them to the optional callback and dismisses;
 * cancel only dismisses.
 */
package xyz.belnenix.to.medicine.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.drugs.DrugsTagsListAdapter;
import xyz.belnenix.to.medicine.adapter.drugs.DrugsTypesListAdapter;
import xyz.belnenix.to.medicine.bean.response.TagsItemBean;
import xyz.belnenix.to.medicine.bean.response.TypesItemBean;

public class RightFloatDialog extends Dialog implements View.OnClickListener {

	private TextView cancle, ok;
	private ListView listview_tag, listview_type;
	private DrugsTagsListAdapter adapter_tag;
	private DrugsTypesListAdapter adapter_type;

	private RightFloatDialogCallBack callBack;

	public RightFloatDialog(Context context) {
		super(context, R.style.RightFloatDialog);
		Window window = this.getWindow();
		window.setGravity(Gravity.RIGHT);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Integer arithmetic; a 1080-pixel-wide screen gives 720.
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		// Created here rather than in `onCreate`, so `setTagsData` and `setTypesData` can run
		// before `onCreate` attaches the adapters.
		adapter_tag = new DrugsTagsListAdapter(context);
		adapter_type = new DrugsTypesListAdapter(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_rightfloat_dialog);
		cancle = (TextView) findViewById(R.id.dialog_cancle);
		ok = (TextView) findViewById(R.id.dialog_ok);
		listview_tag = (ListView) findViewById(R.id.dialog_listview);
		listview_type = (ListView) findViewById(R.id.dialog_listview_type);
		listview_tag.setAdapter(adapter_tag);
		listview_type.setAdapter(adapter_type);
		setListner();
	}

	public void setTagsData(List<TagsItemBean> data) {
		// Null is ignored and the earlier list stays.
		if (data != null) {
			adapter_tag.setData(data);
		}
	}

	public void setTypesData(List<TypesItemBean> data) {
		if (data != null) {
			adapter_type.setData(data);
		}
	}

	private void setListner() {
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancle:
			dismiss();
			break;
		case R.id.dialog_ok:
			StringBuilder tags_sb = new StringBuilder();
			StringBuilder types_sb = new StringBuilder();
			// The `select` flag of each bean decides whether its id is included.
			List<TagsItemBean> tags = adapter_tag.getData();
			List<TypesItemBean> types = adapter_type.getData();
			if (tags.size() > 0) {
				for (TagsItemBean b : tags) {
					if (b.select) {
						tags_sb.append(b.tag_id);
						tags_sb.append(",");
					}
				}
			}
			if (types.size() > 0) {
				for (TypesItemBean b : types) {
					if (b.select) {
						types_sb.append(b.type_id);
						types_sb.append(",");
					}
				}
			}

			if (callBack != null) {
				String s_tag = "";
				String s_type = "";
				// Drops the trailing comma: selected ids 3 and 7 build "3,7," and send "3,7"; with
				// nothing selected an empty string is sent.
				if (tags_sb.length() > 0) {
					s_tag = tags_sb.substring(0, tags_sb.length() - 1);
				}
				if (types_sb.length() > 0) {
					s_type = types_sb.substring(0, types_sb.length() - 1);
				}

				callBack.onSelected(s_tag, s_type);
			}

			// Dismisses whether or not a callback is set.
			dismiss();
			break;
		}
	}

	public void setRightFloatDialogCallBack(RightFloatDialogCallBack callBack) {
		this.callBack = callBack;
	}

	public interface RightFloatDialogCallBack {
		void onSelected(String tags, String types);
	}

}
