/*
 * Builds one image page per image URL for the drug detail pager, with no click handling.
 */
package xyz.belnenix.to.medicine.adapter.drugs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import xyz.belnenix.libs.MBasePagerAdapter;
import xyz.belnenix.libs.image.ImgLoadBuilder;

public class DrugDetailPagerAdapter extends MBasePagerAdapter<String> {

    public DrugDetailPagerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position) {
        ImageView iv=new ImageView(mContext);
        // CENTER shows the image unscaled in the middle of the page.
        iv.setScaleType(ImageView.ScaleType.CENTER);
        imageLoader.displayImage(getItem(position), iv,ImgLoadBuilder.getImgOptions());
        return iv;
    }
}
