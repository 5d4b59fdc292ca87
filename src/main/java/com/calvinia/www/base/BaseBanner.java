/*
 * Drives an auto-scrolling image carousel on a ViewPager whose page dots sit in a separate
 * ViewGroup. ImgData turns a BanNerInfo list into parallel arrays of image URL, link and
 * description. show copies these into lists, builds the PageControl, adapter and page listener,
 * then starts a Handler that advances one page every 3 seconds. The touch listener pauses that
 * chain while a finger is down, tells a tap from a swipe, and opens the current item's link in
 * WebActivity. The attach listener stops and restarts the chain as the pager leaves and rejoins
 * the window, and currentItem is shared by the listener, the Handler and the touch code.
 */
package com.calvinia.www.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvinia.www.R;
import com.calvinia.www.WebActivity;
import com.calvinia.www.adapter.guangGaoAdapter;
import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.tools.PageControl;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.HttpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基类，做初始化数据和View使用
 */
public class BaseBanner {
    protected String[] imageIds = null;
    /**
     * True while the current touch counts as a tap; it is reset on each ACTION_DOWN and cleared
     * once the finger moves more than 10 pixels.
     */
    protected Boolean VIEWPAGE_CHUMO = true;
    /**
     * Index of the shown page. It is written by onPageSelected, by show and by each Handler tick,
     * and read on touch up to pick the link.
     */
    protected int currentItem;
    // Context
    protected Context mContext;
    protected guangGaoAdapter adapter;
    protected String[] GgUrl = null;
    protected String[] GgDesc = null;
    protected ArrayList<String> urlArray;
    protected ArrayList<String> descArray;
    protected ArrayList<String> images;
    protected PageControl pageControlImage;
    protected ImageView[] pointarr;
    protected HttpUtils utils;
    protected ViewGroup pointgroupImage;
    protected ViewPager mViewPager;
    // Handler
    protected Handler mHandler;

    public BaseBanner(Context context, ViewGroup pointGroup, ViewPager vp) {
        this.mContext = context;
        this.pointgroupImage = pointGroup;
        this.mViewPager = vp;
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            private int mLastX;
            private int mLastY;

            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // mHandler is only created at the end of show, after urlArray and
                        // descArray are built, so touches before the first show are ignored.
                        if (mHandler != null) {
                            mLastX = x;
                            mLastY = y;
                            // Clears the pending 3-second message so the carousel does not turn
                            // the page under the finger.
                            mHandler.removeCallbacksAndMessages(null);
                            VIEWPAGE_CHUMO = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mHandler != null) {
                            int mx = Math.abs(x - mLastX);
                            int my = Math.abs(y - mLastY);
                            // Movement past 10 pixels on either axis from the down point, e.g. x
                            // from 100 to 112, makes the gesture a swipe, so no link opens.
                            if (mx > 10 || my > 10) {
                                VIEWPAGE_CHUMO = false;
                            }
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mHandler != null) {

                            // Opens the link only for a tap whose url is neither the text "null"
                            // nor empty; the description is passed along as the page name.
                            if (!urlArray.get(currentItem).equals("null") && !(urlArray.get(currentItem)).equals("") && VIEWPAGE_CHUMO) {
                                Intent intent = new Intent(UiUtils.getContext(), WebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", urlArray.get(currentItem));
                                bundle.putString("name", descArray.get(currentItem));
                                intent.putExtras(bundle);
                                UiUtils.startActivity(intent);
                            }
                            // The chain restarts after every up or cancel, tap or not, because
                            // down and move removed the pending message.
                            mHandler.sendEmptyMessageDelayed(0, 3000);

                        }
                        break;

                }

                // Returning false leaves the event to the ViewPager, so swiping still pages
                // normally.
                return false;
            }
        });
        // The 3-second chain stops when the pager leaves the window, as when its screen is closed,
        // and starts again when the pager is back.
        mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    // Removing first keeps a single pending message, so reattaching never starts a
                    // second chain that would turn pages twice as often.
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }

            public void onViewDetachedFromWindow(View v) {
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);
            }
        });

    }

    /**
     * Expects imageIds, GgUrl and GgDesc of equal length, as ImgData sets them; the three lists
     * are rebuilt on each call.
     */
    public void show() {

        urlArray = new ArrayList<String>();
        descArray = new ArrayList<String>();
        images = new ArrayList<String>();
        for (int i = 0; i < imageIds.length; i++) {
            urlArray.add(GgUrl[i]);
            descArray.add(GgDesc[i]);
            images.add(imageIds[i]);
        }

        pointarr = new ImageView[imageIds.length];
        // Math.ceil of an int leaves it unchanged, so the dot count equals the image count.
        int PageCount = (int) Math.ceil(imageIds.length);
        pageControlImage = new PageControl(UiUtils.getContext(),
                (LinearLayout) pointgroupImage, PageCount);
        mViewPager.setOnPageChangeListener(new myLidtener(
                pageControlImage));
        adapter = new guangGaoAdapter(UiUtils.getContext(), images);
        mViewPager.setAdapter(adapter);
        // A new adapter may reset the page without onPageSelected.
        currentItem = mViewPager.getCurrentItem();
        // The Handler is made once; a later show keeps the running chain, which reads the new
        // images list on its next tick.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    currentItem = mViewPager.getCurrentItem();
                    // Wraps around: with 3 images, page 0 goes to 1, 1 goes to 2, and 2 goes back
                    // to 0.
                    if (currentItem < images.size() - 1) {
                        currentItem++;
                    } else {
                        currentItem = 0;
                    }
                    mViewPager.setCurrentItem(currentItem);
                    mHandler.sendEmptyMessageDelayed(0, 3000);

                }
            };
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }

    }


    public class myLidtener implements ViewPager.OnPageChangeListener {
        private PageControl pageControl;

        public myLidtener(PageControl pageControl) {
            this.pageControl = pageControl;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The trace engine's enter and exit calls surround the update that moves the selected
            // dot and currentItem to the new position.
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            pageControl.selectPage(position);
            currentItem = position;
            NBSEventTraceEngine.onPageSelectedExit();
        }
    }

    /**
     * 根据轮播数据初始化图片、链接和描述并显示
     *
     * @param result
     */
    public void ImgData(List<BanNerInfo> result) {
        try {
            // An empty list changes nothing, so the previous arrays and pages stay. Any exception
            // is printed and swallowed, and if one is thrown mid-loop, show is not reached.
            if (result.size() > 0) {
                imageIds = new String[result.size()];
                GgUrl = new String[result.size()];
                GgDesc = new String[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", result.get(i).getId());
                    map.put("path", result.get(i).getPath());
                    map.put("desc", result.get(i).getDesc());
                    map.put("page", result.get(i).getPage());
                    // The image URL is the handySerHOST string resource followed by the item's
                    // path, e.g. host "H" and path "a.jpg" give "Ha.jpg".
                    imageIds[i] = UiUtils.getContext().getString(R.string.handySerHOST) + result.get(i).getPath();
                    GgUrl[i] = result.get(i).getUrl();
                    GgDesc[i] = result.get(i).getDesc();


                }
                show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
