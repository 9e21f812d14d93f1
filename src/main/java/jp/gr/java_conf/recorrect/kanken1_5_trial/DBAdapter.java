/*
 * Wraps one table of a single SQLite file whose program and test tables share one schema. open
 * must run before any other call, because it sets the connection that every query uses. Scalar
 * lookups go through first and row lists through select, which returns _id, data and judge in _id
 * order, so questions come back in insert order. A round is the set of rows with round=1. The
 * methods move rows in and out of it, and they set, compare or clear judge, which is compared with
 * 'unanswered', 'correct' and 'incorrect'.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Access to one table of the question database: "program" for the day-by-day program, "test" for
 * the mock test. A row is one question of a set (day, order, genre) with its judge, whether it is
 * in the current round, and the set's pass mark (wall).
 */
public class DBAdapter {
    static final String DB_NAME = "kanken1_5_trial.db";
    static final int DB_VERSION = 1;
    public static final String COL_ID = "_id";
    public static final String COL_DAY = "day";
    public static final String COL_ORDER = "order_num";
    public static final String COL_GENRE = "genre";
    public static final String COL_DATA = "data";
    public static final String COL_JUDGE = "judge";
    public static final String COL_ROUND = "round";
    public static final String COL_WALL = "wall";
    /**
     * Three placeholders in the order day, order, genre; IN_ROUND adds none, so both take the
     * array built by set().
     */
    private static final String SET = COL_DAY + "=? AND " + COL_ORDER + "=? AND " + COL_GENRE + "=?";
    private static final String IN_ROUND = SET + " AND " + COL_ROUND + "=1";

    private final DBHelper dbHelper;
    private final String table;
    private SQLiteDatabase db;

    public DBAdapter(Context context, String table) {
        this.dbHelper = new DBHelper(context);
        this.table = table;
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : new String[]{"program", "test"}) {
                // round defaults to 0 and judge has no default, so new rows start outside every
                // round with a null judge.
                db.execSQL("CREATE TABLE " + table + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COL_DAY + " TEXT, " + COL_ORDER + " TEXT, " + COL_GENRE + " TEXT, " + COL_DATA + " TEXT, "
                        + COL_JUDGE + " TEXT, " + COL_ROUND + " INTEGER DEFAULT 0, " + COL_WALL + " TEXT)");
            }
        }

        /**
         * DB_VERSION is 1 and no upgrade steps exist; onCreate runs only when the database file is
         * first created.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DBAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    SQLiteDatabase getDatabase() {
        return db;
    }

    private String[] set(String day, String order, String genre) {
        return new String[]{day, order, genre};
    }

    /**
     * Returns column 0 of the first row, or null when the query yields no row; a COUNT query
     * always yields one.
     */
    private String first(String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    //その日のプログラム数
    public int getOrderCount(String day) {
        return Integer.parseInt(first("SELECT COUNT(DISTINCT " + COL_ORDER + ") FROM " + table + " WHERE " + COL_DAY + "=?", day));
    }

    //その日・順番のジャンル
    public String getGenre(String day, String order) {
        // LIMIT 1 with no ORDER BY takes the genre of one matching row; the result is null when
        // that day and order have no rows.
        return first("SELECT " + COL_GENRE + " FROM " + table + " WHERE " + COL_DAY + "=? AND " + COL_ORDER + "=? LIMIT 1", day, order);
    }

    //合格ライン(%)
    public String getWall(String day, String order, String genre) {
        return first("SELECT " + COL_WALL + " FROM " + table + " WHERE " + SET + " LIMIT 1", day, order, genre);
    }

    private Cursor select(String where, String... args) {
        // The caller owns the returned cursor: column 0 is _id, column 1 the question line and
        // column 2 the judge.
        return db.query(table, new String[]{COL_ID, COL_DATA, COL_JUDGE}, where, args, null, null, COL_ID);
    }

    //現在のラウンドの問題
    public Cursor getRound(String day, String order, String genre) {
        return select(IN_ROUND, set(day, order, genre));
    }

    //ラウンド内でまだ正解・不正解の判定がない問題
    public Cursor getUnanswered(String day, String order, String genre) {
        // Both a null judge and the literal 'unanswered' count as not yet judged.
        return select(IN_ROUND + " AND (" + COL_JUDGE + " IS NULL OR " + COL_JUDGE + "='unanswered')", set(day, order, genre));
    }

    //判定を保存
    public void saveJudge(String day, String order, String genre, String data, String judge) {
        ContentValues values = new ContentValues();
        values.put(COL_JUDGE, judge);
        // Matches on the question text within the round, so judging the same question again
        // overwrites its earlier judge.
        db.update(table, values, IN_ROUND + " AND " + COL_DATA + "=?", new String[]{day, order, genre, data});
    }

    //プログラムの全問題
    public Cursor getData(String day, String order, String genre) {
        return select(SET, set(day, order, genre));
    }

    //テストで出題する問題(テストのラウンド)
    public Cursor getTestData(String day, String order, String genre) {
        return getRound(day, order, genre);
    }

    //正解した問題
    public Cursor getProvisionalCorrect(String day, String order, String genre) {
        // Searches the whole set, not only the round, so rows that replaceJudge took out of the
        // round still count.
        return select(SET + " AND " + COL_JUDGE + "='correct'", set(day, order, genre));
    }

    //不正解の問題
    public Cursor getIncorrect(String day, String order, String genre) {
        return select(SET + " AND " + COL_JUDGE + "='incorrect'", set(day, order, genre));
    }

    //正解した問題はラウンドから外し、それ以外は判定を消してラウンドに残す
    public void replaceJudge(String day, String order, String genre) {
        ContentValues out = new ContentValues();
        out.put(COL_ROUND, 0);
        // The order matters: correct rows leave the round first, then the second update clears the
        // judges of the rows that remain. For example, a 5-question round with 3 correct and 2
        // incorrect becomes a 2-question round with null judges, while getProvisionalCorrect still
        // returns 3.
        db.update(table, out, IN_ROUND + " AND " + COL_JUDGE + "='correct'", set(day, order, genre));
        ContentValues retry = new ContentValues();
        retry.putNull(COL_JUDGE);
        db.update(table, retry, IN_ROUND, set(day, order, genre));
    }

    //プログラムの全問題をラウンドに入れる
    public void setRound(String day, String order, String genre) {
        ContentValues values = new ContentValues();
        values.put(COL_ROUND, 1);
        // A full restart: clearing the judge as well means no earlier result carries over.
        values.putNull(COL_JUDGE);
        db.update(table, values, SET, set(day, order, genre));
    }

    public void unsetRound(String day, String order, String genre) {
        ContentValues values = new ContentValues();
        values.put(COL_ROUND, 0);
        db.update(table, values, SET, set(day, order, genre));
    }

    public void deleteAllJudge() {
        ContentValues values = new ContentValues();
        values.putNull(COL_JUDGE);
        // Clears judges in every row of the table, whatever the set, and leaves round flags alone.
        db.update(table, values, null, null);
    }

    //ジャンルのラウンドが未設定ならsize問をランダムに選ぶ(中断したテストはそのまま再開)
    public void setTestRound(String day, String order, String genre, String size) {
        // An existing round is kept, so a stopped test resumes with the same questions; only an
        // empty round is filled. size is bound as text and cast in SQL: "30" flags 30 random rows,
        // or every row when the set has fewer. Rows are still read back in _id order.
        if (first("SELECT COUNT(*) FROM " + table + " WHERE " + IN_ROUND, day, order, genre).equals("0")) {
            db.execSQL("UPDATE " + table + " SET " + COL_ROUND + "=1 WHERE " + COL_ID + " IN (SELECT " + COL_ID
                            + " FROM " + table + " WHERE " + SET + " ORDER BY RANDOM() LIMIT CAST(? AS INTEGER))",
                    new Object[]{day, order, genre, size});
        }
    }

    public void resetTest() {
        ContentValues values = new ContentValues();
        values.put(COL_ROUND, 0);
        values.putNull(COL_JUDGE);
        // Clears round and judge on every row, so the next setTestRound picks new questions.
        db.update(table, values, null, null);
    }
}
