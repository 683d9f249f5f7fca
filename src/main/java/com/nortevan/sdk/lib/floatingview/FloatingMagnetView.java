/*
 * Makes a view the user drags around the screen; on release it snaps to the nearer side edge, and
 * it fades out after staying idle. On a press it records where the drag started and cancels
 * pending work. A move repositions it and tests it against a hide zone at the bottom. A release
 * either removes it through the shared FloatingView or animates it to an edge. A main-looper
 * handler posts the delayed left or right hide animation, which subclasses finish in onEndHide. As
 * a sensor listener it tracks roll and, on a large flip, restores the view at a fixed position.
 */
package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.lib.floatingview.utils.ScreenUtils;

public class FloatingMagnetView extends FrameLayout implements SensorEventListener {
    public static final int MARGIN_EDGE = 0;
    /**
     * Largest left X the view may take: the parent width minus the view width once updateSize
     * runs. In init the view width is still 0, so it starts as the full screen width.
     */
    protected int mScreenWidth;
    private int mScreenHeight;
    private float mOriginalX;
    private float mOriginalY;
    private float mOriginalRawX;
    private float mOriginalRawY;
    private float mTouchStartX;
    private float mTouchStartY;
    private boolean isNearestLeft = true;
    protected MoveAnimator mMoveAnimator;
    /**
     * Always 0 here; it is the top bound when clamping Y during a drag.
     */
    private int mStatusBarHeight;
    private long mLastTouchDownTime;
    /**
     * Milliseconds after ACTION_DOWN during which a release counts as a click and a move skips the
     * hide-zone test.
     */
    private static final int TOUCH_TIME_THRESHOLD = 150;
    private MagnetViewListener mMagnetViewListener;
    /**
     * Comes from GoatApi.mActivity, not from the constructor's context. init uses it for the
     * sensor service and the hide-zone size, so it must be set before construction.
     */
    private Context mContext = GoatApi.mActivity;
    private FloatingHideView mFloatingHideView;
    private FloatingView mFloatingView;
    /**
     * Set while the dragged view overlaps the hide zone. ACTION_UP reads it to remove the view
     * instead of snapping it.
     */
    private boolean isMoveComeHide = false;
    private float mNowX;
    private float mNowY;
    /**
     * Drag position in screen pixels below the status bar, clamped by viewMoveRestrict. It is used
     * for the hide-zone test and the side snap after release.
     */
    private int floatPositionX;
    private int floatPositionY;
    /**
     * Top-left corner of the hide zone: x 0, and y above the bottom edge by the hide view's layout
     * height.
     */
    private int mViewHideX;
    private int mViewHideY;
    /**
     * Pixel distance on either axis beyond which a press counts as having moved.
     */
    private final int MOVE_DISTANCE = 20;
    /**
     * Y saved on rotating to landscape, which moveToEdge restores on return to portrait; 0 means
     * nothing is saved.
     */
    private float mPortraitY;
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private Sensor magneticSensor;
    private     float[] gravity;
    private     float[] r;
    private     float[] values;
    private    float[] geomagnetic;

    private static final String TAG = "FLOAT_SENSOR";
    /**
     * Delay in ms between viewAnima and the start of the hide animation.
     */
    protected static final int HEDE_FLOAT_VIEW_TIME = 1500;
    /**
     * 333 marks that no start angle is set yet; roll stays within -180..180, so it never takes
     * this value.
     */
    double startDegree = 333;
    /**
     * Signed change in roll from the start angle with the largest magnitude seen so far.
     */
    double endDegree;
    /**
     * Time of the last angle check. It starts at 0, so the first sample passes the 80 ms gate.
     */
    private long timeMillis;
    protected static final int MES_ANIMA_LEFT = 0;
    protected static final int MES_ANIMA_RIGHT = 1;
    protected static final int VIEW_GONE = 2;
    protected static final int VIEW_Transparent = 3;
    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
    }

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {

        mScreenWidth = ScreenUtils.getScreenWidth(getContext()) - getWidth();
        mScreenHeight = ScreenUtils.getScreenHeight(getContext());
        mMoveAnimator = new MoveAnimator();
        mStatusBarHeight = 0;
        setClickable(true);
        mFloatingView = FloatingView.get();
        mFloatingHideView = mFloatingView.getFloatWindowHideView();
        mViewHideX = 0;
        mViewHideY = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusHeight(mContext)
                - mFloatingHideView.getLayoutParams().height;
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);// 地磁场传感器
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速度传感器
         // Buffers for getRotationMatrix and getOrientation: vectors of three values and a 3x3
         // matrix of nine values.
         gravity = new float[3];
         r = new float[9];
         geomagnetic = new float[3];
         values = new float[3];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return false;
        mNowX = event.getRawX();
        // Subtracting the status bar puts the finger in the same coordinate frame as mViewHideY.
        mNowY = event.getRawY() - ScreenUtils.getStatusHeight(mContext);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                isMoveComeHide = false;
                changeOriginalTouchParams(event);
                // Re-reads the bounds from the parent on each press, so any snap uses the current
                // parent size.
                updateSize();
                // Two calls are needed: the animator posts on its own handler, while removeRunable
                // drops pending hide runnables and queued animation messages on this view's
                // handler.
                mMoveAnimator.stop();
                removeRunable();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                mFloatingHideView.setVisibility(GONE);
                /* 处理浮窗拖动到指定位置后的显示逻辑 */
                if (isMoveComeHide) {
                    // The IS_HIDE_FLOAT_VIEW flag, written by the reminder's hide button, decides
                    // between showing the reminder and re-enabling the flip gesture at once.
                    // Returning here skips the edge snap.
                    mFloatingView.removeMainView();
                    SharedPreferences preferences
                            = mContext.getSharedPreferences("GOAT_FLOAT_VIEW", Context.MODE_PRIVATE);
                    boolean ishide = preferences.getBoolean("IS_HIDE_FLOAT_VIEW", false);
                    if(!ishide){
                        mFloatingView.createRemindWindow();
                    }else{
                        mFloatingView.stopTurnOver = false;
                    }
                    return true;
                }
                /* 处理浮窗拖动是否游离了指定的距离 */
                if (mTouchStartY - event.getY() > MOVE_DISTANCE || mTouchStartY - event.getY() < -MOVE_DISTANCE) {
                    // A press that moved more than 20 px on either axis, in view-local
                    // coordinates, zeroes the stored grab offset.
                    mTouchStartX = mTouchStartY = 0;
                } else if (mTouchStartX - event.getX() > MOVE_DISTANCE || mTouchStartX - event.getX() < -MOVE_DISTANCE) {
                    mTouchStartX = mTouchStartY = 0;
                }

                /*处理拖动后正常的显示逻辑*/
                clearPortraitY();
                // A short tap also runs the snap animation, before the listener gets onClick.
                moveToEdge();
                // A click means a release within 150 ms of the press, whatever the distance moved.
                if (isOnClickEvent()) {
                    dealClickEvent();
                }
                // Snaps the tracked drag X to one side. With mScreenWidth 1000 and floatPositionX
                // 400, 500 > 400 gives 0; at 600 it becomes 1000 minus 48 dp.
                if (mScreenWidth / 2 > floatPositionX) {
                    floatPositionX = 0;
                } else {
                    floatPositionX = mScreenWidth - ScreenUtils.dip2px(mContext, 48);
                }
                break;
        }
        return true;
    }

    protected void dealClickEvent() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onClick(this);
        }
    }

    protected boolean isOnClickEvent() {
        return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
    }

    private void updateViewPosition(MotionEvent event) {
        // X follows the finger by the raw change since the press and is not clamped. Y stays
        // between mStatusBarHeight and mScreenHeight minus the view height.
        setX(mOriginalX + event.getRawX() - mOriginalRawX);
        float moveY = mOriginalY + event.getRawY() - mOriginalRawY;
        if (moveY < mStatusBarHeight) {
            moveY = mStatusBarHeight;
        }
        if (moveY > mScreenHeight - this.getHeight()) {
            moveY = mScreenHeight - this.getHeight();
        }
        setY(moveY);
        // Within the click window the view moves, but the hide zone is neither shown nor tested.
        if (isOnClickEvent()) {
            return;
        }

        /* 浮窗拖动显示隐藏区域 */
        updateViewPosition();
        if(mFloatingHideView.getVisibility() == GONE) {
            mFloatingHideView.setVisibility(VISIBLE);
        }
        // The hide zone spans the full screen width. The floating view is tested at
        // floatPositionX/Y with its 48 dp size.
        if (isCollsionWithRect(mViewHideX, mViewHideY, ScreenUtils.getScreenWidth(mContext),
                mFloatingHideView.getHeight(), floatPositionX, floatPositionY,
                ScreenUtils.dip2px(mContext, 48), ScreenUtils.dip2px(mContext, 48))) {
            isMoveComeHide = true;
            mFloatingHideView.updateHideView(true);
        } else {
            isMoveComeHide = false;
            mFloatingHideView.updateHideView(false);
        }
    }

    private void changeOriginalTouchParams(MotionEvent event) {
        // Captured on each press; every later move is an offset from these.
        mOriginalX = getX();
        mOriginalY = getY();
        mOriginalRawX = event.getRawX();
        mOriginalRawY = event.getRawY();
        mLastTouchDownTime = System.currentTimeMillis();
    }

    protected void updateSize() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // Subtracting the view width makes mScreenWidth the X that puts the view against the
            // right edge.
            mScreenWidth = parent.getWidth() - getWidth();
            mScreenHeight = parent.getHeight();
        }
    }

    public void moveToEdge() {
        moveToEdge(isNearestLeft(), Utils.isScreenLandscape(mContext));
    }

    /**
     * Animates X to 0 or to mScreenWidth. In portrait, a Y saved by markPortraitY replaces the
     * current Y and is then cleared. The target Y is clamped to 0..mScreenHeight minus the view
     * height, so with 2000 and 150 a saved 1900 lands at 1850.
     */
    public void moveToEdge(boolean isLeft, boolean isLandscape) {
        float moveX;
        //靠近左边
        if (isLeft) {
            moveX = MARGIN_EDGE;
        }
        //靠近右边
        else {
            moveX = mScreenWidth + MARGIN_EDGE;
        }

        //获取当前的Y
        float moveY = getY();
        //不是横屏 && 设置过top
        if (!isLandscape && mPortraitY != 0) {
            //moveY回到原来记录的值
            moveY = mPortraitY;
            //清除Top设置
            clearPortraitY();
        }

        //移动到计算好的x/y的位置
        mMoveAnimator.start(moveX, Math.min(Math.max(0, moveY), mScreenHeight - getHeight()));
    }

    private void clearPortraitY() {
        mPortraitY = 0;
    }

    /**
     * Also caches the answer in isNearestLeft, which onConfigurationChanged reuses. With
     * mScreenWidth 1000, x 499 is left and x 500 is right.
     */
    protected boolean isNearestLeft() {
        int middle = mScreenWidth / 2;
        isNearestLeft = getX() < middle;
        return isNearestLeft;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onRemove() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }


    /**
     * Each animator frame passes through here, so GoatApi.floatX and floatY hold the latest
     * animated position that setPosition reads back.
     */
    private void move(float deltaX, float deltaY) {
        float x = getX() + deltaX;
        float y = getY() + deltaY;
        setX(x);
        setY(y);
        GoatApi.floatX = x;
        GoatApi.floatY = y;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Does nothing while detached. In landscape the current Y is saved. Resizing and snapping
        // are posted to the parent so they run after this callback, using the side cached by the
        // last isNearestLeft call.
        if (getParent() != null) {
            final boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            markPortraitY(isLandscape);
            ((ViewGroup) getParent()).post(new Runnable() {
                @Override
                public void run() {
                    updateSize();
                    moveToEdge(isNearestLeft, isLandscape);
                }
            });
        }
    }

    private void markPortraitY(boolean isLandscape) {
        if (isLandscape) {
            mPortraitY = getY();
        }
    }

    protected void viewAnima(){
        // A new call replaces the hide still pending, so the hide animation starts once.
        handler.removeCallbacks(myRunnableLeft);
        handler.removeCallbacks(myRunnableRigth);
        // Picks the hide animation for the current side; it reaches handleMessage as a message
        // after 1500 ms.
        if (isNearestLeft()) {
            handler.postDelayed(myRunnableLeft, HEDE_FLOAT_VIEW_TIME);
        }else{
            handler.postDelayed(myRunnableRigth, HEDE_FLOAT_VIEW_TIME);

        }
    }

    protected Runnable runnableViewGone =new Runnable() {
        @Override
        public void run() {
            Message message=handler.obtainMessage();
            message.what=VIEW_GONE;
            handler.sendMessage(message);
        }
    };

    protected Runnable runnableTransparent=new Runnable() {
        @Override
        public void run() {
            Message message=handler.obtainMessage();
            message.what=VIEW_Transparent;
            handler.sendMessage(message);
        }

    };

    /**
     * Eases the view toward a target over about 400 ms, one step per posted run on the main
     * looper.
     */
    protected class MoveAnimator implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        /**
         * Overwrites the target, restarts the 400 ms clock and queues a frame.
         */
        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Stops stepping once the view tree is detached.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Each frame covers progress times the remaining distance. At 100 ms progress is 0.25,
            // so with 400 px left it moves 100. From 400 ms on, progress is 1 and the view lands
            // exactly on the target.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            move(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
                // Every unfinished frame schedules the delayed hide again, in place of the one
                // before. ACTION_DOWN clears it.
                viewAnima();
            }
        }

        /**
         * Removes queued frames only; the target is kept.
         */
        private void stop() {
            handler.removeCallbacks(this);
        }
    }

    /**
     * Sends MES_ANIMA_LEFT through handler, which then plays the left hide animation.
     */
    protected Runnable myRunnableLeft = new Runnable() {
        public void run() {
            Message message=handler.obtainMessage();
            message.what=MES_ANIMA_LEFT;
            handler.sendMessage(message);
        }
    };

    protected Runnable myRunnableRigth = new Runnable() {
        public void run() {
            Message message=handler.obtainMessage();
            message.what=MES_ANIMA_RIGHT ;
            handler.sendMessage(message);
        }
    };

    /* 动画 */
    protected Animation animationleft;
    protected Animation animationright;
    private void removeRunable(){
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Main-looper handler shared by the hide runnables; removeRunable clears everything on it.
     * Each animation is loaded once by resource name, and setFillAfter keeps its end state until
     * clearAnimation or another animation replaces it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MES_ANIMA_LEFT:
                    if(animationleft == null){
                        int animRsId=Resource.getAnim(mContext,"goat_anim_float_view_left");
                        animationleft = AnimationUtils.loadAnimation(getContext(),animRsId);
                        animationleft.setFillAfter(true);
                    }
                    FloatingMagnetView.this.startAnimation(animationleft);
                    animationleft.setAnimationListener(ainimaLeft);
                    break;
                case MES_ANIMA_RIGHT:
                    if(animationright == null){
                        int animRsId = Resource.getAnim(mContext,"goat_anim_float_view_right");
                        animationright = AnimationUtils.loadAnimation(getContext(),animRsId);
                        animationright.setFillAfter(true);
                    }
                    FloatingMagnetView.this.startAnimation(animationright);
                    animationright.setAnimationListener(ainimaRigth);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both listeners call onEndHide when a hide animation finishes, so a subclass can react.
     */
    protected  Animation.AnimationListener ainimaLeft = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onEndHide();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    protected   Animation.AnimationListener ainimaRigth = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onEndHide();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    protected  void onEndHide(){
    }


    private void updateViewPosition(){
        // The finger position minus the grab offset inside the view gives the view's top-left
        // corner. For example, a finger at 500,800 grabbing at 20,30 gives 480,770.
        floatPositionX =(int)( mNowX -mTouchStartX);
        floatPositionY = (int)(mNowY -mTouchStartY);
        viewMoveRestrict();
    }

    private void viewMoveRestrict(){
        // Clamps using a fixed 48 dp size, not the measured one: X into 0..mScreenWidth minus 48
        // dp, and Y into 0..screen height minus 48 dp.
        if (floatPositionX > mScreenWidth - ScreenUtils.dip2px(mContext,48)) {
            floatPositionX = mScreenWidth - ScreenUtils.dip2px(mContext,48);
        } else if (floatPositionX <= 0) {
            floatPositionX = 0;
        }
        if (floatPositionY > ScreenUtils.getScreenHeight(mContext)
                - ScreenUtils.dip2px(mContext,48)) {
            floatPositionY =  ScreenUtils.getScreenHeight(mContext)
                    - ScreenUtils.dip2px(mContext,48);
        } else if (floatPositionY <= 0) {
            floatPositionY = 0;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor events are ignored while stopTurnOver is set. The flip handler sets it; the
        // reminder's hide button, or a drop with the hide preference on, clears it.
        if(mFloatingView.stopTurnOver) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // Angles are computed only on accelerometer events, using the latest magnetic reading.
            geomagnetic = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values;
            getOritation();
        }
    }
    /**
     * getOrientation fills azimuth, pitch and roll in radians. rollDegree is the roll, in -180..180.
     */
    public void getOritation() {
        SensorManager.getRotationMatrix(r, null, gravity, geomagnetic);
        SensorManager.getOrientation(r, values);

        double azimuthDegree = Math.toDegrees(values[0]);
        double pitchDegree = Math.toDegrees(values[1]);
        double rollDegree = Math.toDegrees(values[2]);
        //初次计算时将当前角度赋值给初始角度
        if (startDegree==333) {
            startDegree = rollDegree;
            Log.i(TAG, "初始角度=" + startDegree);
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - timeMillis >= 80) {//时间间隔超过80毫秒后开始计算角度变化值
            timeMillis = currentTime;
            double dis = Math.abs(rollDegree - startDegree);
            //先记录方向，然后判断是否达到临界值
            if (dis > Math.abs(endDegree)) {
                // Keeps the sign, so a roll from 10 to 170 degrees records +160, and from 10 to
                // -170 records -180.
                endDegree = rollDegree - startDegree;
            }
            // Fires only when the current change exceeds 70 and the peak reaches 150 degrees. From
            // a start of 10, after peaking at 160, a return to 50 gives 40 and does not fire.
            if (dis > 70 && Math.abs(endDegree) >= 150) {
                if(!mFloatingView.stopTurnOver) {
                    mFloatingView.stopTurnOver = true;
                    //到达极限角度
                    Log.i(TAG, "命中=" + endDegree);
                    // Clears tracking, so once sensor handling is re-enabled the next flip is
                    // measured from a fresh start angle.
                    startDegree = 333;
                    endDegree = 0;
                    timeMillis = 0;
                    //重置悬浮球位置
                    GoatApi.floatX = 0;
                    GoatApi.floatY = 60;
                    mFloatingView.add();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Roll needs both sensors registered; unregister removes this listener from every sensor.
     */
    public void registerSensorEventListener(){
        if (sensorManager != null) {
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterSensorEventListener(){
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Jumps to the stored position and starts the animator toward that same point. Every step is
     * 0, but the frames still re-arm the delayed hide.
     */
    public void setPosition() {
        setX(GoatApi.floatX);
        setY(GoatApi.floatY);
        mMoveAnimator.start(GoatApi.floatX,GoatApi.floatY);
    }

    /**
    * 判断浮窗是否与隐藏区域区域碰撞，
     * @param ax1 隐藏区域的x
     * @param ay1 隐藏区域的y
     * @param aw1 隐藏区域的宽
     * @param ah1 隐藏区域的高
     * @param ax2 浮窗的x
     * @param ay2 浮窗的y
     * @param aw2 浮窗的宽
     * @param ah2 浮窗的高
     * @return 是否碰撞
    * */
    public boolean isCollsionWithRect(int ax1, int ay1, int aw1, int ah1, int ax2, int ay2, int aw2, int ah2) {
        // Overlap test for rectangles aligned to the axes. The zone is rejected if it lies fully
        // right of, left of, below or above the view, and touching edges count as no overlap. For
        // a zone at y 1000 with height 200 and a view at y 950 with height 144, 1000 < 1094, so
        // they collide.
        if (ax1 >= ax2 && ax1 >= aw2 + ax2) return false;
        if (ax1 <= ax2 && ax1 + aw1 <= ax2) return false;
        if (ay1 >= ay2 && ay1 >= ah2 + ay2) return false;
        return ay1 > ay2 || ay1 + ah1 > ay2;
    }


}
