/*
 * Declares the server endpoints as a Retrofit interface that Api turns into its shared proxy, and
 * every method is a POST on a path relative to Config.URL. Parameters go out as a JSON body built
 * by Gson from the Map, and methods without a parameter post an empty body. Each call yields an
 * RxJava Observable that runs the request when subscribed, and BaseObserver can consume it by
 * checking the BaseBean envelope's code. The os, device and token headers come from Api's
 * interceptor, not from these signatures.
 */
package com.solmenix.keji.http;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.service.LauncherTaskRunnable;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.account.bean.AchievementBean;
import com.solmenix.keji.ui.account.bean.RegisterTokenBean;
import com.solmenix.keji.ui.ad.bean.Ad;
import com.solmenix.keji.ui.certification.bean.Company;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;
import com.solmenix.keji.ui.channel.bean.PartakeResultBean;
import com.solmenix.keji.ui.channel.bean.PunchList;
import com.solmenix.keji.ui.channel.bean.SageList;
import com.solmenix.keji.ui.channel.bean.TotalChannelBean;
import com.solmenix.keji.ui.invitationcode.bean.InviteUsers;
import com.solmenix.keji.ui.main.bean.NoticeList;
import com.solmenix.keji.ui.main.bean.UnreadMsgBean;
import com.solmenix.keji.ui.main.bean.WeatherBean;
import com.solmenix.keji.ui.reward.bean.RewardBean;
import com.solmenix.keji.ui.score.bean.ScoreListBean;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Service {


    /**
     * getFullUser and getUserByUid both decode to Account.User, and on this side they differ only
     * in path.
     */
    @POST("user/getfulluser")
    Observable<BaseBean<Account.User>> getFullUser(@Body Map<Object, Object> params);

    /**
     * sendRegSms and sendSms hit separate paths but share the same Map-in, String-payload shape.
     */
    @POST("user/sendregsms")
    Observable<BaseBean<String>> sendRegSms(@Body Map<Object, Object> params);

    @POST("user/register")
    Observable<BaseBean<Account>> mobileRegister(@Body Map<Object, Object> params);

    @POST("user/sendsms")
    Observable<BaseBean<String>> sendSms(@Body Map<Object, Object> params);

    @POST("user/customregister")
    Observable<BaseBean<Account>> customRegister(@Body Map<Object, Object> params);

    /**
     * Raw BaseBean gives no payload type, but BaseObserver still turns a nonzero code into
     * onFailure with the message.
     */
    @POST("user/checkmobile")
    Observable<BaseBean> checkMobile(@Body Map<Object, Object> params);

    @POST("user/buyMember")
    Observable<BaseBean> buyMember(@Body Map<Object, Object> params);

    @POST("user/cancelob")
    Observable<BaseBean> cancelOb(@Body Map<Object, Object> params);

    @POST("user/giveAnotherScore")
    Observable<BaseBean> giveAnotherScore(@Body Map<Object, Object> params);

    /**
     * No body is posted, and the JsonElement payload stays an untyped JSON tree for the caller to
     * read.
     */
    @POST("user/shareapp")
    Observable<BaseBean<JsonElement>> shareApp();

    @POST("user/obuser")
    Observable<BaseBean<JsonElement>> obUser(@Body Map<Object, Object> params);

    /**
     * The payload decodes to a List, which Gson builds from a JSON array.
     */
    @POST("user/myprize")
    Observable<BaseBean<List<RewardBean>>> myPrize(@Body Map<Object, Object> params);

    @POST("user/uploadavatar")
    Observable<BaseBean<String>>uploadAvatar(@Body Map<Object, Object> params);

    /**
     * jianxian and getJianXianBangDan decode to the same SageList type from different paths.
     */
    @POST("user/jianxian")
    Observable<BaseBean<SageList>> jianxian(@Body Map<Object, Object> params);

    @POST("user/jianxianbangdan")
    Observable<BaseBean<SageList>> getJianXianBangDan(@Body Map<Object, Object> params);

    @POST("user/getuserbyuid")
    Observable<BaseBean<Account.User>> getUserByUid(@Body Map<Object, Object> params);

    @POST("user/edit")
    Observable<BaseBean> edit(@Body Map<Object, Object> params);

    @POST("user/login")
    Observable<BaseBean<Account>> login(@Body Map<Object, Object> params);

    @POST("shangcheng/geturl")
    Observable<BaseBean<String>> getWebStoreUrl();

    @POST("user/loginwiththird")
    Observable<BaseBean<Account>> loginWithThird(@Body Map<Object, Object> params);


    @POST("user/partakechannel")
    Observable<BaseBean<PartakeResultBean>> partakeChannel(@Body Map<Object, Object> params);

    /**
     * quitChannel posts to user/cancelchannel with a raw BaseBean, while cancelChannelv1 below
     * returns the Channel in its payload.
     */
    @POST("user/cancelchannel")
    Observable<BaseBean> quitChannel(@Body Map<Object, Object> params);


    /**
     * Takes no body, so any identification the server needs can come only from the headers Api's
     * interceptor adds.
     */
    @POST("user/information")
    Observable<BaseBean<Account.User>> getUserInformation();


    /**
     * Pairs by name with clearUnreadMsg at the end, and neither sends a body.
     */
    @POST("user/unread")
    Observable<BaseBean<UnreadMsgBean>> getUnreadMsg();

    @POST("notice/noticelist")
    Observable<BaseBean<NoticeList>> getNoticeList(@Body Map<Object, Object> params);

    /**
     * getMyChannel, searchChannel and getChannelByHot all decode the same ChannelListBean shape.
     */
    @POST("user/mychannel")
    Observable<BaseBean<ChannelListBean>> getMyChannel(@Body Map<Object, Object> params);


    @POST("channel/search")
    Observable<BaseBean<ChannelListBean>> searchChannel(@Body Map<Object, Object> params);

    @POST("user/weather")
    Observable<BaseBean<WeatherBean>> getWeather(@Body Map<Object, Object> params);


    /**
     * publishAd, editChannelDesc and editTickSwitch return raw BaseBean, so success is judged from
     * the code alone.
     */
    @POST("channel/releasead")
    Observable<BaseBean> publishAd(@Body Map<Object, Object> params);

    @POST("channel/getadscroll")
    Observable<BaseBean<List<Ad>>> getScrollADList(@Body Map<Object, Object> params);

    @POST("channel/editdesc")
    Observable<BaseBean> editChannelDesc(@Body Map<Object, Object> params);

    @POST("channel/edittickswitch")
    Observable<BaseBean> editTickSwitch(@Body Map<Object, Object> params);

    @POST("channel/getchannelbyhot")
    Observable<BaseBean<ChannelListBean>> getChannelByHot();

    @POST("channel/getpunchbychannelid")
    Observable<BaseBean<PunchList>> getPunchByChannelId(@Body Map<Object, Object> params);

    /**
     * upPunch and geChannelById require a HashMap, not any Map, so callers holding another Map
     * type must copy it into a HashMap.
     */
    @POST("channel/uppunch")
    Observable<BaseBean<Channel>>upPunch(@Body HashMap<Object,Object> params);

    @POST("channel/getchannelbyid")
    Observable<BaseBean<Channel>> geChannelById(@Body HashMap<Object, Object> params);

    @POST("user/mydata")
    Observable<BaseBean<AchievementBean>> getAchievementData();

    /**
     * getCompanyInfo, publishContest and createCompany all decode to Company.
     */
    @POST("company/getcompanybyid")
    Observable<BaseBean<Company>> getCompanyInfo(@Body Map<Object, Object> params);

    @POST("channel/getchannelnumber")
    Observable<BaseBean<TotalChannelBean>> getChannelNumber();

    @POST("user/listscore")
    Observable<BaseBean<ScoreListBean>> getScoreList(@Body Map<Object, Object> params);

    @POST("company/bisai")
    Observable<BaseBean<Company>> publishContest(@Body Map<Object, Object> params);

    @POST("company/create")
    Observable<BaseBean<Company>> createCompany(@Body Map<Object, Object> params);

    @POST("user/cancelchannelv1")
    Observable<BaseBean<Channel>> cancelChannelv1(@Body Map<Object, Object> params);

    @POST("channel/create")
    Observable<BaseBean<Channel>> createChannel(@Body Map<Object, Object> params);

    @POST("channel/edit")
    Observable<BaseBean> editChannel(@Body Map<Object, Object> params);

    /**
     * The envelope is LauncherTaskRunnable.TrackBean rather than BaseBean, so BaseObserver applies
     * its code check only if that type extends BaseBean.
     */
    @POST("user/apptrack")
    Observable<LauncherTaskRunnable.TrackBean<JsonElement>> appTrack();

    @POST("user/mobileBind")
    Observable<BaseBean<String>> bindMobile(@Body Map<Object, Object> params);

    @POST("user/resetpassword ")
    Observable<BaseBean<Account>> resetPassword(@Body Map<Object, Object> params);

    /**
     * verifyRegSms yields a RegisterTokenBean instead of an Account.
     */
    @POST("user/verifyregsms")
    Observable<BaseBean<RegisterTokenBean>> verifyRegSms(@Body Map<Object, Object> params);

    @POST("user/customlogin")
    Observable<BaseBean<Account>> customLogin(@Body Map<Object, Object> params);

    @POST("user/feedback")
    Observable<BaseBean> sendFeedback(@Body Map<Object, Object> params);

    @POST("user/getuserbyinvite")
    Observable<BaseBean<InviteUsers>> getUserByInvite(@Body Map<Object, Object> params);

    @POST("user/clearunread")
    Observable<BaseBean> clearUnreadMsg();

}
