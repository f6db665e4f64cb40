/*
 * Each save, get and delete method opens the preferences file whose name equals its constant and
 * writes or reads that same constant as the key. Writes go through commit. Reads use the literal
 * string "null" as the default when nothing has been stored. Scores come in 1 and 2 pairs per
 * sport, next to game name, play-by-play, end-of-game and splash values. The splash status pair
 * alone shares the END_OF_GAME file.
 */
package com.torvador.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers for progress dialogs and string preferences. Each value lives in its own private
 * preferences file named after its key, so clearing one value never touches another.
 */
public class MyUtility {

	/**
	 * Created on the first getInstances call and reused after that; it holds no state of its own,
	 * since every helper is static.
	 */
	static MyUtility utility;
	/**
	 * Public, static and not final, so any code can reassign it and later readers see the new
	 * value.
	 */
	public static String newsFeedUrl = "http://news.example/landing/headlines-featured?feed=rss_2.0";
	/**
	 * Each constant serves twice: as the preferences file name and as the key inside that file.
	 */
	public static final String SPLASHSCREEN="splashscreen";
	public static final String GAME_NAME="game_name";
	
	public static final String TEAM1_SCORE="team1_score";
	public static final String TEAM2_SCORE="team2_score";
	public static final String BASKET1_SCORE="basket1_score";
	public static final String BASKET2_SCORE="basket2_score";
	public static final String SOCCER1_SCORE="soccer1_score";
	public static final String SOCCER2_SCORE="soccer2_score";
	public static final String FOOTBALL1_SCORE="football1_score";
	public static final String FOOTBALL2_SCORE="football2_score";
	public static final String LACROSSE1_SCORE="lacrosse1_score";
	public static final String LACROSSE2_SCORE="lacrosse2_score";
	
	public static final String PLAY_BY_PLAY="play_by_play";
	public static final String END_OF_GAME="end_of_game";
	
	
	/**
	 * Private, so getInstances is the only way to obtain an instance.
	 */
	private MyUtility() {}

	public static MyUtility getInstances() {
		if (utility == null) {
			utility = new MyUtility();
		}
		return utility;
	}
	
	/**
	 * The dialog is only built, not shown; the caller must call show() and later dismiss it.
	 */
	public static ProgressDialog getProgressDialog(Context con){
		
		ProgressDialog progressDialog = new ProgressDialog(con);
		progressDialog.setMessage("Loading news, Please wait");
		return progressDialog;
	}
	
/**
 * Same as the overload above, but the caller chooses the message.
 */
public static ProgressDialog getProgressDialog(Context con,String msgheading){
		
		ProgressDialog progressDialog = new ProgressDialog(con);
		progressDialog.setMessage(msgheading);
		return progressDialog;
	}

public static void saveSplashScreen(Context context, String a) {

	// MODE_PRIVATE keeps the file readable only by this app.
	SharedPreferences shared = context.getSharedPreferences(SPLASHSCREEN, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	// Passing null as the value removes the key, so a later get returns the string "null".
	editor.putString(SPLASHSCREEN, a);
	// commit writes synchronously on the calling thread, so the value is on disk before this
	// method returns.
	editor.commit();

}

public static String getSplashScreen(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(SPLASHSCREEN, Context.MODE_PRIVATE);
	// A missing value comes back as the four-letter string "null", not as Java null, so callers
	// must compare against that text to detect it.
	return prefs.getString(SPLASHSCREEN, "null");
}

/**
 * The game name has no delete method; a stored value stays until it is overwritten.
 */
public static void saveGameName(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(GAME_NAME, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(GAME_NAME, a);
	editor.commit();

}

public static String getGameName(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(GAME_NAME, Context.MODE_PRIVATE);
	return prefs.getString(GAME_NAME, "null");
}
/**
 * Scores are stored as the strings given, with no number check, and every later save replaces the
 * earlier one.
 */
public static void saveTeam1Score(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(TEAM1_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(TEAM1_SCORE, a);
	editor.commit();

}

public static String getTeam1Score(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(TEAM1_SCORE, Context.MODE_PRIVATE);
	return prefs.getString(TEAM1_SCORE, "null");
}
public static void deleteTeam1Score(Context context){
	SharedPreferences prefs = context.getSharedPreferences(TEAM1_SCORE, Context.MODE_PRIVATE);
	// clear empties the whole file; since this file holds only TEAM1_SCORE, the effect is the same
	// as removing that key.
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}

/**
 * The 1 and 2 suffixes give each side its own file, so deleting one side's score leaves the other
 * side's score in place.
 */
public static void saveBasketBall1Score(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(BASKET1_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(BASKET1_SCORE, a);
	editor.commit();

}

public static String getBasketBall1Score(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(BASKET1_SCORE, Context.MODE_PRIVATE);
	return prefs.getString(BASKET1_SCORE, "null");
}
public static void deleteBasketBall1Score(Context context){
	SharedPreferences prefs = context.getSharedPreferences(BASKET1_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}

public static void saveBasketBall2Score(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(BASKET2_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(BASKET2_SCORE, a);
	editor.commit();

}

public static String getBasketBall2Score(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(BASKET2_SCORE, Context.MODE_PRIVATE);
	return prefs.getString(BASKET2_SCORE, "null");
}
public static void deleteBasketBall2Score(Context context){
	SharedPreferences prefs = context.getSharedPreferences(BASKET2_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}

/**
 * Same save, get and clear pattern as the basketball pair, using the football files.
 */
public static void saveFootball1Score(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(FOOTBALL1_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(FOOTBALL1_SCORE, a);
	editor.commit();

}

public static String getFootball1Score(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(FOOTBALL1_SCORE, Context.MODE_PRIVATE);
	return prefs.getString(FOOTBALL1_SCORE, "null");
}
public static void deleteFootball1Score(Context context){
	SharedPreferences prefs = context.getSharedPreferences(FOOTBALL1_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}

public static void saveFootball2Score(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(FOOTBALL2_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(FOOTBALL2_SCORE, a);
	editor.commit();

}

public static String getFootball2Score(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(FOOTBALL2_SCORE, Context.MODE_PRIVATE);
	return prefs.getString(FOOTBALL2_SCORE, "null");
}
public static void deleteFootball2Score(Context context){
	SharedPreferences prefs = context.getSharedPreferences(FOOTBALL2_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}

/**
 * Lacrosse follows the same pattern, using the LACROSSE1_SCORE file and key.
 */
public static void saveLacrosse1Score(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(LACROSSE1_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(LACROSSE1_SCORE, a);
	editor.commit();

}

public static String getLacrosse1Score(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(LACROSSE1_SCORE, Context.MODE_PRIVATE);
	return prefs.getString(LACROSSE1_SCORE, "null");
}
public static void deleteLacrosse1Score(Context context){
	SharedPreferences prefs = context.getSharedPreferences(LACROSSE1_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}

public static void saveLacrosse2Score(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(LACROSSE2_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(LACROSSE2_SCORE, a);
	editor.commit();

}

public static String getLacrosse2Score(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(LACROSSE2_SCORE, Context.MODE_PRIVATE);
	return prefs.getString(LACROSSE2_SCORE, "null");
}
public static void deleteLacrosse2Score(Context context){
	SharedPreferences prefs = context.getSharedPreferences(LACROSSE2_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}


/**
 * Soccer uses the same pattern; the delete method below clears only this side's file.
 */
public static void saveSoccer1Score(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(SOCCER1_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(SOCCER1_SCORE, a);
	editor.commit();

}

public static String getSoccer1Score(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(SOCCER1_SCORE, Context.MODE_PRIVATE);
	return prefs.getString(SOCCER1_SCORE, "null");
}
public static void deleteSoccer1Score(Context context){
	SharedPreferences prefs = context.getSharedPreferences(SOCCER1_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}

public static void saveSoccer2Score(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(SOCCER2_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(SOCCER2_SCORE, a);
	editor.commit();

}

public static String getSoccer2Score(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(SOCCER2_SCORE, Context.MODE_PRIVATE);
	return prefs.getString(SOCCER2_SCORE, "null");
}
public static void deleteSoccer2Score(Context context){
	SharedPreferences prefs = context.getSharedPreferences(SOCCER2_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}


/**
 * The second team score pairs with TEAM1_SCORE; each side is cleared by its own delete method.
 */
public static void saveTeam2Score(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(TEAM2_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(TEAM2_SCORE, a);
	editor.commit();

}

public static String getTeam2Score(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(TEAM2_SCORE, Context.MODE_PRIVATE);
	return prefs.getString(TEAM2_SCORE, "null");
}
public static void deleteTeam2Score(Context context){
	SharedPreferences prefs = context.getSharedPreferences(TEAM2_SCORE, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}

/**
 * Each save replaces the whole play-by-play string rather than appending to it.
 */
public static void savePlayByPlay(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(PLAY_BY_PLAY, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(PLAY_BY_PLAY, a);
	editor.commit();

}

public static String getPlayByPlay(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(PLAY_BY_PLAY, Context.MODE_PRIVATE);
	return prefs.getString(PLAY_BY_PLAY, "null");
}
public static void deletePlayByPlay(Context context){
	SharedPreferences prefs = context.getSharedPreferences(PLAY_BY_PLAY, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit().clear();
	editor.commit();
	
}

/**
 * The END_OF_GAME file holds two keys, this one and the splash status that saveSplashStatus
 * writes.
 */
public static void saveEndOfGame(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(END_OF_GAME, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(END_OF_GAME, a);
	editor.commit();

}

public static String getEndOfGame(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(END_OF_GAME, Context.MODE_PRIVATE);
	return prefs.getString(END_OF_GAME, "null");
}
public static void deleteEndOfGame(Context context){
	SharedPreferences prefs = context.getSharedPreferences(END_OF_GAME, Context.MODE_PRIVATE);
	// remove is used instead of clear because clear would also erase the splash status stored in
	// this same file.
	SharedPreferences.Editor editor = prefs.edit().remove(END_OF_GAME);
	editor.commit();
	
}
/**
 * This stores under the SPLASHSCREEN key but in the END_OF_GAME file. It is therefore separate
 * from the value saveSplashScreen keeps; deleteEndOfGame removes only its own key and leaves it.
 */
public static void saveSplashStatus(Context context, String a) {

	SharedPreferences shared = context.getSharedPreferences(END_OF_GAME, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shared.edit();
	editor.putString(SPLASHSCREEN, a);
	editor.commit();

}

/**
 * Returns "null" until saveSplashStatus has run, whatever saveSplashScreen has stored.
 */
public static String getSplashStatus(Context context) {
	SharedPreferences prefs = context.getSharedPreferences(END_OF_GAME, Context.MODE_PRIVATE);
	return prefs.getString(SPLASHSCREEN, "null");
}
}
