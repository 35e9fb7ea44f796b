/*
 * Supplies a RecyclerView of video filters. Each item shows the same preview bitmap, a filter
 * image that Glide loads from filterArray, and the name from filtername at the same position.
 * Tapping the filter image reports the position through the callback set with
 * setItemClickCallback. The highlighted item is the one whose index equals the static
 * ConstantFlag.selectedEffect, so code that changes that value must refresh the adapter for the
 * colours to move.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.callback.ItemClickListener;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.callback.SingleCallback;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.ConstantFlag;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.PreferenceUtil;

public class VideoFilterAdapter extends RecyclerView.Adapter<VideoFilterAdapter.ViewHolder> {
    /**
     * Its length sets the item count, so filtername must have at least as many entries or binding
     * throws.
     */
    private Integer[] filterArray;
    private Activity context;
    public SingleCallback<Boolean, Integer, Integer> mSingleCallback;
    boolean[] unlockFilter;
    private PreferenceUtil preferenc;
    private int height;
    private int width;
    String[] filtername;
    private Bitmap bm;

    public VideoFilterAdapter(Activity context, Integer[] filter, boolean[] unlock, String[] filtername, int h, int w, Bitmap bm) {
        this.context = context;
        this.filterArray = filter;
        this.unlockFilter = unlock;
        this.filtername = filtername;
        this.height = h;
        this.width = w;
        this.bm = bm;
        this.preferenc = PreferenceUtil.getInstance(context);
    }

    public VideoFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoFilterAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_single_view, parent, false));
    }

    public void onBindViewHolder(VideoFilterAdapter.ViewHolder holder, final int position) {
        // Every item shows the single bitmap passed to the constructor; only the filter image and
        // the name differ.
        holder.thumbnailImg.setImageBitmap(bm);
        holder.txtFilterName.setText(filtername[position]);
        Glide.with(context).load(filterArray[position]).placeholder(R.drawable.video_place_holder).into(holder.glitchImage);


        holder.glitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The position is passed as both the second and the third argument; the callback
                // must be registered before the first tap.
                mSingleCallback.onSingleCallback(true, position, position);


            }
        });

        // The lock overlay is hidden for every item, whatever unlockFilter holds.
        holder.isLocked.setVisibility(View.GONE);

        // Both branches set a colour, so a recycled holder never keeps the previous item's
        // highlight.
        if (ConstantFlag.selectedEffect == position) {
            holder.txtFilterName.setTextColor(context.getResources().getColor(R.color.selected_filter_color));
        } else {
            holder.txtFilterName.setTextColor(context.getResources().getColor(R.color.black_mid));
        }
    }

    public void setItemClickCallback(SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }

    public int getItemCount() {
        return this.filterArray.length;
    }


    public static class ViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView glitchImage;
        ImageView thumbnailImg;
        TextView txtFilterName;
        LinearLayout isLocked;
        private ItemClickListener clickListener;

        public ViewHolder(View view) {
            super(view);
            this.glitchImage = view.findViewById(R.id.glitch);
            this.thumbnailImg = view.findViewById(R.id.thumbnail_view);
            this.txtFilterName = view.findViewById(R.id.txtFilterName);
            this.isLocked = view.findViewById(R.id.isLocked);

        }

        /**
         * Forwards the tap to clickListener with the holder's position and false; onLongClick
         * sends true and returns true to consume the long press.
         */
        public void onClick(View view) {
            this.clickListener.onClick(view, getPosition(), false);
        }

        public boolean onLongClick(View view) {
            this.clickListener.onClick(view, getPosition(), true);
            return true;
        }
    }
}
