package com.solmenix.keji.ui.main.bean;

import java.util.Date;
import java.util.List;

/**
 * A daily forecast as the weather call returns it, read by Gson. Only the first result and its
 * first day are shown.
 */
public class WeatherBean {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private LocationBean location;
        private List<DailyBean> daily;
        /**
         * Read by Gson's default date adapter, e.g. ISO-8601 "2019-03-08T22:30:00+08:00".
         */
        private Date last_update;//数据更新时间

        public LocationBean getLocation() {
            return location;
        }

        public List<DailyBean> getDaily() {
            return daily;
        }

        public Date getLast_update() {
            return last_update;
        }

        public static class LocationBean {
            private String name;//城市名称

            public String getName() {
                return name;
            }
        }

        public static class DailyBean {
            private int high;//最高温度
            private int low;//最低温度
            private String text_night;//晚间天气现象

            public int getHigh() {
                return high;
            }

            public int getLow() {
                return low;
            }

            public String getText_night() {
                return text_night;
            }
        }
    }
}
