// Stand-in for the Alibaba real-identity SDK (cloud.build ApiRegistry): the JS bridge actions, each topic with its JsApi class.
package com.alibaba.security.cloud.build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApiRegistry {

    public static final class Entry {
        public final String topic;
        public final Class<? extends JsApi> apiClass;

        Entry(Class<? extends JsApi> apiClass) {
            this.apiClass = apiClass;
            this.topic = apiClass.getAnnotation(JsApiTopic.class).topic();
        }
    }

    public static final List<Entry> entries;

    static {
        List<Entry> list = new ArrayList<>();
        list.add(new Entry(LivenessApi.class));
        list.add(new Entry(FinishApi.class));
        list.add(new Entry(DeviceInfoApi.class));
        entries = Collections.unmodifiableList(list);
    }

    private ApiRegistry() {
    }
}
