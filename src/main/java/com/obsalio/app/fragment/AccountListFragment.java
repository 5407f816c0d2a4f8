/*
 * Switch-account screen: lists every stored user in a swipe list whose rows each offer two menu
 * actions, index 0 and index 1, all routed to one AccountMenuListener. The row's own delete button
 * is forwarded as a click on menu index 1 for that row, so both delete paths run the same code.
 * The view is built once and reused on later calls.
 */
package com.obsalio.app.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.app.adapter.AccountSwitchAdapter;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.Logger;
import com.obsalio.widget.swipe.SwipeMenu;
import com.obsalio.widget.swipe.SwipeMenuCreator;
import com.obsalio.widget.swipe.SwipeMenuItem;
import com.obsalio.widget.swipe.SwipeMenuListView;

/**
 * 切换账号：已保存账号列表，左滑菜单 0 登录 / 1 删除
 */
public final class AccountListFragment extends BaseFragment {
    final Logger logger = Logger.getInstance();
    AccountSwitchAdapter adapter;

    /**
     * initContentView uses the adapter without a null check, so this must run before it.
     */
    @Override
    protected void initVariables() {
        //按最近登录时间排序，第0行为当前账号
        adapter = new AccountSwitchAdapter(mContext, UserStore.getInstance().getAllUsers());
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; later calls return the cached view
        // untouched.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_switchacn, container, false);
            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoC.setVisibility(View.VISIBLE);

            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);

            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.VISIBLE);

            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(R.string.sdk7477_title_switch_account);

            final SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.sdk7477_switchacn_lv);
            listView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    addMenuItem(menu, "登录", Color.GRAY);
                    addMenuItem(menu, "删除", Color.RED);
                }
            });
            final AccountMenuListener menuListener = new AccountMenuListener(this);
            adapter.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPositionForView maps the clicked button back to its row, and a null menu
                    // is passed because no swipe menu object exists on this path.
                    menuListener.onMenuItemClick(listView.getPositionForView(v), null, 1);
                }
            });
            listView.setOnMenuItemClickListener(menuListener);
            // The same listener handles plain row taps as well as swipe menu clicks.
            listView.setOnItemClickListener(menuListener);
            listView.setAdapter(adapter);
        }
        return mContentView;
    }

    private void addMenuItem(SwipeMenu menu, String title, int color) {
        SwipeMenuItem item = new SwipeMenuItem(mContext);
        item.setTitle(title);
        item.setTitleColor(Color.WHITE);
        item.setBackground(new ColorDrawable(color));
        // Width is 80dp converted to pixels and truncated, e.g. density 2.0 gives 160 px and
        // density 1.5 gives 120 px.
        item.setWidth((int) (80 * getResources().getDisplayMetrics().density));
        menu.addMenuItem(item);
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }
}
