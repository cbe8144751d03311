/*
 * Draws a row of page-indicator dots that is rebuilt each time the scroll view reports a new
 * screen through callback, marking the dot at that index and optionally showing that page's title.
 * setCount must be called first, because with the default count of zero no dots are drawn.
 */
package selritra.edu.cn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.activity.R;

import java.util.List;

public class PageControlView extends LinearLayout implements ImageScrollView.ScrollToScreenCallback {
	
    private int  count;
    private Context context;
    private TextView txtTitleTextView;
    private List<String>listTitle=null;
    
    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    @Override
	public void callback(int index) {
		generatePageControl(index);
	}
    
    //设置底部的小点点
    public void generatePageControl(int index) {
    	// Clears the old dots so each call rebuilds the whole row instead of appending to it.
    	this.removeAllViews();
        // The title list must hold an entry for every index passed in, or get throws.
        if(listTitle!=null)
        	txtTitleTextView.setText(listTitle.get(index));

        for (int i = 0; i < count; i++) {
        	ImageView iv = new ImageView(context);
        	// With count 3 and index 1, this gives page, page_now, page.
        	if (index == i) {
        		iv.setImageResource(R.drawable.page_now);
        	} else {
        		iv.setImageResource(R.drawable.page);
        	}
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1,0);
        	iv.setLayoutParams(lp);
        	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, so neighbouring dots end up 16 pixels apart.
            params.leftMargin=8;
            params.rightMargin=8;
            iv.setLayoutParams(params); 
            
            this.addView(iv);
	      }
        }
    public void setCount(int count) {
    	this.count = count;
    }
    
    //设置title
	public void setPicTitle(TextView txtTitle, List<String> list){
		this.txtTitleTextView = txtTitle;
		this.listTitle = list; 
	}
}
