/*
 * Fills the SQLite question database on a background thread, then puts one set into the current
 * round. doInBackground opens a DBAdapter on the program table. build wipes and refills both
 * tables inside one transaction, using program.txt and every genre in MainActivity.allGenre, and
 * writes through the adapter's raw connection. setRound then flags every row of the chosen day and
 * order. A non-cancelable ProgressDialog may cover the work between onPreExecute and
 * onPostExecute.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the question database from the assets. Version 0 is a new install: both tables are built,
 * the first set is put in the round and the first settings are stored. Version 100 is an install
 * from before 1.0.3: both tables are rebuilt and the set of the stored day and order is put in the
 * round again.
 */
public class CreateDB extends AsyncTask<Void, Void, Void> {
    //プログラムの日程(日, 順番, ジャンル, 開始行, 問題数, 合格ライン%)
    static final String PROGRAM_FILE = "program.txt";
    private final Context context;
    private final int version;
    private final boolean showDialog;
    private ProgressDialog dialog;

    public CreateDB(Context context, int version, boolean showDialog) {
        this.context = context;
        this.version = version;
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.createdb_message));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences pref = context.getSharedPreferences(MainActivity.PREF_KEY, Context.MODE_PRIVATE);
        DBAdapter program = new DBAdapter(context, "program").open();
        try {
            // build runs first so that the getGenre lookup below reads the rebuilt rows; its
            // result is the number of distinct days.
            int dayCount = build(program.getDatabase(), context.getAssets());
            // Day and order stay strings because the columns are TEXT and the adapter matches them
            // with string arguments. Any version other than 100 starts at set "0"/"0", and any
            // version other than 0 leaves the preferences untouched.
            String day = "0", order = "0";
            if (version == 100) {
                day = Integer.toString(pref.getInt(MainActivity.KEY_DAYS, 0));
                order = Integer.toString(pref.getInt(MainActivity.KEY_ORDERNUM, 0));
            }
            program.setRound(day, order, program.getGenre(day, order));
            if (version == 0) {
                pref.edit().putBoolean(MainActivity.KEY_CREATEDB, true)
                        .putInt(MainActivity.KEY_DAYCOUNT, dayCount)
                        .putString(MainActivity.KEY_TEST_GENRE, MainActivity.allGenre[0])
                        .putInt(MainActivity.KEY_TEST_ORDERNUM, 0)
                        .apply();
            }
        } catch (IOException e) {
            // doInBackground cannot throw a checked exception, so a failed asset read ends the
            // task with an unchecked one.
            throw new IllegalStateException(e);
        } finally {
            program.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //両テーブルを作り直し、プログラムの日数を返す
    private static int build(SQLiteDatabase db, AssetManager assets) throws IOException {
        // Days are counted by their raw first field, so lines for days "0", "0" and "1" give 2.
        Set<String> days = new HashSet<>();
        // Both deletes and every insert share this transaction. An exception skips
        // setTransactionSuccessful, so the old contents survive; this includes a short line or a
        // non-numeric count in program.txt.
        db.beginTransaction();
        try {
            db.delete("program", null, null);
            db.delete("test", null, null);
            BufferedReader br = new BufferedReader(new InputStreamReader(assets.open(PROGRAM_FILE), "UTF-8"));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    // Each line needs six tab-separated fields: day, order, genre, first line,
                    // question count and pass mark. A line with fewer fields throws
                    // ArrayIndexOutOfBoundsException.
                    String[] set = line.split("\t");
                    QuestionData data = new QuestionData(assets, set[2], Integer.parseInt(set[3]), Integer.parseInt(set[4]));
                    insert(db, "program", set[0], set[1], data, set[5]);
                    days.add(set[0]);
                }
            } finally {
                br.close();
            }
            // The test table gets one set per genre, always on day "0", with the genre's index in
            // allGenre as the order and "0" as the pass mark.
            for (int i = 0; i < MainActivity.allGenre.length; i++) {
                insert(db, "test", "0", Integer.toString(i), new QuestionData(assets, MainActivity.allGenre[i], 0, 0), "0");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return days.size();
    }

    /**
     * Rewinds the question source, then writes one row per setQuestion call until that call
     * returns true. Judge and round are left out, so each row starts with a null judge and round
     * 0.
     */
    private static void insert(SQLiteDatabase db, String table, String day, String order, QuestionData data, String wall) {
        data.setQuestionNum(0);
        while (!data.setQuestion()) {
            ContentValues values = new ContentValues();
            values.put(DBAdapter.COL_DAY, day);
            values.put(DBAdapter.COL_ORDER, order);
            values.put(DBAdapter.COL_GENRE, data.getGenre());
            values.put(DBAdapter.COL_DATA, data.getQuestionLine());
            values.put(DBAdapter.COL_WALL, wall);
            db.insert(table, null, values);
        }
    }
}
