/*
 * Binds each ShopInfo to a merchant row showing a logo, id, name, distance, address, visit count,
 * starting price, three service icons and a flag for jd merchants. Rows are recycled through a
 * Holder stored in the view's tag. The logo is requested from AsyncImageLoader and placed either
 * at once from its return value or later by a callback that looks up the ImageView in the kept
 * ListView by its URL tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.ShopInfo;
import com.aldevex.utils.AsyncImageLoader;

import java.util.List;

public class ShopInfoListAdapter extends ArrayAdapter<ShopInfo> {

    private static final String TAG="ShopInfoListAdapter";
    private ListView listView;
    private AsyncImageLoader asyncImageLoader;
    private LayoutInflater inflater;
    private Context context;

    /**
     * listView must be the list that shows this adapter, because the image callback searches it
     * for the tagged ImageView.
     */
    public ShopInfoListAdapter(Activity activity, List<ShopInfo> imageAndTexts,ListView listView) {
        super(activity, 0,imageAndTexts);
        this.listView=listView;
        asyncImageLoader=new AsyncImageLoader();
        inflater=activity.getLayoutInflater();
        context=activity;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder=null;
        if(view==null){
            view= inflater.inflate(R.layout.merchant_item_wordlist,null);
            holder=new Holder();
            holder.img=(ImageView)view.findViewById(R.id.mc_item_wl_image);
            holder.shop_id=(TextView) view.findViewById(R.id.mc_item_wl_shop_id);
            holder.shop_name=(TextView) view.findViewById(R.id.mc_item_wl_shop_name);
            holder.img_xc=(ImageView)view.findViewById(R.id.mc_item_wl_wash);
            holder.img_yh=(ImageView)view.findViewById(R.id.mc_item_wl_coupon);
            holder.img_yy=(ImageView)view.findViewById(R.id.mc_item_wl_yy);
            holder.img_jd=(ImageView)view.findViewById(R.id.mc_item_img_jd_flag);
            holder.distace=(TextView)view.findViewById(R.id.mc_item_wl_distace);
            holder.shop_add=(TextView)view.findViewById(R.id.mc_item_wl_shop_add);
            holder.money=(TextView)view.findViewById(R.id.mc_item_wl_money);
            holder.fwl=(TextView)view.findViewById(R.id.mc_item_wl_shop_fwl);
            view.setTag(holder);
        }else{
            holder=(Holder)view.getTag();
        }

        ShopInfo imageAndText= getItem(position);
        final String imageUrl = imageAndText.getImagephoto();
        // The logo URL is the server base joined with the relative photo path; it doubles as the
        // ImageView's tag so the callback only updates a row that still shows this shop.
        String imUrl="http://www.appserver.example"+imageUrl;
        holder.img.setTag(imUrl);
        Drawable cachedImage = asyncImageLoader.loadDrawable(context,imUrl,
                new AsyncImageLoader.ImageCallback() {

                    public void imageLoaded(Drawable imageDrawable,
                                            String imageUrl) {
                        ImageView imageViewByTag = (ImageView) listView
                                .findViewWithTag(imageUrl);
                        Log.i(TAG,"Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
                        if (imageViewByTag != null && imageDrawable!=null) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }

                    }
                });
        // Until the logo arrives the details_car placeholder is shown, which also clears a
        // recycled row's old logo.
        if (cachedImage == null){
            holder.img.setImageResource(R.drawable.details_car);
        }else{
            holder.img.setImageDrawable(cachedImage);

        }
        // The empty-string prefix turns the id into text for setText.
        holder.shop_id.setText(""+imageAndText.getId());
        holder.shop_name.setText(imageAndText.getShop_name());
        Double distance=imageAndText.getDistance();
        // Distance is shown with one decimal, e.g. 3.456 becomes "3.5KM".
        holder.distace.setText(String.format("%.1f",distance)+"KM");
        holder.shop_add.setText(imageAndText.getAddress());
        holder.fwl.setText("访问量："+imageAndText.getFwl());
        holder.money.setText("¥"+imageAndText.getMoney()+"元起");
        // Each count above zero shows the _1 icon and zero or less shows the _3 icon, so all three
        // service icons are set for the current shop.
        if(imageAndText.getXc_count()<=0){
            holder.img_xc.setImageResource(R.drawable.wash_3);
        }else{
            holder.img_xc.setImageResource(R.drawable.wash_1);
        }
        if(imageAndText.getYh_count()<=0){
            holder.img_yh.setImageResource(R.drawable.sale_3);
        }else{
            holder.img_yh.setImageResource(R.drawable.sale_1);
        }
        if(imageAndText.getPh_count()<=0){
            holder.img_yy.setImageResource(R.drawable.yue_3);
        }else{
            holder.img_yy.setImageResource(R.drawable.yue_1);
        }
        //判断是否为交电商家：0=否，1=是
        if(imageAndText.getJd()==0){
            holder.img_jd.setVisibility(View.GONE);
        }else if(imageAndText.getJd()==1){
            holder.img_jd.setVisibility(View.VISIBLE);
        }
        Log.i("test","position = "+position);

        return view;
    }

    /**
     * Cached child views of one merchant row.
     */
    static class Holder{
        ImageView img;//商家logo图片
        TextView shop_id;         //商家id
        TextView shop_name;   //商家名
        ImageView img_xc;//是否洗车
        ImageView img_yh;//是否优惠
        ImageView img_yy;//是否预约
        ImageView img_jd;//是否交电商家

        TextView distace;//距离
        TextView shop_add;//商家地址
        TextView money;//商家消费范围
        TextView fwl;//浏览量
    }
}
