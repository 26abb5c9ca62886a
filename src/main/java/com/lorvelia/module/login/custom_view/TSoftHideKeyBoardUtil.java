/*
 * Resizes the activity's content view when the soft keyboard appears or disappears. A global
 * layout listener on the first child of android.R.id.content records that child's first measured
 * height, then on every layout pass compares the window's visible height with the last one seen.
 * When it has changed, the child's layout height becomes the visible height plus statusBarHeight
 * if more than a quarter of the root view is covered, or the recorded first height otherwise, and
 * a new layout is requested. The content frame must already hold a child when assistActivity is
 * called.
 */
package com.lorvelia.module.login.custom_view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 动态设置布局的高度
 * 通过监听系统软键盘弹出还是隐藏来重新设置当前布局高度
 */
public class TSoftHideKeyBoardUtil {

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass counts as a change unless the visible height is also
     * 0.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private boolean isfirst = true;
    private int statusBarHeight;
    private int contentHeight;

    /**
     * 更新当前布局高度
     */
    public static void assistActivity(Activity activity) {
        // The instance is not kept here; the anonymous listener registered in the constructor
        // references it, so the view tree observer keeps it alive.
        new TSoftHideKeyBoardUtil(activity);
    }

    private TSoftHideKeyBoardUtil(Activity activity) {
        //获取最上层的布局视图
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);

        //获取该布局视图中的最上层视图
        mChildOfContent = content.getChildAt(0);

        //全局布局监听器
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first layout pass records the height, which is later restored when the
                // keyboard is judged hidden.
                if (isfirst) {
                    contentHeight = mChildOfContent.getHeight();
                    isfirst = false;
                }
                //处理布局变化冲突
                possiblyResizeChildOfContent();
            }
        });
        //获取根视图布局属性
        frameLayoutParams = (FrameLayout.LayoutParams) (mChildOfContent.getLayoutParams());
    }

    /**
     * 调整当前布局高度
     */
    private void possiblyResizeChildOfContent() {
        //计算Window的可见区域的高度
        int usableHeightNow = computeUsableHeight();

        //如果两次可见高度不等
        if (usableHeightNow != usableHeightPrevious) {
            //获取根视图高度
            int rootViewHeight = mChildOfContent.getRootView().getHeight();

            //计算界面高度减去可见区域高度
            int heightDifference = rootViewHeight - usableHeightNow;

            //如果高度差大于根视图的1/4
            if (heightDifference > rootViewHeight / 4) {
                //可见区域高度+statusBarHeight
                frameLayoutParams.height = rootViewHeight - heightDifference + statusBarHeight;
            } else {
                // Reached when at most a quarter of the root is covered: root 2000 with visible
                // 1900 gives a difference of 100, not above 500, so the first recorded height is
                // restored; visible 1100 would give 900 and take the branch above instead.
                frameLayoutParams.height = contentHeight;
            }

            //请求布局
            mChildOfContent.requestLayout();

            //赋值之前可见高度
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 计算Window的可见区域的高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The window's visible frame excludes the area the soft keyboard covers, so this height
        // shrinks while the keyboard is up.
        return r.bottom - r.top;
    }
}
