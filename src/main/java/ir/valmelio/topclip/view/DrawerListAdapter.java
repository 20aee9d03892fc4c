package ir.valmelio.topclip.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.valmelio.topclip.R;

/**
 * Rows of the drawer list: titles[i] with icons[i], so both arrays must have the same order and
 * icons at least as many entries as titles.
 */
public class DrawerListAdapter extends BaseAdapter {

    private Context context;
    private String[] titles;
    private int[] icons;

    // The third argument is not used; every caller passes null.
    public DrawerListAdapter(Context context, String[] titles, String[] subtitles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        ((TextView) convertView.findViewById(R.id.title)).setText(titles[position]);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icons[position]);
        return convertView;
    }
}
