/*
 * Lists the categories of one joke database. The database, screen title and sort order come from
 * the db_name, title and sortID extras that OptionActivity.openCategory puts in the intent. The
 * database is opened only for loading the categories and is closed before the adapter is built.
 */
package com.obverex.chutkule.jokes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obverex.chutkule.R;
import com.obverex.chutkule.helpers.AdHelper;
import com.obverex.chutkule.helpers.AnalyticsHelper;
import com.obverex.chutkule.helpers.BaseActivity;
import com.obverex.chutkule.helpers.RateHelper;
import com.obverex.chutkule.jokes.db.CategoryList;
import com.obverex.chutkule.jokes.db.JokeDatabaseHelper;

public class CategoryListActivity extends BaseActivity {

    ListView categoryListView;
    private JokeDatabaseHelper database;
    private String dbName;
    private CategoryList category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        initLayout();
        AdHelper.show(getApplicationContext(), container);
        AnalyticsHelper.track(getApplicationContext(), container);
        RateHelper.check(getApplicationContext());

        Intent i = getIntent();
        // All three extras are required, because a missing one makes getCharSequenceExtra return
        // null and the toString call throw.
        dbName = i.getCharSequenceExtra("db_name").toString();
        ((TextView) findViewById(R.id.title)).setText(i.getCharSequenceExtra("title").toString());
        database = new JokeDatabaseHelper(this, dbName);
        database.openDatabase();
        category = database.loadCategories(i.getCharSequenceExtra("sortID").toString());
        database.close();
        // dbName is handed to the adapter as its category, so a tapped row makes SmsListActivity
        // open this same database.
        CategoryAdapter adapter = new CategoryAdapter(this, R.layout.custom_text_view,
                category.getNames(), category.getIds(), dbName);
        categoryListView = findViewById(R.id.categoryList);
        categoryListView.setAdapter(adapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
