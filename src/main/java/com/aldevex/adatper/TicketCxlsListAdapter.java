/*
 * Shows each TktCxls as a single line joining its from and to cities, e.g. from A to B displays as
 * "A--B", reusing recycled rows through a one-field Holder kept in the view's tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.TktCxls;

import java.util.List;

public class TicketCxlsListAdapter extends ArrayAdapter<TktCxls> {

    private ListView listView;
    private LayoutInflater inflater;
    private static final String TAG="TicketCxlsListAdapter";


    private Context context;		//当前上下文


    public TicketCxlsListAdapter(Activity activity, List<TktCxls> ncwList, ListView listView) {
        super(activity, 0,ncwList);
        this.listView=listView;
        inflater=activity.getLayoutInflater();
        context=activity;

    }



    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder=null;
        // Only a fresh row is inflated and looked up; a recycled row takes its Holder from the
        // tag.
        if(view==null){
            view=inflater.inflate(R.layout.item_ticket_cxls_list,null);
            holder=new Holder();
            holder.city=(TextView)view.findViewById(R.id.item_ticket_cxls_list_tv_city);

            view.setTag(holder);
        }else{
            holder=(Holder)view.getTag();
        }
        final TktCxls CXLS= getItem(position);
        // Both city names are joined with two dashes; no other field of the item is shown.
        holder.city.setText(CXLS.getFromCity()+"--"+CXLS.getToCity());

        return view;
    }



    private class Holder{
        private TextView city;

    }
}
