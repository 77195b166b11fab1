package stats;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.facebook.internal.log.bean.BIEvent;
import com.facebook.internal.net.req.LogRes;
import com.facebook.internal.net.util.LogUtils;
import com.facebook.internal.net.util.YYZNetCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.net.StatClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import store.LocalStore;
import events.EventRecord;
import events.EventStore;
import receiver.ConnectivityReceiver;
import network.NetworkUtil;

public final class StatsManager {
    // 数仓相关
    private final String userInfoTable = "ods_common_user_base_info_1";
    private final String eventTable = "ods_common_user_event_1";

    private final String bizCode = "90-5";

    private final String eventSeparator = "\u0002";

    private final String eventKeyName = "_key_event";

    public String vid = "1";

    private ConnectivityReceiver connectivityReceiver;

    private int uploadIntervalMs = 30 * 1000;

    private Timer uploadTimer;

    private boolean enabled = true;

    /**
     * 私有单例
     */
    private static volatile StatsManager instance;

    private StatsManager() {
        new EventStore().init();
        registerConnectivityReceiver(LocalStore.getContext());
    }

    /**
     * @return 返回StatsManager的单例
     */
    public static StatsManager getInstance() {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager();
                }
            }
        }

        return instance;
    }

    private static List<String> extractIds(List<EventRecord> events) {
        List<String> result = new ArrayList<>();
        for (EventRecord item: events) {
            result.add(item.getId());
        }
        return result;
    }

    private static List<List<EventRecord>> partitionIntoBatches(List<EventRecord> events) {
        int maxBatchSize = 100;
        List<List<EventRecord>> partition = new ArrayList<>();

        if (events == null ||events.size() == 0) {
            return partition;
        }

        for(int i = 0; i < events.size(); i += maxBatchSize) {
            if (i + maxBatchSize > events.size()) {
                partition.add(events.subList(i, events.size()));
            } else {
                partition.add(events.subList(i, i + maxBatchSize));
            }
        }

        return partition;
    }

    private void uploadCachedEvents() {
        if (!NetworkUtil.isConnected(LocalStore.getContext())) {
            return;
        }

        EventStore store = new EventStore();
        List<EventRecord> events = new ArrayList<>();
        events.addAll(store.getEvents(bizCode));
        List<List<EventRecord>> batches = partitionIntoBatches(events);

        if (batches.size() > 0) {
            LogUtils.d("统计模块批量上传:");
        }

        for (final List<EventRecord> batch: batches) {
            store.deleteByIds(extractIds(batch));

            StringBuilder builder = new StringBuilder();
            for (EventRecord item: batch) {
                builder.append(item.getContent());
                builder.append(eventSeparator);
            }

            LogRes res = new LogRes();
            res.biao = eventTable;
            res.banben = 13;
            res.event = builder.toString();

            StatClient.getInstance().sendLog(res, new YYZNetCallback<Object>() {
                @Override
                public void OnCompleted(boolean isSuccess, Object reqResult) {
                    if (!isSuccess) {
                        store.insertEvents(bizCode, batch);
                    }
                }
            });
        }
    }

    public void stopTimer() {
        if (uploadTimer != null) {
            LogUtils.d("统计模块停止计时器:");
            uploadTimer.cancel();
            uploadTimer = null;
        }
    }

    public void startTimer() {
        if (uploadTimer != null) {
            return;
        }

        LogUtils.d("统计模块开始计时器:");

        uploadTimer = new Timer();
        uploadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uploadCachedEvents();
            }
        }, uploadIntervalMs, uploadIntervalMs);
    }

    private void registerConnectivityReceiver(Context context){
        connectivityReceiver = new ConnectivityReceiver();

        IntentFilter connFilter = new IntentFilter();
        connFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectivityReceiver, connFilter);
    }

    private void saveEvent(final BIEvent event){
        EventStore store = new EventStore();
        ArrayList<EventRecord> eventList = new ArrayList<>();

        String content = event.getFormatString();
        long timestamp = System.currentTimeMillis();
        int userId = 0;

        EventRecord eventRecord = new EventRecord(event.request_id, content, timestamp, userId);
        eventList.add(eventRecord);
        store.insertEvents(bizCode, eventList);
    }

    public void onEvent(String event_type, String event_name, int event_value, int aat, String rit, Object exta, boolean up) {
        trackEvent(event_type, event_name, event_value, aat, rit, exta == null ? null : new Gson().toJson(exta), up);
    }

    private void saveEventDirect(String event_type, String event_name, int event_value, int aat, String rit, final String exta) {
        final BIEvent event = new BIEvent(event_type, event_name, event_value, aat, rit, exta);
        saveEvent(event);
    }

    public void trackEvent(String event_type, String event_name, int event_value, int aat, String rit, final String exta, boolean up) {
        String extaJson;

        if (TextUtils.isEmpty(exta)) {
            extaJson = "{\"vid\":"+vid+"}";
        }else {
            JsonObject json = new Gson().fromJson(exta, JsonObject.class);
            json.addProperty("vid", vid);
            extaJson = json.toString();
        }
        LogUtils.e("打点:" + event_type + "__" + extaJson);

        if (!NetworkUtil.isConnected(LocalStore.getContext())) {
            saveEventDirect(event_type, event_name, event_value, aat, rit, extaJson);
            return;
        }

        if (up) {
            final BIEvent event = new BIEvent(event_type, event_name, event_value, aat, rit, extaJson);

            LogRes res = new LogRes();
            res.biao = eventTable;
            res.banben = 13;
            res.event = event.getFormatString();

            StatClient.getInstance().sendLog(res, new YYZNetCallback<Object>() {
                @Override
                public void OnCompleted (boolean isSuccess, Object reqResult) {
                    if (!isSuccess) {
                        saveEvent(event);
                    }
                }
            });
        }else {
            saveEventDirect(event_type, event_name, event_value, aat, rit, extaJson);
        }

    }
}
