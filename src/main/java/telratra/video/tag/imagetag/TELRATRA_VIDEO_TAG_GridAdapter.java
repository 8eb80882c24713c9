/*
 * Feeds a grid from the shared image list: each cell shows one image's thumbnail, loaded by Glide
 * from its path, under its file name without extension. Count and items are read from the static
 * list on every call, so the grid shows whatever list is stored there at that moment.
 */
package telratra.video.tag.imagetag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import telratra.crete.video.tag.R;

public class TELRATRA_VIDEO_TAG_GridAdapter extends BaseAdapter {

    Context context;

    public TELRATRA_VIDEO_TAG_GridAdapter(Context c) {
        context = c;

    }

    class MyViewHolder {
        TextView tv;
        ImageView iv,ivplay;
        CardView card;

        MyViewHolder(View v) {
            iv = v.findViewById(R.id.ivlist);
            ivplay=v.findViewById(R.id.ivplay);
            tv = v.findViewById(R.id.tvlist);
            card=v.findViewById(R.id.card_view);
        }
    }

    @Override
    public int getCount() {

        return TELRATRA_VIDEO_TAG_Constant.idata.size();
    }

    @Override
    public Object getItem(int i) {
        return TELRATRA_VIDEO_TAG_Constant.idata.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Together with getItemViewType, each position becomes its own view type, so a recycled view
     * is only handed back to the same position. With an empty list the base value keeps the count
     * at least one.
     */
    @Override
    public int getViewTypeCount() {

        if (getCount() > 0) {
            return getCount();
        } else {
            return super.getViewTypeCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public View getView(int i, View view, ViewGroup parent) {

        View v = view;
        MyViewHolder holder;


        // Inflate and cache a holder only when no view is recycled; otherwise reuse the child
        // views found earlier.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(
                    R.layout.telratra_video_tag_list_album_item_change,
                    parent, false);

            holder = new MyViewHolder(v);

            v.setTag(holder);

        } else {
            holder = (MyViewHolder) v.getTag();
        }
        holder.ivplay.setVisibility(View.GONE);
        // Cell height is half the display width minus 60, e.g. a width of 1080 gives 480.
        int heightvalue = (TELRATRA_VIDEO_TAG_Helper.getDisplayWidth(context) / 2) - 60;

        holder.card.getLayoutParams().height = heightvalue;
        String name=TELRATRA_VIDEO_TAG_Constant.idata.get(i).getName();
        // Cuts at the last dot, e.g. "clip.v2.jpg" shows "clip.v2". A name without a dot is shown
        // whole.
        String name2 =name.lastIndexOf(".") < 0 ? name : name.substring(0,name.lastIndexOf("."));
        holder.tv.setText(name2);
        Glide.with(context).load(TELRATRA_VIDEO_TAG_Constant.idata.get(i).getPath()).into(holder.iv);
        return v;
    }
}
