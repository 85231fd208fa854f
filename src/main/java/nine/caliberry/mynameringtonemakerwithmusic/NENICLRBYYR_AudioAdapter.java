/*
 * Shows the recordings named in a shared list as rows, each with a title taken from the file name,
 * a play button and a "more" button. The "more" button opens a popup whose entry stores the file
 * in MediaStore and makes it the default ringtone. Play shares the list screen's static
 * MediaPlayer: each click releases that player and stores a new one in both the static field and
 * this adapter's mp. The static dur holds the last started duration. A long press hands the row's
 * position to the hosting list activity, so the context passed in must be that activity.
 */
package nine.caliberry.mynameringtonemakerwithmusic;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class NENICLRBYYR_AudioAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Scratch arrays that each getView overwrites; only nameParts[0] is read, and only while that
	 * row is being built.
	 */
	String[] fields;
	MediaPlayer mp;
	/**
	 * Duration in milliseconds of the last started recording. The list screen's playSong writes it
	 * too, and the play button's delayed task lowers it once by 1000.
	 */
	public static int dur;
	String[] nameParts;
	private List<String> mItems;
	private LayoutInflater inflater;

	public NENICLRBYYR_AudioAdapter(Context c, List<String> mItems) {
		mContext = c;
		this.mItems = mItems;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * The count follows the list passed in, which the list screen shares as its static songs list,
	 * so rows track that list's current size.
	 */
	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * Ids are plain positions, so an id stays valid only while the list's order is unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public class Holder
	{
		 ImageView btnMore;
		 public ImageView imgaudio,ply;
		 public LinearLayout layout;
		 public TextView name;
	}

	/**
	 * Each call builds and wires a new row, so a row always shows and acts on its own position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Holder holder;
		
		convertView = inflater.inflate(R.layout.neniclrbyyr_custom_listview, null);
		
		// item names have the form "<timestamp>&<name>.mp3"
		fields = mItems.get(position).split("&");
		// split takes a regex, so the "." in ".mp3" matches any character. For "1700&Tom.mp3",
		// fields[1] is "Tom.mp3" and nameParts[0] is "Tom". An item without "&" throws at fields[1].
		nameParts = fields[1].split(".mp3");
		
		holder = new Holder();

		holder.layout = convertView.findViewById(R.id.linear1);
		holder.imgaudio = convertView.findViewById(R.id.imgaudio);
		holder.ply = convertView.findViewById(R.id.btnplay1);
		holder.name = convertView.findViewById(R.id.audioname);

		// Sizes scale from a 1080x1920 reference with integer division: on a 720x1280 screen the
		// row becomes 720*1032/1080 = 688 px wide and 1280*180/1920 = 120 px high.
		LinearLayout.LayoutParams layout_row = new LinearLayout.LayoutParams((mContext.getResources().getDisplayMetrics().widthPixels) * 1032 /1080, (mContext.getResources().getDisplayMetrics().heightPixels) * 180/1920);
		holder.layout.setLayoutParams(layout_row);

		// On the same 720x1280 screen the play button becomes 40 x 40 px, as 60/1080 and 60/1920
		// of the screen.
		LinearLayout.LayoutParams layout_play = new LinearLayout.LayoutParams((mContext.getResources().getDisplayMetrics().widthPixels) * 60 /1080, (mContext.getResources().getDisplayMetrics().heightPixels) * 60/1920);
		holder.ply.setLayoutParams(layout_play);

		holder.name.setText(nameParts[0]);
		
		holder.btnMore=convertView.findViewById(R.id.more);
		holder.btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				LayoutInflater layoutInflater = (LayoutInflater) 
						   		      	          mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new popup is built on every click. The background drawable is set because
				// older platform versions only dismiss a PopupWindow on an outside touch when it
				// has a background.
				final PopupWindow popup = new PopupWindow();
						
				popup.setBackgroundDrawable(new BitmapDrawable());
				
		   		View layout = layoutInflater.inflate(R.layout.neniclrbyyr_more_layout, null);
		   		popup.setContentView(layout);
		   				
		   		LinearLayout lySetRingtone = layout.findViewById(R.id.lyPrivacyPolicy);
				lySetRingtone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						popup.dismiss();
						
						// The position is captured when the row is built, so the item it names is
						// read from the shared list at click time.
						String path = NENICLRBYYR_AudioList.MEDIA_PATH + mItems.get(position);
						
						File file = new File(path);
					    ContentValues values = new ContentValues();
					    
					    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
					    // Every inserted row gets the same title "ring", whatever the recording is
					    // called.
					    values.put(MediaStore.MediaColumns.TITLE, "ring");
					    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
					    values.put(MediaStore.MediaColumns.SIZE, file.length());
					    values.put(MediaStore.Audio.Media.ARTIST,mContext.getString(R.string.app_name));
					    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					    values.put(MediaStore.Audio.Media.IS_ALARM, true);
					    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					    // Any MediaStore row already holding this path is deleted first, so
					    // setting the same file again replaces its row instead of adding a second
					    // one.
					    final Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
					    mContext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
					    Uri newUri = mContext.getContentResolver().insert(uri, values);
					    
					    // A row that was not inserted (a null uri would silence the ringtone) or a
					    // failure to set it is reported instead of the success.
					    boolean set = false;
					    try {
					    	if (newUri != null) {
					    		RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);
					    		set = true;
					    	}
					    } catch (Throwable t) {
					    } 
					    Toast.makeText(mContext, set ? "Successfully Set As Ringtone" : "Could Not Set As Ringtone", Toast.LENGTH_LONG).show();
					}
				});
		   		
		   		// Focusable lets the popup take touches and the back key, and outside touches
		   		// close it.
		   		popup.setFocusable(true);
		   		popup.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
		   		WindowManager.LayoutParams.WRAP_CONTENT);
		   		popup.setOutsideTouchable(true);
		   		// The popup opens below the "more" button, shifted 20 px down.
		   		popup.showAsDropDown(v, 0, 20);
				
			}
		});
		
		
		holder.ply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The pause icon is shown at once. It is put back to play on an IOException, on
				// completion, or one second later if dur is below zero.
				holder.ply.setBackgroundResource(R.drawable.pause1);

				try {
					// The list screen's player is released and replaced, so one recording plays at a
					// time and leaving the screen releases it.
					NENICLRBYYR_AudioList.mp.release();
					// Both references point at the new player, so the list screen's back handling
					// releases whichever recording a row started last.
					mp = NENICLRBYYR_AudioList.mp = new MediaPlayer();
					mp.reset();
					mp.setDataSource(NENICLRBYYR_AudioList.MEDIA_PATH + mItems.get(position));
					mp.prepare();
					mp.start();
					dur = mp.getDuration();
				} catch (IOException e) {
					holder.ply.setBackgroundResource(R.drawable.play_presed3);
					Log.v(mContext.getString(R.string.app_name), String.valueOf(e.getMessage()));
				}
				// The listener goes on whatever mp now holds; after an IOException that is the new
				// player, which never started.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						holder.ply.setBackgroundResource(R.drawable.play_presed3);
					}
				});
				
				// A one-shot check after 1000 ms. getDuration gives -1 when no duration is known,
				// so a negative dur restores the play icon; otherwise dur is simply reduced by
				// 1000.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(dur < 0){
							holder.ply.setBackgroundResource(R.drawable.play_presed3);
						}else{
							dur -= 1000;
						}
						
					}
				}, 1000);
			}
		});

		// The cast needs mContext to be the list activity. Returning false leaves the long press
		// unconsumed.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				((NENICLRBYYR_AudioList) mContext).longClick(position);
				return false;
				
			}
		});

		return convertView;
	}

}
