/*
 * Polls one sport's live score page once a minute on a background thread, reads the two scores and
 * the game status from it with Jsoup, and posts notifications. onStartCommand reads the game name
 * from the intent and turns the play-by-play and end-of-game selections stored through MyUtility
 * into per-sport booleans, then starts that sport's polling loop. Each pass calls parseHtml, which
 * compares the fetched scores with those saved through MyUtility. It notifies on a change when
 * play-by-play is on, and on "Final" it stops the loop, notifies when end-of-game is on, and
 * clears the saved scores. onDestroy clears every loop flag and deletes the stored selections and
 * scores.
 */
package com.torvador.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Html;

import com.torvador.util.HTTPConnect;
import com.torvador.util.MyUtility;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.xmlpull.v1.XmlPullParserException;

public class TorvaDorService extends Service{
	Thread serviceThread;
	/**
	 * Set to this in onCreate and used as the Context for most MyUtility calls, so it is null
	 * until onCreate has run.
	 */
	TorvaDorService torvaDorService;
	/**
	 * Written by parseHtml on a polling thread before any notification and read by
	 * createNotification, which passes it to LiveScore; with several loops running it holds
	 * whichever page was parsed last.
	 */
	String url;
	/**
	 * Per-sport notification switches, reset to false and rebuilt from the stored selections on
	 * every onStartCommand; selection index 0 is baseball, 1 basketball, 2 football, 3 lacrosse, 4
	 * soccer.
	 */
	boolean baseBallPlayByPlay,baseBallEndOfGame;
	boolean basketBallPlayByPlay,basketBallEndOfGame;
	boolean footBallPlayByPlay,footBallEndOfGame;
	boolean lacrossePlayByPlay,lacrosseEndOfGame;
	boolean soccerPlayByPlay,soccerEndOfGame;
	/**
	 * Each array has one slot per character of its stored selection string; comma positions keep
	 * -1.
	 */
	int [] playByPlaySelectedIndex,endOfGameSelectedIndex;
	String gameName;
	/**
	 * Holds the most recent loop thread for each sport; a later start for the same sport replaces
	 * the reference.
	 */
	Thread baseBallThread,basketBallThread,footBallThread,lacrosseThread,soccerThread;
	String baseballUrl,basketballUrl,footBallUrl,lacrosseUrl,soccerUrl;
	/**
	 * Each flag keeps one polling loop alive. It is cleared when the page reports "Final" or when
	 * the service is destroyed, and set again when onStartCommand starts that sport's loop. They are
	 * volatile because the polling threads read what the main thread writes.
	 */
	volatile boolean baseballFlag=true,basketBallFlag=true,footballFlag=true,soccerFlag=true,lacrosseFlag=true;
	
	

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate(){
		torvaDorService=this;
		// parseHtml picks its branch by comparing its argument with these fields using equals, so
		// each loop passes the field itself.
		baseballUrl="http://scores.example/Athletics/bsball/livestat/xlive.htm";
		basketballUrl="http://scores.example/Athletics/mbball/livestat/xlive.htm";
		footBallUrl="http://scores.example/Athletics/football/livestat/xlive.htm";
		lacrosseUrl="http://scores.example/Athletics/lacrosse/livestat/xlive.htm";
		soccerUrl="http://scores.example/Athletics/soccer/livestat/xlive.htm";
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart of the sticky service after it was killed brings no intent, so no game name.
		if(intent==null){
			return START_STICKY;
		}
		// Only "Baseball", "Basketball", "Football", "Lacrosse" and "Soccer" start a loop below;
		// any other name starts none, though the selections are still reloaded.
		gameName=intent.getStringExtra("game_name");
		
		// Cleared first so a sport that was deselected since the last start stops notifying.
		baseBallPlayByPlay=false;
		baseBallEndOfGame=false;
		basketBallPlayByPlay=false;
		basketBallEndOfGame=false;
		footBallPlayByPlay=false;
		footBallEndOfGame=false;
		lacrossePlayByPlay=false;
		lacrosseEndOfGame=false;
		soccerPlayByPlay=false;
		soccerEndOfGame=false;

		// The stored selection is a comma separated list; each non-comma character is the index
		// of a game in live_score_list whose notification it enables.
		String listPlayByPlay=MyUtility.getPlayByPlay(torvaDorService);
		// The string "null" marks that nothing is stored. Example: "0,3" gives the array [0,-1,3],
		// which turns on play-by-play for baseball and lacrosse. Each index is read from a single
		// character, so only the digits 0 to 9 can be stored.
		if(!listPlayByPlay.equals("null"))
		{
			// Sized by string length rather than by the number of indices, so slot i mirrors
			// character i.
			playByPlaySelectedIndex=new int[listPlayByPlay.length()];
			for(int i=0;i<playByPlaySelectedIndex.length;i++){
				playByPlaySelectedIndex[i]=-1;
			}
			for(int i=0;i<listPlayByPlay.length();i++)
			{
				if(listPlayByPlay.charAt(i)!=',')
				{
					playByPlaySelectedIndex[i]=Integer.parseInt(listPlayByPlay.charAt(i)+"");
				}
			}
			for(int i=0;i<playByPlaySelectedIndex.length;i++)
			{
				if(playByPlaySelectedIndex[i]!=-1)
				{
					if(playByPlaySelectedIndex[i]==0)
					{
						baseBallPlayByPlay=true;
					}
					if(playByPlaySelectedIndex[i]==1){
						basketBallPlayByPlay=true;
					}
					if(playByPlaySelectedIndex[i]==2){
						footBallPlayByPlay=true;
					}
					if(playByPlaySelectedIndex[i]==3)
					{
						lacrossePlayByPlay=true;
					}
					if(playByPlaySelectedIndex[i]==4){
						soccerPlayByPlay=true;
					}

				}
			}
		}
		String listEndOfGame=MyUtility.getEndOfGame(torvaDorService);
		// Same decoding as above, feeding the end-of-game switches.
		if(!listEndOfGame.equals("null"))
		{
			endOfGameSelectedIndex=new int[listEndOfGame.length()];
			for(int i=0;i<endOfGameSelectedIndex.length;i++){
				endOfGameSelectedIndex[i]=-1;
			}
			for(int i=0;i<listEndOfGame.length();i++)
			{
				if(listEndOfGame.charAt(i)!=',')
				{
					endOfGameSelectedIndex[i]=Integer.parseInt(listEndOfGame.charAt(i)+"");
				}
			}
			for(int i=0;i<endOfGameSelectedIndex.length;i++)
			{
				if(endOfGameSelectedIndex[i]!=-1)
				{
					if(endOfGameSelectedIndex[i]==0)
					{
						baseBallEndOfGame=true;
					}
					if(endOfGameSelectedIndex[i]==1){
						basketBallEndOfGame=true;
					}
					if(endOfGameSelectedIndex[i]==2){
						footBallEndOfGame=true;
					}
					if(endOfGameSelectedIndex[i]==3)
					{
						lacrosseEndOfGame=true;
					}
					if(endOfGameSelectedIndex[i]==4){
						soccerEndOfGame=true;
					}

				}
			}
		}

		// Poll the live score page of the chosen game once a minute until the game is final.
		if(gameName.equals("Baseball")){

			baseBallThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					// A pass that throws one of the caught exceptions skips the sleep, so the next
					// fetch follows at once; the flag is checked only between passes.
					while(baseballFlag){
						try {
							parseHtml(baseballUrl);
							Thread.sleep(60000);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e){
							e.printStackTrace();
						} catch (InterruptedException e){
							e.printStackTrace();
						}

					}
				}
			});
			// Set after the thread is built and before it starts, so a loop stopped earlier by
			// "Final" or onDestroy runs again.
			baseballFlag=true;
			baseBallThread.start();
		}else if(gameName.equals("Basketball")){
			// Same loop as baseball, against basketballUrl and basketBallFlag.
			basketBallThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(basketBallFlag){
						try {
							parseHtml(basketballUrl);
							Thread.sleep(60000);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e){
							e.printStackTrace();
						} catch (InterruptedException e){
							e.printStackTrace();
						}

					}
				}
			});
			basketBallFlag=true;
			basketBallThread.start();
		}else if(gameName.equals("Football")){
			// Same loop as baseball, against footBallUrl and footballFlag.
			footBallThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(footballFlag){
						try {
							parseHtml(footBallUrl);
							Thread.sleep(60000);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e){
							e.printStackTrace();
						} catch (InterruptedException e){
							e.printStackTrace();
						}

					}
				}
			});
			footballFlag=true;
			footBallThread.start();
		}else if(gameName.equals("Lacrosse")){
			// Same loop as baseball, against lacrosseUrl and lacrosseFlag.
			lacrosseThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(lacrosseFlag){
						try {
							parseHtml(lacrosseUrl);
							Thread.sleep(60000);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e){
							e.printStackTrace();
						} catch (InterruptedException e){
							e.printStackTrace();
						}

					}
				}
			});
			lacrosseFlag=true;
			lacrosseThread.start();
		}else if(gameName.equals("Soccer")){
			// Same loop as baseball, against soccerUrl and soccerFlag.
			soccerThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(soccerFlag){
						try {
							parseHtml(soccerUrl);
							Thread.sleep(60000);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e){
							e.printStackTrace();
						} catch (InterruptedException e){
							e.printStackTrace();
						}

					}
				}
			});
			soccerFlag=true;
			soccerThread.start();
		}


		// START_STICKY asks the system to recreate the service after it is killed; that restart
		// arrives with the null intent handled at the top.
		return START_STICKY;


	}//onStartCommand
	
	@Override
	public void onDestroy(){
		try{
			// The threads are not interrupted, so a loop that is sleeping or parsing ends only at
			// its next flag check, up to about a minute later.
			baseballFlag=false;
			basketBallFlag=false;
			footballFlag=false;
			lacrosseFlag=false;
			soccerFlag=false;
			// The stored selections and saved scores are removed so the next start begins with
			// none. Any exception here is swallowed, so super.onDestroy still runs.
			MyUtility.deletePlayByPlay(torvaDorService);
			MyUtility.deleteEndOfGame(torvaDorService);
			MyUtility.deleteBasketBall1Score(torvaDorService);
			MyUtility.deleteBasketBall2Score(torvaDorService);
			MyUtility.deleteTeam1Score(torvaDorService);
			MyUtility.deleteTeam2Score(torvaDorService);
			
			MyUtility.deleteFootball1Score(torvaDorService);
			MyUtility.deleteFootball2Score(torvaDorService);
			MyUtility.deleteLacrosse1Score(torvaDorService);
			MyUtility.deleteLacrosse2Score(torvaDorService);
			MyUtility.deleteSoccer1Score(torvaDorService);
			MyUtility.deleteSoccer2Score(torvaDorService);
		}catch(Exception e){
			
		}
		
		
		super.onDestroy();
	}//onDestroy
	/**
	 * Each branch takes the text of the first two "tdboardscr" elements inside the element with id
	 * "board" as the scores, and the first "tdboardnum" element as the status. Html.fromHtml turns
	 * each element's markup into plain text, which is then trimmed and parsed. Exactly one branch
	 * matches because each URL field holds a different address.
	 */
	public void parseHtml(String url)throws XmlPullParserException,IOException,NullPointerException{
		
		int score1=0;
		int score2=0;
		HTTPConnect hc=new HTTPConnect();
		String response= hc.openHttpConnection(url);
		Document doc=Jsoup.parse(response);
		// Recorded before any branch so a notification raised below carries this page.
		this.url=url;
		if(url.equals(baseballUrl)){
			score1=Integer.parseInt((Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(0))+"").trim());
			score2=Integer.parseInt((Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(1))+"").trim());
			String status=(Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardnum").get(0))+"").trim();
			// On the first poll this seeds the stored scores with the fetched ones, so the
			// comparison below sees no change and the opening score raises no play-by-play
			// notification. Example: the first poll reads 2-1, and "null" is replaced by "2" and
			// "1", which match. A later poll reads 3-1, which differs, so the 3-1 score is saved
			// and a notification is raised.
			saveScoresInUtility(score1, score2,"baseball");
			if(Integer.parseInt(MyUtility.getTeam1Score(this))!=score1 || Integer.parseInt(MyUtility.getTeam2Score(this))!=score2){
				MyUtility.saveTeam1Score(this, score1+"");
				MyUtility.saveTeam2Score(this, score2+"");
				if(baseBallPlayByPlay){
					createNotification(this,"BaseBall");
				}
			}
			
			// Clearing the flag ends the loop after this pass's sleep. Deleting the saved scores
			// lets the next game seed afresh.
			if(status.equalsIgnoreCase("Final")){
				baseballFlag=false;
				if(baseBallEndOfGame){
					createNotification(this,"BaseBall");
				}
				MyUtility.deleteTeam1Score(torvaDorService);
				MyUtility.deleteTeam2Score(torvaDorService);
			}

		}
		// Same steps as baseball, using the basketball score keys.
		if(url.equals(basketballUrl)){
			score1=Integer.parseInt((Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(0))+"").trim());
			score2=Integer.parseInt((Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(1))+"").trim());
			String status=(Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardnum").get(0))+"").trim();
			saveScoresInUtility(score1, score2,"basketball");
			if(Integer.parseInt(MyUtility.getBasketBall1Score(this))!=score1 || Integer.parseInt(MyUtility.getBasketBall2Score(this))!=score2){
				MyUtility.saveBasketBall1Score(this, score1+"");
				MyUtility.saveBasketBall2Score(this, score2+"");
				if(basketBallPlayByPlay){
					createNotification(this,"BasketBall");
				}
			}
			
			if(status.equalsIgnoreCase("Final")){
				basketBallFlag=false;
				if(basketBallEndOfGame){
					createNotification(this,"BasketBall");
				}
				MyUtility.deleteBasketBall1Score(torvaDorService);
				MyUtility.deleteBasketBall2Score(torvaDorService);
			}

		}
		// Same steps as baseball, using the football score keys.
		if(url.equals(footBallUrl)){
			score1=Integer.parseInt((Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(0))+"").trim());
			score2=Integer.parseInt((Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(1))+"").trim());
			String status=(Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardnum").get(0))+"").trim();
			saveScoresInUtility(score1, score2,"football");
			if(Integer.parseInt(MyUtility.getFootball1Score(this))!=score1 || Integer.parseInt(MyUtility.getFootball2Score(this))!=score2){
				MyUtility.saveFootball1Score(this, score1+"");
				MyUtility.saveFootball2Score(this, score2+"");
				if(footBallPlayByPlay){
					createNotification(this,"FootBall");
				}
			}
			
			if(status.equalsIgnoreCase("Final")){
				footballFlag=false;
				if(footBallEndOfGame){
					createNotification(this,"FootBall");
				}
				MyUtility.deleteFootball1Score(torvaDorService);
				MyUtility.deleteFootball2Score(torvaDorService);
			}

		}
		// Same steps as baseball, using the lacrosse score keys.
		if(url.equals(lacrosseUrl)){
			score1=Integer.parseInt((Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(0))+"").trim());
			score2=Integer.parseInt((Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(1))+"").trim());
			String status=(Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardnum").get(0))+"").trim();
			saveScoresInUtility(score1, score2,"lacrosse");
			if(Integer.parseInt(MyUtility.getLacrosse1Score(this))!=score1 || Integer.parseInt(MyUtility.getLacrosse2Score(this))!=score2){
				MyUtility.saveLacrosse1Score(this, score1+"");
				MyUtility.saveLacrosse2Score(this, score2+"");
				if(lacrossePlayByPlay){
					createNotification(this,"Lacrosse");
				}
			}
			
			if(status.equalsIgnoreCase("Final")){
				lacrosseFlag=false;
				if(lacrosseEndOfGame){
					createNotification(this,"Lacrosse");
				}
				MyUtility.deleteLacrosse1Score(torvaDorService);
				MyUtility.deleteLacrosse2Score(torvaDorService);
			}

		}
		// Same steps as baseball, using the soccer score keys.
		if(url.equals(soccerUrl)){
			score1=Integer.parseInt((Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(0))+"").trim());
			score2=Integer.parseInt((Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(1))+"").trim());
			String status=(Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardnum").get(0))+"").trim();
			saveScoresInUtility(score1, score2,"soccer");
			if(Integer.parseInt(MyUtility.getSoccer1Score(this))!=score1 || Integer.parseInt(MyUtility.getSoccer2Score(this))!=score2){
				MyUtility.saveSoccer1Score(this, score1+"");
				MyUtility.saveSoccer2Score(this, score2+"");
				if(soccerPlayByPlay){
					createNotification(this,"Soccer");
				}
			}
			
			if(status.equalsIgnoreCase("Final")){
				soccerFlag=false;
				if(soccerEndOfGame){
					createNotification(this,"Soccer");
				}
				MyUtility.deleteSoccer1Score(torvaDorService);
				MyUtility.deleteSoccer2Score(torvaDorService);
			}

		}

	}
	@SuppressWarnings("deprecation")
	public void createNotification(Context context, String gameName) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.alert_dialog_icon;
		CharSequence tickerText = gameName;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.defaults |= Notification.DEFAULT_SOUND;


		CharSequence contentTitle = "You have a notification for ";
		CharSequence contentText = gameName;
		Intent notificationIntent = new Intent(context, LiveScore.class);
		notificationIntent.putExtra("url", url);
		// Rebuilds the name in the form onStartCommand accepts: "BaseBall" becomes "Baseball" and
		// "FootBall" becomes "Football", while "Lacrosse" and "Soccer" stay the same.
		notificationIntent.putExtra("game_name", gameName.charAt(0)+gameName.substring(1).toLowerCase());
		notificationIntent.putExtra("from_notification", true);
		// With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
		// extras are replaced by the newest url and game name.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		mNotificationManager.notify(0, notification);
	}

	/**
	 * Writes each score only while its stored value is "null", so it fills empty slots and never
	 * overwrites a saved score; game must be one of the lowercase names parseHtml passes.
	 */
	public void saveScoresInUtility(int score1,int score2,String game){
		if(game.equals("baseball")){
			if(MyUtility.getTeam1Score(this).equals("null")){
				MyUtility.saveTeam1Score(this,score1+"");
			}
			if(MyUtility.getTeam2Score(this).equals("null")){
				MyUtility.saveTeam2Score(this,score2+"");
			}
		}else if(game.equals("basketball")){
			if(MyUtility.getBasketBall1Score(this).equals("null")){
				MyUtility.saveBasketBall1Score(this,score1+"");
			}
			if(MyUtility.getBasketBall2Score(this).equals("null")){
				MyUtility.saveBasketBall2Score(this,score2+"");
			}
		}else if(game.equals("football")){
			if(MyUtility.getFootball1Score(this).equals("null")){
				MyUtility.saveFootball1Score(this,score1+"");
			}
			if(MyUtility.getFootball2Score(this).equals("null")){
				MyUtility.saveFootball2Score(this,score2+"");
			}
		}else if(game.equals("lacrosse")){
			if(MyUtility.getLacrosse1Score(this).equals("null")){
				MyUtility.saveLacrosse1Score(this,score1+"");
			}
			if(MyUtility.getLacrosse2Score(this).equals("null")){
				MyUtility.saveLacrosse2Score(this,score2+"");
			}
		}else if(game.equals("soccer")){
			if(MyUtility.getSoccer1Score(this).equals("null")){
				MyUtility.saveSoccer1Score(this,score1+"");
			}
			if(MyUtility.getSoccer2Score(this).equals("null")){
				MyUtility.saveSoccer2Score(this,score2+"");
			}
		}

	}



}
