/*
 * Adapter that turns each SecurityEntity into a row showing its title and introduction from the
 * given layout.
 */
package com.obvavia.safety;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvavia.R;
import com.obvavia.entity.SecurityEntity;

import java.util.List;

/**
 * listview列表中的适配器
 */
public class SecurityAdapter extends ArrayAdapter<SecurityEntity> {

    private int resourceId;

    private List<SecurityEntity> list;

    public SecurityAdapter(Context context, int textViewResourceId,
                           List<SecurityEntity> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        this.list = objects;
    }

    /**
     * The fragment passes the same list it clears and refills, which is the list given to the
     * constructor and read by getItem, so notifying redraws the new rows.
     */
    public void dataChange(List<SecurityEntity> securityList) {
        this.list = securityList;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecurityEntity security = getItem(position);
        // A fresh row is inflated on every call without a parent, then its two text views are
        // filled from the entity at this position.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        TextView securityTitle = (TextView) view
                .findViewById(R.id.safety_security_item_title);
        TextView securityIntro = (TextView) view
                .findViewById(R.id.safety_security_item_introduction);
        securityTitle.setText(security.getTitle());
        securityIntro.setText(security.getIntroduction());
        return view;
    }

}
