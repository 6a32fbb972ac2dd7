/*
 * Lists the messages of one category. The intent supplies the database name (extra category), the
 * display title (MsgType) and the category id as a String (MsgId). The database is opened, queried
 * with that id and closed before the list adapter is built.
 */
package com.obverex.chutkule.jokes;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obverex.chutkule.R;
import com.obverex.chutkule.helpers.AdHelper;
import com.obverex.chutkule.helpers.AnalyticsHelper;
import com.obverex.chutkule.helpers.BaseActivity;
import com.obverex.chutkule.helpers.RateHelper;
import com.obverex.chutkule.jokes.db.JokeDatabaseHelper;

import java.util.ArrayList;

public class SmsListActivity extends BaseActivity {

    private JokeDatabaseHelper database;
    private ArrayList<String> messages;
    String msgType, category, msgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_list);

        initLayout();
        AdHelper.show(getApplicationContext(), container);
        AnalyticsHelper.track(getApplicationContext(), container);
        RateHelper.check(getApplicationContext());

        Intent i = getIntent();
        category = i.getCharSequenceExtra("category").toString();
        msgType = i.getCharSequenceExtra("MsgType").toString().trim();
        // Uses getStringExtra to match the String that CategoryAdapter puts in the intent. An int
        // extra under this key would read as null here.
        msgId = i.getStringExtra("MsgId");
        ((TextView) findViewById(R.id.title)).setText(msgType);
        database = new JokeDatabaseHelper(this, category);
        database.openDatabase();
        messages = database.getMessages(msgId);
        database.close();
        // The category title goes to the list adapter along with the messages.
        JokeListAdapter sms = new JokeListAdapter(this, R.layout.custom_list, messages, msgType);
        ListView listView = findViewById(R.id.ListSMS);
        listView.setAdapter(sms);

        // This is a touch listener, not a click listener, so finish runs on the first touch event,
        // such as ACTION_DOWN. Returning false leaves the event unconsumed.
        findViewById(R.id.btn_back).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
    }
}
