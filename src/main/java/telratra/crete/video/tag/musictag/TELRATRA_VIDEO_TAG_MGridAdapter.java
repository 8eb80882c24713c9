/*
 * Adapter that shows the shared song list TELRATRA_VIDEO_TAG_MConstant.aldata as rows with name,
 * artist, duration and artwork. getView fills the text on the calling thread and starts a
 * LoadImage task that fetches album art by song id in the background. When that task finishes it
 * sets the image on the row and stores the shown bitmap back into the same list entry. Every call
 * reads the static list by position, so the adapter holds no copy of the data.
 */
package telratra.crete.video.tag.musictag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telratra.crete.video.tag.R;

public class TELRATRA_VIDEO_TAG_MGridAdapter extends BaseAdapter {
    Context context;

    public TELRATRA_VIDEO_TAG_MGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is read live from the static list on every call.
        return TELRATRA_VIDEO_TAG_MConstant.aldata.size();
    }

    @Override
    public Object getItem(int position) {
        return TELRATRA_VIDEO_TAG_MConstant.aldata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Each position gets its own view type, so a row view is only handed back as convertView
        // for the same position; an empty list falls back to the base default.
        return (getCount() > 0) ? getCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.telratra_video_tag_mlist_song_item, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        try {
            // On API level 30 and above the name comes from the path. Otherwise it is the title,
            // and any exception in the first branch also falls back to the title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                holder.tv.setText(getAudioNameFromPath(TELRATRA_VIDEO_TAG_MConstant.aldata.get(position).getPath().trim()));
            } else {
                holder.tv.setText(TELRATRA_VIDEO_TAG_MConstant.aldata.get(position).title.trim());
            }
        } catch (Exception exception) {
            holder.tv.setText(TELRATRA_VIDEO_TAG_MConstant.aldata.get(position).title.trim());
        }
        // A new task starts on every bind, so a row bound twice runs two loads and the one that
        // finishes last sets the image.
        new LoadImage(TELRATRA_VIDEO_TAG_MConstant.aldata.get(position).getId(), holder.iv, position).execute();
        holder.tvartist.setText("Artist : " + TELRATRA_VIDEO_TAG_MConstant.aldata.get(position).artist);
        // The duration is computed from the file path during every bind.
        String duration = TELRATRA_VIDEO_TAG_MHelper.milliSecondsToTimer(TELRATRA_VIDEO_TAG_MHelper.getDuration(context, TELRATRA_VIDEO_TAG_MConstant.aldata.get(position).getPath()));
        holder.tvduration.setText((duration));
        return convertView;
    }

    public static String getAudioNameFromPath(String fullPath) {
        return TELRATRA_VIDEO_TAG_MEditTag.getAudioNameFromPath(fullPath);
    }

    /**
     * Caches the row's view lookups; getView stores it on the row with setTag.
     */
    class MyViewHolder {
        TELRATRA_VIDEO_TAG_MRoundedImageView iv;
        TextView tv, tvduration, tvartist;

        MyViewHolder(View vi) {
            iv = vi.findViewById(R.id.ivlist);
            tv = vi.findViewById(R.id.tvlist);
            tvduration = vi.findViewById(R.id.tvduration);
            tvartist = vi.findViewById(R.id.tvartist);
        }
    }

    public class LoadImage extends AsyncTask<Void, Void, Void> {
        Bitmap bmp;
        ImageView iv;
        long id;
        int pos;

        public LoadImage(long id, ImageView iv, int i) {
            this.iv = iv;
            this.id = id;
            this.pos = i;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any failure is swallowed, leaving bmp null.
                bmp = TELRATRA_VIDEO_TAG_MHelper.getAlbumart(context, id);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                iv.setImageBitmap(bmp);
                // Stores whatever drawable the view now holds into the list entry at pos; any
                // exception here, such as a cast failure or an index beyond a shrunken list, is
                // silently ignored.
                TELRATRA_VIDEO_TAG_MConstant.aldata.get(pos).bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                // The default image is applied after the cache step, so the cached bitmap never
                // holds this placeholder.
                if (bmp == null) {
                    iv.setImageResource(R.drawable.defaultround);
                }
            } catch (Exception e) {
            }
        }
    }
}
