/*
 * Runs an auto-scrolling carousel of EventInfo items on a ViewPager, with page dots in a separate
 * ViewGroup. ImgData stores the list by reference and calls show, which builds the PageControl,
 * EventAdapter and page listener. show then starts a Handler that moves one page every 3 seconds
 * and wraps at the end. The touch listener pauses that chain while a finger is down, tells a tap
 * from a swipe, and on a tap opens an event screen chosen by the current item's type, passing its
 * fields in a Bundle. The attach listener stops the chain when the pager leaves the window and
 * restarts it when the pager returns.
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

import com.calvinia.www.EventBKActivity;
import com.calvinia.www.EventCYActivity;
import com.calvinia.www.EventGJActivity;
import com.calvinia.www.adapter.EventAdapter;
import com.calvinia.www.domain.EventInfo;
import com.calvinia.www.tools.PageControl;
import com.calvinia.www.tools.UiUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class BaseEvent {
    //Context
    protected Context mContext;
    private EventAdapter Eventadapter;
    //存放活动数据的集合
    private List<EventInfo> data;
    protected ImageView[] pointarr;
    protected PageControl pageControlImage;
    protected ViewGroup pointgroupImage;
    protected ViewPager mViewPager;
    protected EventAdapter adapter;
    //Handler
    protected Handler mHandler;
    /**
     * Index of the shown page. The touch code reads it to pick the event, and onPageSelected, show
     * and the Handler write it.
     */
    protected int currentItem;
    protected Boolean VIEWPAGE_CHUMO = true;//为true表示未移动（视为点击）

    /**
     * Reused on each tap: it is set to the screen for the current type, or to null for an unknown
     * type.
     */
    private Intent intent = null;

    /**
     * One Bundle serves every tap, and each tap overwrites every key with the current item's
     * values before the Bundle is attached.
     */
    private Bundle bundle = new Bundle();


    public BaseEvent(Context context, ViewGroup pointGroup, ViewPager vp) {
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
                        // mHandler is only created by show, which ImgData calls for a non-empty
                        // list, so touches before then are ignored.
                        if (mHandler != null) {
                            mLastX = x;
                            mLastY = y;
                            mHandler.removeCallbacksAndMessages(null);
                            VIEWPAGE_CHUMO = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mHandler != null) {
                            int mx = Math.abs(x - mLastX);
                            int my = Math.abs(y - mLastY);
                            // A move beyond 10 pixels on either axis, e.g. y from 50 to 61, marks
                            // the gesture as a swipe, so no screen opens.
                            if (mx > 10 || my > 10) {
                                VIEWPAGE_CHUMO = false;
                            }
                            // Every move clears the pending message again, so the page cannot
                            // auto-turn during a drag.
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                    case MotionEvent.ACTION_CANCEL:
                        if (mHandler != null) {
                            if (VIEWPAGE_CHUMO) {

                                // Type "1" or "3" opens EventCYActivity, "2" opens EventGJActivity
                                // and "4" opens EventBKActivity; any other type leaves intent
                                // null.
                                if (data.get(currentItem).getEvent_type().equals("1") || data.get(currentItem).getEvent_type().equals("3")) {
                                    intent = new Intent(UiUtils.getContext(), EventCYActivity.class);
                                } else if (data.get(currentItem).getEvent_type().equals("2")) {
                                    intent = new Intent(UiUtils.getContext(), EventGJActivity.class);
                                } else if (data.get(currentItem).getEvent_type().equals("4")) {
                                    intent = new Intent(UiUtils.getContext(), EventBKActivity.class);
                                } else {
                                    intent = null;
                                }

                                // The Bundle is filled even for an unknown type, but it is only
                                // sent when an intent was chosen.
                                bundle.putString("eventId", data.get(currentItem).getEvent_id());
                                bundle.putString("chance", data.get(currentItem).getEvent_chance());
                                bundle.putString("status", data.get(currentItem).getEvent_status());
                                bundle.putString("endtime", data.get(currentItem).getEvent_endtime());
                                bundle.putString("begintime", data.get(currentItem).getEvent_begintime());
                                bundle.putString("name", data.get(currentItem).getEvent_name());
                                bundle.putString("desc", data.get(currentItem).getEvent_desc());
                                bundle.putString("giftNum", data.get(currentItem).getEvent_giftNum());
                                bundle.putString("rule", data.get(currentItem).getEvent_rule());
                                bundle.putString("image", data.get(currentItem).getEvent_image());
                                bundle.putString("shopUrl", data.get(currentItem).getEvent_shopurl());
                                bundle.putString("giftTotal", data.get(currentItem).getEvent_giftTotal());
                                bundle.putString("eventInte", data.get(currentItem).getEvent_eventInte());
                                bundle.putString("type", data.get(currentItem).getEvent_type());

                                if (intent != null) {
                                    intent.putExtras(bundle);
                                    UiUtils.startActivity(intent);
                                }

                            }
                            // After any up or cancel, the 3-second chain starts again, whether or
                            // not a screen was opened.
                            mHandler.sendEmptyMessageDelayed(0, 3000);

                        }
                        break;
                }

                // Returning false lets the ViewPager still receive the gesture and page on swipes.
                return false;
            }
        });
        // The 3-second chain stops when the pager leaves the window, as when its screen is closed,
        // and starts again when the pager is back.
        mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    // Clearing before posting keeps one pending message, so reattaching never runs
                    // two chains at once.
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }

            public void onViewDetachedFromWindow(View v) {
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);
            }
        });

    }


    //显示活动数据的方法
    public void show() {

        // show needs data to be set and non-empty, which ImgData checks before calling it.
        pointarr = new ImageView[data.size()];

        //根据集合的大小指示当前页面,分配页数
        int PageCount = (int) Math.ceil(data.size());
        //初始化小点
        pageControlImage = new PageControl(UiUtils.getContext(), (LinearLayout) pointgroupImage, PageCount);
        //当滑动到哪个位置 表示小圆点的选中状态也跟着变
        mViewPager.setOnPageChangeListener(new myLidtener(pageControlImage));
        //ViewPager的适配器，存在viewpager页面中的数据加载（参数1：上下文，参数2：活动数据集合）
        Eventadapter = new EventAdapter(UiUtils.getContext(), data);
        //将数据适配器设置进去viewpager中
        mViewPager.setAdapter(Eventadapter);
        // A new adapter may reset the page without onPageSelected.
        currentItem = mViewPager.getCurrentItem();
        //线程的启动用于自动播放多个图片
        if (mHandler == null) {
            // Created only once, so a later show keeps the running chain, which reads the new data
            // size on its next tick. new Handler() binds to the calling thread's looper, so show
            // must run on a thread that has one, such as the main thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    //获取当前正在展示的页数
                    currentItem = mViewPager.getCurrentItem();
                    //当前显示小于图片总共数量的时候，数量就自增后再对当前播放的View进行切换
                    if (currentItem < data.size() - 1) {
                        // With 4 events, pages 0 to 2 step forward and page 3 wraps back to 0.
                        currentItem++;
                    } else {
                        currentItem = 0;
                    }
                    mViewPager.setCurrentItem(currentItem);
                    //3秒后切换到下一张
                    mHandler.sendEmptyMessageDelayed(0, 3000);


                }
            };
            //3秒后切换到下一张
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }


    //滑动广告轮播 页面切换监听器
    public class myLidtener implements ViewPager.OnPageChangeListener {
        //小圆点控制器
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
     * The list is stored by reference; like BaseBanner.ImgData, an empty list shows nothing, so
     * touches stay ignored.
     */
    public void ImgData(List<EventInfo> result) {
        //保存服务器发送过来的数据集合
        data = result;

        //显示数据
        if (result.size() > 0)
            show();
    }


}
