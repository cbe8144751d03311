/*
 * Fills each row of a road-condition list from a RoadCondition: a thumbnail fetched through
 * AsyncImageLoader, a marker icon picked by reporter type and traffic state, a time-and-name
 * header, the note, the address and a pinned badge. Rows are recycled through a Holder kept in the
 * view's tag, so each widget that getView touches is reset for the current item instead of relying
 * on inflate defaults. The constructor keeps the ListView so the image callback can find the right
 * ImageView after a row has been reused, and keeps the activity so a tap on the thumbnail can open
 * RoadConditionImgActivity.
 */
package com.aldevex.adatper;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.activity.RoadConditionImgActivity;
import com.aldevex.activity.RoadConditionSearchActivity;
import com.aldevex.bean.RoadCondition;
import com.aldevex.utils.AsyncImageLoader;

import java.util.List;

public class RoadConditionSearchAdatper extends ArrayAdapter<RoadCondition> {

    private static final String TAG="CopyOfRoadConditionSearchAdatper";
    private LayoutInflater inflater;
    private ListView listView;
    private RoadConditionSearchActivity activity;
    private AsyncImageLoader asyncImageLoader;
    /**
     * listView must be the list this adapter is set on, because the image callback searches it by
     * tag; activity supplies the inflater and starts the picture screen.
     */
    public RoadConditionSearchAdatper(RoadConditionSearchActivity activity, List<RoadCondition> listData,ListView listView) {
        super(activity, 0,listData);
        this.activity=activity;
        inflater=activity.getLayoutInflater();
        this.listView=listView;
        asyncImageLoader=new AsyncImageLoader();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder=null;
        // A fresh row looks up each child once and caches the views in a Holder; a recycled row
        // reuses that Holder from its tag.
        if(view==null){
            view=inflater.inflate(R.layout.item_road_condition,null);
            holder=new Holder();
            holder.id=(TextView)view.findViewById(R.id.road_condition_item_id);
            holder.bac=(ImageView)view.findViewById(R.id.road_condition_item_bac);
            holder.pic=(ImageView)view.findViewById(R.id.road_condition_item_pic);
            holder.nickname=(TextView)view.findViewById(R.id.road_condition_item_nickname);
            holder.jing=(ImageView)view.findViewById(R.id.road_condition_item_jing);
            holder.ding=(ImageView)view.findViewById(R.id.road_condition_item_ding);
            holder.note=(TextView)view.findViewById(R.id.road_condition_item_note);
            holder.address=(TextView)view.findViewById(R.id.road_condition_item_address);
            holder.top=(Button)view.findViewById(R.id.road_condition_item_top);
            view.setTag(holder);
        }else{
            holder=(Holder)view.getTag();
        }
        final RoadCondition roadCondition= getItem(position);
        holder.id.setText(roadCondition.getId());

        // The thumbnail address is built from the small picture path; the full path from getPicurl
        // is only passed on to the picture screen.
        final String imageUrl="http://www.appserver.example"+roadCondition.getPicurl_s();
        // The click listener is only attached when a full picture exists; otherwise it is cleared
        // so a recycled row does not keep the listener from an earlier item.
        if(!"".equals(roadCondition.getPicurl())){
            holder.bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity,RoadConditionImgActivity.class);
                    intent.putExtra("picurl",roadCondition.getPicurl());
                    intent.putExtra("picurl_s",roadCondition.getPicurl_s());
                    activity.startActivity(intent);
                }
            });
        }else{
            holder.bac.setOnClickListener(null);
        }
        // Tagging the ImageView with its URL lets the callback find it through findViewWithTag; if
        // the row has since been recycled for another item its tag has changed, so the late image
        // is not applied to the wrong row.
        holder.bac.setTag(imageUrl);
        // A non-null return is shown at once below; otherwise the callback sets the drawable
        // later, if a view still carries this URL.
        Drawable cachedImage=asyncImageLoader.loadDrawable(activity,imageUrl,new AsyncImageLoader.ImageCallback(){
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                ImageView imageViewByTag=(ImageView)listView.findViewWithTag(imageUrl);
                if(imageViewByTag!=null&&imageDrawable!=null){
                    imageViewByTag.setImageDrawable(imageDrawable);
                }
            }
        });
        if(cachedImage!=null){
            holder.bac.setImageDrawable(cachedImage);
        }else{
            // With no image yet the placeholder is shown, so a recycled row does not keep the
            // previous item's picture while the download runs.
            holder.bac.setImageResource(R.drawable.morentu);

        }
        // utype 2 gets the officer badge and the biaoj markers; any other utype is treated as an
        // ordinary user with the biaom markers. In both branches rctype 0, 1 and 2 choose the
        // clear, slow and jammed icon.
        switch(roadCondition.getUtype()){
            case 2://警官
                holder.jing.setVisibility(View.VISIBLE);
                switch (roadCondition.getRctype()){
                    case 0:
                        holder.pic.setImageResource(R.drawable.biaojt);//通畅
                        break;
                    case 1:
                        holder.pic.setImageResource(R.drawable.biaojh);//缓行
                        break;
                    case 2:
                        holder.pic.setImageResource(R.drawable.biaojd);//拥堵
                        break;
                }
                break;
            default://普通用户
                // jing is hidden here and made visible again in the officer branch, so a recycled
                // row shows it correctly.
                holder.jing.setVisibility(View.GONE);
                switch (roadCondition.getRctype()){
                    case 0:
                        holder.pic.setImageResource(R.drawable.biaomt);//通畅
                        break;
                    case 1:
                        holder.pic.setImageResource(R.drawable.biaomh);//缓行
                        break;
                    case 2:
                        holder.pic.setImageResource(R.drawable.biaomd);//拥堵
                        break;
                }
                break;
        }

        // Takes the time part after the first space of adddate and splits it on colons, e.g.
        // "<date> 08:15:30" gives [08, 15, 30], which is shown below as "[08:15] name".
        String[] times=roadCondition.getAdddate().split(" ")[1].split(":");
        String phone=roadCondition.getPhone();
        // Masks the middle four digits, e.g. "13812345678" becomes "138****5678"; a phone shorter
        // than 7 characters is shown as it is.
        if(phone.length()>=7){
            phone=phone.substring(0,3)+"****"+phone.substring(7,phone.length());
        }
        String name=roadCondition.getNickname();
        // An empty nickname falls back to the masked phone number.
        if("".equals(name)){
            name=phone;
        }
        // With fewer than two time fields the nickname view is not updated.
        if(times.length>=2){
            holder.nickname.setText("["+times[0]+":"+times[1]+"] "+name);
        }

        holder.note.setText(roadCondition.getNote());
        holder.address.setText(roadCondition.getAddress());
        // The top button is hidden on every row.
        holder.top.setVisibility(View.INVISIBLE);
        // ding is hidden for unpinned items and shown again for pinned ones, so recycled rows
        // reflect the current item.
        if(roadCondition.getIstop()==0){
            holder.ding.setVisibility(View.INVISIBLE);
        }else{
            holder.ding.setVisibility(View.VISIBLE);
        }

        return view;
    }
    /**
     * Per-row view cache stored in the row's tag by getView.
     */
    private class Holder{
        private TextView id;
        private ImageView bac;
        private ImageView pic;
        private TextView nickname;
        private ImageView jing;
        private ImageView ding;
        private TextView note;
        private TextView address;
        private Button top;
    }
}
