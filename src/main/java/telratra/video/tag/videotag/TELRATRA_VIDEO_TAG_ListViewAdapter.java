/*
 * Supplies the popup menu rows by inflating one text row for each string in the array it is given.
 */
package telratra.video.tag.videotag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telratra.crete.video.tag.R;

public class TELRATRA_VIDEO_TAG_ListViewAdapter extends BaseAdapter {
    Context con;
    String[] arr;

    public TELRATRA_VIDEO_TAG_ListViewAdapter(Context con, String[] arr) {
        this.con = con;
        this.arr = arr;
    }

    @Override
    public int getCount() {
        // The row count is the array length, so the array must not be null.
        return arr.length;
    }

    @Override
    public Object getItem(int i) {
        return arr[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row has id 0, so click handlers must identify a row by its position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater li = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, and the recycled view passed in is never reused.
        View row = li.inflate(R.layout.telratra_video_tag_list_item_whitebg, viewGroup, false);

        TextView itemName = row.findViewById(R.id.tvitem);
        itemName.setText(arr[i]);

        return row;
    }
}
