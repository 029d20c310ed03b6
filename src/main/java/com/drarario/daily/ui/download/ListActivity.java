/*
 * Shows every request in DownloadManagerCenter.taskRequests as a plain TextView row, copied into a
 * local snapshot list on each onResume. Tapping a row cancels the task through cancelTask only
 * while the task is still in pendingQueue. The adapter reads pendingQueue again for each row to
 * decide whether to append the pending marker.
 */
package com.drarario.daily.ui.download;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.logic.download.file.DownloadManagerCenter;
import com.drarario.daily.logic.download.file.DownloadTaskRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表：列出 DownloadManagerCenter 里的全部下载任务，还在排队的任务点一下即取消。
 */
public class ListActivity extends BaseFragmentActivity {

    private static final String TAG = "ListActivity";

    /**
     * Snapshot copied from taskRequests; its positions are the ListView positions that both the
     * adapter and the click handler use.
     */
    private final List<DownloadTaskRequest> tasks = new ArrayList<DownloadTaskRequest>();
    private TaskAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadTaskRequest task = tasks.get(position);
                DownloadManagerCenter center = DownloadManagerCenter.getInstance();
                // Taps on tasks not in pendingQueue are ignored. The list is not reloaded, so the
                // row stays and the refresh only re-evaluates its marker from pendingQueue.
                if (center.pendingQueue.contains(task)) {
                    center.cancelTask(task.uid);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        setContentView(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadTasks();
    }

    /**
     * Copies values in SparseArray order, which is ascending key order.
     */
    private void reloadTasks() {
        tasks.clear();
        SparseArray<DownloadTaskRequest> requests = DownloadManagerCenter.getInstance().taskRequests;
        for (int i = 0; i < requests.size(); i++) {
            tasks.add(requests.valueAt(i));
        }
        adapter.notifyDataSetChanged();
    }

    private final class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public DownloadTaskRequest getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the task uid as the row id.
            return getItem(position).uid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when one is given; the padding is 12 dp, for example 24
            // px at density 2.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            // The label is the title, or the url when the title is null, followed by the marker
            // for pending tasks.
            DownloadTaskRequest task = getItem(position);
            boolean pending = DownloadManagerCenter.getInstance().pendingQueue.contains(task);
            // 排队中的任务标出来，提示可点击取消
            view.setText((task.title == null ? task.url : task.title) + (pending ? "  \u00b7 \u6392\u961f\u4e2d" : ""));
            return view;
        }
    }
}
