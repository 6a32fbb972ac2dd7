package com.obverex.chutkule.main;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat.QueueItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obverex.chutkule.R;

import java.util.ArrayList;
import java.util.List;

/** Lists the session's queue; tapping an item plays it. */
public class QueueActivity extends BaseActivity2 {
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        list = (ListView) findViewById(R.id.queueList);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        final MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        final List<QueueItem> queue = controller.getQueue();
        List<CharSequence> titles = new ArrayList<>();
        if (queue != null) for (QueueItem q : queue) titles.add(q.getDescription().getTitle());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                controller.getTransportControls().skipToQueueItem(queue.get(position).getQueueId());
            }
        });
    }
}
