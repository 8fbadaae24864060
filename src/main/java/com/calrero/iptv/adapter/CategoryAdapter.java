/*
 * Supplies a list view with one row per Category, showing its 1-based place and its name. The
 * adapter holds the list it was given without copying it, so changes to that list appear once the
 * caller notifies the adapter; a null list yields zero rows. Rows are recycled through a holder
 * kept in each view's tag.
 */
package com.calrero.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrero.iptv.R;
import com.calrero.iptv.data.Category;

import java.util.List;

public class CategoryAdapter extends BaseAdapter{

	private Context context;
	private final LayoutInflater inflater;
	private List<Category> categories;

	public CategoryAdapter(Context context, List<Category> categories) {
		this.context = context;
		this.categories = categories;
		inflater = LayoutInflater.from(context);
	}

	public Category getCategory(int position) {
		return this.categories != null ? this.categories.get(position) : null;
	}

	@Override
	public int getCount() {
		return this.categories != null ? this.categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		// A recycled view is reused only when its tag holds a holder; a view without one is
		// replaced by a fresh inflation, since the cast in the else branch needs that tag.
		if (convertView == null
				|| (convertView != null && convertView.getTag() == null)) {
			convertView = inflater.inflate(R.layout.new_category_item, null);
			holder = new CategoryViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		Category category = getCategory(position);
		// Rows are numbered from one, so position 0 shows as "1".
		holder.position.setText(String.valueOf(position+1));
		holder.channelName.setText(category.name);
		return convertView;
	}

	class CategoryViewHolder {
		TextView position;
		TextView channelName;

		public CategoryViewHolder(View view) {
			this.position = (TextView)view.findViewById(R.id.tv_program_position);
			this.channelName = (TextView)view.findViewById(R.id.tv_program_channel_name);
		}
	}
}
