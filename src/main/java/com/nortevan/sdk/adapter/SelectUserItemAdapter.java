/*
 * ListView adapter that shows each cached GoatLoginAccount's username in a row inflated from one
 * layout. Rows are recycled through convertView, and each bind installs a new delete listener that
 * captures that row's account and position.
 */
package com.nortevan.sdk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.storage.LoginAccountStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of cached logins. A row's delete button drops that login from LoginAccountStorage and then
 * calls onDelete with the row's position.
 */
public class SelectUserItemAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutId;
    private final List<GoatLoginAccount> mAccounts;
    private final DialogInterface.OnClickListener mOnDelete;

    /**
     * accounts may be null (no cached logins).
     */
    public SelectUserItemAdapter(Context context, int layoutId, List<GoatLoginAccount> accounts,
                                 DialogInterface.OnClickListener onDelete) {
        mContext = context;
        mLayoutId = layoutId;
        // A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing. A
        // non-null list is used as is, so deletes also shrink the caller's own list.
        mAccounts = accounts == null ? new ArrayList<GoatLoginAccount>() : accounts;
        mOnDelete = onDelete;
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passes false so the row is inflated against parent for layout params but not
            // attached, as an adapter must return it unattached.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        final GoatLoginAccount account = mAccounts.get(position);
        ((TextView) convertView.findViewById(Resource.getId(mContext, "tv_select_item_name"))).setText(account.getUsername());
        convertView.findViewById(Resource.getId(mContext, "iv_select_item_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is updated before the in-memory list, and the list removal goes by
                // object rather than index.
                LoginAccountStorage.getInstance(mContext).del(account, account.getLoginCacheType());
                mAccounts.remove(account);
                notifyDataSetChanged();
                // position was captured at bind time, so it gives the deleted row's former index
                // (deleting row 2 of 4 reports 2); the DialogInterface argument is always null.
                mOnDelete.onClick(null, position);
            }
        });
        return convertView;
    }
}
