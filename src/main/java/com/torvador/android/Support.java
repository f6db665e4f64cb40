/*
 * Lists the support programs named in a string-array resource. Each name is paired with a fixed
 * page address chosen by exact name match. Tapping a row opens SupportDetails with the row's
 * index, name and address, plus the news text taken from this screen's own intent. The list, DATA
 * and the adapter share list positions, so position n in the list is entry n of the resource
 * array.
 */
package com.torvador.android;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

public class Support extends CustomMainScreen implements AdapterView.OnItemClickListener{
	ListView supportList;
	Support support;
	
	/**
	 * Filled once in makesupportList, in resource-array order.
	 */
	ArrayList<ViewHolder>DATA;
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		super.setScreenTitle("Support");
		
		support = this;
		
		/* set display of list */
		supportList = new ListView(this);
		RelativeLayout container = (RelativeLayout) this.findViewById(R.id.custom_screen_main_container);
		container.addView(supportList);
		
		supportList.setBackgroundColor(getResources().getColor(R.color.grey));
		supportList.getBackground().setAlpha(200);
		supportList.setCacheColorHint(getResources().getColor(R.color.transparent));
		
		// The listener is attached before the rows exist; clicks only arrive after the adapter is
		// set.
		supportList.setOnItemClickListener(this);
		
		
		makesupportList();
		
		/** Set scrolling news */
		ScrollingTextView newsTextView = (ScrollingTextView) super
						.findViewById(R.id.actionbar_title);

		// createFromAsset throws if the asset is missing, which would end onCreate before the
		// ticker starts.
		Typeface font = Typeface.createFromAsset(getAssets(),
						"AdobeGaramondBold.ttf");

		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
		
	}
	
	
	
	public void makesupportList()
	{
		DATA = new ArrayList<ViewHolder>();
		String [] supportNames = getResources().getStringArray(R.array.support_name_list);
		
		int length = supportNames.length;
		for(int i=0;i<length;i++)
		{
			ViewHolder temp = new ViewHolder();
			temp.supportName = supportNames[i];
			// The id is the array index and is passed on unchanged as the "id" extra.
			temp.id = i;
			// The match is exact and case-sensitive, so each resource string must equal its
			// literal character for character, including "Recquet Club". A name that matches none
			// leaves supportUrl null, and null is then sent as the "url" extra.
			if(temp.supportName.equals("A Message from the AD"))
			{
				temp.supportUrl = "http://www.school-sports.example/information/fundraising/giving";
			}
			else if(temp.supportName.equals("Big Hitters Club"))
			{
				temp.supportUrl = "http://www.school-sports.example/information/fundraising/big_hitters/Big_Hitters";
			}
			else if(temp.supportName.equals("Face Off Club"))
			{
				temp.supportUrl = "http://www.school-sports.example/information/fundraising/faceoff_club/Face-Off_Club";
			}
			else if(temp.supportName.equals("Goal Club"))
			{
				temp.supportUrl = "http://www.school-sports.example/information/fundraising/goal_club/Goal_Club";
			}
			else if(temp.supportName.equals("Gridiron Club"))
			{
				temp.supportUrl = "http://www.school-sports.example/information/fundraising/gridiron_club/Gridiron_Club";
			}
			else if(temp.supportName.equals("Harrier Club"))
			{
				temp.supportUrl = "http://www.school-sports.example/information/fundraising/harrier_club/harrier_club";
			}
			else if(temp.supportName.equals("Hole in One Club"))
			{
				temp.supportUrl = "http://www.school-sports.example/information/fundraising/hole_in_one_club/hole_in_one";
			}
			else if(temp.supportName.equals("Recquet Club"))
			{
				temp.supportUrl = "http://www.school-sports.example/information/fundraising/racquet_club/Racquet_Club";
			}
			else if(temp.supportName.equals("Roundball Club"))
			{
				temp.supportUrl = "http://www.school-sports.example/information/fundraising/roundball_club/Roundball_Club";
			}
			
			DATA.add(temp);
		}
		
		EfficientAdapter ef = new EfficientAdapter(support);
		supportList.setAdapter(ef);
		ef.notifyDataSetChanged();
		ef.notifyDataSetInvalidated();
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {

		// Positions map straight to DATA indexes because getView reads DATA in list order.
		ViewHolder tempViewHolder = DATA.get(position);
		Intent i = new Intent(support, SupportDetails.class);
		i.putExtra("id", tempViewHolder.id);
		i.putExtra("title", tempViewHolder.supportName);
		i.putExtra("url", tempViewHolder.supportUrl);
		// The news text is forwarded so the next screen's ticker shows the same text.
		i.putExtra("newslist", getIntent().getStringExtra("newslist"));
		
		startActivity(i);
		
	}
	
	class ViewHolder {
		String supportName;
		String supportUrl;
		int id;
	}
	
	class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * The number of items in the list is determined by the number of
		 * support entries.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */

		public int getCount() {
			return DATA.size();
		}
		
		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficent to get at the data. If we were using a more complex data
		 * structure, we would return whatever object represents one row in the
		 * list.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */

		public Object getItem(int position) {
			return position;
		}
		
		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */

		public View getView(int position, View convertView, ViewGroup parent) {
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			ViewHolder temp = DATA.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.support_list_row, null);
				
				
			}
			
			((TextView) convertView.findViewById(R.id.support_list_title_text))
			.setText(temp.supportName);
			
			// The row record is stored as the view's tag; onItemClick reads DATA by position
			// rather than the tag.
			convertView.setTag(temp);
			return convertView;
		}
		

	}

}
