/*
 * Loads the piece shapes from the raw JSON resource once, when the object is built, and hands out
 * a random one on request. It also keeps a high score and a count of games played in private
 * shared preferences, and reads the screen size. The constructor needs a context that can open
 * resources and preferences. It publishes itself through the static instance field only after the
 * shapes are parsed, so a later construction replaces the shared instance.
 */
package com.milalix.android.saw;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.Display;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUtils {

    /**
     * Set by the constructor to the most recently built object; null until one is built.
     */
    public static GameUtils instance;



    public static final String PREFS_NAME = "nc_game_preferences";
    public static final String HIGH_SCORE_KEY = "nc_game_preferences_high_score";
    public static final String NR_GAMES_PLAYED_KEY = "nc_game_preferences_nr_games_played";

    private Context context;

    private List<GridPieceModel> gridPieceModels;

    public GameUtils(Context context) {
        this.context = context;

        initBlocks();

        instance = this;
    }

    /**
     * Overwrites whatever is stored, lower or higher; commit saves synchronously before returning.
     */
    public void saveNewHighScore(int newHighScore){

        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(HIGH_SCORE_KEY, newHighScore);
        editor.commit();

    }

    /**
     * Stored as an int and widened to long; 0 when nothing has been saved.
     */
    public long getHighScore(){
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getInt(HIGH_SCORE_KEY, 0);
    }


    /**
     * Read-then-write: it reads the current count through getNumberOfGamesPlayed and commits count
     * + 1, so a first call stores 1.
     */
    public void incrementNumberOfGamesPlayed() {

        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(NR_GAMES_PLAYED_KEY, getNumberOfGamesPlayed() + 1);
        editor.commit();


    }

    public int getNumberOfGamesPlayed(){
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getInt(NR_GAMES_PLAYED_KEY, 0);
    }

    /**
     * Reads the whole resource as UTF-8 text in 1024-char chunks, then turns each JSON object into
     * a model with an id, a column count and a flat boolean matrix. Read errors are only printed,
     * and parsing then uses whatever text was read. A JSONException ends parsing and keeps any
     * pieces already added.
     */
    public void initBlocks() {

        final InputStream is = context.getResources().openRawResource(R.raw.pieces);
        final Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String jsonString = writer.toString();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonString);
            int jsonArrayLength = jsonArray.length();

            gridPieceModels = new ArrayList<GridPieceModel>(jsonArrayLength);

            for(int i=0;i<jsonArrayLength;i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                GridPieceModel gridPieceModel = new GridPieceModel();

                gridPieceModel.id = jsonObject.getInt("id");
                gridPieceModel.columns = jsonObject.getInt("columns");

                // Cells are row-major, columns wide: with columns 2 and six values, index 3 is row
                // 1, column 1, and the piece has three rows.
                JSONArray jsonMatrix = jsonObject.getJSONArray("matrix");

                int matrixLength = jsonMatrix.length();
                gridPieceModel.matrix = new boolean[matrixLength];

                for(int j=0; j < matrixLength; j++) {
                    gridPieceModel.matrix[j] = jsonMatrix.getBoolean(j);
                }

                gridPieceModels.add(gridPieceModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks with a fresh Random on each call, and an empty list makes nextInt throw. The returned
     * model is the list's own object, so changing it changes later picks.
     */
    public GridPieceModel getRandomPieceType() {
        Random r = new Random();
        int index = r.nextInt(gridPieceModels.size());
        return gridPieceModels.get(index);
    }


    public Point getScreenSize(Activity activity){

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;

    }

}
