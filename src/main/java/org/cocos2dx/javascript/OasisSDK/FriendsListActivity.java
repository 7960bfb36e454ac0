/*
 * Shows the friends carried in the serialized FBPageInfo extra as a plain list of names. A
 * friendType of 2 selects the invitable-friends title; any other value, or no extra at all, gives
 * the friends title.
 */
package org.cocos2dx.javascript.OasisSDK;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.brirozo.newaov.android.R;
import com.oasis.sdk.base.entity.FBPageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names of the friends in the "fbpageinfo" extra; "friendType" 2 means invitable
 * friends, otherwise friends.
 */
public class FriendsListActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getIntExtra("friendType", 1) == 2 ? R.string.invitable_friends_title : R.string.friends_title);
        FBPageInfo pageInfo = (FBPageInfo) getIntent().getSerializableExtra("fbpageinfo");
        // The names keep the order of pageInfo.friends, so list position i shows friend i.
        List<String> names = new ArrayList<String>();
        for (FBPageInfo.Friend friend : pageInfo.friends) {
            names.add(friend.name);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
