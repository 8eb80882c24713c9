/*
 * Feeds the shared TELRATRA_VIDEO_TAG_Constant.vdata list into a grid, showing each entry's title
 * and a Glide thumbnail in a card sized from the screen width. Each bind also starts a LoadImage
 * AsyncTask that builds a full-screen video thumbnail off the main thread and stores it back on
 * the same list entry.
 */
package telratra.crete.video.tag.videotag;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.io.File;

import telratra.crete.video.tag.R;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Constant;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Helper;

public class TELRATRA_VIDEO_TAG_GridAdapter extends BaseAdapter {
    Context context;

    public TELRATRA_VIDEO_TAG_GridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return TELRATRA_VIDEO_TAG_Constant.vdata.size();
    }

    @Override
    public Object getItem(int i) {
        return TELRATRA_VIDEO_TAG_Constant.vdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Each position is its own view type, so a recycled view only comes back for the same
     * position. An empty list falls back to the default count.
     */
    @Override
    public int getViewTypeCount() {
        if (getCount() > 0)
            return getCount();
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyViewHolder viewHolder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.telratra_video_tag_list_album_item_change, viewGroup, false);
            viewHolder = new MyViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) view.getTag();
        }
        // The card height is half the display width minus 60. For example, a width of 1080 gives
        // 480.
        int size = TELRATRA_VIDEO_TAG_Helper.getDisplayWidth(context) / 2 - 60;
        viewHolder.card.getLayoutParams().height = size;
        viewHolder.tv.setText(TELRATRA_VIDEO_TAG_Constant.vdata.get(i).getTitle().trim());
        Glide.with(context).load(TELRATRA_VIDEO_TAG_Constant.vdata.get(i).getPath()).override(300).into(viewHolder.iv);
        // A new task is started on every bind, including rebinds of a reused view.
        new LoadImage(TELRATRA_VIDEO_TAG_Constant.vdata.get(i).id, viewHolder.iv, i).execute();
        return view;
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
            // The path is read by position when the task runs, not when it was created.
            File file = new File(TELRATRA_VIDEO_TAG_Constant.vdata.get(pos).getPath());
            Log.d("TAG", "doInBackground: ckk " + file.getAbsolutePath());

            bmp = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Stores the bitmap on the list entry. Any exception, such as pos no longer being
                // in the list, is swallowed.
                TELRATRA_VIDEO_TAG_Constant.vdata.get(pos).setBitmap(bmp);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Caches the three child views of an inflated item, so rebinding skips the findViewById
     * lookups.
     */
    class MyViewHolder {
        ImageView iv;
        TextView tv;
        CardView card;

        MyViewHolder(View view) {
            iv = view.findViewById(R.id.ivlist);
            tv = view.findViewById(R.id.tvlist);
            card = view.findViewById(R.id.card_view);
        }
    }

}
