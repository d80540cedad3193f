/*
 * Shows the data arriving from BandManager as a list of strings with the newest entry first.
 * onCreateView inflates its own layout instead of using getLayoutId, points the action-bar button
 * at goBack, attaches an ArrayAdapter and registers the fragment as a BandManager listener.
 * onDestroyView removes that registration again.
 */
package com.calvelix.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.calvelix.app.R;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.ByteUtils;

public class MotionFragment extends BaseFragment implements BandManager.BleDataListener {

    private View contentView = null;
    private ListView listView = null;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_motion, null);

        Button button = (Button) contentView.findViewById(R.id.app_action_bar5_btn1);
        button.setText(R.string.tab_settings);

        listView = (ListView) contentView.findViewById(R.id.lvMotion);

        contentView.findViewById(R.id.app_action_bar5_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UiUtils.isRapidTap()) {
                    goBack();
                }
            }
        });

        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);

        // Registration comes after the adapter is attached, so the first callback already finds a
        // list to fill.
        BandManager.getInstance().addListener(this);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops BandManager from calling into a fragment whose views are gone.
        BandManager.getInstance().removeListener(this);
    }

    @Override
    public void onDataReceived(byte[] data) {

        // The adapter is null until onCreateView has run, and data received before then is
        // dropped.
        if (adapter != null) {
            // Inserting at position 0 puts the newest packet on top; for example, packets A and
            // then B show as B above A.
            adapter.insert(ByteUtils.bytesToString(data), 0);
            adapter.notifyDataSetChanged();
        }
    }
}
