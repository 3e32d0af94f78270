/*
 * Tracks one photo path for an Activity and works with the image at it. The path is made lazily as
 * a timestamped JPEG in the Universal Image Loader cache directory, or set from a folder and name
 * or from a content Uri; the camera intent writes to that same path, so the same instance must be
 * asked for the image after the result comes back. getBitmap decodes and keeps the full image,
 * getThumbnail writes a scaled, rotated copy into the cache directory, and cleanImage empties that
 * directory. The cache directory is a static field reset by each constructor.
 */
package xyz.belnenix.libs.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class PhotoTool {

	private String temFile;
	private Bitmap temBitmap;
	private Activity context;
	private static String TEM_PATH;
	private String thumbFile;

	public PhotoTool(Activity context) {
		this.context = context;
		TEM_PATH = StorageUtils.getCacheDirectory(context).getPath();
	}

	public String getPhotoPath() {
		if (TextUtils.isEmpty(temFile)) {
			String temImage = Calendar.getInstance().getTimeInMillis() + ".jpg";
			File image_temp = new File(TEM_PATH, temImage);
			temFile = image_temp.getPath();
		}
		return temFile;
	}

	public void setPhotoPath(String photoPath) {
		temFile = photoPath;
	}

	public void setPhotoPath(String dir, String photoPath) {
		File dirFolder = new File(dir);
		// A plain file with the folder's name is removed so mkdir can make the folder; mkdir makes
		// one level, so the parent must exist.
		if (dirFolder.exists() && !dirFolder.isDirectory()) {
			dirFolder.delete();
		}
		if (!dirFolder.exists()) {
			dirFolder.mkdir();
		}
		File image_temp = new File(dirFolder, photoPath);
		temFile = image_temp.getPath();
	}

	/**
	 * On any failure, such as a null cursor or no rows, the exception is printed and the path
	 * stays as it was.
	 */
	public void setPhotoPathByUri(Uri uri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaColumns.DATA };
			cursor = context.getContentResolver().query(uri, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaColumns.DATA);
			cursor.moveToFirst();
			File image_temp = new File(cursor.getString(column_index));
			temFile = image_temp.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void getPhotoFromAlbum(short requstCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		context.startActivityForResult(intent, requstCode);
	}

	public void getPhotoFromCamera(short requstCode) {

		Intent getImageByCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(getPhotoPath())));
		getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		context.startActivityForResult(getImageByCamera, requstCode);
	}

	public Bitmap getBitmap() {
		if (TextUtils.isEmpty(temFile)) {
			return null;
		}
		if (temBitmap == null) {
			temBitmap = BitmapFactory.decodeFile(temFile);
		}
		return temBitmap;
	}

	public String getThumbnailPath() {
		return thumbFile;
	}

	/**
	 * ww and hh are target pixel sizes before rotation, so an image turned by 90 degrees ends hh
	 * wide and ww tall. Scaling is per axis: 4000x3000 to 400x400 gives factors 0.1 and about
	 * 0.133, changing the aspect ratio. Returns null if the file cannot be decoded or written.
	 */
	public Bitmap getThumbnail(float ww, float hh) {

		if (TextUtils.isEmpty(temFile)) {
			return null;
		}
		int degree = BitmapUtil.readPictureDegree(temFile);
		String temImage = Calendar.getInstance().getTimeInMillis() + ".jpg";
		File image_temp = new File(TEM_PATH, temImage);
		thumbFile = image_temp.getPath();

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(thumbFile);
			Bitmap bm = BitmapFactory.decodeFile(temFile);
			int oldWidth = bm.getWidth();
			int oldHeight = bm.getHeight();

			Matrix matrix = new Matrix();
			matrix.postScale(ww / bm.getWidth(), hh / bm.getHeight());
			Bitmap reBitmap = Bitmap.createBitmap(bm, 0, 0, oldWidth, oldHeight,
					matrix, true);
			Bitmap rotaBitmap = BitmapUtil.rotaingImageView(degree, reBitmap);
			rotaBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			bm.recycle();
			reBitmap.recycle();
			return BitmapFactory.decodeFile(thumbFile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public void recycle() {
		if (temBitmap != null) {
			temBitmap.recycle();
		}
	}

	/**
	 * Deletes every file in the cache directory, including ones not made by this class.
	 */
	public void cleanImage() {
		File cacherRoot = new File(TEM_PATH);
		if (cacherRoot == null || !cacherRoot.isDirectory()) {
			return;
		}

		File[] subFiles = cacherRoot.listFiles();
		for (File f : subFiles) {
			f.delete();
		}
	}

}
