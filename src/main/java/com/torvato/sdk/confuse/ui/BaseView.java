/*
 * Abstract base for a screen built in code around an Activity: the constructor gets the root view
 * from the subclass's createRootView, forces it to fill its parent, stores it, and then calls
 * initView, so subclasses can look up children there with findView. Other helpers debounce clicks,
 * inflate layouts, resolve resource ids by name, post a UiRunnable to the UI thread and start
 * network image loads through OpenImageUtils.
 */
package com.torvato.sdk.confuse.ui;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvato.open.main.OpenImageUtils;

/**
 * 抽象类BaseView
 */
public abstract class BaseView {
    /**
     * 上一次点击按钮的时间，主要是用来在连续点击的时候做防抖动用的
     */
    protected long lastClickTime = 0;
    /**
     * Shared by every instance; a no-argument Handler binds to the Looper of the thread that first
     * loads this class and throws if that thread has none.
     */
    protected static final Handler mainHandler = new Handler();
    private int loadingState = 0;
    private LayoutInflater inflater;
    private String title;
    Activity activity;
    protected View rootView;

    public BaseView(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        inflater = LayoutInflater.from(activity);
        // Both calls run before any subclass field initializers, so overrides must not rely on
        // subclass fields.
        View rootView = createRootView();
        if (rootView == null) {
            throw new NullPointerException("父View不能为空");
        }
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView = rootView;
        initView();
    }

    public final View getRootView() {
        return rootView;
    }

    /**
     * 创建根布局
     * @return 根布局，不能为空
     */
    protected abstract View createRootView();

    /**
     * 初始化View
     */
    protected void initView() {}

    /**
     * 防止重复点击
     * @return 距上一次点击不足1秒时返回true
     */
    protected synchronized boolean isFastClick(){
        long time = System.currentTimeMillis();
        long alreadyTime = time-lastClickTime;
        // The timestamp is updated either way, so steady taps under a second apart keep being
        // rejected; with clicks at 1000 and 1500 ms the second returns true. The first call sees
        // time since 0 and returns false.
        if(alreadyTime < 1000){
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public View inflateLayout(int layoutResId) {
        return inflater.inflate(layoutResId, null);
    }

    /**
     * 释放资源
     *
     */
    public void release() {}

    public Activity getActivity() {
        return activity;
    }

    /**
     * 获取Resource资源的id
     * @param tag 资源名称
     * @param type 类型
     * @return 资源id，未找到时为0
     */
    public int getResourceId(String tag, String type) {
        // Stays 0 when the name is unknown (getIdentifier returns 0) or the lookup throws.
        int resourceId = 0;
        try {
            resourceId = getActivity()
                    .getResources()
                    .getIdentifier(
                            tag, type,
                            getActivity().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("资源未找到：name=" + tag
                    + "_type=" + type);
        }
        return resourceId;
    }

    public void runOnMainThread(String url){
        // With no activity the request is dropped silently.
        if(activity != null){
            activity.runOnUiThread(new UiRunnable(this,url));
        }
    }

    /**
     * 图片管理框架加载网络图片
     * @param imageView 图片框
     * @param url 图片地址
     */
    public void loadImage(ImageView imageView, String url){
        // A null or empty url leaves the ImageView unchanged.
        if(TextUtils.isEmpty(url)){
            return;
        }
        new OpenImageUtils(activity).loadBitmap(url,
                new ImageLoadCallback(this,imageView));
    }
}
