/*
 * Shows a dialog for choosing a picture source, album or camera, with a cancel button that closes
 * it; callers supply the other two click handlers.
 */
package xyz.belnenix.to.medicine.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import xyz.belnenix.libs.dialog.BaseDialog;
import xyz.belnenix.to.medicine.R;

public class GetPicDialog extends BaseDialog {
	private Button btn_album, btn_take, btn_cancle;

	public GetPicDialog(Context context) {
		super(context, R.layout.dialog_get_pic, R.style.IyerTheme_Dialog);
	}

	@Override
	protected void initView() {
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_album = (Button) findViewById(R.id.btn_album);
		btn_take = (Button) findViewById(R.id.btn_take);

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	/**
	 * Usable only after initView has found the buttons; the dialog stays open unless the given
	 * listener dismisses it.
	 */
	public void setAlbumListner(View.OnClickListener albumListner) {
		btn_album.setOnClickListener(albumListner);
	}

	public void setTakeListner(View.OnClickListener takeListner) {
		btn_take.setOnClickListener(takeListner);
	}

}
