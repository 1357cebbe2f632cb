/*
 * Shows the read-status layout under its title and keeps a reference to the list view inside it.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.libs.adapter.ReadStatusAdapter;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;

public class ReadStatusActivity extends BaseActivity {
    private ListView mListView;
    private ReadStatusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_status);
        setTitle("阅读状态");
        mListView = (ListView) findViewById(R.id.list_read_status);
    }
}
