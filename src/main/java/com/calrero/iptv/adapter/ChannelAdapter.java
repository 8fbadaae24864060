/*
 * Supplies a list view with channel rows and filters them by name prefix. The adapter shows the
 * list it was given, while allChannels keeps a copy taken at construction that every filter pass
 * reads; publishing a result overwrites the shown list in place and refreshes the view. Each row
 * shows a 1-based number, the name, a two-letter placeholder, a logo loaded by Glide when its URL
 * is long enough, and a favourite mark read from the shared FileUtils.database, which must be set
 * before rows are drawn.
 */
package com.calrero.iptv.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrero.iptv.R;
import com.calrero.iptv.model.Channel;
import com.calrero.iptv.data.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter implements Filterable{

	private Context context;
	private final LayoutInflater inflater;
	private List<Channel> channels;
	private final List<Channel> allChannels;

	public ChannelAdapter(Context context, List<Channel> channels) {
		this.context = context;
		this.channels = channels;
		// Copied so that clearing channels in publishResults does not also empty the source the
		// filter reads.
		this.allChannels = new ArrayList<Channel>(channels);
		inflater = LayoutInflater.from(context);
	}

	public Channel getChannel(int position) {
		return this.channels != null ? this.channels.get(position) : null;
	}

	@Override
	public int getCount() {
		return this.channels != null ? this.channels.size() : 0;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
				
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Fills the given list with the result, so the caller's positions match the rows;
					// each filter runs over the full list that the adapter was made with.
					channels.clear();
					channels.addAll((List<Channel>)results.values);
		            notifyDataSetChanged();
				}
				
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<Channel> filtered = new ArrayList<Channel>();
					
					// Matching is case-insensitive on the start of the name: "sp" keeps "Sports 1"
					// and "SPAIN TV" but not "ESPN", and an empty constraint keeps every channel.
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < allChannels.size(); i++) {
						Channel channel = allChannels.get(i);
						if (channel.getName().toLowerCase().startsWith(constraint.toString())) {
							filtered.add(channel);
						}
					}
					
					results.count = filtered.size();
					results.values = filtered;
					Log.e("VALUES", results.values.toString());
					
					return results;
				}
					
		};
	}
	
	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they shift whenever a filter changes the shown list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder holder;
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			convertView = this.inflater.inflate(R.layout.new_channel_item, null);
			holder = new ChannelViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}

		Channel channel = getChannel(position);
		holder.position.setText(String.valueOf(position + 1));
		holder.channelName.setText(channel.getName());
		
		// Icon placeholder text: the name's first letters, else the group's
		String text = channel.getName();
		if(text == null){
			text = channel.getGroupName();
		}
		if(text != null){
			// Takes at most two characters: "BBC One" gives "BB", while a one-letter name gives
			// just that letter.
			holder.channelIconText.setText(text.substring(0, Math.min(2, text.length())));
		}else{
			holder.channelIconText.setText("TV");
		}
		
		String logoURL = channel.getLogoUrl();
		// A logo URL of more than ten characters is loaded into the icon; a shorter one hides the
		// icon view instead.
		if(logoURL.length() > 10){
			// Set visible again because a recycled row may have hidden the icon for an earlier
			// channel.
			holder.channelIcon.setVisibility(View.VISIBLE);
			Glide.with(this.context).load(logoURL).placeholder((Drawable)null).crossFade().into(holder.channelIcon);
		}else{
			holder.channelIcon.setVisibility(View.GONE);
		}
		
		// Runs one database query per row drawn, matching on the stream URL; exactly one of the
		// two marks is left visible.
		if(FileUtils.database.isFavourite(channel)){
			holder.fav.setVisibility(View.VISIBLE);
			holder.favFix.setVisibility(View.GONE);
		}else{
			holder.fav.setVisibility(View.GONE);
			holder.favFix.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	class ChannelViewHolder {
		TextView position;
		TextView channelName;
		ImageView fav;
		ImageView favFix;
		ImageView channelIcon;
		TextView channelIconText;
		
		public ChannelViewHolder(View view) {
			this.position = (TextView)view.findViewById(R.id.tv_program_position);
			this.channelName = (TextView)view.findViewById(R.id.tv_program_channel_name);
			this.fav = (ImageView)view.findViewById(R.id.fav);
			this.favFix = (ImageView)view.findViewById(R.id.favfix);
			this.channelIcon = (ImageView)view.findViewById(R.id.channel_icon);
			this.channelIconText = (TextView)view.findViewById(R.id.txt_channel_icon);
		}
	}

}
