package nine.caliberry.mynameringtonemakerwithmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the ringtone file names in mItems; each row shows the part of the name between "&" and
 * ".wav", and its play button plays that ringtone.
 */
public class NENICLRBYYR_ListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mItems;
	private LayoutInflater inflater;

	public NENICLRBYYR_ListAdapter(Context c, List<String> mItems) {
		mContext = c;
		this.mItems = mItems;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.neniclrbyyr_custom_listview, null);
			// The row's more button belongs to the recordings list.
			convertView.findViewById(R.id.more).setVisibility(View.GONE);
		}

		// item names have the form "<timestamp>&<name>.wav"
		String name = mItems.get(position);
		((TextView) convertView.findViewById(R.id.audioname))
				.setText(name.substring(name.indexOf('&') + 1, name.lastIndexOf(".wav")));

		convertView.findViewById(R.id.btnplay1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((NENICLRBYYR_RingtoneList) mContext).playRing(position);
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				((NENICLRBYYR_RingtoneList) mContext).longClick(position);
				return false;
			}
		});

		return convertView;
	}

}
