/*
 * Shows the titles of the session's queue once the browser connects, and skips the session to the
 * tapped item. The list is filled in onConnected, the first point where the controller exists; a
 * null queue gives an empty list.
 */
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
public class QueueActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {
    /**
     * Kept so a tapped position maps back to its QueueItem; rows are in queue order.
     */
    private List<QueueItem> queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        queue = MediaControllerCompat.getMediaController(this).getQueue();
        List<CharSequence> titles = new ArrayList<>();
        if (queue != null) for (QueueItem q : queue) titles.add(q.getDescription().getTitle());
        ListView list = findViewById(R.id.queueList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the item's queue id, which MusicService reads as a queue index.
        MediaControllerCompat.getMediaController(this).getTransportControls().skipToQueueItem(queue.get(position).getQueueId());
    }
}
