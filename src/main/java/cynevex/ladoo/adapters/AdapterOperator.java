/*
 * Feeds a list of PojoOperator to a list view using the platform's simple_list_item_1 row. Each
 * operator name is written into text1, and rows handed back by the list are reused.
 */
package cynevex.ladoo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cynevex.ladoo.Pojo.PojoOperator;

import java.util.ArrayList;

/**
 * One row per operator name, for the operator dialog of RedeemFragment.
 */
public class AdapterOperator extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it appear only after
     * notifyDataSetChanged.
     */
    private ArrayList<PojoOperator> listOperator;

    public AdapterOperator(Context context, ArrayList<PojoOperator> listOperator) {
        this.context = context;
        this.listOperator = listOperator;
    }

    @Override
    public int getCount() {
        return listOperator.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the PojoOperator, so callers of getItem get an Integer
        // and must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(listOperator.get(position).getOperatorName());
        return convertView;
    }
}
