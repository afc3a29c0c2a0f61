/*
 * Singleton helper that styles part of a TextView's text with one span. Each method wraps the text
 * in a new SpannableString, sets a span over [start, end) with SPAN_EXCLUSIVE_EXCLUSIVE and
 * replaces the view's text. Each method also sets LinkMovementMethod, which is what lets a URLSpan
 * react to taps.
 */
package pelnetra.ehappyenjoy.frame.Utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class TextViewSpannableStringUtil {
	private static TextViewSpannableStringUtil instance;
	
	public static TextViewSpannableStringUtil getInstance(){
		if(instance==null)instance=new TextViewSpannableStringUtil();
		return instance;
	}
	
	/**
	 * Shows a fixed sample string and ignores conntent. End indexes are exclusive, so 5..7 styles
	 * characters 5 and 6, and the green colour over 10..13 sits inside the underline over 10..16.
	 */
	public void spanChange(TextView txt,String conntent){
		  
        /* 建立SpannableString 对象，并且给予这个Spannable物件初值 */  
        SpannableString ss = new SpannableString("红色打电话斜体删除线绿色下划线图片:.");  
  
        ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
   
        ss.setSpan(new UnderlineSpan(), 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
  
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 10, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
      
        txt.setText(ss);
        txt.setMovementMethod(LinkMovementMethod.getInstance());  
	}
	
	
	
    /**
     * 设置文本指定区间的前景色
     *  
     * @param conntent 原始文本 
     * @param color 高亮颜色 
     */  
    public void changeForegroundColorSpan(TextView txt,String conntent,int color,int start, int end) {  
    	SpannableString ss = new SpannableString(conntent);  
    	ForegroundColorSpan span = new ForegroundColorSpan(color);  
    	// EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the range is not
    	// coloured.
    	ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	txt.setText(ss);
    	txt.setMovementMethod(LinkMovementMethod.getInstance());  
    }  
    
    /**
     * 链接跳转
     * @param conntent 显示文本
     * @param urlspan  跳转链接地址
     */
    public void changeURLSpan(TextView txt,String conntent,String urlspan,int start, int end) {  
    	SpannableString ss = new SpannableString(conntent);  
    	URLSpan span = new URLSpan(urlspan);  
    	ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	txt.setText(ss);
    	txt.setMovementMethod(LinkMovementMethod.getInstance());  
    } 
    
    /**
     * 删除线
     */
    public void changeStrikethroughSpan(TextView txt,String conntent,int start, int end) {  
    	SpannableString ss = new SpannableString(conntent);  
    	StrikethroughSpan span = new StrikethroughSpan();  
    	ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	txt.setText(ss);
    	txt.setMovementMethod(LinkMovementMethod.getInstance());  
    }  
	
	
}
