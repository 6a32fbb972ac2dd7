/*
 * Shows message texts one per page and lets the user share, copy or mail the page on screen. The
 * launching intent supplies the text list and the starting index. Every action looks up its text
 * through pager.getCurrentItem, so the buttons act on the visible message. Each shared, copied or
 * mailed text has the shareBy string resource appended.
 */
package com.obverex.chutkule.jokes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obverex.chutkule.R;
import com.obverex.chutkule.helpers.AdHelper;
import com.obverex.chutkule.helpers.AnalyticsHelper;
import com.obverex.chutkule.helpers.BaseActivity;
import com.obverex.chutkule.helpers.RateHelper;

import java.util.ArrayList;

public class MessageDetailActivity extends BaseActivity {
    ViewPager pager;
    PagerAdapter pagerAdapter;
    TextView titleView;
    ArrayList<String> messages;
    /**
     * Index of the first page shown, read from the int extra MsgId, which defaults to 0 when
     * absent.
     */
    int messageId;

    private void shareText(String msg) {
        Intent shareTextIntent = new Intent(Intent.ACTION_SEND);
        shareTextIntent.setType("text/plain");
        // The chooser offers every app that accepts plain text.
        shareTextIntent.putExtra(Intent.EXTRA_TEXT, msg + getResources().getString(R.string.shareBy));
        startActivity(Intent.createChooser(shareTextIntent, "Share via"));
    }

    /**
     * setPackage limits the intent to a single messaging app. If that app is missing,
     * startActivity throws, and the catch turns this into a toast.
     */
    private void shareToWhatsApp(String msg) {
        try {
            Intent shareToWhatsAppIntent = new Intent();
            shareToWhatsAppIntent.setAction(Intent.ACTION_SEND);
            shareToWhatsAppIntent.putExtra(Intent.EXTRA_TEXT, msg + getResources().getString(R.string.shareBy));
            shareToWhatsAppIntent.setType("text/plain");
            shareToWhatsAppIntent.setPackage("com.whatsapp");
            startActivity(shareToWhatsAppIntent);

        } catch (Exception exception) {
            Toast.makeText(getApplicationContext(), "WhatsApp not Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks the clipboard API by platform level. Below Honeycomb only the deprecated
     * android.text.ClipboardManager exists, and it takes plain text; later levels use ClipData.
     * The lint suppressions cover this split. The dialog that follows has only an OK button, which
     * just dismisses it.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void copyMessage(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
            clipboard.setText(messages.get(pager.getCurrentItem()) + getResources().getString(R.string.shareBy));
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", messages.get(pager.getCurrentItem()) + getResources().getString(R.string.shareBy));
            clipboard.setPrimaryClip(clip);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Message copied...");
        dialog.setMessage("This Message has been copied to clipboard.\nPlease use Long Press to paste it any where you want.\nExample:Go to your facebook wall LongPress to paste this message in your wall and share it.");
        dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initLayout();
        AdHelper.show(getApplicationContext(), container);
        AnalyticsHelper.track(getApplicationContext(), container);
        RateHelper.check(getApplicationContext());

        Intent i = getIntent();
        // The list must be present, because the pager adapter and every button read from it.
        messages = i.getStringArrayListExtra("Messages");
        messageId = i.getIntExtra("MsgId", 0);
        titleView = findViewById(R.id.title);
        titleView.setText(i.getCharSequenceExtra("MsgType").toString().trim());

        pager = findViewById(R.id.pager);
        pagerAdapter = new JokePagerAdapter(this, messages);
        pager.setAdapter(pagerAdapter);
        // Called after setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter.
        pager.setCurrentItem(messageId);

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareText(messages.get(pager.getCurrentItem()));
            }
        });

        findViewById(R.id.btn_what).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWhatsApp(messages.get(pager.getCurrentItem()));
            }
        });

        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyMessage();
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, messages.get(pager.getCurrentItem())
                        + getResources().getString(R.string.shareBy));
                // The message/rfc822 type narrows the chooser to apps that handle email.
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, "Select Email Client"));
            }
        });
    }
}
