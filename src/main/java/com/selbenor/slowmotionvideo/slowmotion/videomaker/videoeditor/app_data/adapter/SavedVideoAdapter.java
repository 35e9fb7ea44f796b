/*
 * Lists saved video files by path, showing a thumbnail, file name, size and duration for each,
 * with play, share and delete buttons. getView builds a fresh row each time, reads the size from
 * the file, the duration through one MediaMetadataRetriever shared by all rows, and the thumbnail
 * through Glide. Play opens Videoview with a path. Share first runs the path through the media
 * scanner so that a content Uri exists for the chooser. Delete asks for confirmation, removes the
 * file and its entry, and refreshes the list. videoList holds the caller's own list, so deletions
 * change it for the caller too.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Glob;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity.MyAlbumActivity;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity.Videoview;

import java.io.File;
import java.util.ArrayList;

public class SavedVideoAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> videoList;
    /**
     * One retriever is reused for every row; each setDataSource replaces the previous source, so
     * rows are read one after another as getView runs.
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * The inflater of the screen that made this adapter.
     */
    private LayoutInflater inflater;

    public SavedVideoAdapter(Activity context, ArrayList<String> files) {
        videoList = files;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path; code that needs the path reads videoList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        ImageView btnDelete, btnShare;
        ImageView img;
        TextView tv;
        TextView txtSize;
        TextView txtTime;
        public TextView txtTitle;
        public ImageView imgplay;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a new row on every call, so the Holder is never stored
        // as a tag and the listeners always capture the current position.
        final Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.item_album_video_list, null);
        holder.txtTitle = rowView.findViewById(R.id.txttitle);
        holder.txtTime = rowView.findViewById(R.id.txtTime);
        holder.txtSize = rowView.findViewById(R.id.txtSize);
        holder.img = rowView.findViewById(R.id.imageView1);
        holder.btnShare = rowView.findViewById(R.id.btnShare);
        holder.btnDelete = rowView.findViewById(R.id.btnDelete);
        holder.imgplay = rowView.findViewById(R.id.btnPlay);


        String strName = this.videoList.get(position);
        String strTemp = Glob.substringBetween(strName, Glob.strAppFolder + "/", ".mp4");
        System.out.println("okko--" + strTemp);


        // The size is truncated to whole KB, and above 1024 KB to whole MB: 3,500,000 bytes gives
        // 3417 KB and shows 3MB, while exactly 1024 KB still shows 1024KB. A missing file has
        // length 0 and shows 0KB.
        int file_size = (int) (new File(strName).length() / 1024);

        if (file_size > 1024) {
            holder.txtSize.setText((file_size / 1024) + "MB");
        } else {
            holder.txtSize.setText(file_size + "KB");
        }

        String txtTitel = new File(videoList.get(position)).getName();
        holder.txtTitle.setText(new SpannableString(txtTitel));
        // Any failure, such as an unreadable source or a null duration that makes parseLong throw,
        // shows unknown for this row and leaves the rest of the list intact.
        try {
            retriever.setDataSource(context, Uri.parse(videoList.get(position)));
            long time = Long.parseLong(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String formatTime = Glob.milliSecondsToTimer(time);
            holder.txtTime.setText(formatTime);
        } catch (Exception e) {

            holder.txtTime.setText("unknown");

        }

        holder.imgplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The path is looked up by position in a new listing of the app folder, not in
                // videoList, so it matches the tapped row only while both lists keep the same
                // order.
                String vid_url = Glob.listAllVideo(Glob.strAppFolder).get(
                        position);
                MyAlbumActivity.clickCheck = true;

                Intent i = new Intent(context, Videoview.class);
                i.putExtra("url", vid_url);
                context.startActivity(i);

            }
        });

        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo("Share", videoList.get(position));

            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.delete_confirmation);


                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                dialog.setCanceledOnTouchOutside(true);
                dialog.findViewById(R.id.delete_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The file is deleted before the entry is dropped, the scanner broadcast
                        // lets the media store forget the path, and notifyDataSetChanged rebinds
                        // the rows so the positions they capture shift down past the removed one.
                        File fdelete = new File(videoList.get(position));
                        if (fdelete.exists()) {
                            fdelete.delete();
                        }
                        videoList.remove(position);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fdelete)));
                        notifyDataSetChanged();

                        // An empty list after a removal only shows a toast; the adapter stays in
                        // place with zero rows.
                        if (videoList.size() == 0) {

                            Toast.makeText(context, "No Video Found..", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();


                    }

                });
                dialog.findViewById(R.id.delete_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                dialog.show();


            }
        });


        Glide.with(context).load(videoList.get(position)).centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.img);
        System.gc();

        return rowView;
    }


    /**
     * Scans url first so the media store can supply a content Uri for it, then, in the scan
     * callback, sends that Uri as EXTRA_STREAM through a chooser, with the scanned path as subject
     * and title.
     */
    public void shareVideo(final String title, String url) {
        MediaScannerConnection.scanFile(context, new String[]{
                url
        }, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.App_link);

                share.putExtra(Intent.EXTRA_SUBJECT, path);
                share.putExtra(Intent.EXTRA_TITLE, path);

                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(Intent.createChooser(share, "Share Video"));


            }
        });

    }

}
