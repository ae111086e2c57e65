/*
 * Declares the HTTP endpoints of the voting backend as a Retrofit interface. Each method is a
 * form-encoded POST whose @Field parameters become form keys, and its Observable emits the decoded
 * body. Most calls return the Response wrapper around a model, or around Object when only success
 * matters. The relative paths resolve against the base URL of the Retrofit instance that builds
 * this interface. checkTextCensor uses an absolute URL, which Retrofit sends as-is, and its result
 * is not wrapped in Response. Calls about one activity pass its identifier as either id or vid,
 * depending on the endpoint.
 */
package com.ixtaro.toupiao.network;

import com.ixtaro.toupiao.model.ActivityDetail;
import com.ixtaro.toupiao.model.ActivityItem;
import com.ixtaro.toupiao.model.AppCid;
import com.ixtaro.toupiao.model.AppConfig;
import com.ixtaro.toupiao.model.BaiduToken;
import com.ixtaro.toupiao.model.BannerData;
import com.ixtaro.toupiao.model.ExportSign;
import com.ixtaro.toupiao.model.HeadType;
import com.ixtaro.toupiao.model.ListData;
import com.ixtaro.toupiao.model.PosterImgItem;
import com.ixtaro.toupiao.model.PosterType;
import com.ixtaro.toupiao.model.PublishSuccess;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.SensitiveResult;
import com.ixtaro.toupiao.model.SignUpData;
import com.ixtaro.toupiao.model.SignUpDataList;
import com.ixtaro.toupiao.model.SignUpDetail;
import com.ixtaro.toupiao.model.TemplateData;
import com.ixtaro.toupiao.model.UpdateInfo;
import com.ixtaro.toupiao.model.UploadToken;
import com.ixtaro.toupiao.model.UserInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VoteApi {

    /**
     * 获取APP相关配置信息
     */
    @FormUrlEncoded
    @POST("api/app/config")
    Observable<Response<AppConfig>> getAppConfig(@Field("phoneSys") String phoneSys, @Field("phoneModel") String phoneModel, @Field("hardware") String hardware);

    /**
     * 获取APP版本信息
     */
    @FormUrlEncoded
    @POST("api/app/checkversion")
    Observable<Response<UpdateInfo>> checkAppVersion(@Field("type") int type, @Field("sys") int sys, @Field("verName") String verName);

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("api/vote/feeback")
    Observable<Response<Object>> submitFeedback(@Field("phone") String phone, @Field("text") String text, @Field("from") String from);

    /**
     * 获取七牛token
     */
    @FormUrlEncoded
    @POST("api/qiniu/token")
    Observable<Response<UploadToken>> getQiniuToken(@Field("test") int test);

    @FormUrlEncoded
    @POST("api/baidu/token")
    Observable<Response<BaiduToken>> getBaiduToken(@Field("test") int test);

    /////////////////////////////////////////////////手机号登录////////////////////////////////////////////
    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("api/sms/send")
    Observable<Response<Object>> sendSms(@Field("phone") String phone);


    /**
     * 手机号登录
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<Response<UserInfo>> login(@Field("phone") String phone, @Field("code") String code);

    ///////////////////////////////////////////////////////活动//////////////////////////////////////////////////
    /**
     * 获取活动主题列表
     */
    @FormUrlEncoded
    @POST("api/vote/template")
    Observable<Response<ListData<TemplateData>>> getTemplateList(@Field("page") int page, @Field("group_id") String group_id);

    /**
     * 获取分组列表
     */
    @FormUrlEncoded
    @POST("api/vote/templateGroup")
    Observable<Response<List<HeadType>>> getTemplateGroups(@Field("test") int test);

    /**
     * 获取轮播图
     */
    @FormUrlEncoded
    @POST("api/banner/list")
    Observable<Response<List<BannerData>>> getBannerList(@Field("test") int test);

    /**
     * 获取我举办过的活动列表
     */
    @POST("api/vote/mylist")
    @FormUrlEncoded
    Observable<Response<ListData<ActivityItem>>> getMyActivityList(@Field("page") int page);

    /**
     * 获取活动详情
     */
    @FormUrlEncoded
    @POST("api/vote/info")
    Observable<Response<ActivityDetail>> getActivityDetail(@Field("id") String id, @Field("get_option") boolean get_option);

    /**
     * 删除用户
     */
    @FormUrlEncoded
    @POST("api/user/delete")
    Observable<Response<Object>> deleteUser(@Field("test") String test);

    /**
     * 发布活动
     */
    @FormUrlEncoded
    @POST("api/vote/publish")
    Observable<Response<PublishSuccess>> publishActivity(@Field("template_key") String template_key, @Field("title") String title,
                                                         @Field("banner") String banner, @Field("stime") String stime, @Field("etime") String etime,
                                                         @Field("detail") String detail, @Field("organizer_detail") String organizer_detail,
                                                         @Field("option_groups") String option_groups,
                                                         @Field("has_option_group") int has_option_group,
                                                         @Field("option") String option,
                                                         @Field("order_field") String order_field, @Field("order_type") String order_type,
                                                         @Field("vote_times") String vote_times, @Field("vote_day_times") String vote_day_times,
                                                         @Field("vote_group_user_times") String vote_group_user_times, @Field("vote_repeat") int vote_repeat,
                                                         @Field("show_captcha") int show_captcha,
                                                         @Field("sign_in") int sign_in, @Field("sign_form") String sign_form,
                                                         @Field("sign_in_text") String sign_in_text,
                                                         @Field("display_type") int display_type,
                                                         @Field("vote_button_text") String vote_button_text,
                                                         @Field("show_poll") int show_poll,
                                                         @Field("show_result") int show_result);

    /**
     * 编辑活动
     */
    @FormUrlEncoded
    @POST("api/vote/edit")
    Observable<Response<PublishSuccess>> editActivity(@Field("id") String id, @Field("template_key") String template_key, @Field("title") String title,
                                                      @Field("banner") String banner, @Field("stime") String stime, @Field("etime") String etime,
                                                      @Field("detail") String detail, @Field("organizer_detail") String organizer_detail,
                                                      @Field("option_groups") String option_groups,
                                                      @Field("has_option_group") int has_option_group,
                                                      @Field("add_option") String add_option,
                                                      @Field("edit_option") String edit_option,
                                                      @Field("del_option") String del_option,
                                                      @Field("order_field") String order_field, @Field("order_type") String order_type,
                                                      @Field("vote_times") String vote_times, @Field("vote_day_times") String vote_day_times,
                                                      @Field("vote_group_user_times") String vote_group_user_times, @Field("vote_repeat") int vote_repeat,
                                                      @Field("show_captcha") int show_captcha,
                                                      @Field("sign_in") int sign_in, @Field("sign_form") String sign_form,
                                                      @Field("sign_in_text") String sign_in_text,
                                                      @Field("display_type") int display_type,
                                                      @Field("vote_button_text") String vote_button_text,
                                                      @Field("show_poll") int show_poll,
                                                      @Field("show_result") int show_result);

    /**
     * 复制活动
     */
    @POST("api/vote/copy")
    @FormUrlEncoded
    Observable<Response<ActivityItem>> copyActivity(@Field("id") String id);

    /**
     * 更改活动状态
     */
    @FormUrlEncoded
    @POST("api/vote/status")
    Observable<Response<ActivityItem>> updateActivityStatus(@Field("id") String id, @Field("status") int status);

    ////////////////////////////////////选项//////////////////////////////////////
    @FormUrlEncoded
    @POST("api/vote/editoption")
    Observable<Response<Object>> editOption(@Field("vid") String vid,
                                            @Field("option_groups") String option_groups,
                                            @Field("has_option_group") int has_option_group,
                                            @Field("add_option") String add_option,
                                            @Field("edit_option") String edit_option,
                                            @Field("del_option") String del_option,
                                            @Field("order_field") String order_field,
                                            @Field("order_type") String order_type);

    ////////////////////////////////////分组/////////////////////////////////////////////////////
    @FormUrlEncoded
    @POST("api/vote/editoptiongroup")
    Observable<Response<Object>> editOptionGroup(@Field("group_id") String group_id, @Field("vid") String vid, @Field("title") String title,
                                                 @Field("index_no") String index_no);

    /**
     * Like editOptionGroup, this sends the group id together with the activity vid as Strings. A
     * null group_id is left out of the form entirely, because Retrofit skips null fields.
     */
    @FormUrlEncoded
    @POST("api/vote/deloptiongroup")
    Observable<Response<Object>> deleteOptionGroup(@Field("group_id") String group_id, @Field("vid") String vid);

    /////////////////////////////////////活动背景图////////////////////////////////////////////////////
    /**
     * 获取海报类型列表
     */
    @FormUrlEncoded
    @POST("api/covergallery/group")
    Observable<Response<List<PosterType>>> getPosterTypes(@Field("test") int test);

    /**
     * 获取海报图片列表
     */
    @FormUrlEncoded
    @POST("api/covergallery/list")
    Observable<Response<ListData<PosterImgItem>>> getPosterImgList(@Field("page") int page, @Field("group_id") String group_id);

    /**
     * 修改活动banner图片
     */
    @FormUrlEncoded
    @POST("api/vote/editactivitybanner")
    Observable<Response<Object>> updateActivityBanner(@Field("id") String id, @Field("img_url") String img_url);

    /////////////////////////////////////报名/////////////////////////////////////////////////
    /**
     * 获取活动报名名单
     */
    @FormUrlEncoded
    @POST("api/vote/signlist")
    Observable<Response<SignUpDataList<SignUpData>>> getSignUpList(@Field("page") int page,
                                                                   @Field("id") String id,
                                                                   @Field("query_text") String query_text,
                                                                   @Field("query_order") String query_order,
                                                                   @Field("query_status") String query_status,
                                                                   @Field("group_id") String group_id);

    /**
     * 修改报名状态
     */
    @FormUrlEncoded
    @POST("api/vote/signstatus")
    Observable<Response<Object>> updateSignStatus(@Field("vid") String vid, @Field("sid") String sid, @Field("status") String status, @Field("reason") String reason);

    /**
     * 删除报名
     */
    @FormUrlEncoded
    @POST("api/vote/delVoteSign")
    Observable<Response<Object>> deleteVoteSign(@Field("vid") String vid, @Field("ids") String ids);

    /**
     * 编辑报名
     */
    @FormUrlEncoded
    @POST("api/vote/editvotesignbyapp")
    Observable<Response<Object>> editVoteSign(@Field("vid") String vid, @Field("id") String id, @Field("title") String title,
                                              @Field("img_url") String img_url, @Field("detail") String detail, @Field("group_id") String group_id);

    /**
     * 获取活动报名详情
     */
    @FormUrlEncoded
    @POST("api/vote/getsigninfobyapp")
    Observable<Response<SignUpDetail>> getSignUpDetail(@Field("sid") String sid);

    /**
     * 导出报名
     */
    @FormUrlEncoded
    @POST("api/vote/exportsign")
    Observable<Response<ExportSign>> exportSign(@Field("vid") String vid, @Field("all") String all,
                                                @Field("ids") String ids, @Field("query_text") String query_text, @Field("query_status") String query_status);

    /**
     * 导出报名数据到邮箱
     */
    @FormUrlEncoded
    @POST("api/vote/exportsigntoemail")
    Observable<Response<Object>> exportSignToEmail(@Field("key") String key, @Field("email") String email);

    /**
     * 更新活动浏览量
     */
    @FormUrlEncoded
    @POST("api/vote/editbrowse")
    Observable<Response<Object>> updateBrowseCount(@Field("id") String id, @Field("browse") long browse);

    /**
     * 获取appcid
     */
    @FormUrlEncoded
    @POST("api/getappcid")
    Observable<Response<AppCid>> getAppCid(@Field("imei") String imei, @Field("os") String os,
                                           @Field("ct") String ct, @Field("deviceId") String deviceId,
                                           @Field("mac") String mac);

    /**
     * 文本审核
     *
     * @param access_token AccessToken
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/solution/v1/text_censor/v2/user_defined")
    Observable<SensitiveResult> checkTextCensor(@Field("access_token") String access_token, @Field("text") String text);
}
