/*
 * A ListView that lets the user reorder rows by dragging a handle inside each row. A press on a
 * row's handle view (set with setDragViewId), right of the handle's left edge, snapshots the row
 * to a bitmap and shows it in a separate window. Move events then slide that image, swap rows
 * through the adapter chosen by adapter_type, and scroll the list near its edges. Release or
 * cancel removes the image and fires the end callback. dragPosition, the two offsets and srcY are
 * shared by the touch handlers, and the down event must set them before any move is handled.
 */
package com.example.phone.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.phone.adapter.Add_Table_Meua_Adapter;
import com.example.phone.adapter.Client_Msg_Adapter;
import com.example.phone.adapter.Client_Table_Adapter;
import com.example.phone.adapter.Edit_Table_Adapter;
import com.example.phone.adapter.Follow_Msg_Adapter;

public class Table_DragListView extends ListView {

    /**
     * Selects both the adapter class cast in onChange and the lower drag bound in onDrag: 1 means
     * the adapter is set directly, while 2 to 5 mean it is wrapped in a HeaderViewListAdapter.
     */
    private int adapter_type=1;  //适配器类型,决定拖动时通知哪个适配器
    private WindowManager windowManager;//windowManager
    private WindowManager.LayoutParams windowParams;//item镜像的布局参数

    private int dragPosition;//正在拖动的item的position
    private int offsetScreenTop;//相对于屏幕的y坐标
    private int offsetViewTop;//相对于整个list的y坐标

    private ImageView dragImageView;//item镜像

    private int dragViewId;//拖动item的id

    public void setDragViewId(int dragViewId) {
        this.dragViewId = dragViewId;
    }

    public Table_DragListView(Context context) {
        super(context);
    }


    public Table_DragListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void refre_Adapter(int i){
        adapter_type=i;
    }


    /**
     * intercept event while pressed move over the drag view
     *即给DragListView设置了dragViewId的id的View上对ACTION_DOWN事件进行了处理
     * 只有点击了此View才能拖动item项
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            int rawY = (int)ev.getRawY();
            //根据坐标点获取Postion
            dragPosition = pointToPosition(x, y);
            if(dragPosition == INVALID_POSITION)
                return super.onInterceptTouchEvent(ev);
            // The child index is taken relative to the first visible row, since getChildAt only
            // covers rows on screen.
            ViewGroup item = (ViewGroup)getChildAt(dragPosition - getFirstVisiblePosition());
            // The raw screen y minus the list-local y is where the list's top sits on screen; for
            // example, rawY 500 and y 200 give 300.
            offsetScreenTop = rawY - y;
            // How far below the row's top the finger pressed, so the image keeps the same grip
            // point as the finger moves.
            offsetViewTop = y - item.getTop();
            View dragger = item.findViewById(dragViewId);
            // Dragging starts only when the row holds a visible handle view and the press x is
            // past the handle's left edge; otherwise no image is made and the event passes on
            // unchanged.
            if (dragger != null && dragger.getVisibility() == View.VISIBLE) {
                if (dragger != null && x > dragger.getLeft()) {
                    item.setDrawingCacheEnabled(true);
                    // The cache is copied into a new bitmap so the snapshot outlives the cache
                    // being turned off on the next line.
                    Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
                    item.setDrawingCacheEnabled(false);
                    startDrag(bm, y);
                }
            }

        }
        // Every path defers to ListView, so this handler never claims the gesture itself; the drag
        // is driven from onTouchEvent once dragImageView is set.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * ontouch handle drag event
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While an image is showing, every event is consumed here and none reaches ListView's own
        // scrolling.
        if (dragImageView != null) {
            int y = (int)ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    srcY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDrag(y);
                    // Hides the original row so only the floating image is seen; onChange has just
                    // updated dragPosition, so this hides the row now under the finger.
                    getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    // Shows the row at the final position again after the image is removed.
                    getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 开始拖动，创建拖动镜像
     * @param bm 镜像bitmap
     * @param y y坐标
     */
    private void startDrag(Bitmap bm, int y)
    {
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        // Converts list-local y to screen y for the window: finger y minus the grip offset gives
        // the row top in the list, then the list's screen top is added. For example, y 200,
        // offsetViewTop 40 and offsetScreenTop 300 give 460.
        windowParams.y = y- offsetViewTop+offsetScreenTop;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The image window takes neither focus nor touches, so events keep flowing to this list
        // while the image floats above it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.windowAnimations = 0;//镜像不需要动画效果
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager = (WindowManager) getContext().getSystemService("window");
        windowManager.addView(iv, windowParams);
        dragImageView = iv;
    }

    private int srcY;//源位置


    private void onDrag(int y)
    {
        // px is the would-be top of the dragged row in list coordinates.
        int px = y - offsetViewTop;
        if(adapter_type==1){
            // The image moves only while that top stays between the list top and the top of the
            // last visible child; outside that band, move events are ignored.
            if (dragImageView != null&&px >= 0 && px <= getChildAt(getChildCount()-1).getTop()) {
                windowParams.alpha = 0.8f;//设置拖动时候镜像的透明度
                windowParams.y = y- offsetViewTop+offsetScreenTop;
                windowManager.updateViewLayout(dragImageView, windowParams);//更新镜像位置
                onChange(y);
                //scroll the list view while item dragged near the top or bottom
                scrollListView(y);
            }
        }else{
            // Same band as above, but bounded by the top of the second-to-last visible child.
            if (dragImageView != null&&px >= 0 && px <= getChildAt(getChildCount()-2).getTop()) {
                windowParams.alpha = 0.8f;//设置拖动时候镜像的透明度
                windowParams.y = y- offsetViewTop+offsetScreenTop;
                windowManager.updateViewLayout(dragImageView, windowParams);//更新镜像位置
                onChange(y);
                //scroll the list view while item dragged near the top or bottom
                scrollListView(y);
            }
        }
    }

    /**
     * 拖动到列表上方三分之一或下方三分之一区域时滚动列表
     */
    private void scrollListView(int y)
    {
        final View target = getChildAt(dragPosition - getFirstVisiblePosition());
        // offset is how far the finger moved up since the last event.
        int offset = srcY - y;
        // In the top third while moving up, the dragged row is pinned offset pixels lower, which
        // scrolls the list toward its start; in the bottom third while moving down, the negative
        // offset scrolls the other way. For example, srcY 150 and y 140 in a 900 px list give
        // offset 10, so the row is pinned 10 px below its current top.
        if (y<getHeight()/3&&y<srcY){
            setSelectionFromTop(dragPosition, offset+target.getTop());
        }else if (y>getHeight()/3*2&&y>srcY){
            setSelectionFromTop(dragPosition, offset+target.getTop());
        }
        // Stores this y so the next move measures its step from here.
        srcY = y;
    }

    /**
     *when drag item to new position,do something
     * @param y moving y
     */
    private void onChange(int y)
    {
        // x 0 lets only the vertical position decide the target row; a point between or past rows
        // keeps the current position, so nothing is swapped.
        int tempPosition = pointToPosition(0, y);
        if(tempPosition == INVALID_POSITION)
        {
            tempPosition = dragPosition;
        }
        if(dragPosition != tempPosition)
        {
            // Tells the adapter to move its data from the old position to the new one. The cast
            // must match the adapter set on the list for this adapter_type, and types other than 1
            // to 5 change no data.
            if (adapter_type==1){
                ((Client_Table_Adapter)this.getAdapter()).change(dragPosition, tempPosition);
            }else if (adapter_type==2){
                ((Edit_Table_Adapter)((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).change(dragPosition,tempPosition);
            }else if (adapter_type==3){
                ((Client_Msg_Adapter)((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).change(dragPosition,tempPosition);
            }else if (adapter_type==4){
                ((Add_Table_Meua_Adapter)((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).change(dragPosition,tempPosition);
            }else if (adapter_type==5){
                ((Follow_Msg_Adapter)((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).change(dragPosition,tempPosition);
            }
            // Shows the row at the old position and hides the row at the new one, so the gap
            // follows the finger.
            swich(dragPosition,tempPosition);
        }
        // The drag continues from the row just moved into, so the next swap starts there.
        dragPosition = tempPosition;
    }

    private void swich(int s_position , int t_position){
        getChildAt(s_position - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
        getChildAt(t_position - getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
    }


    /**
     * Public so that callers can also end a drag; the end callback fires even when no image was
     * showing.
     */
    public void stopDrag()
    {
        if(dragImageView != null)
        {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }

        if (callBack!=null){
            callBack.end();
        }
    }


    private Drag_End_CallBack callBack;
    public void setDrag_End(Drag_End_CallBack callBack){
        this.callBack=callBack;
    }
    public interface Drag_End_CallBack{
        void end();
    }

}
