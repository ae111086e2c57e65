/*
 * Turns each VoteApi call into an Observable that passes every Response through a logging step and
 * a validating step, makes the request on the io scheduler and delivers results on the Android
 * main thread. Most public methods only reshape their arguments before the call: device fields for
 * the app config, date plus hour into seconds, and option lists into JSON arrays split into new,
 * changed and deleted items. Two methods also use UserSession: login writes to it from the reply,
 * and getAppCid reads the user's createTime from it.
 */
package app.vote;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixtaro.toupiao.model.ActivityDetail;
import com.ixtaro.toupiao.model.ActivityItem;
import com.ixtaro.toupiao.model.AppCid;
import com.ixtaro.toupiao.model.BaiduToken;
import com.ixtaro.toupiao.model.BannerData;
import com.ixtaro.toupiao.model.ExportSign;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.model.HeadType;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.PosterImgItem;
import com.ixtaro.toupiao.model.PosterType;
import com.ixtaro.toupiao.model.PublishSuccess;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.SignUpData;
import com.ixtaro.toupiao.model.SignUpDataList;
import com.ixtaro.toupiao.model.SignUpDetail;
import com.ixtaro.toupiao.model.TemplateData;
import com.ixtaro.toupiao.model.UpdateInfo;
import com.ixtaro.toupiao.model.UploadToken;
import com.ixtaro.toupiao.model.UserInfo;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.network.VoteApi;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.DateUtils;
import com.ixtaro.toupiao.util.DeviceUuidFactory;
import com.ixtaro.toupiao.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 数据仓库：调用 VoteApi，记录并校验返回（code 非 1 时转成 ErrorThrowable），在 io 线程请求、主线程返回
 */
public class ConfigRequest {

    /**
     * Shared by the JSON-building helpers and by logResponse.
     */
    private static final Gson gson = new Gson();
    private final VoteApi api;

    public ConfigRequest(VoteApi api) {
        this.api = api;
    }

    /**
     * A null response becomes an ErrorThrowable with code -90000 and no message. A response whose
     * code is not 1 is rethrown with the server's own code and msg.
     */
    public static void validateResponse(Response response) throws ErrorThrowable {
        if (response == null) {
            throw new ErrorThrowable(-90000, null);
        }
        if (!response.isSuccess()) {
            throw new ErrorThrowable(response);
        }
    }

    /**
     * Serializes the whole response, data included, into the debug log.
     */
    public static void logResponse(Response response) {
        Logger.debug("response: " + gson.toJson(response));
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<Response<T>> call(Observable<Response<T>> observable) {
        return ((Observable<Response<T>>) (Observable) observable
                .map(ResponseLogger.instance)
                .map(ResponseValidator.instance))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 应用配置
     */
    @SuppressWarnings("unchecked")
    public Observable<Response> getAppConfig() {
        // Sends the OS release, model and hardware strings from Build. The cast drops the generic
        // type, so callers get a raw Response.
        return (Observable) call(api.getAppConfig(Build.VERSION.RELEASE, Build.MODEL, Build.HARDWARE));
    }

    /**
     * @param type 1 自动检查，0 手动检查
     */
    public Observable<Response<UpdateInfo>> checkUpdate(int type) {
        // Sends the type flag, a constant 1 and the installed version name.
        return call(api.checkAppVersion(type, 1, ApkFileChecker.getVersionName()));
    }

    public Observable<Response<Object>> submitFeedback(String phone, String content) {
        return call(api.submitFeedback(phone, content, "android"));
    }

    public Observable<Response<UploadToken>> getUploadToken() {
        return call(api.getQiniuToken(0));
    }

    /**
     * 首页加载链中的一步：取文本审核用的百度 token
     */
    public Observable<Response<BaiduToken>> getBaiduToken() {
        return call(api.getBaiduToken(0));
    }

    public Observable<Response<Object>> requestSmsCode(String phone) {
        return call(api.sendSms(phone));
    }

    /**
     * 登录成功后保存会话
     */
    public Observable<Response<UserInfo>> login(String phone, String code) {
        // handleLoginResponse runs on the main thread, only for responses that got through call's
        // chain, and before the subscriber sees them.
        return call(api.login(phone, code))
                .doOnNext(response -> UserSession.getInstance().handleLoginResponse(response));
    }

    public Observable<Response<ListData<TemplateData>>> getTemplateList(int page, String groupId) {
        return call(api.getTemplateList(page, groupId));
    }

    public Observable<Response<List<HeadType>>> getHeadTypes() {
        return call(api.getTemplateGroups(0));
    }

    public Observable<Response<List<BannerData>>> getBanners() {
        return call(api.getBannerList(0));
    }

    public Observable<Response<ListData<ActivityItem>>> getMyActivities(int page) {
        return call(api.getMyActivityList(page));
    }

    public Observable<Response<ActivityDetail>> getDetail(String id) {
        return call(api.getActivityDetail(id, true));
    }

    public Observable<Response<Object>> deleteAccount() {
        return call(api.deleteUser("0"));
    }

    /**
     * 发布新活动
     */
    public Observable<Response<PublishSuccess>> publishNew(PublishVote vote) {
        // Every argument is computed when publishNew is called, not when the request is subscribed
        // to, so later edits to vote are not sent. Null group, option and sign-form lists are sent
        // as "[]" rather than "null".
        return call(api.publishActivity(vote.templateKey, vote.title, vote.banner,
                toSeconds(vote.startDate, vote.startHour), toSeconds(vote.endDate, vote.endHour),
                vote.detail, vote.sponsorDetail, gson.toJson(listOf(vote.groupData)), vote.hasOptionGroup() ? 1 : 0,
                gson.toJson(listOf(vote.voteItem)), vote.orderField, vote.orderType,
                vote.voteTimes, vote.voteDayTimes, vote.voteGroupUserTimes, vote.voteRepeat,
                vote.showCaptcha, vote.signIn, gson.toJson(listOf(vote.signForm)), vote.signInText,
                vote.displayType, vote.voteBtnStr, vote.showPoll, vote.showResult));
    }

    /**
     * 编辑已发布的活动
     */
    public Observable<Response<PublishSuccess>> updateVote(PublishVote vote) {
        // Unlike publishNew, options are sent as three JSON arrays: new items, changed existing
        // items and vote.delItem. Items with an id that are not marked isChange are left out of
        // all three.
        return call(api.editActivity(vote.id, vote.templateKey, vote.title, vote.banner,
                toSeconds(vote.startDate, vote.startHour), toSeconds(vote.endDate, vote.endHour),
                vote.detail, vote.sponsorDetail, gson.toJson(listOf(vote.groupData)), vote.hasOptionGroup() ? 1 : 0,
                addOptions(vote), editOptions(vote), gson.toJson(listOf(vote.delItem)),
                vote.orderField, vote.orderType,
                vote.voteTimes, vote.voteDayTimes, vote.voteGroupUserTimes, vote.voteRepeat,
                vote.showCaptcha, vote.signIn, gson.toJson(listOf(vote.signForm)), vote.signInText,
                vote.displayType, vote.voteBtnStr, vote.showPoll, vote.showResult));
    }

    /**
     * 保存选项与分组的修改（EditVoteManager 的草稿）
     */
    public Observable<Response<Object>> saveOptions(PublishVote vote) {
        // Sends only the group, option and ordering fields of vote, using the same add, edit and
        // delete split as updateVote.
        return call(api.editOption(vote.id, gson.toJson(listOf(vote.groupData)), vote.hasOptionGroup() ? 1 : 0,
                addOptions(vote), editOptions(vote), gson.toJson(listOf(vote.delItem)),
                vote.orderField, vote.orderType));
    }

    /**
     * Joins date and hour with a single space before parsing. For example "2020-01-02" and "08:00"
     * become "2020-01-02 08:00".
     */
    private static String toSeconds(String date, String hour) {
        return DateUtils.parseDateTimeToSeconds(date + " " + hour);
    }

    /**
     * Replaces a null list with an empty one, so Gson writes [] instead of null.
     */
    private static <T> List<T> listOf(List<T> list) {
        return list != null ? list : new ArrayList<>();
    }

    /**
     * 新增的选项：还没有 id
     */
    private static String addOptions(PublishVote vote) {
        // Example: for items with ids "", "7" (isChange true) and "8" (isChange false), only the
        // first is added here. TextUtils.isEmpty treats a null id as missing too.
        List<VoteItem> items = new ArrayList<>();
        for (VoteItem item : listOf(vote.voteItem)) {
            if (TextUtils.isEmpty(item.id)) {
                items.add(item);
            }
        }
        return gson.toJson(items);
    }

    /**
     * 修改过的已有选项
     */
    private static String editOptions(PublishVote vote) {
        List<VoteItem> items = new ArrayList<>();
        for (VoteItem item : listOf(vote.voteItem)) {
            // Both an id and isChange are required, so this never overlaps with addOptions.
            if (!TextUtils.isEmpty(item.id) && item.isChange) {
                items.add(item);
            }
        }
        return gson.toJson(items);
    }

    public Observable<Response<ActivityItem>> copyActivity(String id) {
        return call(api.copyActivity(id));
    }

    public Observable<Response<ActivityItem>> updateStatus(String id, int status) {
        return call(api.updateActivityStatus(id, status));
    }

    public Observable<Response<Object>> updateGroup(GroupData group) {
        return call(api.editOptionGroup(group.id, group.vid, group.title, group.indexNo));
    }

    public Observable<Response<Object>> deleteGroup(String groupId, String vid) {
        return call(api.deleteOptionGroup(groupId, vid));
    }

    public Observable<Response<List<PosterType>>> fetchPosterTypes() {
        return call(api.getPosterTypes(0));
    }

    public Observable<Response<ListData<PosterImgItem>>> fetchPosters(int page, String groupId) {
        return call(api.getPosterImgList(page, groupId));
    }

    /**
     * 修改活动 banner 图片
     */
    public Observable<Response<Object>> updateBanner(String id, String imgUrl) {
        return call(api.updateActivityBanner(id, imgUrl));
    }

    public Observable<Response<SignUpDataList<SignUpData>>> getSignUpList(int page, String id, String queryText,
                                                                          String queryOrder, String queryStatus, String groupId) {
        return call(api.getSignUpList(page, id, queryText, queryOrder, queryStatus, groupId));
    }

    public Observable<Response<Object>> updateSignStatus(String vid, String sid, String status, String reason) {
        return call(api.updateSignStatus(vid, sid, status, reason));
    }

    public Observable<Response<Object>> deleteVoteSign(String vid, String ids) {
        return call(api.deleteVoteSign(vid, ids));
    }

    public Observable<Response<Object>> editVoteSign(String vid, String id, String title, String imgUrl,
                                                     String detail, String groupId) {
        return call(api.editVoteSign(vid, id, title, imgUrl, detail, groupId));
    }

    public Observable<Response<SignUpDetail>> getSignUpDetail(String sid) {
        return call(api.getSignUpDetail(sid));
    }

    public Observable<Response<ExportSign>> exportSign(String vid, String all, String ids, String queryText,
                                                       String queryStatus) {
        return call(api.exportSign(vid, all, ids, queryText, queryStatus));
    }

    public Observable<Response<Object>> sendExportLink(String key, String email) {
        return call(api.exportSignToEmail(key, email));
    }

    public Observable<Response<Object>> updateBrowseCount(String id, long browse) {
        return call(api.updateBrowseCount(id, browse));
    }

    public Observable<Response<AppCid>> getAppCid(String imei) {
        UserSession session = UserSession.getInstance();
        // A logged-in user sends their createTime; otherwise the string "0" is sent. The request
        // also carries "android", the device id from DeviceUuidFactory and an empty last field.
        String ct = session.isLoggedIn() ? session.getUserInfo().createTime : "0";
        return call(api.getAppCid(imei, "android", ct, DeviceUuidFactory.getInstance().getDeviceId(), ""));
    }
}
