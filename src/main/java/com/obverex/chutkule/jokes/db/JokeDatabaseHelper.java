/*
 * Gives read-only access to a prebuilt SQLite file shipped in the app's assets. prepareDatabase
 * copies the asset into files/databases/ when no copy exists there. openDatabase then opens that
 * file read-only into the database field, which loadCategories and getMessages query and close
 * releases. Calls must follow that order, because the query methods and close read the field that
 * openDatabase sets.
 */
package com.obverex.chutkule.jokes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class JokeDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so each new helper sets the file name for every instance in the process.
     */
    private static String dbName;
    private Context context;
    private String dbPath;
    private SQLiteDatabase database;

    public JokeDatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
        this.context = context;
        // Ends in a slash, so dbPath + dbName forms the full file path used by the exists check,
        // the copy and the open.
        this.dbPath = context.getFilesDir().getAbsolutePath() + "/databases/";
        JokeDatabaseHelper.dbName = dbName;
    }

    public CategoryList loadCategories(String category) {
        CategoryList categoryList = new CategoryList();

        Cursor cursor = database.rawQuery("SELECT * FROM  category order by cat_name asc", null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so an empty
        // CategoryList is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            categoryList.addId(cursor.getInt(cursor.getColumnIndex("cat_id")));
            categoryList.addName(cursor.getString(cursor.getColumnIndex("cat_name")));
            cursor.moveToNext();
        }
        cursor.close();
        return categoryList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void prepareDatabase() throws IOException {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            copyFromAssets();
        }
    }

    public ArrayList<String> getMessages(String msgId) {
        ArrayList<String> messages = new ArrayList<>();
        // Filters on cat_id with the argument bound as a query parameter and puts the highest
        // smsId first. Each text is trimmed before it is added.
        Cursor cursor = database.rawQuery("SELECT sms FROM  message where cat_id=? Order by smsId desc", new String[]{String.valueOf(msgId)});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            messages.add(cursor.getString(cursor.getColumnIndex("sms")).trim());
            cursor.moveToNext();
        }
        cursor.close();
        return messages;
    }

    public boolean databaseExists() {
        boolean returnValue = true;
        File dbFile = new File(dbPath + dbName);
        if (dbFile.exists()) {
            Log.d("True", "Returned true");
        } else {
            // Creating the missing databases directory here lets copyFromAssets open its output
            // file inside it.
            dbFile.getParentFile().mkdirs();
            Log.d("CreatedPath", "Made the right directory");
            returnValue = false;
        }
        return returnValue;
    }

    public void copyFromAssets() throws IOException {
        InputStream myInput = context.getAssets().open(dbName);
        String outFileName = dbPath + dbName;
        // The copy goes to a .tmp file and is renamed only after every byte has been written, so a
        // partial copy never sits at the path that databaseExists checks.
        OutputStream myOutput = new FileOutputStream(outFileName + ".tmp");
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
        new File(outFileName + ".tmp").renameTo(new File(outFileName));
    }

    /**
     * Closes the database that openDatabase opened, which the activities close through this helper.
     */
    @Override
    public synchronized void close() {
        database.close();
        super.close();
    }

    public void openDatabase() {
        database = SQLiteDatabase.openDatabase(dbPath + dbName, null, SQLiteDatabase.OPEN_READONLY);
    }
}
