// Stand-in for the ad network's banner view: a plain placeholder banner reading "Ad".
package com.obverex.chutkule.stubs;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdBanner extends TextView {
    public AdBanner(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE0E0E0);
    }
}
