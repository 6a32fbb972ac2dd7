/*
 * Feeds a ViewPager one page per string, each page a WebView showing that string as HTML.
 * instantiateItem inflates custom_view_pager, adds it to the container and returns the page itself
 * as its key. isViewFromObject compares views to that key by identity, and destroyItem removes it.
 */
package com.obverex.chutkule.jokes;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obverex.chutkule.R;

import java.util.ArrayList;

public class JokePagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> jokes;
    LayoutInflater inflater;

    public JokePagerAdapter(Context context, ArrayList<String> jokes) {
        this.context=context;
        this.jokes = jokes;
    }

    @Override
    public int getCount() {
        return jokes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==(LinearLayout)object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the container explicitly below. The
        // layout root must be a LinearLayout, since isViewFromObject and destroyItem cast the key
        // to that type.
        View viewLayout=inflater.inflate(R.layout.custom_view_pager,container,false);
        WebView webView=viewLayout.findViewById(R.id.smsWeb);
        webView.loadData(jokes.get(position),"text/html; charset=utf-8","utf-8");
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
