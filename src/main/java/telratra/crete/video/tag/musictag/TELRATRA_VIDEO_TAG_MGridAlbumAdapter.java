/*
 * Shows the shared album list TELRATRA_VIDEO_TAG_MConstant.albumdata as cards with the album name
 * and cover art. getView sizes each card from the display width and sets the name. It then starts
 * a LoadImage task that fetches the cover by album id in the background and caches the shown
 * bitmap back into the album entry.
 */
package telratra.crete.video.tag.musictag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import telratra.crete.video.tag.R;

public class TELRATRA_VIDEO_TAG_MGridAlbumAdapter extends BaseAdapter {
    Context context;

    public TELRATRA_VIDEO_TAG_MGridAlbumAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is read live from the static album list on every call.
        return TELRATRA_VIDEO_TAG_MConstant.albumdata.size();
    }

    @Override
    public Object getItem(int position) {
        return TELRATRA_VIDEO_TAG_MConstant.albumdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per position, so a card view is only reused for the same album; an empty
        // list falls back to the base default.
        return (getCount() > 0) ? getCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.telratra_video_tag_malbum_item, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // The card height is half the display width minus 60 px; for example, a 1080 px wide
        // display gives 540 - 60 = 480 px.
        int px = TELRATRA_VIDEO_TAG_MHelper.getDisplayWidth(context) / 2;
        holder.card.getLayoutParams().height = px - 60;
        holder.tv.setText(TELRATRA_VIDEO_TAG_MConstant.albumdata.get(position).name.trim());
        // Started on every bind, keyed by the album id rather than a song id.
        new LoadImage(TELRATRA_VIDEO_TAG_MConstant.albumdata.get(position).id, holder.iv, position).execute();
        return convertView;
    }

    class MyViewHolder {
        ImageView iv;
        TextView tv;
        CardView card;

        MyViewHolder(View vi) {
            iv = vi.findViewById(R.id.ivlist);
            tv = vi.findViewById(R.id.tvlist);
            card = vi.findViewById(R.id.card_view);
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
                // Any failure leaves bmp null, and the post step then shows the default album
                // image.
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
                // Caches the drawable now shown into the album entry at pos; exceptions from the
                // cast or the lookup are ignored.
                TELRATRA_VIDEO_TAG_MConstant.albumdata.get(pos).bitmap =
                        ((BitmapDrawable) iv.getDrawable()).getBitmap();

                // Albums without art use the square default album drawable, while the song lists
                // use the round one.
                if (bmp == null) {
                    iv.setImageResource(R.drawable.defaultalbum);
                }
            } catch (Exception e) {
            }
        }
    }
}
