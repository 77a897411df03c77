/*
 * Orders channels for the home list. Channels whose canDaka flag is true come first, then channels
 * are ranked by how many minutes their push time of day lies from the moment sorting begins,
 * counting across midnight. sort reorders the caller's list in place and returns that same list.
 * main is a console demo: it parses the embedded sample response through Gson and prints each push
 * time and title before and after sorting.
 */
package com.solmenix.keji.ui.main;

import com.blankj.utilcode.util.TimeUtils;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ChannelSort {
    /**
     * Sample response in the BaseBean<ChannelListBean> shape, used only by main.
     */
    private static final String testJson = "{\n" + "  \"code\": 0,\n" + "  \"data\": {\n" + "    \"channel\": [\n" + "      {\n" + "        \"id\": 14,\n" + "        \"uid\": 49,\n" + "        \"title\": \"跑步\",\n" + "        \"description\": \"一万步\",\n" + "        \"hot\": 662,\n" + "        \"tickNumber\": 1,\n" + "        \"tickBeginTime\": 1520384400,\n" + "        \"tickEndTime\": 1520384400,\n" + "        \"pushTime\": 1520384400,\n" + "        \"switch\": 1,\n" + "        \"bisaiId\": 0,\n" + "        \"createTime\": \"2018-03-08 23:40:43\",\n" + "        \"totalPunchNumber\": 630,\n" + "        \"totalPunchNumberToday\": 41,\n" + "        \"cover\": \"http://www.channel-host.example/static/keji/channel/14\",\n" + "        \"canDaka\": \"no\"\n" + "      },\n" + "      {\n" + "        \"id\": 9,\n" + "        \"uid\": 62,\n" + "        \"title\": \"每天两道奥数題\",\n" + "        \"description\": \"学好数學，走向世界\",\n" + "        \"hot\": 476,\n" + "        \"tickNumber\": 1,\n" + "        \"tickBeginTime\": 1520508666,\n" + "        \"tickEndTime\": 1520508666,\n" + "        \"pushTime\": 1520508666,\n" + "        \"switch\": 1,\n" + "        \"bisaiId\": 21,\n" + "        \"createTime\": \"2018-03-08 22:31:21\",\n" + "        \"totalPunchNumber\": 571,\n" + "        \"totalPunchNumberToday\": 35,\n" + "        \"cover\": \"http://www.channel-host.example/static/keji/channel/9\",\n" + "        \"canDaka\": \"yes\"\n" + "      },\n" + "      {\n" + "        \"id\": 3,\n" + "        \"uid\": 20,\n" + "        \"title\": \"冥想\",\n" + "        \"description\": \"每天晚上冥想10分钟。\",\n" + "        \"hot\": 685,\n" + "        \"tickNumber\": 1,\n" + "        \"tickBeginTime\": 1520510413,\n" + "        \"tickEndTime\": 1520510413,\n" + "        \"pushTime\": 1520510413,\n" + "        \"switch\": 1,\n" + "        \"bisaiId\": 8,\n" + "        \"createTime\": \"2018-03-08 08:36:30\",\n" + "        \"totalPunchNumber\": 690,\n" + "        \"totalPunchNumberToday\": 42,\n" + "        \"cover\": \"http://www.channel-host.example/static/keji/channel/3\",\n" + "        \"canDaka\": \"yes\"\n" + "      },\n" + "      {\n" + "        \"id\": 6,\n" + "        \"uid\": 39,\n" + "        \"title\": \"读书啊\",\n" + "        \"description\": \"每天读书一小时\",\n" + "        \"hot\": 1529,\n" + "        \"tickNumber\": 1,\n" + "        \"tickBeginTime\": 1520517968,\n" + "        \"tickEndTime\": 1520517968,\n" + "        \"pushTime\": 1520517968,\n" + "        \"switch\": 1,\n" + "        \"bisaiId\": 12,\n" + "        \"createTime\": \"2018-03-08 13:06:14\",\n" + "        \"totalPunchNumber\": 1888,\n" + "        \"totalPunchNumberToday\": 42,\n" + "        \"cover\": \"http://www.channel-host.example/static/keji/channel/6\",\n" + "        \"canDaka\": \"yes\"\n" + "      },\n" + "      {\n" + "        \"id\": 8,\n" + "        \"uid\": 52,\n" + "        \"title\": \"不再拖延\",\n" + "        \"description\": \"即事即毕，不可拖延。\",\n" + "        \"hot\": 1209,\n" + "        \"tickNumber\": 1,\n" + "        \"tickBeginTime\": 1520384400,\n" + "        \"tickEndTime\": 1520384400,\n" + "        \"pushTime\": 1520384400,\n" + "        \"switch\": 1,\n" + "        \"bisaiId\": 13,\n" + "        \"createTime\": \"2018-03-08 15:04:12\",\n" + "        \"totalPunchNumber\": 1571,\n" + "        \"totalPunchNumberToday\": 44,\n" + "        \"cover\": \"http://www.channel-host.example/static/keji/channel/8\",\n" + "        \"canDaka\": \"yes\"\n" + "      },\n" + "      {\n" + "        \"id\": 1,\n" + "        \"uid\": 19,\n" + "        \"title\": \"坚持爬山\",\n" + "        \"description\": \"不会就我一个人吧\",\n" + "        \"hot\": 456,\n" + "        \"tickNumber\": 3,\n" + "        \"tickBeginTime\": 1520211600,\n" + "        \"tickEndTime\": 1520211600,\n" + "        \"pushTime\": 1520211600,\n" + "        \"switch\": 1,\n" + "        \"bisaiId\": 0,\n" + "        \"createTime\": \"2018-03-06 22:39:37\",\n" + "        \"totalPunchNumber\": 397,\n" + "        \"totalPunchNumberToday\": 54,\n" + "        \"cover\": \"http://www.channel-host.example/static/keji/channel/1\",\n" + "        \"canDaka\": \"yes\"\n" + "      }\n" + "    ],\n" + "    \"totalPage\": 1,\n" + "    \"limit\": 50\n" + "  }\n" + "}";

    public static void main(String[] args) {
        // The anonymous TypeToken subclass keeps the full generic type BaseBean<ChannelListBean>,
        // which erasure would otherwise lose, so Gson can build the nested data and channel list.
        Type type = new TypeToken<BaseBean<ChannelListBean>>() {}.getType();
        List<Channel> channel = new Gson().<BaseBean<ChannelListBean>>fromJson(testJson, type).getData().getChannel();
        // Prints the time as an "HH.mm" float, so trailing zeros drop: 14:05 prints 14.05, but
        // 14:50 prints 14.5.
        System.out.println("当前时间："+(Float.parseFloat(new SimpleDateFormat("HH.mm", Locale.getDefault()).format(System.currentTimeMillis()))));
        System.out.print("排序前：");
        for (Channel channel1 : channel) {
            // pushTime holds seconds, so it is multiplied by 1000L to get milliseconds; the long
            // literal keeps the product in long arithmetic.
            System.out.print(""+(Float.parseFloat(new SimpleDateFormat("HH.mm", Locale.getDefault()).format(TimeUtils.millis2Date(channel1.getPushTime() * 1000L)))+channel1.getTitle()+"\t\t\t"));
        }
        System.out.println();
        // sort works on the same list, so the next loop prints the new order.
        sort(channel);
        System.out.print("排序后：");
        for (Channel channel1 : channel) {
            System.out.print(""+(Float.parseFloat(new SimpleDateFormat("HH.mm", Locale.getDefault()).format(TimeUtils.millis2Date(channel1.getPushTime() * 1000L)))+channel1.getTitle()+"\t\t\t"));
        }
        System.out.println();
    }


    /**
     * Sorts in place: channels that can still be checked in come first, then by how close
     * their push time of day ("HH.mm" read as a float, compared in minutes) is to the current time.
     */
    public static List<Channel> sort(List<Channel> channels){
        // A null or empty list is returned unchanged, which lets the adapter pass null data
        // straight through.
        if(channels==null||channels.isEmpty())return channels;
        Collections.sort(channels, new Comparator<Channel>() {
            // A new comparator, with its own formatter, is built on every call to sort, so the
            // formatter is not shared across sorts.
            private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH.mm", Locale.getDefault());
            // The current time is captured once, when the comparator is created, so every
            // comparison in one sort measures against the same moment and the ordering stays
            // consistent.
            private  float current = (Float.parseFloat(mSimpleDateFormat.format(System.currentTimeMillis())));

            @Override
            public int compare(Channel l, Channel r) {
                // DateFormat.format accepts a Number as milliseconds. The date part is dropped, so
                // only the time of day in the default time zone counts.
                float lPushTime = (Float.parseFloat(mSimpleDateFormat.format(l.getPushTime() * 1000L)));
                float rPushTime = (Float.parseFloat(mSimpleDateFormat.format(r.getPushTime() * 1000L)));
                // The distance is in minutes and wraps at midnight: at 14.05, a 13.55 push gives
                // 10 and a 14.40 push 35; 23.50 against 0.10 gives 20.
                float sub1 = distance(lPushTime);
                float sub2 = distance(rPushTime);
                // Every distance is at most 720, so subtracting 1000 always ranks a channel that
                // can be checked in ahead of one that cannot.
                if(l.isCanDaka())    sub1 -= 1000;
                if(r.isCanDaka())    sub2 -= 1000;
                // Smaller values sort first. Collections.sort is stable, so channels with equal
                // scores keep their incoming order.
                return Float.compare(sub1, sub2);
            }

            /** Minutes between an "HH.mm" push time and the current time, the short way round. */
            private int distance(float pushTime) {
                // Example: at 14.05, minutes gives 845; a 13.55 push gives 835, so the gap is 10.
                int gap = Math.abs(minutes(current) - minutes(pushTime));
                // Taking the shorter way round keeps every result between 0 and 720.
                return Math.min(gap, 24 * 60 - gap);
            }

            /** An "HH.mm" float as minutes of the day. */
            private int minutes(float hhmm) {
                // The cast binds to hhmm alone, so it truncates to whole hours. Rounding hhmm*100
                // recovers the minutes despite float error: 14.05f*100 is about 1404.9999, which
                // rounds to 1405, and 1405 % 100 gives 5, so the result is 14*60+5 = 845.
                return (int) hhmm * 60 + Math.round(hhmm * 100) % 100;
            }
        });
        // Returns the list it was given, now reordered.
        return channels;
    }
    }
