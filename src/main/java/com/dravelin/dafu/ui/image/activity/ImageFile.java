/*
 * Shows the album folders in a grid through FolderAdapter, with a cancel button that closes the
 * screen.
 */
package com.dravelin.dafu.ui.image.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.dravelin.dafu.R;
import com.dravelin.dafu.ui.image.adapter.FolderAdapter;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;

public class ImageFile extends SwipeBackActivity implements View.OnClickListener {

    private Context mContext;

    private FolderAdapter folderAdapter;

    private Button bt_cancel;

    private GridView gridView;

    @Override
    public void createView() {
        setContentView(R.layout.king_photo_file);
        mContext = this;

        bt_cancel = findViewById(R.id.file_cancel);
        gridView = findViewById(R.id.fileGridView);
    }

    @Override
    public void initView() {
        bt_cancel.setOnClickListener(this);

        // FolderAdapter is built from this activity alone, so no data is loaded here and initData
        // stays empty.
        folderAdapter = new FolderAdapter(this);
        gridView.setAdapter(folderAdapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so any click that arrives here
        // closes the screen.
        finish();
    }
}
