/*
 * Backs an expandable list with the caller's MenuObj list: group positions index that list, child
 * positions index each item's sub_title list, and both row kinds write their text into a view with
 * id title.
 */
package ir.valmelio.topclip.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import ir.valmelio.topclip.R;
import ir.valmelio.topclip.model.MenuObj;

import java.util.ArrayList;

/**
 * Menu list: one group per item (its title) and, under it, one child per sub_title entry in list
 * order. The list is read live, so notifyDataSetChanged shows later changes to it.
 */
public class MenuExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<MenuObj> items;

    public MenuExpandableAdapter(Context context, ArrayList<MenuObj> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getSub_title() must be non-null; an empty list gives a group with no children.
        return items.get(groupPosition).getSub_title().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups are labelled by getTitle, returned here and reused by getGroupView.
        return items.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getSub_title().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // hasStableIds reports false, since an id only names a position and changes when items
        // move.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only its title text is replaced.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_group_item, parent, false);
        ((TextView) convertView.findViewById(R.id.title)).setText(getGroup(groupPosition).toString());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Text comes from getChild via toString, so each sub_title entry shows as its string form.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_child_item, parent, false);
        ((TextView) convertView.findViewById(R.id.title)).setText(getChild(groupPosition, childPosition).toString());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list report child taps to its click listener.
        return true;
    }
}
