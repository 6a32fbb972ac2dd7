/*
 * Shows each string of a list as an HTML-rendered row and, on a tap, opens MessageDetailActivity
 * for that row. getView inflates custom_list, fills its smsList text with Html.fromHtml of the
 * item and attaches a JokeClickListener holding the row's position. The listener builds its intent
 * from the adapter's fields: msgType, the items list and that captured index.
 */
package com.obverex.chutkule.jokes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obverex.chutkule.R;

import java.util.ArrayList;

public class JokeListAdapter extends ArrayAdapter<String> {

    Activity activity;
    int layoutResId;
    ArrayList<String> items;
    String msgType;

    public JokeListAdapter(Activity activity, int resource, ArrayList<String> items, String msgType) {
        super(activity, resource, items);
        this.activity = activity;
        this.layoutResId = resource;
        this.items = items;
        this.msgType = msgType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(R.layout.custom_list, null);
        TextView smsListText = layoutView.findViewById(R.id.smsList);
        String current = items.get(position);
        smsListText.setText(Html.fromHtml(current));
        // Each row gets its own listener, so the index sent on a click is the position this row
        // was built for.
        layoutView.setOnClickListener(new JokeClickListener(position));
        return layoutView;
    }

    class JokeClickListener implements View.OnClickListener {

        final int position;

        JokeClickListener(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            Intent intentToStartActivity = new Intent(activity, MessageDetailActivity.class);
            intentToStartActivity.putExtra("MsgType", msgType);
            // The whole list travels with the intent and MsgId is an index into it; for example, a
            // tap on the third row sends MsgId 2.
            intentToStartActivity.putStringArrayListExtra("Messages", items);
            intentToStartActivity.putExtra("MsgId", position);
            activity.startActivity(intentToStartActivity);
        }
    }
}
