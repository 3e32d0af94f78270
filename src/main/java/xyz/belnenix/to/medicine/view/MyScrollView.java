/*
 * A horizontally scrolling strip of thumbnails built in code. A FrameLayout holding a horizontal
 * LinearLayout is the scroll view's one child. `setData` replaces that row's ImageViews with one
 * per URL, loaded through Universal Image Loader.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.libs.util.DisplayUtil;
import xyz.belnenix.to.medicine.R;

public class MyScrollView extends HorizontalScrollView {
	private LinearLayout rootView;
	private Context context;
	private FrameLayout mFrameLayout; 

	public MyScrollView( Context context) {
		super(context);
		init(context);
	}

	public MyScrollView( Context context,  AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollView( Context context,  AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@SuppressWarnings("deprecation")
	private void init(Context context){
		this.context = context;
		rootView = new LinearLayout(getContext());
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		mFrameLayout = new FrameLayout(getContext());
		mFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
		mFrameLayout.addView(rootView);
		// HorizontalScrollView takes a single direct child, so the images go into `rootView`
		// inside the frame.
		addView(mFrameLayout);
	}
	
	public void setData(List<String> list){
		// Clearing first makes each call replace the strip rather than append to it; an empty list
		// leaves the strip empty.
		rootView.removeAllViews();
		// Sizes are converted from dp to pixels: each image is 60dp wide, with a 10dp left margin
		// and 1dp padding inside its background.
		int imgW = DisplayUtil.dip2px(context, 60),imgM = DisplayUtil.dip2px(context, 10),imgP = DisplayUtil.dip2px(context, 1);
		// This one LayoutParams object is shared by every image added in the loop.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgW, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(imgM, 0, 0, 0);
		for(String url : list){
			ImageView image = new ImageView(context);
			image.setLayoutParams(layoutParams);
			image.setPadding(imgP, imgP, imgP, imgP);
			image.setBackgroundResource(R.drawable.order_item_bg);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Each image loads asynchronously with the shared options from ImgLoadBuilder.
			ImageLoader.getInstance().displayImage(url, image, ImgLoadBuilder.getImgOptions());
			rootView.addView(image);
		}
	}

}
