/*
 * Hands out one fragment per tab position from 0 to 5, creating it on the first request and
 * caching it so that later calls for the same position return the same instance. Positions outside
 * 0 to 5 yield null, and nothing is stored for them.
 */
package com.calvinia.www.fragment;

import com.calvinia.www.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * @des 创建Fragment的工厂, 里边有一个静态的mBFragments集合, 负责存储Fragment
 */

public class NoticeFragmentFactory {
  
     /**
      * Static, so the cached fragments are shared by all callers for as long as the class is
      * loaded.
      */
     private static Map<Integer, BaseFragment> mBFragments = new HashMap<Integer, BaseFragment>();
    
    public static BaseFragment createFragment(int position, String[] CONTENT) {
       BaseFragment mBfragment = mBFragments.get(position);
        if (mBfragment ==  null) {
            if (position == 0) {
                mBfragment =  new FragmentFuHua();
            } else if (position == 1) {
                mBfragment =  new FragmentXuanChuan();
            } else if (position == 2) {
                mBfragment =  new FragmentPingTai();
            } else if (position == 3) {
                mBfragment =  new FragmentFuWu();
            }else if (position == 4) {
                mBfragment =  new FragmentZhaoShang();
            }else if (position == 5) {
                mBfragment =  new FragmentQuanTi();
            }

            if (mBfragment != null ) { // 未知位置不缓存
              mBFragments.put(position, mBfragment);
            }
        }
    	
        return mBfragment;
    }
}
