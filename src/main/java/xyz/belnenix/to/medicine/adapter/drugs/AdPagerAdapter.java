/*
 * Builds one image page per advertisement item and, on tap, opens a screen chosen by the item's
 * product_count. With no products it opens the web view, with several it opens the list screen
 * (both get the ad id), and with exactly one it opens the drug detail screen with the product id.
 */
package xyz.belnenix.to.medicine.adapter.drugs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import xyz.belnenix.libs.MBasePagerAdapter;
import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.to.medicine.activity.drugs.DrugsDetailActivity;
import xyz.belnenix.to.medicine.activity.drugs.HuoDongListActivity;
import xyz.belnenix.to.medicine.activity.drugs.HuoDongWebView;
import xyz.belnenix.to.medicine.bean.response.AdsItemBean;

public class AdPagerAdapter extends MBasePagerAdapter<AdsItemBean> {

    public AdPagerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position) {
        ImageView iv=new ImageView(mContext);
        imageLoader.displayImage(getItem(position).adv_img_default, iv,ImgLoadBuilder.getImgOptions());
        // CENTER_CROP scales the image to fill the page and crops whatever overflows it.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Declared final so the click listener can still read it after getView has returned.
        final AdsItemBean bean=getItem(position);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Zero goes to the web view, more than one to the list and exactly one to the
                // detail page. A negative count matches no branch, so the tap starts nothing.
                if (bean.product_count==0) {
                    Intent intent = new Intent(mContext, HuoDongWebView.class);
                    intent.putExtra("activity_id",bean.adv_id);
                    mContext.startActivity(intent);
                } else if (bean.product_count>1) {
                    Intent intent = new Intent(mContext, HuoDongListActivity.class);
                    intent.putExtra("activity_id",bean.adv_id);
                    mContext.startActivity(intent);
                } else if (bean.product_count==1) {
                    Intent intent = new Intent(mContext, DrugsDetailActivity.class);
                    // The detail screen receives product_id as a String, not as a number.
                    intent.putExtra("product_id",String.valueOf(bean.product_id));
                    mContext.startActivity(intent);
                }

            }
        });
        return iv;
    }
    
    

}
