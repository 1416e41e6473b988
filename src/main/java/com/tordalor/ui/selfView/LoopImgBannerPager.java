/*
 * Shows a looping image banner. setBannerLoop builds one page per banner, or two pages per banner
 * when there is more than one, and loads each cover URL through Fresco. notifyDataSetChanged
 * rebuilds the indicator dots, starts or stops the auto-scroll and resets the pager to page 0. A
 * LoopTask thread sends a handler message every 5 seconds to move one page forward. The
 * page-change listener updates the selected dot and, when scrolling settles on the first or last
 * page, jumps without animation into the other half. A touch parks the thread on controller until
 * the finger lifts, and a tap reports the banner index through OnSingleTouchListener.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.fresco.MyControllerListener;
import com.tordalor.net.parse.BannerInfo.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class LoopImgBannerPager extends FrameLayout {
    /**
     * Monitor shared by LoopTask, which waits on it while a touch is in progress, and by startLoop,
     * the touch listener and the idle-scroll callback, which notify it.
     */
    public final String controller="LOCK";
    ViewPager viewPager;
    LinearLayout instruction;
    ImageView[] instructions;
    /**
     * Page index last passed to setInstruction, ranging up to 2 * pagerSize - 1 rather than a
     * banner index; the handler advances from it and the idle-scroll check compares it with the
     * edge pages.
     */
    int currentIndex;

    OnSingleTouchListener onSingleTouchListener;
    Context context;

    /**
     * 数据
     */
    public List<View> bannerViews=new ArrayList<>();

    int pagerSize;//banner实际数量
    int instructionSize;//小点数量
    LoopTask loopTask;
    int newIndex;
    /**
     * downP holds the ACTION_DOWN position and curP the latest event position; the two are
     * compared on ACTION_UP to tell a tap from a swipe.
     */
    PointF downP = new PointF();
    PointF curP = new PointF();

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view, so the
     * page change requested by LoopTask's messages runs on that thread, not on the worker thread.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            // Advances from currentIndex rather than from viewPager.getCurrentItem(); e.g. with 3
            // banners on page 2 it animates to page 3, which is the second copy of banner 0.
            newIndex = currentIndex+1;
            Log.i("LoopImgBannerPager", "newIndex="+newIndex );
            viewPager.setCurrentItem(newIndex,true);
        };
    };

    public LoopImgBannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }
    public LoopImgBannerPager(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.infinite_loop, this);
        viewPager = (ViewPager) view.findViewById(R.id.infinite_viewpager);

        // Element [0] is used as the width and [1] as the height; setBannerLoop derives each
        // image's aspect ratio from the same pair.
        int[] imgWidthHeight = CommonUtils.getImgWidthHeight();
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.width=imgWidthHeight[0];
        layoutParams.height=imgWidthHeight[1];
        viewPager.setLayoutParams(layoutParams);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener(touchListener);
        instruction = (LinearLayout)view.findViewById(R.id.lotteryNameInstruction);
        if(pagerAdapter==null){
            pagerAdapter=new MyPagerAdapter(bannerViews);
            viewPager.setAdapter(pagerAdapter);
        }
        // bannerViews is still empty here, so setList returns early; the adapter already holds
        // this same list from its constructor.
        pagerAdapter.setList(bannerViews);

    }

    /**
     * The view is inflated with a null root because the adapter adds it to the pager in
     * instantiateItem.
     */
    private View getItemView(){
        View view = LayoutInflater.from(context).inflate(R.layout.loop_banner_item, null);
        ProgressBar progress=(ProgressBar) view.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        progress.setProgress(0);
        return view;

    }

    /**
     * With n > 1 banners this builds 2n pages, where page i shows banner i % n; e.g. 3 banners
     * give pages 0..5 showing 0,1,2,0,1,2. Because bannerViews is cleared first, each call
     * inflates a new view per page and keeps its URL as the tag. An empty list gives no pages and
     * no dots.
     */
    public void setBannerLoop(ArrayList<BannerInfo> bannerInfos){
        bannerViews.clear();
        pagerSize = bannerInfos.size();
        instructionSize = pagerSize;

        int count=pagerSize==1?1:pagerSize*2;
        for(int i=0;i<count;i++){
            String url="";
            if(bannerInfos.size()==1){
                url=bannerInfos.get(0).cover;
            }else{
                BannerInfo info=bannerInfos.get(i%pagerSize);
                url=info.cover;
            }
            View view;
            if(i<bannerViews.size()){
                view=bannerViews.get(i);
            }else{
                view=getItemView();
                bannerViews.add(view);
            }
            view.setTag(url);
        }
        // The adapter refresh, dots, loop state and position reset come before the second pass,
        // which then attaches a Fresco controller to each page's image view.
        notifyDataSetChanged();
        for(int i=0;i<count;i++){
            View view=bannerViews.get(i);
            String url=(String)view.getTag();
            SimpleDraweeView netImageView = (SimpleDraweeView) view.findViewById(R.id.image);
            // Tags that are not http or https URLs get no controller, so that page shows no image
            // from this call.
            if(URLUtil.isNetworkUrl(url)){
                Uri uri = Uri.parse(url);
                int[] imgWidthHeight = CommonUtils.getImgWidthHeight();
                netImageView.setAspectRatio(imgWidthHeight[0]*1.0f/imgWidthHeight[1]);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
                // setOldController passes the view's current controller to the builder so Fresco
                // can reuse it rather than allocate a new one.
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(netImageView.getController())
                    .setControllerListener(new MyControllerListener(url, netImageView))
                    .build();
                GenericDraweeHierarchy hierarchy= HierarchyFactory.getGenericDraweeHierarchy(context);
                netImageView.setHierarchy(hierarchy);
                netImageView.setController(controller);
            }

        }
    }

    /**
     * pagerSize 1 stops the loop. Any other size calls startLoop, which does nothing when
     * pagerSize is 0.
     */
    public void notifyDataSetChanged(){
        if(loopTask!=null){
            // Outside a touch, this interrupt only restarts LoopTask's 5-second sleep, so the
            // countdown begins again with the new data.
            loopTask.interrupt();
        }
        instruction.removeAllViews();
        createDot(instructionSize);


        if(pagerSize!=1){
            startLoop();
        }else{
            stopLooper();
        }
        pagerAdapter.notifyDataSetChanged();
        // setInstruction is called directly because setCurrentItem to the page already shown fires
        // no onPageSelected.
        currentIndex=0;
        viewPager.setCurrentItem(currentIndex,false);
        setInstruction(currentIndex);
    }



    /**
     * Adds one selector dot per banner with 5 dp of horizontal padding; the caller removes the
     * previous dot views first.
     */
    public void createDot(int pagerSize){
        instructions=new ImageView[pagerSize];
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for(int i=0;i<pagerSize;i++){
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.banner_indicate_selector));
            imageView.setPadding(AppInfoUtils.get().convertDip2Px(5),0,AppInfoUtils.get().convertDip2Px(5), 0);
            imageView.setSelected(false);
            instructions[i]=imageView;
            instruction.addView(imageView,params);
        }
    }

    /**
     * position is a page index and is folded onto the dots; e.g. 3 banners on page 4 select dot 1.
     * The position is also stored in currentIndex.
     */
    public void setInstruction(int position){
        if(instructions==null||instructionSize==0){
            return;
        }
        for (int i = 0; i < instructionSize; i++) {//小点
            instructions[i].setSelected(false);
        }
        instructions[position % instructionSize].setSelected(true);
        currentIndex = position;
    }
    
    public void startLoop(){
        if(pagerSize>0){
            // looping is set before the thread starts so the while condition in LoopTask.run holds
            // on its first check.
            looping=true;
            if(loopTask==null){
                loopTask=new LoopTask();
                loopTask.start();
            }else{
                // notify wakes the thread only if it is parked in controller.wait(); while it
                // sleeps, the call has no effect.
                synchronized (controller) {
                    controller.notify();
                }
                Log.i("InfiniteLooper", loopTask.getState().toString());

            }
        }

    }

    /**
     * Clearing looping ends LoopTask.run once the interrupt breaks its sleep. A later startLoop
     * creates a new thread.
     */
    public void stopLooper(){
        if(loopTask!=null){
            System.out.println("stop");
            looping=false;
            loopTask.interrupt();
            loopTask=null;
        }
    }
    private boolean isImageMove=false;
    OnTouchListener touchListener=new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v==viewPager){
                curP.x = event.getX();
                curP.y = event.getY();
                // A press interrupts LoopTask, and because isImageMove is set, the thread waits
                // until the finger is lifted.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    downP.x = event.getX();
                    downP.y = event.getY();
                    isImageMove=true;
                    if(loopTask!=null)loopTask.interrupt();

                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    /**只有在手指没有明显移动的情况下才进行图片跳转操作**/
                    if(downP.x<curP.x+10&&downP.x>curP.x-10&&
                            downP.y<curP.y+10&&downP.y>curP.y-10
                            ){
                        //此处实现跳转哟,当前元素为 viewPager.getCurrentItem()%pagerSize
                        if(onSingleTouchListener!=null&&pagerSize>0)onSingleTouchListener.onSingleTouch(viewPager.getCurrentItem()%pagerSize);
                    }
                }
                // A release or cancel ends the touch and wakes the LoopTask parked by the press: a
                // touch that started no drag (a tap) brings no idle scroll state to do it.
                if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
                    isImageMove=false;
                    synchronized (controller) {
                        controller.notify();
                    }
                }
            }
            // Returning false lets the ViewPager still receive the event and handle the swipe
            // itself.
            return false;
        }
    };
    /**
     * Condition of LoopTask's while loop; stopLooper clears it so the thread exits after its next
     * interrupt.
     */
    private boolean looping=false;
    /**
     * Sleeps 5 s, then asks the handler for the next page. An interrupt during a touch parks the
     * thread on controller until the touch ends; any other interrupt just starts a new sleep.
     */
    class LoopTask extends Thread{
        @Override
        public void run() {
            while(looping){
                try {
                    Thread.sleep(5000);
                    // An interrupt during the sleep skips this send, so an interrupted cycle never
                    // changes the page.
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    Log.i("LoopImgBanner","InterruptedException");
                    // isImageMove is set by ACTION_DOWN. The wait lasts until a notify from touch
                    // up or cancel, the idle scroll state, or startLoop.
                    if(isImageMove){
                        try {
                            synchronized (controller) {
                                controller.wait();
                            }
                        } catch (InterruptedException e1) {
                            // An interrupt while waiting is only printed, and the loop goes back
                            // to sleeping if looping is still true.
                            e1.printStackTrace();
                        }
                    }
                }

            }

        }
    }


    MyPagerAdapter pagerAdapter;
    class MyPagerAdapter extends PagerAdapter{
        /**
         * After construction this is the same bannerViews list the view fills, so getCount follows
         * setBannerLoop's changes.
         */
        List<View> list=new ArrayList<>();
        public MyPagerAdapter(List<View> list){
            this.list=list;
        }
        public void setList(List<View> list){
            // A null or empty list is ignored, and the adapter keeps its previous list.
            if(list==null||list.size()==0){
                return;
            }
            this.list=list;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public float getItemPageWidth(int position) {
            View view = list.get(position);
            return view.getWidth( );
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The modulo keeps the index inside the list for any position the pager passes.
            container.removeView(list.get(position%list.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(list.get(position%list.size()));
            return list.get(position);
        }

        /**
         * 每次刷新数据时都让所有页面重新创建
         * */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-instantiate every page on
            // notifyDataSetChanged, so new views from setBannerLoop replace the old ones.
            return POSITION_NONE;
        }
    }

    /**
     * pos is a banner index from 0 to pagerSize - 1, taken as the current page modulo pagerSize.
     */
    public static interface OnSingleTouchListener {
        public void onSingleTouch(int pos);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }


    public ViewPager getViewPager() {
        return viewPager;
    }




    ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        /***
         @param state   The new scroll state.
         @see ViewPager#SCROLL_STATE_IDLE
         @see ViewPager#SCROLL_STATE_DRAGGING
         @see ViewPager#SCROLL_STATE_SETTLING
         */
        @Override
        public void onPageScrollStateChanged(int state) {//覆盖onPageScrollStateChanged方法，当手指拨动图片时会首先调用此方法
            Log.i("LoopImgBannerPager", "onPageScrollStateChanged="+state);
            // Once settled, the first and last pages jump without
            // animation to the copy of the same banner in the other half, e.g. with 3 banners page
            // 5 goes to 2 and page 0 to 3. This lets scrolling continue in both directions.
            if(state==ViewPager.SCROLL_STATE_IDLE){
                if(currentIndex==pagerSize*2-1){
                    viewPager.setCurrentItem(pagerSize-1,false);
                }else if(currentIndex==0){
                    viewPager.setCurrentItem(pagerSize,false);
                }
                // Wakes the LoopTask parked by a drag once the pager has settled, then ends the
                // touch state.
                if(isImageMove){
                    synchronized (controller) {
                        controller.notify();
                    }

                }
                isImageMove=false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // setInstruction also updates currentIndex, so the idle check above sees the page just
            // selected.
            setInstruction(position);
        }
    };



}
