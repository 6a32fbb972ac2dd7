/*
 * Shows the greeting pictures as a grid; a tap hides the grid and shows a pager over all of them,
 * opened at the tapped picture. Setup runs in a fixed order: the layout, then initLayout to find
 * the container, then the banner, screen tracking and rating check that use it.
 */
package com.obverex.chutkule.jokes;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverex.chutkule.R;
import com.obverex.chutkule.helpers.AdHelper;
import com.obverex.chutkule.helpers.AnalyticsHelper;
import com.obverex.chutkule.helpers.BaseActivity;
import com.obverex.chutkule.helpers.RateHelper;

public class GreetingGrid extends BaseActivity {
    /**
     * Drawable ids in display order; a picture's grid position and pager page are both its index
     * here, so tapping position 2 opens greeting_3.
     */
    Integer[] greetings = {R.drawable.greeting_1, R.drawable.greeting_2, R.drawable.greeting_3, R.drawable.greeting_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting_grid);
        initLayout();
        AdHelper.show(getApplicationContext(), container);
        AnalyticsHelper.track(getApplicationContext(), container);
        RateHelper.check(getApplicationContext());

        ((TextView) findViewById(R.id.title)).setText(R.string.option2);
        final ViewPager pager = findViewById(R.id.greetingPager);
        GridView grid = findViewById(R.id.greetingGrid);
        // Resource id 0 is never inflated, because getView builds every view itself.
        grid.setAdapter(new ArrayAdapter<Integer>(this, 0, greetings) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled view when one is offered; it can only be an ImageView, since
                // this adapter makes no other kind.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setImageResource(getItem(position));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pager shows all greetings in order, opened at the tapped one.
                pager.setAdapter(new ImagePagerAdapter(GreetingGrid.this, greetings));
                pager.setCurrentItem(position);
                pager.setVisibility(View.VISIBLE);
                parent.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
