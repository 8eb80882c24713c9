/*
 * Feeds a grid from the shared list in TELRATRA_VIDEO_TAG_Constant.vdata, one card per video with
 * its trimmed title and a thumbnail. Each getView starts a LoadImage task that builds a
 * full-screen-kind video thumbnail off the main thread. The task shows it in the cell and caches
 * it on the list item, where the edit screen picks it up as the poster.
 */
package telratra.video.tag.videotag;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.io.File;

import telratra.crete.video.tag.R;

public class TELRATRA_VIDEO_TAG_GridAdapter extends BaseAdapter {
    Context context;
    public TELRATRA_VIDEO_TAG_GridAdapter(Context context)
    {
        this.context=context;
    }
    @Override
    public int getCount() {
        return TELRATRA_VIDEO_TAG_Constant.vdata.size();
    }

    @Override
    public Object getItem(int position) {
        return TELRATRA_VIDEO_TAG_Constant.vdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every position gets its own view type, and getViewTypeCount equals the list size. As a
     * result, a recycled view is only handed back for the same position it was built for, so a
     * pending thumbnail task still targets a cell showing its own video.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With an empty list the inherited count of one type is kept, since the framework needs at
        // least one view type.
        if (getCount() > 0)
        {
            return getCount();
        }
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MyViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.telratra_video_tag_list_album_item_change, parent, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        fixheightwidth(holder.card);
        holder.tv.setText(TELRATRA_VIDEO_TAG_Constant.vdata.get(position).getTitle().trim());

        // A new task starts on every bind, even when the item already holds a cached bitmap.
        LoadImage loadImage = new LoadImage(TELRATRA_VIDEO_TAG_Constant.vdata.get(position).id, holder.iv, position);
        loadImage.execute();

        return view;
    }
    class MyViewHolder {
        ImageView iv;
        CardView card;

        TextView tv;

        MyViewHolder(View v) {
            iv = v.findViewById(R.id.ivlist);
            tv = v.findViewById(R.id.tvlist);
            card = v.findViewById(R.id.card_view);
        }
    }

    public class LoadImage extends AsyncTask<Void, Void, Void> {
        ImageView iv;
        Bitmap bmp;
        long id;
        int pos;
        public LoadImage(long id, ImageView iv, int pos) {
            this.iv = iv;
            this.id = id;
            this.pos = pos;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            bmp= ThumbnailUtils.createVideoThumbnail(new File(TELRATRA_VIDEO_TAG_Constant.vdata.get(pos).getPath()).getAbsolutePath(),MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                iv.setImageBitmap(bmp);
                TELRATRA_VIDEO_TAG_Constant.vdata.get(pos).setBitmap(bmp);
            } catch (Exception e) {
            }
        }
    }

    // Makes the card as tall as half the display width minus 60 pixels
    private void fixheightwidth(CardView cardView) {
        // For a display 1080 pixels wide this gives 1080 / 2 - 60 = 480 pixels. Only the height is
        // changed.
        int itemHeight = (TELRATRA_VIDEO_TAG_Helper.getDisplayWidth(context) / 2) - 60;
        cardView.getLayoutParams().height = itemHeight;
    }


}
