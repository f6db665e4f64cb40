/*
 * Shows a live scoreboard for one game: onCreate builds the screen and starts a background thread
 * that downloads the page named by the intent's url extra, and parseHtml then posts all parsing
 * and view updates to the UI thread. That pass fills the team labels and scores, loads both logos
 * on their own threads through imageOperations and fetch, and shows a slice of the page's table in
 * a WebView. It also calls searchPlaybyPlay, which rebuilds boardArray before EfficientAdapter
 * lists it. The Track button either asks the user to pick update preferences in Settings or starts
 * TorvaDorService for this game.
 */
package com.torvador.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvador.util.HTTPConnect;
import com.torvador.util.MyUtility;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.xmlpull.v1.XmlPullParserException;

public class LiveScoreDetails extends CustomMainScreen implements Runnable,OnClickListener{
	/**
	 * Reference to this activity, used by the anonymous and inner classes as their Context and
	 * UI-thread handle.
	 */
	LiveScoreDetails liveScoreDetails;
	WebView tableWebView;
	/**
	 * Page address from the intent; it is also the base for resolving logo paths and for the
	 * WebView fragment.
	 */
	String url ="";
	ListView listView;
	ProgressDialog dialog;
	Thread mainThread;
	ArrayList<ViewHolder> DATA;
	/**
	 * Play-by-play lines, replaced by each searchPlaybyPlay call and handed by reference to
	 * EfficientAdapter.
	 */
	ArrayList<String> boardArray;
	ArrayList<String> Team1;
	LayoutInflater inflater;
	ImageThreadLoader imageLoaderThread;
	ImageView firstImageView,secondImageView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle(getIntent().getStringExtra("game_name"));
		liveScoreDetails = this;
		// Concatenating with "" turns a missing extra into the text "null" instead of passing
		// null.
		MyUtility.saveGameName(liveScoreDetails, ""+getIntent().getStringExtra("game_name"));
		mainThread = new Thread(this);
		inflater = LayoutInflater.from(liveScoreDetails);
		RelativeLayout container = (RelativeLayout)super.findViewById(R.id.custom_screen_main_container);
		RelativeLayout liveScoreDetailLayout = (RelativeLayout) inflater.inflate(R.layout.live_score, null);
		container.addView(liveScoreDetailLayout);
		imageLoaderThread = new ImageThreadLoader(this);
		firstImageView = (ImageView)findViewById(R.id.live_score_second_part_image);
		secondImageView = (ImageView)findViewById(R.id.live_score_second_part_last_image);
		liveScoreDetailLayout.setBackgroundColor(getResources().getColor(R.color.grey));
		// The alpha range is 0 to 255, so 200 leaves the grey background slightly see-through.
		liveScoreDetailLayout.getBackground().setAlpha(200);
		url=getIntent().getStringExtra("url");	
		dialog = MyUtility.getProgressDialog(this, "Loading live scores.");
		listView = (ListView)findViewById(R.id.live_score_listView);
		dialog.show();
		// The thread starts before tableWebView and other views are looked up below. This is fine
		// because parseHtml posts its view work through runOnUiThread, and that work cannot run
		// until onCreate has returned on the UI thread.
		mainThread.start();
		tableWebView = (WebView)findViewById(R.id.sportstable);
		tableWebView.setBackgroundColor(Color.TRANSPARENT);
		TextView clickHere = (TextView)liveScoreDetails.findViewById(R.id.live_scoreclick_here);
		clickHere.setTextColor(Color.BLUE);
		clickHere.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(liveScoreDetails, SocialMediaDetail.class);
				intent.putExtra("url", url);
				intent.putExtra("newslist", getIntent().getStringExtra("newslist"));
				intent.putExtra("heading", "Live Score");
				startActivity(intent);
			}
		});
		// Linkify scans the label for phone numbers, web addresses and other patterns and turns
		// them into links.
		Linkify.addLinks(clickHere, Linkify.PHONE_NUMBERS|Linkify.ALL);
		ScrollingTextView newsTextView = (ScrollingTextView)super.findViewById(R.id.actionbar_title);
		Typeface font = Typeface.createFromAsset(getAssets(),"AdobeGaramondBold.ttf");
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();										
		customScreenRightButton.setVisibility(View.VISIBLE);
		customScreenRightButton.setText("Track");
		// The activity itself handles the button, and onClick tells it apart from other views by
		// id.
		customScreenRightButton.setOnClickListener(liveScoreDetails);
	}

	@Override
	public void run() {
		// A download failure also dismisses the dialog here, so nothing is posted and the screen
		// stays unfilled.
		try{
			parseHtml(url);
		}catch(Exception ex){ex.printStackTrace(); dialog.dismiss();}		
	}
	public void parseHtml(String url) throws XmlPullParserException, IOException{
		HTTPConnect hc = new HTTPConnect(); 
		// The blocking download runs on the calling thread, which is mainThread; only the parsing
		// and view updates below go to the UI thread.
		final String response = hc.openHttpConnection(url);
		liveScoreDetails.runOnUiThread(new Runnable() {		
			@Override
			public void run() {					
				try{
				DATA = new ArrayList<LiveScoreDetails.ViewHolder>();
				Team1 = new ArrayList<String>();
				Document doc = Jsoup.parse(response);
				String firstImage = ""+doc.getElementById("board").getElementsByClass("tdboardlbl").get(0).getElementsByClass("logo")+"".trim();
				// strip the surrounding <img> markup, keeping only the logo path
				firstImage = firstImage.substring(23, firstImage.length()-4);
				// Only Basketball and Lacrosse get an absolute prefix. For other games a relative
				// path is resolved against the page's own url.
				if(liveScoreDetails.getIntent().getStringExtra("game_name").equals("Basketball")){
					firstImage = "http://www3.college.example/Athletics/mbball/livestat/"+firstImage; 
				}
				if(liveScoreDetails.getIntent().getStringExtra("game_name").equals("Lacrosse")){
					firstImage = "http://www3.college.example/Athletics/lacrosse/livestat/"+firstImage; 
				}
				// Resolving against the page url leaves an absolute path unchanged and resolves a
				// relative one against the page's folder. For example, logo.gif on a page at
				// /a/b.htm becomes /a/logo.gif on the same host.
				firstImage = new URL(new URL(url), firstImage).toString();
				imageOperations(firstImage, "", firstImageView);
				// Labels sit at the even tdboardlbl positions: 0 and 8 hold the two logos, and 2,
				// 4 and 6 hold the text shown left, middle and right. Html.fromHtml strips the
				// markup and decodes entities.
				String teamsInitial = ""+doc.getElementById("board").getElementsByClass("tdboardlbl").get(2);			
				teamsInitial = Html.fromHtml(teamsInitial)+"";
				((TextView)liveScoreDetails.findViewById(R.id.live_score_first_part_first)).setText(teamsInitial.trim());
				String TeamsMiddleInitial = ""+doc.getElementById("board").getElementsByClass("tdboardlbl").get(4);
				TeamsMiddleInitial = Html.fromHtml(TeamsMiddleInitial)+"";
				((TextView)liveScoreDetails.findViewById(R.id.live_score_first_part_middle)).setText(TeamsMiddleInitial.trim());
				String teamsLastInitial = ""+doc.getElementById("board").getElementsByClass("tdboardlbl").get(6);
				teamsLastInitial = Html.fromHtml(teamsLastInitial)+"";
				((TextView)liveScoreDetails.findViewById(R.id.live_score_first_part_second)).setText(teamsLastInitial.trim());
				String secondImage = ""+doc.getElementById("board").getElementsByClass("tdboardlbl").get(8).getElementsByClass("logo")+"".trim();
				// Uses the same fixed offsets as the first logo, so it relies on the second logo's
				// markup having the same shape.
				secondImage = secondImage.substring(23, secondImage.length()-4);
				if(liveScoreDetails.getIntent().getStringExtra("game_name").equals("Basketball")){
					secondImage = "http://www3.college.example/Athletics/mbball/livestat/"+secondImage; 
				}
				if(liveScoreDetails.getIntent().getStringExtra("game_name").equals("Lacrosse")){
					secondImage = "http://www3.college.example/Athletics/lacrosse/livestat/"+secondImage; 
				}
				secondImage = new URL(new URL(url), secondImage).toString();
				imageOperations(secondImage, "", secondImageView);
				// The WebView gets the page's text from the first rowspan cell up to the next
				// closing table tag. If the cell is missing, indexOf returns -1, substring throws,
				// and the catch below skips everything after this point.
				int startIndex = response.indexOf("<td class=tdboardlin rowspan=3>");
				int lastIndex = response.indexOf("</table>",startIndex);
				String tableWebviewData = response.substring(startIndex, lastIndex);					
				// Passing url as the base URL lets relative links and images in the fragment load
				// against the page's own location.
				tableWebView.loadDataWithBaseURL(url, tableWebviewData, "text/html","UTF-8",null);	
				tableWebView.getSettings().setDefaultFontSize(14);
				String firstSideScore = Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(0))+"";
				((TextView)liveScoreDetails.findViewById(R.id.live_score_second_part_first)).setText((firstSideScore).trim());
				// Both trimmed scores are stored through MyUtility, left side as team 1 and right
				// side as team 2.
				MyUtility.saveTeam1Score(liveScoreDetails, firstSideScore.trim());
				String middleSideScore = Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardnum").get(0))+"";
				// Only a middle cell reading "Final", ignoring case and surrounding whitespace,
				// hides the Track button.
				if(middleSideScore.trim().equalsIgnoreCase("Final")){
					liveScoreDetails.customScreenRightButton.setVisibility(View.GONE);
				}
				((TextView)liveScoreDetails.findViewById(R.id.live_score_second_part_middle)).setText((middleSideScore).trim());
				String lastSideScore = Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardscr").get(1))+"";
				((TextView)liveScoreDetails.findViewById(R.id.live_score_second_part_second)).setText((lastSideScore).trim());
				MyUtility.saveTeam2Score(liveScoreDetails, lastSideScore.trim());
				// Only Football shows the third row, filled from tdboardinf positions 1, 3 and 5.
				// Every other game hides that row.
				if(liveScoreDetails.getIntent().getStringExtra("game_name").equals("Football")){
				((RelativeLayout)liveScoreDetails.findViewById(R.id.live_score_third_part)).setVisibility(View.VISIBLE);
					String first = Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardinf").get(1))+"";
					((TextView)liveScoreDetails.findViewById(R.id.live_score_third_part_first)).setText(first.trim());
					String middle = Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardinf").get(3))+"";
					((TextView)liveScoreDetails.findViewById(R.id.live_score_third_part_middle)).setText(middle.trim());
					String last = Html.fromHtml(""+doc.getElementById("board").getElementsByClass("tdboardinf").get(5))+"";
					((TextView)liveScoreDetails.findViewById(R.id.live_score_third_part_second)).setText(last.trim());
				}else{
					((RelativeLayout)liveScoreDetails.findViewById(R.id.live_score_third_part)).setVisibility(View.GONE);
				}
				// This must run before the adapter is built, because it replaces boardArray; the
				// adapter keeps the list it is given.
				searchPlaybyPlay(response);				
				EfficientAdapter ef = new EfficientAdapter(liveScoreDetails, boardArray);
				listView.setAdapter(ef);
				ef.notifyDataSetChanged();
				ef.notifyDataSetInvalidated();
				listView.invalidate();
				// Any exception, such as a missing element or a bad substring range, skips the
				// remaining fields; the dialog is dismissed either way.
				dialog.dismiss();
				}catch(Exception ex){ex.printStackTrace(); dialog.dismiss();}
			}
		});		
	}
	/**
	 * Loads the logo on a thread of its own, off the UI thread. Any failure, including content
	 * that is not an InputStream, is only printed, and the view keeps its previous background.
	 */
	public void imageOperations(final String url,String saveFilename,final ImageView imageView) {        
	  new Thread(new Runnable() {
	   public void run() {
        try {                        
          // fetch returns whatever URL.getContent yields, and the cast assumes an image stream.
          InputStream in = (InputStream) fetch(url);
          final Drawable d = Drawable.createFromStream(in, "src");                    
          in.close();
           liveScoreDetails.runOnUiThread(new Runnable() { 
           
           public void run() { 
        	   // The view is touched only on the UI thread, so the decoded drawable is posted back
        	   // to it.
        	   imageView.setBackgroundDrawable(d); 
           } 
          }); 
         } catch (Exception e) {             
          System.out.println("Exception "+e.toString()); 
         } 
	   }
	  }).start();
	}	
	public static Object fetch(String address) throws MalformedURLException,IOException { 
        URL url = new URL(address); 
        // The type of the returned object depends on the content handler chosen for the response's
        // content type.
        return url.getContent(); 
    }
	public void searchPlaybyPlay(String response){			
		try{
			// A fresh list is set first, so after any failure below the adapter gets an empty
			// list, never null or stale lines.
			boardArray = new ArrayList<String>();
			ArrayList<String> board1Array = new ArrayList<String>();		
			int startIndex = response.indexOf("<div name=\"plays\" id=\"plays\"");  // play By Play
			int lastIndex = response.indexOf("</div>",startIndex);
			// Keeps only the text from the plays div up to its first closing div; missing markers
			// make substring throw and leave boardArray empty.
			response = response.substring(startIndex, lastIndex);
			// The lazy pattern removes each tag, including tags that span line breaks, and leaves
			// the text between them.
			response = response.replaceAll("<(.|\n)*?>", "");			
			board1Array = split(response,"\n");		
			// Lines before index 11 are skipped. Blank lines are dropped, and the rest are trimmed
			// and entity-decoded through Html.fromHtml.
			for(int i=11;i <board1Array.size();i++){
				if(!board1Array.get(i).trim().equals("")) { boardArray.add(Html.fromHtml(board1Array.get(i).trim())+"");}
			}					
		}
		catch (Exception e) {
			System.out.println("String exception :"+e);
		}	
	}
	/**
	 * Splits on every exact occurrence of the delimiter and keeps empty pieces. For example,
	 * "a\n\nb" gives a, an empty string and b, and input with no delimiter gives one element. If
	 * inString is null, indexOf throws and the catch returns an empty list.
	 */
	public ArrayList<String> split(String inString, String delimeter){	        
        Vector vec=null;
        ArrayList retAr = null;
        try{
            vec = new Vector();
            int indexA=0, indexB = inString.indexOf(delimeter);            
            while(indexB!=-1){
                vec.addElement(new String(inString.substring(indexA, indexB)));                
                indexA=indexB+delimeter.length();                
                indexB=inString.indexOf(delimeter, indexA);                
            }
            // The text after the last delimiter is always added, so a trailing delimiter yields a
            // final empty element.
            vec.addElement(new String(inString.substring(indexA, inString.length())));
            retAr = new ArrayList();
            for(int i=0;i<vec.size();i++){
            retAr.add(((vec.elementAt(i)).toString()));
            }
            }catch(Exception e){
            	retAr = new ArrayList();
            }        
        	return retAr;
	      }
	@Override
	public void onClick(View v) {
		if(v.getId() == customScreenRightButton.getId()){
			// Both preferences are compared with the text "null", not with a null reference. The
			// Settings prompt appears only when both read that way; otherwise tracking starts.
			if(MyUtility.getPlayByPlay(liveScoreDetails).equals("null") && MyUtility.getEndOfGame(liveScoreDetails).equals("null")){
				AlertDialog.Builder builder = new AlertDialog.Builder(liveScoreDetails);
				builder.setMessage("Please set your game update preference from Setting screen.");
				builder.setPositiveButton("Take me to the Settings screen.",new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(liveScoreDetails, Settings.class);
						intent.putExtra("newslist", getIntent().getStringExtra("newslist"));
						liveScoreDetails.startActivity(intent);
					}
				});
				builder.show();
			}else{
			Intent intent = new Intent(liveScoreDetails,TorvaDorService.class);
			intent.putExtra("game_name", getIntent().getStringExtra("game_name"));
			// The service gets only the game name.
			liveScoreDetails.startService(intent);
			}
		}
	}
	class ViewHolder{
	        int index;
	        String text;
	    }
	public class EfficientAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        ArrayList<String> playByPlayArray;
        /**
         * The adapter shows the given list directly, so it must not be null; searchPlaybyPlay
         * guarantees that for boardArray.
         */
        public EfficientAdapter(Context context, ArrayList<String> array ) {
            mInflater = LayoutInflater.from(context);
            playByPlayArray = array;
            
        }
        
        public int getCount() {
            return playByPlayArray.size();
        }

        public Object getItem(int arg0) {
            return playByPlayArray.get(arg0);
        }

        public long getItemId(int arg0) {

            // The position doubles as the row id.
            return arg0;
        }
        
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            String temp = playByPlayArray.get(arg0);
            
            // A recycled row is reused, and a new one is inflated only when the list has none to
            // offer; either way its text is reset for this position.
            if (arg1 == null) {                
                arg1 = mInflater.inflate(R.layout.single_row, null);
            }
           TextView textView = (TextView) arg1.findViewById(R.id.live_score_row);
           textView.setText(temp);
           
           return arg1;
        }    
    } 	
}
