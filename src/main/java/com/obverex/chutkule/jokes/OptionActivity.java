/*
 * Start screen with two sections. Before the layout is set up it prepares the first joke database,
 * so CategoryListActivity can open it later. The first card opens that database's category list
 * and the second opens GreetingGrid.
 */
package com.obverex.chutkule.jokes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;

import com.obverex.chutkule.R;
import com.obverex.chutkule.helpers.AdHelper;
import com.obverex.chutkule.helpers.AnalyticsHelper;
import com.obverex.chutkule.helpers.BaseActivity;
import com.obverex.chutkule.helpers.RateHelper;
import com.obverex.chutkule.jokes.db.JokeDatabaseHelper;

import java.io.IOException;

public class OptionActivity extends BaseActivity {
    CardView optionCard1, optionCard2;

    /**
     * A failure to prepare the database is only logged, and the screen still opens.
     */
    private void loadDatabase(String name) {
        try {
            new JokeDatabaseHelper(this, name).prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the three extras that CategoryListActivity reads: the database name, the screen title
     * and the sort value it passes to loadCategories.
     */
    public void openCategory(String dbName, String title, String sortOrder) {
        Intent category = new Intent(this, CategoryListActivity.class);
        category.putExtra("db_name", dbName);
        category.putExtra("title", title);
        category.putExtra("sortID", sortOrder);
        startActivity(category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);

        // Runs on the main thread on every onCreate, before initLayout. Only the option1 database
        // is prepared here.
        loadDatabase(getResources().getString(R.string.db_option1));
        initLayout();
        AdHelper.show(getApplicationContext(), container);
        AnalyticsHelper.track(getApplicationContext(), container);
        RateHelper.check(getApplicationContext());

        optionCard1 = findViewById(R.id.card_view);
        optionCard2 = findViewById(R.id.card_view1);

        optionCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values come from string resources, so pointing this card at another
                // database or sort order needs only resource changes.
                openCategory(getResources().getString(R.string.db_option1), getResources().getString(R.string.option1), getResources().getString(R.string.db_sort1));
            }
        });

        optionCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OptionActivity.this, GreetingGrid.class));
            }
        });
    }
}
