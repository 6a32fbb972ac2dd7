package com.obverex.chutkule.helpers;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

public class BaseActivity extends AppCompatActivity {
    protected ViewGroup container;

    protected void initLayout() {
    }
}
