/*
 * Base for screens whose layout has a container group and an optional title; subclasses call
 * initLayout after setContentView, because the lookups find nothing before the layout is set.
 */
package com.obverex.chutkule.helpers;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverex.chutkule.R;
import com.obverex.chutkule.util.TypefaceCache;

public class BaseActivity extends AppCompatActivity {
    protected ViewGroup container;

    protected void initLayout() {
        container = findViewById(R.id.container);
        TextView title = findViewById(R.id.title);
        if (title != null) {
            title.setTypeface(TypefaceCache.loadTypeface(this, "DejaVuSans"));
        }
    }
}
