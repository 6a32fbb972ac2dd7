package com.obverex.chutkule.main;

public class QueueActivity extends BaseActivity2 {
}
