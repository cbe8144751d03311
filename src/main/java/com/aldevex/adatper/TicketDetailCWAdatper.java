/*
 * Renders the cabin options of a flight as rows with price, discount label and cashback, plus a
 * reserve button and a refund-rules link. The reserve click depends on the online flag fixed at
 * construction: online tickets check Conf.HANGBANLEIXING and CansTantString.LOGINFLAG, copy the
 * chosen cabin's price, cashback and code into static Conf fields and pass the next screen to
 * Util.goEvent, while offline tickets write the TWO fields and go straight to order input. The
 * refund-rules dialog is kept in a field so dialogDismiss can close it from outside the row.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.LoginActivity;
import com.aldevex.activity.R;
import com.aldevex.activity.TicketListTwoActivity;
import com.aldevex.activity.TicketOrderInputActivity;
import com.aldevex.bean.Ticket;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Conf;
import com.aldevex.utils.Util;

import java.util.List;

public class TicketDetailCWAdatper extends ArrayAdapter<Ticket> {

    private LayoutInflater inflater;
    private Activity context;
    private Dialog dialog = null;
    private static final String TAG="TicketDetailCWAdatper";
    private boolean online=false;
    /**
     * online picks which reserve handler every row gets; the list supplies the rows.
     */
    public TicketDetailCWAdatper(Activity activity, List<Ticket> list, ListView listView,boolean online) {
        super(activity, 0,list);
        inflater=activity.getLayoutInflater();
        context=activity;
        this.online=online;
    }
    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        Holder holder=null;

       if(view==null){
            view=inflater.inflate(R.layout.ticket_detail_cw_item_gb,null);
            holder=new Holder();
            holder.price=(TextView)view.findViewById(R.id.ticket_detail_cw_item_price);
            holder.cwzk=(TextView)view.findViewById(R.id.ticket_detail_cw_item_cw_zk);
            holder.fx=(TextView)view.findViewById(R.id.ticket_detail_cw_item_fanxian);
            holder.tgq=(TextView)view.findViewById(R.id.ticket_detail_cw_item_tgq);
            holder.onLine=(Button)view.findViewById(R.id.ticket_detail_cw_item_btn_online);
            view.setTag(holder);
       }else{
          holder=(Holder)view.getTag();
       }

            Ticket ticket=getItem(index);

                holder.price.setText("¥"+ticket.getCabinPrice());
                String showDiscounts = ticket.getShowDiscount();
                // A discount of 10 or more means full price, so only the cabin name is shown; e.g.
                // "8.5" gives the name followed by " 8.5折". showDiscount must parse as a float.
                if(Float.parseFloat(showDiscounts)>=10){
                    holder.cwzk.setText(ticket.getCabinName());
                }else{
                    holder.cwzk.setText(ticket.getCabinName()+" "+ticket.getShowDiscount()+"折");
                }
              // A new listener is attached on every bind, replacing the one left by a recycled
              // row, and index is captured so the click reads this position's item at click time.
              if (online) {
                holder.onLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG,"index:"+index);
                        Ticket t2=getItem(index);
                        Log.i(TAG, "机票价格：" + t2.getCabinPrice() + "#返现价格：" + t2.getPolicyProfit() + "#仓位代码：" + t2.getCabinCode());
                        // HANGBANLEIXING "0" leads to TicketOrderInputActivity and "1" to
                        // TicketListTwoActivity, which also records the policy id; any other value
                        // does nothing. A user who is not logged in is sent to LoginActivity with
                        // code 0 instead, and the Conf fields are left unchanged.
                        if("0".equals(Conf.HANGBANLEIXING)){
                            if (CansTantString.LOGINFLAG) {
                                Log.i(TAG, "机票价格：" + t2.getCabinPrice() + "#返现价格：" + t2.getPolicyProfit() + "#仓位代码：" + t2.getCabinCode());
                                // These static fields carry the selection to the next screen, so
                                // they are written before Util.goEvent is called.
                                Conf.JIPIAOPRICE = t2.getCabinPrice();
                                Conf.FANXIANPRICE = t2.getPolicyProfit();
                                Conf.CANGWEIDAIMA = t2.getCabinCode();

                                Intent intent = new Intent();
                                Util.goEvent(intent, context, TicketOrderInputActivity.class, 10000);
                            } else {
                                Intent intent = new Intent();
                                Util.goEvent(intent, context, LoginActivity.class, 0);
                            }
                        }else if("1".equals(Conf.HANGBANLEIXING)){
                             if(CansTantString.LOGINFLAG){
                                 Conf.CWZCID = t2.getPolicyID();
                                 Log.i(TAG, "机票价格2：" + t2.getCabinPrice() + "#返现价格：" + t2.getCabinPrice() + "#仓位代码：" + t2.getCabinCode());
                                 Conf.JIPIAOPRICE=t2.getCabinPrice();
                                 Conf.FANXIANPRICE=t2.getPolicyProfit();
                                 Conf.CANGWEIDAIMA=t2.getCabinCode();

                                Intent intent=new Intent();
                                Util.goEvent(intent,context,TicketListTwoActivity.class,10000);
                             }else{
                                 Intent intent=new Intent();
                                 Util.goEvent(intent,context,LoginActivity.class,0);
                             }
                        }

                    }
                });
            } else {           //线下票
                 holder.onLine.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         Log.i(TAG,"index:"+index);
                         Ticket t2=getItem(index);
                         Log.i(TAG, "机票价格：" + t2.getCabinPrice() + "#返现价格：" + t2.getPolicyProfit() + "#仓位代码：" + t2.getCabinCode());
                         // Offline selections use the separate TWO fields and skip the login
                         // check.
                         Conf.JIPIAOPRICETWO=t2.getCabinPrice();
                         Conf.FANXIANPRICETWO=t2.getPolicyProfit();
                         Conf.CANGWEIDAIMATWO=t2.getCabinCode();
                         Intent intent=new Intent();
                         Util.goEvent(intent,context,TicketOrderInputActivity.class,10000);
                     }
                 });
            } //点击预定
        // The refund-rules listener is set on every row whatever the online flag.
        holder.tgq.setOnClickListener(new View.OnClickListener() { //退改签
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"index:"+index);
                    Ticket t2=getItem(index);
                    Log.i(TAG, "退改签说明："+t2.getExplain());
                      // An empty explanation shows a toast instead of a dialog.
                      if("".equals(t2.getExplain())){
                          Util.displayToast(context, "此舱位暂无退改签说明！");
                      }else{
                          // dialog is a field so the close listener can dismiss the same dialog
                          // it belongs to; opening another overwrites it.
                          dialog=Util.showDialog(context,"退改签说明",t2.getExplain(),"关闭", null,false,new View.OnClickListener(){
                              @Override
                              public void onClick(View view) {
                                  dialog.dismiss();
                              }
                          },null);
                          dialog.show();
                      }
                }
            });
            // Cashback comes from getPolicyProfit, the same value the reserve click stores as the
            // cashback price.
            holder.fx.setText("¥"+ticket.getPolicyProfit());// 返现




        return view;
    }
     /**
      * Dismisses dialog, the refund-rules dialog, if it is showing.
      */
     public void dialogDismiss(){
         if(dialog!=null){
             if(dialog.isShowing()){
                 dialog.dismiss();
             }
         }
     }
    /**
     * Cached child views of one cabin row, stored in the row's tag.
     */
    static class Holder{
        private TextView price;//机票价格
        private TextView cwzk;//仓位折扣
        private TextView fx;//返现
        private TextView tgq;//退改签
        private Button onLine;//预订
    }
}
