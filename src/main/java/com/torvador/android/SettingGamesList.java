/*
 * Lets the user choose games from the live_score_list array for one of two saved settings,
 * play-by-play or end-of-game, picked by the "from_playbyplay" intent extra. makeList reads the
 * saved choice through MyUtility and builds one row object per game with its toggle state.
 * EfficientAdapter displays those rows and flips the state when a toggle is tapped. The Done
 * button joins the toggled row positions into a comma-separated string, saves it to the same
 * setting and closes the screen. makeList has to run before the adapter is set, because the
 * adapter reads DATA directly.
 */
package com.torvador.android;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torvador.util.MyUtility;

import java.util.ArrayList;

public class SettingGamesList extends CustomMainScreen implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	SettingGamesList settingGamesList;
	LayoutInflater inflater;
	ListView gameListView;
	/**
	 * Row objects in array order, where a row's position is the game index written to the
	 * settings.
	 */
	ArrayList<ViewHolder> DATA;
	boolean fromPlayByPlayFlag;
	/**
	 * Both buffers are rebuilt on each Done tap, so an earlier tap leaves nothing in them.
	 */
	StringBuffer PLAY_BY_PLAY, END_OF_GAME;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle("Settings");
		settingGamesList = this;
		inflater = LayoutInflater.from(settingGamesList);
		RelativeLayout mainContainer = (RelativeLayout) super
				.findViewById(R.id.custom_screen_main_container);
		gameListView = new ListView(settingGamesList);
		mainContainer.addView(gameListView);
		gameListView.setBackgroundColor(getResources().getColor(R.color.grey));
		gameListView.getBackground().setAlpha(200);
		gameListView.setCacheColorHint(getResources().getColor(
				R.color.transparent));
		gameListView.setOnItemClickListener(this);
		fromPlayByPlayFlag = getIntent().getBooleanExtra("from_playbyplay",
				false);
		// Fills DATA before the adapter below reads it in getCount and getView.
		makeList();
		EfficientAdapter adapter = new EfficientAdapter(settingGamesList);
		gameListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
		gameListView.invalidate();

		ScrollingTextView newsTextView = (ScrollingTextView) super
				.findViewById(R.id.actionbar_title);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"AdobeGaramondBold.ttf");
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
		// The Done click is the only place the selection is saved, so leaving any other way keeps
		// the previous setting.
		customScreenRightButton.setVisibility(View.VISIBLE);
		customScreenRightButton.setText("Done");
		customScreenRightButton.setOnClickListener(settingGamesList);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == customScreenRightButton.getId()) {
			PLAY_BY_PLAY = new StringBuffer();
			END_OF_GAME = new StringBuffer();
			// Both branches build the same kind of string and differ only in which MyUtility
			// setting they save. For example, rows 0 and 3 toggled give "0,3,".
			if (fromPlayByPlayFlag) {
				for (int i = 0; i < DATA.size(); i++) {
					ViewHolder temp = DATA.get(i);
					if (temp.toggle == true) {
						PLAY_BY_PLAY.append(i);
						PLAY_BY_PLAY.append(',');
					}
				}
				// An empty selection is refused with an alert, and the screen stays open with the
				// saved value unchanged.
				if (PLAY_BY_PLAY.length() == 0) {
					new AlertDialog.Builder(settingGamesList).setMessage(
							"Please select atleast one game.")
							.setPositiveButton("ok", null).show();
					return;

				}
				MyUtility.savePlayByPlay(settingGamesList,
						PLAY_BY_PLAY.toString());				
				finish();
			} else {
				for (int i = 0; i < DATA.size(); i++) {
					ViewHolder temp = DATA.get(i);
					if (temp.toggle == true) {
						END_OF_GAME.append(i);
						END_OF_GAME.append(',');
					}
				}
				if (END_OF_GAME.length() == 0) {
					new AlertDialog.Builder(settingGamesList).setMessage(
							"Please select atleast one game.")
							.setPositiveButton("ok", null).show();					
					return;
				}
				MyUtility.saveEndOfGame(settingGamesList,
						END_OF_GAME.toString());				
				finish();
			}
		}
	}

	public class EfficientAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return DATA.size();
		}

		@Override
		public Object getItem(int position) {
			return DATA.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// temp is the same object as DATA.get(position), so the click handler below flips the
			// row this view was bound to.
			final ViewHolder temp = DATA.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.multiple_choice, null);
			}
			// Row views are recycled, so the text, checked state and listener are set again on
			// every call.
			TextView gameTextView = (TextView) convertView
					.findViewById(R.id.multiple_choice_text);
			ToggleButton toggleButton = (ToggleButton) convertView
					.findViewById(R.id.multiple_choice_toggleButton1);
			gameTextView.setText(temp.gameName);
			if (temp.toggle == true) {
				toggleButton.setChecked(true);
			} else {
				toggleButton.setChecked(false);
			}
			// The listener updates only DATA, and that model is what onClick reads when Done is
			// tapped.
			toggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (temp.toggle == true) {
						DATA.get(position).toggle = false;
					} else {
						DATA.get(position).toggle = true;
					}
				}
			});
			return convertView;
		}
	}

	private void makeList() {

		DATA = new ArrayList<ViewHolder>();
		String listArray[] = getResources().getStringArray(R.array.live_score_list);

		for (int k = 0; k < listArray.length; k++) {
			ViewHolder data = new ViewHolder();
			data.gameName = listArray[k];
			data.index = k;
			if (fromPlayByPlayFlag) {
				// A stored value of "null" leaves every row off for this setting.
				if (!MyUtility.getPlayByPlay(settingGamesList).equals("null")) {
					String temp = MyUtility.getPlayByPlay(settingGamesList);
					// One slot per character, with commas left at -1 so that they match no row.
					int selectedIndex[] = new int[temp.length()];
					for (int j = 0; j < selectedIndex.length; j++)
						selectedIndex[j] = -1;
					for (int j = 0; j < temp.length(); j++) {
						// Each non-comma character is parsed as a single digit, so "0,3," puts 0
						// and 3 in the array and toggles rows 0 and 3.
						if (temp.charAt(j) != ',') {
							selectedIndex[j] = Integer.parseInt(""
									+ temp.charAt(j));
						}
					}
					boolean chk = false;
					for (int j = 0; j < selectedIndex.length; j++) {
						if (selectedIndex[j] == k) {
							data.toggle = true;
							chk = true;
						}
					}
					if (chk == false)
						data.toggle = false;
				} else {
					data.toggle = false;
				}
			} else {
				// Same parsing as above, applied to the end-of-game setting.
				if (!MyUtility.getEndOfGame(settingGamesList).equals("null")) {
					String temp = MyUtility.getEndOfGame(settingGamesList);
					int selectedIndex[] = new int[temp.length()];
					for (int j = 0; j < selectedIndex.length; j++)
						selectedIndex[j] = -1;
					for (int j = 0; j < temp.length(); j++) {
						if (temp.charAt(j) != ',') {
							selectedIndex[j] = Integer.parseInt(""+ temp.charAt(j));
						}
					}
					boolean chk = false;
					for (int j = 0; j < selectedIndex.length; j++) {
						if (selectedIndex[j] == k) {
							data.toggle = true;
							chk = true;
						}
					}
					if (chk == false)
						data.toggle = false;
				} else {
					data.toggle = false;
				}
			}

			DATA.add(data);
		}
	}

	/**
	 * Row data rather than views: the game name, its position and whether it is toggled.
	 */
	class ViewHolder {
		String gameName;
		/**
		 * Set to the array position but not read in this class, since onClick uses its loop
		 * counter instead.
		 */
		int index;
		boolean toggle = false;
	}
}
