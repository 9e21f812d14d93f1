/*
 * Holds the questions of one genre and steps through them one at a time. One constructor fills
 * questionText from the data column of a database cursor, plus judgeText from its judge column for
 * the テスト genre, and sets the instruction sentence for the genre; the other reads a text asset
 * line by line, optionally only a window of its lines. Callers set a start index with
 * setQuestionNum, then call setQuestion for each question, which splits the current line on tabs
 * into the fields returned by getQuestion and advances the index until it reports the end.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.content.res.AssetManager;
import android.database.Cursor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

public class QuestionData implements Serializable {
    private static final long serialVersionUID = 2679338024151945026L;
    public static final String YOMI = "読み";
    public static final String HYOUGAI = "表外読み";
    public static final String ONKUNDOKU = "熟語音訓読";
    public static final String KYOUTSUU = "共通の漢字";
    public static final String KAKITORI = "書き取り";
    public static final String GOJITEISEI = "誤字訂正";
    public static final String YOJIJYUKUGO = "四字熟語";
    public static final String TAIGIGO = "対義語";
    public static final String RUIGIGO = "類義語";
    public static final String KOJISEIGO = "故事成語";
    public static final String BUNSYOUDAI = "文章題";
    /**
     * True for the three genres whose answers are chosen from a word list: KYOUTSUU, TAIGIGO and
     * RUIGIGO.
     */
    private boolean wordgroup = false;
    private String genre;
    private ArrayList<String> question = new ArrayList<String>();
    private String questionLine;
    /**
     * Index of the next line setQuestion will load, not of the one just loaded.
     */
    private int questionNum;
    private String statement;
    private String judge;
    /**
     * One raw line per question; fields within a line are separated by tabs.
     */
    private final ArrayList<String> questionText;
    /**
     * Filled only by the cursor constructor for the テスト genre; otherwise it stays empty and judge
     * is never set.
     */
    private final ArrayList<String> judgeText;

    public QuestionData(Cursor cursor, String genre) {
        this.genre = genre;
        // Genre strings with no case, such as テスト, leave statement null and wordgroup false.
        switch (genre) {
            case YOMI:
                statement = "以下の【】内の漢字の読みをひらがなで記せ。";
                break;
            case HYOUGAI:
                statement = "以下の【】内の漢字は常用漢字である。その表外の読みをひらがなで記せ。";
                break;
            case ONKUNDOKU:
                statement = "以下の熟語の「①音読み」と、その語義にふさわしい「②訓読み」をひらがなで記せ。";
                break;
            case KYOUTSUU:
                statement = "以下の二文の()には共通する漢字が入る。その読みを語群より選択し、常用漢字一字で記せ。";
                wordgroup = true;
                break;
            case KAKITORI:
                statement = "以下の【】内のカタカナを漢字で記せ。";
                break;
            case GOJITEISEI:
                statement = "以下の文章で間違って使われている同じ読みの漢字が一字ある。誤字と正しい漢字を記せ。";
                break;
            case YOJIJYUKUGO:
                statement = "以下のひらがなを漢字四字の四字熟語で記せ。";
                break;
            case TAIGIGO:
                statement = "以下の語の対義語を語群より選択し、漢字で記せ。";
                wordgroup = true;
                break;
            case RUIGIGO:
                statement = "以下の語の類義語を語群より選択し、漢字で記せ。";
                wordgroup = true;
                break;
            case KOJISEIGO:
                statement = "以下の【】内のカタカナを故事・成語・諺で記せ。";
                break;
            case BUNSYOUDAI:
                statement = "以下の【】内のカタカナは漢字で、漢字は読みをひらがなで記せ。";
                break;
            default:
                break;
        }

        questionText = new ArrayList<String>();
        judgeText = new ArrayList<String>();

        // The cursor's position is saved and restored so the caller's place is unchanged; the
        // do-while reads the first row before testing, so the cursor is expected to hold at least
        // one row.
        int position = cursor.getPosition();
        cursor.moveToFirst();
        do {
            questionText.add(cursor.getString(cursor.getColumnIndexOrThrow("data")));
            // Judgment text is read only for the テスト genre, whose rows carry a judge column.
            if (genre.equals("テスト")) {
                judgeText.add(cursor.getString(cursor.getColumnIndexOrThrow("judge")));
            }
        } while (cursor.moveToNext());
        cursor.moveToPosition(position);
    }

    //コンストラクタ
    public QuestionData(AssetManager assetManager, String genre, int orderCount, int testCount) throws IOException {
        // Default file used when genre matches none of the cases.
        String file_name = "yomi.txt";
        this.genre = genre;
        String txt = "";
        BufferedReader br = null;
        questionText = new ArrayList<String>();
        judgeText = new ArrayList<String>();

        // With no AssetManager the object holds no questions, so the first setQuestion returns
        // true.
        if (assetManager == null) {
            return;
        }

        //ジャンル判定
        switch (genre) {
            case YOMI:
                file_name = "yomi.txt";
                break;
            case HYOUGAI:
                file_name = "hyougai.txt";
                break;
            case ONKUNDOKU:
                file_name = "onkundoku.txt";
                break;
            case KYOUTSUU:
                wordgroup = true;
                file_name = "kyoutsuu.txt";
                break;
            case KAKITORI:
                file_name = "kakitori.txt";
                break;
            case GOJITEISEI:
                file_name = "gojiteisei.txt";
                break;
            case YOJIJYUKUGO:
                file_name = "yojijyukugo.txt";
                break;
            case TAIGIGO:
                wordgroup = true;
                file_name = "taigigo.txt";
                break;
            case RUIGIGO:
                wordgroup = true;
                file_name = "ruigigo.txt";
                break;
            case KOJISEIGO:
                file_name = "kojiseigo.txt";
                break;
            case BUNSYOUDAI:
                file_name = "bunsyoudai.txt";
                break;
        }

        //ジャンルに応じたテキストファイル読み込み
        //テキストファイルにオブジェクト作成

        InputStream input_stream = assetManager.open(file_name);

        try {
            br = new BufferedReader(new InputStreamReader(input_stream, "UTF-8"));
            int i = 0;

            while (true) {
                //一行一問題として読み込み、testCountが0以外なら範囲内の行のみ
                txt = br.readLine();
                if (txt == null) {
                    break;
                } else if (testCount == 0) {
                    questionText.add(txt);
                } else if ((orderCount - 1) <= i && i < orderCount + testCount - 1) {
                    questionText.add(txt);
                }

                i++;
            }
        } finally {
            // Closing the reader also closes input_stream; if open itself throws, the IOException
            // leaves before the try.
            if (br != null) {
                br.close();
            }
        }
    }

    //出題する問題のNumberを設定
    public void setQuestionNum(int num) {
        questionNum = num;
    }

    //出題する問題のNumberを二つ戻す
    public void backQuestionNum() {
        // Because setQuestion advances questionNum after loading, stepping back two and calling
        // setQuestion reloads the previous question: while index 3 is shown questionNum is 4, this
        // sets 2, and setQuestion then loads index 2.
        questionNum = questionNum - 2;
    }

    //問題をセット
    public boolean setQuestion() {
        // Returns true when no question is left, with questionLine null and question empty, and
        // false after loading one.
        String[] temp;
        questionLine = null;
        question = new ArrayList<String>();

        if (questionNum < questionText.size()) {
            questionLine = questionText.get(questionNum);
            temp = questionLine.split("\t");
            // When there are no judgments, judge keeps its previous value.
            if (judgeText.size() != 0) {
                judge = judgeText.get(questionNum);
            }

            // A line with three tab-separated fields becomes three entries; String.split drops
            // trailing empty fields.
            for (int i = 0; i < temp.length; i++) {
                question.add(temp[i]);
            }

            questionNum++;
        } else {
            return true;
        }
        return false;
    }

    //wordgroupを返す
    public boolean getWordgroupFlag() {
        return wordgroup;
    }

    //genreを返す
    public String getGenre() {
        return genre;
    }

    //statementを返す
    public String getStatement() {
        return statement;
    }

    //問題数を返す
    public int getQuestionCount() {
        // Counts loaded lines, which for the asset constructor with a nonzero testCount is at most
        // testCount.
        return questionText.size();
    }

    //現在出題している問題番号を返す
    public int getQuestionNum() {
        // After setQuestion this equals the 1-based number of the question just loaded.
        return questionNum;
    }

    //現在出題している問題文を返す
    public String getQuestionLine() {
        return questionLine;
    }

    //現在設定されている問題を返す
    public ArrayList<String> getQuestion() {
        return question;
    }

    // 問題の◯✕を返す
    public String getJudge() {
        return judge;
    }
}
