package com.alroro.feeder.mTracking.mItemSelector;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alroro.feeder.R;
import com.alroro.feeder.mLayout.AppBaseActivity;
import com.alroro.feeder.mUtil.DialogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Searchable checklist. The caller hands the items and its listener over through setItems before
 * it starts this screen; at most maxCount items can be checked. Done sets isChecked on every item,
 * reports the checked ones to the listener with the key and closes; Cancel closes without change.
 */
public class SearchGenList extends AppBaseActivity {

    public interface SelectedItemsListener {
        void onItemSelectionDone(List<SearchListItem> selectedItems, String key);

        String getTitle(String key);
    }

    private static List<SearchListItem> items = new ArrayList<>();
    private static SelectedItemsListener listener;
    private static String key;
    private static boolean isLinesRequired;
    private static int maxCount;

    private final Set<SearchListItem> checked = new HashSet<>();
    private final List<SearchListItem> shown = new ArrayList<>();
    private ArrayAdapter<SearchListItem> adapter;

    public static void setItems(List<SearchListItem> items, SelectedItemsListener listener, String key,
                                boolean isLinesRequired, int maxCount) {
        SearchGenList.items = items;
        SearchGenList.listener = listener;
        SearchGenList.key = key;
        SearchGenList.isLinesRequired = isLinesRequired;
        SearchGenList.maxCount = maxCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(listener != null ? listener.getTitle(key) : null);

        for (SearchListItem item : items) {
            if (item.isChecked) {
                checked.add(item);
            }
        }
        shown.addAll(items);

        ListView listView = (ListView) findViewById(R.id.list_view);
        if (!isLinesRequired) {
            listView.setDivider(null);
        }
        adapter = new ArrayAdapter<SearchListItem>(this, R.layout.search_chk_list_item, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final CheckBox box = (CheckBox) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.search_chk_list_item, parent, false));
                final SearchListItem item = getItem(position);
                box.setText(item.getDisplayString(key));
                box.setChecked(checked.contains(item));
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!box.isChecked()) {
                            checked.remove(item);
                        } else if (checked.size() < maxCount) {
                            checked.add(item);
                        } else {
                            box.setChecked(false);
                            DialogUtil.showToast("You can select only " + maxCount + " item(s).", SearchGenList.this, false);
                        }
                    }
                });
                return box;
            }
        };
        listView.setAdapter(adapter);

        ((EditText) findViewById(R.id.inputSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim().toLowerCase();
                shown.clear();
                for (SearchListItem item : items) {
                    if (String.valueOf(item.getDisplayString(key)).toLowerCase().contains(text)) {
                        shown.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SearchListItem> selected = new ArrayList<>();
                for (SearchListItem item : items) {
                    item.isChecked = checked.contains(item);
                    if (item.isChecked) {
                        selected.add(item);
                    }
                }
                if (listener != null) {
                    listener.onItemSelectionDone(selected, key);
                }
                finish();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
