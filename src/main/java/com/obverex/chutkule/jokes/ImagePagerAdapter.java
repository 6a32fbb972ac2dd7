/*
 * Supplies one ViewPager page per drawable resource id. Each page inflates custom_image_view_pager
 * and shows that image. The page count is the array length, and the page view itself is the key
 * object the pager tracks.
 */
package com.obverex.chutkule.jokes;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obverex.chutkule.R;

public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    Integer[] imageIds;

    public ImagePagerAdapter(Context context, Integer[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.custom_image_view_pager,
                container, false);

        ImageView image = itemView.findViewById(R.id.greetingImg);
        image.setImageResource(imageIds[position]);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This cast and the one in isViewFromObject require the inflated page root to be a
        // LinearLayout. Any other root type throws ClassCastException.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }
}
