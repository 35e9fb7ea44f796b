/*
 * Backs a list or grid of audio tracks, one row per MusicInfo, showing each track's name, an mm:ss
 * duration and a play icon. The adapter keeps one selected index, selectSong, and getView reads it
 * to give that row dark text and a scrolling marquee title while every other row gets the lighter
 * colour. A row tap stores its position in selectSong, refreshes all rows through
 * notifyDataSetChanged and then reports the track and its position to the callback given to
 * setItemClickCallback, so that callback must be set before any row can be tapped.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.callback.SingleCallback;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.model.MusicInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MusicAdapter extends BaseAdapter {
    protected Activity context;
    protected ArrayList<MusicInfo> arrayList;
    /**
     * Index of the highlighted track; -1 matches no position, so nothing is highlighted until a
     * row is tapped.
     */
    public int selectSong = -1;
    protected LayoutInflater layoutInflater;
    public SingleCallback<Boolean, MusicInfo, Integer> mSingleCallback;
    /**
     * Shared by all rows and reloaded whenever a new row is inflated; the first getView call
     * always inflates, so it is set before any title uses it.
     */
    private Typeface typeface;

    public MusicAdapter(Activity context, ArrayList<MusicInfo> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public Object getItem(int position) {
        return this.arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView through its ViewHolder tag when one is given, then rebinds colours,
     * title, duration and click listener on every call so a recycled row never keeps another
     * track's state.
     */
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder viewHolder;

        if (view == null) {
            view = this.layoutInflater.inflate(R.layout.music_gridrow, null);
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SEGOEUI.TTF");
            viewHolder = new ViewHolder();
            viewHolder.audioThumb = view.findViewById(R.id.autioThumb);
            viewHolder.audioTitle = view.findViewById(R.id.row_title);
            viewHolder.audioDuration = view.findViewById(R.id.audioDuration);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The marquee scrolls only while the TextView is single-line and selected; the else branch
        // clears the selection so a recycled row stops scrolling.
        if (this.selectSong == position) {
            viewHolder.audioTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            viewHolder.audioTitle.setMarqueeRepeatLimit(-1);
            viewHolder.audioTitle.setSingleLine(true);
            viewHolder.audioTitle.setSelected(true);
            viewHolder.audioTitle.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.audioDuration.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.audioThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
        } else {
            viewHolder.audioTitle.setSelected(false);
            viewHolder.audioTitle.setTextColor(context.getResources().getColor(R.color.black_mid));
            viewHolder.audioDuration.setTextColor(context.getResources().getColor(R.color.black_mid));
            viewHolder.audioThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));

        }

        viewHolder.audioTitle.setText(this.arrayList.get(position).getAudioname());
        viewHolder.audioTitle.setTypeface(typeface);
        // The modulo drops whole hours: 125000 ms gives 2 min and 5 s, shown as 02:05, and 3725000
        // ms gives 62 % 60 = 2 min and 5 s, also shown as 02:05.
        long millis = arrayList.get(position).getDuration();
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1));
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
        String songDuration = String.format("%02d:%02d", minutes, seconds);
        viewHolder.audioDuration.setText(songDuration);

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // The listener captures the position from this bind; notifyDataSetChanged then
                // re-runs getView for the visible rows so every row's colours follow the new
                // selectSong.
                selectSong = position;
                for (int i = 0; i < arrayList.size(); i++)
                    if (i == selectSong) {
                        viewHolder.audioTitle.setTextColor(context.getResources().getColor(R.color.black));
                        viewHolder.audioDuration.setTextColor(context.getResources().getColor(R.color.black));
                        viewHolder.audioThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
                    } else {
                        viewHolder.audioTitle.setTextColor(context.getResources().getColor(R.color.black_mid));
                        viewHolder.audioDuration.setTextColor(context.getResources().getColor(R.color.black_mid));
                        viewHolder.audioThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
                    }
                notifyDataSetChanged();
                // Reached after the refresh request, so the receiver sees selectSong already
                // updated; the first argument is always true here and the callback must already be
                // registered.
                mSingleCallback.onSingleCallback(true, arrayList.get(position), position);
            }
        });
        return view;
    }

    public void setItemClickCallback(SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }


    private static class ViewHolder {
        public ImageView audioThumb;
        public TextView audioDuration;
        public TextView audioTitle;
    }
}
