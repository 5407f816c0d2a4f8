/*
 * Shows a list of gift packs and a detail panel for one pack. initContentView binds the views
 * once, sets up the shared ImageLoader, and then sends a signed GET for the gift list.
 * onRequestSuccess fills the ListView with a GiftbagAdapter that is given this fragment as its
 * click listener. onClick treats a view with the item button id as a pick: it swaps to the detail
 * panel and shows the pack from the view's tag. If the pack is not yet received, it asks
 * mHttpService for a card number, which GetCardCallback writes into detailCardId. The copy button
 * puts the field's current text on the clipboard, and the back view returns to the list and
 * reloads it.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.adapter.GiftbagAdapter;
import com.obsalio.app.service.DownloadService;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.ClipboardUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 礼包
 * @ClassName GiftbagFragment.java
 */
public final class GiftbagFragment extends BaseFragment {
    /**
     * Package-private so that GetCardCallback can log through the fragment.
     */
    final Logger logger = Logger.getInstance();
    
    private View listLayout;
    ListView giftbagList;
    GiftbagAdapter adapter;
    
    private View detailLayout;
    private ImageView detailIcon;
    private TextView detailName;
    private TextView detailContent;
    /**
     * Package-private because GetCardCallback sets its text and colour when the card reply
     * arrives.
     */
    TextView detailCardId;
    private Button copyButton;
    
    /**
     * loadingImage显示设置器
     */
    private DisplayImageOptions displayOptions;
    /**
     * imageloading监听
     */
    private ImageLoadingListener imageListener;
    
    private final int bizType = 1;
    
    public GiftbagFragment() {
        // Set in the constructor so the listener exists before any image is requested.
        imageListener = new FadeInLoadingListener();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initVariables() {
        // do nothing
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound only once, but the ImageLoader setup and the gift list request below run
        // on every call.
        if(mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_giftbag, container, false);
            
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            
            // giftbagHead
            listLayout = findViewById(R.id.sdk7477_giftbag_ll);
            
            findViewById(R.id.sdk7477_header_close).setOnClickListener(this);
            
            giftbagList = (ListView) findViewById(R.id.sdk7477_giftbag_lv);
            giftbagList.setOnItemClickListener(itemClickListener);
            
            // detail
            detailLayout = findViewById(R.id.sdk7477_giftbag_ll_detail);
            
            detailIcon = (ImageView) findViewById(R.id.sdk7477_giftbag_detail_icon);
            detailName = (TextView) findViewById(R.id.sdk7477_giftbag_detail_name);
            detailContent = (TextView) findViewById(R.id.sdk7477_giftbag_detail_content);
            detailCardId = (TextView) findViewById(R.id.sdk7477_giftbag_detail_cardid);
            copyButton = (Button) findViewById(R.id.sdk7477_giftbag_detail_operat);
            copyButton.setOnClickListener(this);
        }
        
        // Uses a 50 MB disk cache with MD5 file names, loader threads two steps below normal
        // priority, and LIFO order so the newest display requests load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .diskCacheSize(50 * 1024 * 1024) // 50 Mb
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
        .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        
        // get gift data
        sendNetwork(ApiConfig.getInstance().giftUrl, getString(R.string.sdk7477_please_waiting));
        
        return mContentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
    }
    
    /*
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        // The view id is needed for item buttons because those views belong to the adapter's rows,
        // not to fields of this fragment.
        int id = v.getId();
        // mTVBackL is not assigned in this file, so it is null-checked before the comparison.
        if(mTVBackL != null && v == mTVBackL) {
            // 返回
            detailLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            
            // Reloads the list with an empty message, so no waiting dialog is shown.
            sendNetwork(ApiConfig.getInstance().giftUrl, "");
        } else if(id == R.id.sdk7477_gift_item_btn_operat) {
            // 领取
            detailLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            
            // Relies on the clicked button's tag holding that row's GiftbagBean.
            GiftbagBean bean = (GiftbagBean) v.getTag();
            logger.info(bean.getCardNum());
            
            ImageLoader.getInstance().displayImage(bean.getLogo(), detailIcon, displayOptions, imageListener);
            detailName.setText(bean.getName());
            detailContent.setText(bean.getCardContent());
            // The field first shows the pack's stored number. For a pack not yet received,
            // GetCardCallback later replaces it with the fetched number or an error message.
            detailCardId.setText(bean.getCardNum());
            
            if(bean.isReceived()) {
                detailCardId.setText(bean.getCardNum());
            } else {
                // 领取礼包卡号
                String cardTypeId = bean.getCardTypeId();
                // Sends appid, uid, sid, card_type_id and ts, and then adds a sign computed over
                // all of them with the app key.
                Map<String, String> params = new HashMap<String, String>();
                params.put("appid", SDK7477.getInstance().getAppId(mContext));
                params.put("uid", getUserInfo().getUid());
                params.put("sid", SDK7477.getInstance().getServerId());
                params.put("card_type_id", cardTypeId);
                params.put("ts", System.currentTimeMillis() +"");
                params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
                // The call runs asynchronously, and its outcome is handled by GetCardCallback on
                // this fragment.
                mHttpService.getCardNum(params).enqueue(new GetCardCallback(this));
            }
        } else if (v == copyButton) {
            // Copies whatever text the field holds, which is the server's message if the card
            // request was refused.
            String cardNum = detailCardId.getText().toString();
            ClipboardUtil.copyToClipboard(mContext, cardNum);
            
            ToastUtil.show(mContext, R.string.sdk7477_copy_to_clipboard);
            
            // Reads the clipboard back only to log what was copied.
            String copied = ClipboardUtil.getClipboardText(mContext);
            logger.info(copied);
        }
    }
    
    @Override
    public void sendNetwork(String url, String loadingMessage, String... args) {
        // The base handling runs first; the loading dialog and the gift request are added after
        // it.
        super.sendNetwork(url, loadingMessage, args);
        
        // An empty message, as on the back-click reload, shows no dialog.
        if(Util.notEmpty(loadingMessage)) {
            showLoading(loadingMessage, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
        
        Map<String,String> params = new HashMap<String,String>();
        
        // 礼品
        if(ApiConfig.getInstance().giftUrl.equals(url)) {
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("uid", getUserInfo().getUid());
            params.put("sid", SDK7477.getInstance().getServerId());
            params.put("ts", System.currentTimeMillis() +"");
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
            // The URL is passed again as the tag that onRequestSuccess matches on.
            sendGET(ApiConfig.getInstance().giftUrl, params, this, ApiConfig.getInstance().giftUrl);
        }
    }
    
    @Override
    public void onRequestSuccess(String url, Object response) {
        super.onRequestSuccess(url, response);
        removeLoading();
        
        // 礼品
        if(ApiConfig.getInstance().giftUrl.equals(url)) {
            try {
                ArrayBean<GiftbagBean> result = (ArrayBean<GiftbagBean>) response;
                if(result.getRet() == 0) {
                    
                    List<GiftbagBean> listData = result.data;
                    // An empty list leaves any earlier adapter in place. Each non-empty load
                    // builds a new adapter, including the reload after back.
                    if(listData.size() > 0) {
                        adapter = new GiftbagAdapter(mContext, listData);
                        adapter.setClickListener(this);
                        giftbagList.setAdapter(adapter);
                    }
                } else {
                    ToastUtil.show(mContext, result.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }
    
    @Override
    public void onRequestFail(String url, Throwable t) {
        super.onRequestFail(url, t);
        // Only the dialog is removed on failure; the user is shown no message.
        removeLoading();
        
        ApiConfig.getInstance();
    }
    
    /**
     * 礼包列表 点击item
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    
    /**
     * 渐显图片
     * 显示效果设置
     */
    private static class FadeInLoadingListener extends SimpleImageLoadingListener {
        /**
         * Static, so the record of shown URLs is shared by all listeners and outlives each
         * fragment. An image fades in only the first time its URL completes.
         */
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if(firstDisplay) {
                    // Fades the image in over 500 ms, and the URL is then recorded so later loads
                    // of it appear without the fade.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
    
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logger.debug(this);
        // For request code 1, the download service starts only if the first result is granted. An
        // empty result array counts as a denial, and other request codes are ignored.
        switch(requestCode) {
            case 1:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 跳转
                    mContext.startService(new Intent(mContext, DownloadService.class));
                } else {
                    // 弹出对话框禁止后续操作
                    ToastUtil.show(mContext, getString(R.string.sdk7477_not_permissions));
                }
                break;
        }
    }
    
}
