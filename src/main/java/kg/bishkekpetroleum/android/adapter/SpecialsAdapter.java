/*
 * Binds promotion items into list rows, each showing a title, a date and an optional remote image
 * loaded with Picasso.
 */
package kg.bishkekpetroleum.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.data.Special;

public class SpecialsAdapter extends ArrayAdapter<Special> {

	private LayoutInflater mInflater;

	private Context mContext;

	public SpecialsAdapter(Context context, int textViewResourceId, List<Special> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;

		// The inflated row's ViewHolder is stored in its tag, so later recycled rows skip the
		// findViewById lookups.
		if (view == null) {

			view = mInflater.inflate(R.layout.item_special, parent, false);

			holder = new ViewHolder();
			holder.populate(view);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The image is made visible again because a recycled row may have been hidden for an
		// earlier item with no image.
		holder.image.setVisibility(View.VISIBLE);

		Special special = this.getItem(position);

		holder.title.setText(special.title);
		holder.time.setText(special.getDate());

		// An empty or null image string hides the image and loads nothing; otherwise Picasso loads
		// the URL straight into the row.
		if (!TextUtils.isEmpty(special.image)) {
			Picasso.with(mContext).load(special.image).into(holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		return view;
	}

	private class ViewHolder {
		TextView title;
		TextView time;
		ImageView image;

		public void populate(View view) {
			title = (TextView) view.findViewById(R.id.title);
			time = (TextView) view.findViewById(R.id.time);
			image = (ImageView) view.findViewById(R.id.image);
		}
	}

}
