package com.alroro.feeder.mLayout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.R;
import com.alroro.feeder.mAdapter.ShutdownAdapter;
import com.alroro.feeder.mHelper.FeederUtil;
import com.alroro.feeder.mModel.Feeders;

import io.realm.Realm;

import java.util.List;

/**
 * The user's feeders with their shutdown state. A tap updates one feeder, the button all of them,
 * through UpdateShutdown; the state it returns is kept in Realm.
 */
public class ShutdownActivity extends AppBaseActivity implements ShutdownAdapter.IShutdownAdapter {

    private Realm realm;
    private List<Feeders> feeders;
    private ShutdownAdapter adapter;
    private Spinner spnFeederStatus;
    private long selectedFeederId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shutdown);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.update_shut_down);
        spnFeederStatus = (Spinner) findViewById(R.id.spnFeederStatus);

        realm = Realm.getDefaultInstance();
        feeders = FeederUtil.userFeeders(this, realm);
        adapter = new ShutdownAdapter(this, feeders, this);
        RecyclerView feederList = (RecyclerView) findViewById(R.id.feederList);
        feederList.setLayoutManager(new LinearLayoutManager(this));
        feederList.setAdapter(adapter);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feeders all = new Feeders();
                all.setFeederName("All");
                startUpdate(all, UpdateShutdown.REQUEST_ALL_CODE);
            }
        });
    }

    @Override
    public void onClickItem(Feeders feeder) {
        startUpdate(feeder, UpdateShutdown.REQUEST_CODE);
    }

    private void startUpdate(Feeders feeder, int requestCode) {
        selectedFeederId = feeder.getFeederID();
        Intent intent = new Intent(this, UpdateShutdown.class);
        intent.putExtra("FeederID", feeder.getFeederID());
        intent.putExtra("FeederName", feeder.getFeederName());
        intent.putExtra("DownStatus", feeder.getDownStatus());
        intent.putExtra("FeederStatus", String.valueOf(spnFeederStatus.getSelectedItem()));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null
                || (requestCode != UpdateShutdown.REQUEST_CODE && requestCode != UpdateShutdown.REQUEST_ALL_CODE)) {
            return;
        }
        final int downStatus = data.getIntExtra("DownStatus", 0);
        final boolean all = requestCode == UpdateShutdown.REQUEST_ALL_CODE;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Feeders feeder : feeders) {
                    if (all || feeder.getFeederID() == selectedFeederId) {
                        feeder.setDownStatus(downStatus);
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        realm.close();
        super.onDestroy();
    }
}
