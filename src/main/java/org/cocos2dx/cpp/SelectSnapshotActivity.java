/*
 * Shows a plain list of SnapshotMetadata entries taken from the launching intent. A tap finishes
 * with RESULT_OK and an intent carrying the chosen entry plus the caller's conflictId and
 * retrycount, passed back unchanged. Backing out sets no result, so the caller gets
 * RESULT_CANCELED.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.ArrayList;

// Lists the snapshots it is given ("snapshotmetaList") and returns the one picked as "snapshotmeta",
// with the "conflictId" and "retrycount" it was given.
public class SelectSnapshotActivity extends Activity implements AdapterView.OnItemClickListener {

    private ArrayList<SnapshotMetadata> _snapshotList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _snapshotList = getIntent().getParcelableArrayListExtra("snapshotmetaList");

        ListView listView = new ListView(this);
        // simple_list_item_1 shows each entry's toString().
        listView.setAdapter(new ArrayAdapter<SnapshotMetadata>(this, android.R.layout.simple_list_item_1, _snapshotList));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // position indexes _snapshotList directly because the adapter shows that list in its own
        // order.
        result.putExtra("snapshotmeta", _snapshotList.get(position));
        result.putExtra("conflictId", getIntent().getStringExtra("conflictId"));
        // retrycount comes back as 0 when the caller passed none.
        result.putExtra("retrycount", getIntent().getIntExtra("retrycount", 0));
        setResult(RESULT_OK, result);
        finish();
    }
}
