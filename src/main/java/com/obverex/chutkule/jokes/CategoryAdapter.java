/*
 * Shows category names as list rows and, on a tap, opens SmsListActivity for that row. Titles and
 * ids are parallel lists, so the entry at one position in each describes the same category. The
 * database name passed to the constructor is sent with every click, so the next screen reads the
 * same database.
 */
package com.obverex.chutkule.jokes;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obverex.chutkule.R;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<String> {
    Activity activity;
    ArrayList<String> titles;
    /**
     * These ids must line up with titles by position, because a click looks up both lists with the
     * same index.
     */
    ArrayList<Integer> ids;
    int layoutId;
    String category;

    public CategoryAdapter(Activity activity, int resource, ArrayList<String> gridTitles, ArrayList<Integer> typeId, String category) {
        super(activity, resource, gridTitles);
        this.activity = activity;
        layoutId = resource;
        titles = gridTitles;
        ids = typeId;
        this.category = category;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row from custom_text_view instead of reusing convertView. The
        // title is trimmed only for display.
        convertView = inflater.inflate(R.layout.custom_text_view, null);
        TextView title = convertView.findViewById(R.id.text1);
        title.setText(titles.get(position).trim());
        convertView.setOnClickListener(new ItemClickListener(position));
        return convertView;
    }

    class ItemClickListener implements View.OnClickListener {
        final int position;

        ItemClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(activity, SmsListActivity.class);
            // The untrimmed title is sent and SmsListActivity trims it itself. The id is sent as a
            // String, so the receiver must read it with getStringExtra.
            i.putExtra("MsgType", titles.get(position));
            i.putExtra("category", category);
            i.putExtra("MsgId", ids.get(position).toString());
            activity.startActivity(i);
        }
    }
}
