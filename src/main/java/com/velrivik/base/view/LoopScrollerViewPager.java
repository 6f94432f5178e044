/*
 * ViewPager that swaps its private scroller for the package's Scroller by reflection.
 * setCurrentItem can then jump across several pages without animation and still animate moves to a
 * neighbouring page.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class LoopScrollerViewPager extends ViewPager {
    private Scroller loopScroller;
    
    public LoopScrollerViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        setViewPagerScroll();
    }
	public LoopScrollerViewPager(Context context) {
		super(context);
        setViewPagerScroll();		
	}
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// 跨越多页时直接跳转，相邻页才平滑滚动
		if((Math.abs(getCurrentItem()-item)>1)){
	        // Duration is switched off only around a multi-page jump, for example from page 2 to
	        // 5, and then back on so later swipes still animate; the smoothScroll argument itself
	        // is not consulted.
	        loopScroller.setNoDuration(true);				
			super.setCurrentItem(item,false);
	        loopScroller.setNoDuration(false);		
		}else{
	        loopScroller.setNoDuration(false);		
			super.setCurrentItem(item,true);	        
		}
	}
	
	
    private void setViewPagerScroll() {
        loopScroller = new Scroller(getContext());
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, loopScroller);
        } catch (Exception e) {
            // 反射失败时保留默认滚动器
        }
    }
}
