/*
 * One central place for app resource ids. Each field copies the id of the same name from the
 * generated R class, so code can refer to ids without importing R directly. Nested classes group
 * the ids by resource type.
 */
package com.drarario.res;

import com.drarario.xiaozu.R;

/**
 * 应用资源 id 的集中入口，取值即生成的 R 中的 id。
 */
public final class AppResources {

    /**
     * The private constructors here and in the nested classes prevent instances, since only the
     * static fields are used.
     */
    private AppResources() {
    }

    /**
     * String resource ids, each equal to the R.string field of the same name.
     */
    public static final class StringIds {
        private StringIds() {
        }
        public static final int environment_fanshuapp_qa_0 = R.string.environment_fanshuapp_qa_0;
        public static final int environment_fanshuapp_rd_0 = R.string.environment_fanshuapp_rd_0;
        public static final int environment_fanshuapp_release_0 = R.string.environment_fanshuapp_release_0;
        public static final int environment_fanshuxiaozu_qa_0 = R.string.environment_fanshuxiaozu_qa_0;
        public static final int environment_fanshuxiaozu_rd_0 = R.string.environment_fanshuxiaozu_rd_0;
        public static final int environment_fanshuxiaozu_release_0 = R.string.environment_fanshuxiaozu_release_0;
        public static final int environment_qa = R.string.environment_qa;
        public static final int environment_rd = R.string.environment_rd;
        public static final int environment_release = R.string.environment_release;
        public static final int s_error_status_authentication_failture = R.string.s_error_status_authentication_failture;
        public static final int s_error_status_default_error = R.string.s_error_status_default_error;
        public static final int s_error_status_network_error = R.string.s_error_status_network_error;
        public static final int s_error_status_timeout = R.string.s_error_status_timeout;
        public static final int s_time_remain_tip_day = R.string.s_time_remain_tip_day;
        public static final int s_time_remain_tip_hour = R.string.s_time_remain_tip_hour;
        public static final int s_time_remain_tip_minute = R.string.s_time_remain_tip_minute;
        public static final int s_time_remain_tip_second = R.string.s_time_remain_tip_second;
    }

    /**
     * Array resource ids, each equal to the R.array field of the same name.
     */
    public static final class ArrayIds {
        private ArrayIds() {
        }
        public static final int environment_entries_fanshuapp_api_config_all = R.array.environment_entries_fanshuapp_api_config_all;
        public static final int environment_entries_fanshuapp_api_config_qa = R.array.environment_entries_fanshuapp_api_config_qa;
        public static final int environment_entries_fanshuapp_api_config_rd = R.array.environment_entries_fanshuapp_api_config_rd;
        public static final int environment_entries_fanshuapp_api_config_release = R.array.environment_entries_fanshuapp_api_config_release;
        public static final int environment_entries_fanshuxiaozu_api_config_all = R.array.environment_entries_fanshuxiaozu_api_config_all;
        public static final int environment_entries_fanshuxiaozu_api_config_qa = R.array.environment_entries_fanshuxiaozu_api_config_qa;
        public static final int environment_entries_fanshuxiaozu_api_config_rd = R.array.environment_entries_fanshuxiaozu_api_config_rd;
        public static final int environment_entries_fanshuxiaozu_api_config_release = R.array.environment_entries_fanshuxiaozu_api_config_release;
    }
}
