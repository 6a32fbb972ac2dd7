package com.obverex.chutkule.jokes;

import com.obverex.chutkule.helpers.BaseActivity;

public class GreetingGrid extends BaseActivity {
}
