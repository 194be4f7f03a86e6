/*
 * Defines the app's HTTP API for Retrofit, which builds an implementation of this interface at
 * runtime from the annotations on each method. Calls cover sign-in and tokens, profiles and
 * privacy, feeds and search, circles with their membership, paid joins and invitation rewards,
 * posts and replies, video and image upload credentials, messages and notices, and account
 * billing. Each argument becomes a form field, a query parameter or a converter-serialized body,
 * depending on its annotation. Each result comes back as a Flowable of BaseBean or BaseArrayBean,
 * parameterized by the payload type. The interface holds no state, so calls can be made in any
 * order.
 */
package com.alreno.zhizhe.retrofit;

import com.alreno.zhizhe.bean.AccountSecurityBean;
import com.alreno.zhizhe.bean.ActivityCenterBean;
import com.alreno.zhizhe.bean.ApprovalBean;
import com.alreno.zhizhe.bean.AtUserBean;
import com.alreno.zhizhe.bean.BankCardBean;
import com.alreno.zhizhe.bean.BillBean;
import com.alreno.zhizhe.bean.CertificationBean;
import com.alreno.zhizhe.bean.CircleAwardInvitationBean;
import com.alreno.zhizhe.bean.CircleAwardInvitationForUserBean;
import com.alreno.zhizhe.bean.CircleAwardInvitationSettingBean;
import com.alreno.zhizhe.bean.CircleBean;
import com.alreno.zhizhe.bean.CircleContentDataBean;
import com.alreno.zhizhe.bean.CircleInvitationRecordBean;
import com.alreno.zhizhe.bean.CircleInvitationRecordBoardBean;
import com.alreno.zhizhe.bean.CircleLimitFreeSettingBean;
import com.alreno.zhizhe.bean.CircleMemberBean;
import com.alreno.zhizhe.bean.CircleMemberDataBean;
import com.alreno.zhizhe.bean.CircleRankListBean;
import com.alreno.zhizhe.bean.CircleSearchBean;
import com.alreno.zhizhe.bean.CircleSettingRequest;
import com.alreno.zhizhe.bean.CircleSimpleBean;
import com.alreno.zhizhe.bean.CircleSwitchSettingBean;
import com.alreno.zhizhe.bean.CommentBean;
import com.alreno.zhizhe.bean.ComplaintDetailBean;
import com.alreno.zhizhe.bean.DraftBean;
import com.alreno.zhizhe.bean.DynamicDetailBean;
import com.alreno.zhizhe.bean.FootprintBean;
import com.alreno.zhizhe.bean.InviteKeyCircleBean;
import com.alreno.zhizhe.bean.MessageBoardBean;
import com.alreno.zhizhe.bean.MessageListBean;
import com.alreno.zhizhe.bean.NoticeBoardBean;
import com.alreno.zhizhe.bean.OAuthLoginBean;
import com.alreno.zhizhe.bean.OSSTokenBean;
import com.alreno.zhizhe.bean.PlazaBean;
import com.alreno.zhizhe.bean.PushSwitchSettingBean;
import com.alreno.zhizhe.bean.ReplyRequestBean;
import com.alreno.zhizhe.bean.RequestAccountBoardBean;
import com.alreno.zhizhe.bean.RequestBankCardBean;
import com.alreno.zhizhe.bean.RequestBindPhoneBean;
import com.alreno.zhizhe.bean.RequestCertificationBean;
import com.alreno.zhizhe.bean.RequestCircleBean;
import com.alreno.zhizhe.bean.RequestCircleSwitchSettingBean;
import com.alreno.zhizhe.bean.RequestCircleUserBean;
import com.alreno.zhizhe.bean.RequestComplainBean;
import com.alreno.zhizhe.bean.RequestDynamicBean;
import com.alreno.zhizhe.bean.RequestPhoneContactBean;
import com.alreno.zhizhe.bean.RequestThirdPartyBean;
import com.alreno.zhizhe.bean.RequestThirdPartyRegisterBean;
import com.alreno.zhizhe.bean.RequestUpdateCircleBean;
import com.alreno.zhizhe.bean.RequestUpdatePasswordBean;
import com.alreno.zhizhe.bean.RequestWeiXinPayBean;
import com.alreno.zhizhe.bean.SearchAllBean;
import com.alreno.zhizhe.bean.SearchCircleBean;
import com.alreno.zhizhe.bean.SearchReplyBean;
import com.alreno.zhizhe.bean.SearchUserBean;
import com.alreno.zhizhe.bean.SecondCommentBean;
import com.alreno.zhizhe.bean.SimpleCircleBean;
import com.alreno.zhizhe.bean.SimpleDynamicBean;
import com.alreno.zhizhe.bean.SimpleUserBean;
import com.alreno.zhizhe.bean.SpecialFollowCircleBannerBean;
import com.alreno.zhizhe.bean.TagBean;
import com.alreno.zhizhe.bean.TitleAndImgBean;
import com.alreno.zhizhe.bean.UserDto;
import com.alreno.zhizhe.bean.UserInfo;
import com.alreno.zhizhe.bean.UserItem;
import com.alreno.zhizhe.bean.UserPrivacySettingBean;
import com.alreno.zhizhe.bean.VODUploadCredentialsBean;
import com.alreno.zhizhe.bean.VideoBean;
import com.alreno.zhizhe.bean.ZFBBean;
import com.alreno.zhizhe.im.IMUserBean;
import com.alreno.zhizhe.service.version_update.entity.VersionBean;
import com.alreno.zhizhe.wxapi.WXBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface APIService {

    /**
     * Sends phoneNumber and password in an application/x-www-form-urlencoded body rather than in
     * the URL. The answer has the same OAuthLoginBean payload as the other sign-in calls.
     */
    @FormUrlEncoded
    @POST("/auth/passwordLogin")
    Flowable<BaseBean<OAuthLoginBean>> passwordLogin(@Field("phoneNumber") String phoneNumber,
                                                     @Field("password") String password);


    /**
     * One call serves both sign-in and registration by SMS code. The return type is the same
     * OAuthLoginBean in both cases, so the signature does not say which case happened.
     */
    @FormUrlEncoded
    @POST("/auth/smsCodeLoginAndRegistered")
    Flowable<BaseBean<OAuthLoginBean>> smsCodeLoginAndRegistered(@Field("phoneNumber") String phoneNumber,
                                                                 @Field("smsCode") String smsCode);

    /**
     * Posts opToken, operator and token as three form fields, in that order. If any of them is
     * null, that field is left out of the body.
     */
    @FormUrlEncoded
    @POST("/auth/mobSecverifyLoginAndRegistered")
    Flowable<BaseBean<OAuthLoginBean>> mobSecverifyLoginAndRegistered(@Field("opToken") String opToken,
                                                                      @Field("operator") String operator,
                                                                      @Field("token") String token);

    /**
     * This method takes no parameters, so Retrofit sends the POST with an empty body. Nothing in
     * the call itself says which session is being refreshed.
     */
    @POST("/auth/refreshToken")
    Flowable<BaseBean<OAuthLoginBean>> refreshToken();

    /**
     * The converter serializes the whole RequestThirdPartyBean as the body. Passing null makes the
     * request fail with an IllegalArgumentException before anything is sent.
     */
    @POST("/auth/thirdPartyLogin")
    Flowable<BaseBean<OAuthLoginBean>> thirdPartyLogin(@Body RequestThirdPartyBean bean);

    /**
     * Has the same OAuthLoginBean response as thirdPartyLogin, but its own request type and path.
     */
    @POST("/auth/thirdPartyRegistered")
    Flowable<BaseBean<OAuthLoginBean>> thirdPartyRegistered(@Body RequestThirdPartyRegisterBean bean);

    /**
     * A PUT with a body that answers with OAuthLoginBean, the payload the login calls return. A
     * password change therefore hands back a login-shaped result.
     */
    @PUT("/user/updatePassword")
    Flowable<BaseBean<OAuthLoginBean>> updatePassword(@Body RequestUpdatePasswordBean bean);

    /**
     * Unbinding is keyed only by an Integer type code sent as a form field, while
     * thirdPartyBinding below posts a full RequestThirdPartyBean.
     */
    @FormUrlEncoded
    @POST("/user/thirdPartyUnbinding")
    Flowable<BaseBean<Object>> thirdPartyUnbinding(@Field("type") Integer type);


    @POST("/user/thirdPartyBinding")
    Flowable<BaseBean<Object>> thirdPartyBinding(@Body RequestThirdPartyBean bean);

    /**
     * The field names here are phoneNum and thirdPartyType, not phoneNumber as in the auth calls.
     * They must match the server's spelling exactly, or the server will not see the values.
     */
    @FormUrlEncoded
    @POST("/user/checkPhoneNumBindThirdParty")
    Flowable<BaseBean<Boolean>> checkPhoneNumBindThirdParty(@Field("phoneNum") String phoneNum,
                                                            @Field("thirdPartyType") Integer thirdPartyType);

    /**
     * Returns a Boolean and uses the same phoneNum spelling as the check above.
     */
    @FormUrlEncoded
    @POST("/user/checkPhoneNumInUse")
    Flowable<BaseBean<Boolean>> checkPhoneNumInUse(@Field("phoneNum") String phoneNum);

    /**
     * Two overloads share /sms/verifySMSCode, and Java picks one by argument count. This
     * one-argument form posts only smsCode=<code>.
     */
    @FormUrlEncoded
    @POST("/sms/verifySMSCode")
    Flowable<BaseBean<String>> checkSMSCode(@Field("smsCode") String smsCode);

    /**
     * The two-argument form posts phoneNumber=...&smsCode=.... If phoneNumber is null, Retrofit
     * drops it and the request becomes identical to the one-argument overload.
     */
    @FormUrlEncoded
    @POST("/sms/verifySMSCode")
    Flowable<BaseBean<String>> checkSMSCode(@Field("phoneNumber") String phoneNumber,
                                            @Field("smsCode") String smsCode);

    /**
     * No argument names a phone number, so the POST goes out with an empty body. The target number
     * is not chosen by this call.
     */
    @POST("/sms/sendSMSCode")
    Flowable<BaseBean<String>> sendSMSCode();

    /**
     * Both the request and the response are typed UserDto, so the caller receives a UserDto back
     * rather than an untyped acknowledgement.
     */
    @PUT("/user/update")
    Flowable<BaseBean<UserDto>> updateUserInfo(@Body UserDto userDto);

    /**
     * Binding a phone number takes its values from RequestBindPhoneBean as a PUT body. The payload
     * comes back as Object.
     */
    @PUT("/user/bindPhoneNum")
    Flowable<BaseBean<Object>> bindPhoneNum(@Body RequestBindPhoneBean requestBindPhoneBean);

    /**
     * Looks up a single user by IM name. The list variant below does the same for many names in
     * one request.
     */
    @GET("/user/getUserByImName")
    Flowable<BaseBean<IMUserBean>> getUserByImName(@Query("imName") String imName);

    /**
     * Retrofit expands a List query into one repeated pair per element, in list order. For
     * example, ["a", "b"] becomes ?imNameList=a&imNameList=b. Null elements are skipped, and an
     * empty list adds no parameter at all.
     */
    @GET("/user/getUserByImNameList")
    Flowable<BaseArrayBean<IMUserBean>> getUserByImNameList(@Query("imNameList") List<String> imNameList);

    @GET("/user/getUserSecurityInfo")
    Flowable<BaseBean<AccountSecurityBean>> getUserSecurityInfo();

    /**
     * Returns privacy settings as a list of UserPrivacySettingBean. That is the same shape
     * setUserPrivacySetting below returns.
     */
    @GET("/user/getUserPrivacySetting")
    Flowable<BaseArrayBean<UserPrivacySettingBean>> getUserPrivacySetting();

    /**
     * Posts a single UserPrivacySettingBean but is typed to return a list of them, matching
     * getUserPrivacySetting.
     */
    @POST("/user/setUserPrivacySetting")
    Flowable<BaseArrayBean<UserPrivacySettingBean>> setUserPrivacySetting(@Body UserPrivacySettingBean requestSettingBean);

    /**
     * Looks up a profile by numeric id. A null id leaves userId out of the query entirely.
     */
    @GET("/user/get")
    Flowable<BaseBean<UserInfo>> getUserInfo(@Query("userId") Long id);

    /**
     * Reaches the same UserInfo type as getUserInfo, keyed by user name instead of by id.
     */
    @GET("/user/getByName")
    Flowable<BaseBean<UserInfo>> getByName(@Query("userName") String name);

    /**
     * A paged list with no user id argument. For example, getFans(1, 20) requests
     * /user/getFans?pageIndex=1&pageSize=20.
     */
    @GET("/user/getFans")
    Flowable<BaseArrayBean<SimpleUserBean>> getFans(@Query("pageIndex") Integer pageIndex,
                                                    @Query("pageSize") Integer pageSize);

    /**
     * Mirrors getFans: same paging pair, same SimpleUserBean elements, different path.
     */
    @GET("/user/getFollows")
    Flowable<BaseArrayBean<SimpleUserBean>> getFollows(@Query("pageIndex") Integer pageIndex,
                                                       @Query("pageSize") Integer pageSize);

    /**
     * Served under /post although it sits among the user calls. It returns DynamicDetailBean
     * pages.
     */
    @GET("/post/getMinePost")
    Flowable<BaseArrayBean<DynamicDetailBean>> getMinePost(@Query("pageIndex") Integer pageIndex,
                                                           @Query("pageSize") Integer pageSize);

    /**
     * Unlike getFans, this call names the user explicitly. Query order follows parameter order, so
     * (7, 1, 20) gives ?userId=7&pageIndex=1&pageSize=20.
     */
    @GET("/user/getFootprint")
    Flowable<BaseArrayBean<FootprintBean>> getFootprint(@Query("userId") Long userId,
                                                        @Query("pageIndex") Integer pageIndex,
                                                        @Query("pageSize") Integer pageSize);

    /**
     * The id travels as a query parameter, because this DELETE declares no body.
     */
    @DELETE("/user/deleteFootprint")
    Flowable<BaseBean<Object>> deleteFootprint(@Query("footprintId") Long footprintId);

    /**
     * The certification data goes as a serialized RequestCertificationBean body. A null bean fails
     * before sending.
     */
    @POST("/user/uploadCertification")
    Flowable<BaseBean<Object>> uploadCertification(@Body RequestCertificationBean requestBean);

    /**
     * Reads certifications back one page at a time as CertificationBean.
     */
    @GET("/user/getCertificationList")
    Flowable<BaseArrayBean<CertificationBean>> getCertificationList(@Query("pageIndex") Integer pageIndex,
                                                                    @Query("pageSize") Integer pageSize);

    /**
     * Deleting uses DELETE with the id in the query. abandonCertification below posts the same
     * kind of id as a form field to a separate path.
     */
    @DELETE("/user/deleteCertification")
    Flowable<BaseBean<Object>> deleteCertification(@Query("certificationId") Long certificationId);

    /**
     * A separate action from deleteCertification, keyed by the same certificationId but sent as a
     * form field.
     */
    @FormUrlEncoded
    @POST("/user/abandonCertification")
    Flowable<BaseBean<Object>> abandonCertification(@Field("certificationId") Long certificationId);


    /**
     * Pages of SimpleUserBean from /user/getPhoneContact, using the usual pageIndex/pageSize pair.
     */
    @GET("/user/getPhoneContact")
    Flowable<BaseArrayBean<SimpleUserBean>> getPhoneContact(@Query("pageIndex") Integer pageIndex,
                                                            @Query("pageSize") Integer pageSize);

    /**
     * The whole contact list goes up as one serialized List body, not as repeated form fields, so
     * its size is limited only by the body.
     */
    @POST("/user/uploadUserPhoneContact")
    Flowable<BaseBean<Object>> uploadUserPhoneContact(@Body List<RequestPhoneContactBean> bean);


    /**
     * Posts a single id field and returns no typed payload.
     */
    @FormUrlEncoded
    @POST("/user/sendInvitationSMS")
    Flowable<BaseBean<Object>> sendInvitationSMS(@Field("id") Long id);


    /**
     * One endpoint handles the action, chosen by the Integer followType code, rather than separate
     * follow and unfollow methods. followType is written before targetUserId in the body.
     */
    @FormUrlEncoded
    @POST("/user/follow")
    Flowable<BaseBean<Object>> followUser(@Field("followType") Integer followType,
                                          @Field("targetUserId") Long targetUserId);


    /**
     * Posts the user id as the form field id, not as targetUserId as followUser does.
     */
    @FormUrlEncoded
    @POST("/rec/setNoRecUser")
    Flowable<BaseBean<Object>> setNoRecUser(@Field("id") Long id);

    /**
     * Recommended users come back as UserItem, unlike the SimpleUserBean used by the fan and
     * follow lists.
     */
    @GET("/rec/getRecUser")
    Flowable<BaseArrayBean<UserItem>> getRecUser(@Query("pageIndex") Integer pageIndex,
                                                 @Query("pageSize") Integer pageSize);

    /**
     * getFollowFeed and getSquareFeed differ only in path. Both take the same paging pair and
     * return PlazaBean items.
     */
    @GET("/rec/getFollowFeed")
    Flowable<BaseArrayBean<PlazaBean>> getFollowFeed(@Query("pageIndex") Integer pageIndex,
                                                     @Query("pageSize") Integer pageSize);

    @GET("/rec/getSquareFeed")
    Flowable<BaseArrayBean<PlazaBean>> getSquareFeed(@Query("pageIndex") Integer pageIndex,
                                                     @Query("pageSize") Integer pageSize);


    /**
     * A search limited to one circle. Retrofit percent-encodes the keyword, so characters such as
     * & or = stay inside the one keyword parameter instead of splitting the query.
     */
    @GET("/search/getCircleSearchAll")
    Flowable<BaseArrayBean<CircleSearchBean>> getCircleSearchAll(@Query("circleId") Long circleId,
                                                                 @Query("keyword") String keyword,
                                                                 @Query("pageIndex") Integer pageIndex,
                                                                 @Query("pageSize") Integer pageSize);

    /**
     * Takes a keyword but no paging pair, so the caller does not choose how many suggestions come
     * back.
     */
    @GET("/search/getSearchAssociateCircle")
    Flowable<BaseArrayBean<SearchCircleBean>> getSearchAssociateCircle(@Query("keyword") String keyword);


    /**
     * Same four query parameters, in the same order, as getCircleSearchAll. Only the path and the
     * SearchReplyBean element type change.
     */
    @GET("/search/getCircleSearchReply")
    Flowable<BaseArrayBean<SearchReplyBean>> getCircleSearchReply(@Query("circleId") Long circleId,
                                                                  @Query("keyword") String keyword,
                                                                  @Query("pageIndex") Integer pageIndex,
                                                                  @Query("pageSize") Integer pageSize);

    /**
     * Same parameters as the other in-circle searches, returning posts as DynamicDetailBean.
     */
    @GET("/search/getCircleSearchPost")
    Flowable<BaseArrayBean<DynamicDetailBean>> getCircleSearchPost(@Query("circleId") Long circleId,
                                                                   @Query("keyword") String keyword,
                                                                   @Query("pageIndex") Integer pageIndex,
                                                                   @Query("pageSize") Integer pageSize);

    /**
     * The global searches below drop circleId and keep keyword plus the paging pair. Each one
     * picks a result kind by its path.
     */
    @GET("/search/getSearchAll")
    Flowable<BaseArrayBean<SearchAllBean>> getSearchAll(@Query("keyword") String keyword,
                                                        @Query("pageIndex") Integer pageIndex,
                                                        @Query("pageSize") Integer pageSize);

    /**
     * Global post search. Its results share the DynamicDetailBean type used by the post lists.
     */
    @GET("/search/getSearchPost")
    Flowable<BaseArrayBean<DynamicDetailBean>> getSearchPost(@Query("keyword") String keyword,
                                                             @Query("pageIndex") Integer pageIndex,
                                                             @Query("pageSize") Integer pageSize);

    /**
     * Global circle search, returning the same SearchCircleBean type as getSearchAssociateCircle.
     */
    @GET("/search/getSearchCircle")
    Flowable<BaseArrayBean<SearchCircleBean>> getSearchCircle(@Query("keyword") String keyword,
                                                              @Query("pageIndex") Integer pageIndex,
                                                              @Query("pageSize") Integer pageSize);

    /**
     * Global user search, returning SearchUserBean pages.
     */
    @GET("/search/getSearchUser")
    Flowable<BaseArrayBean<SearchUserBean>> getSearchUser(@Query("keyword") String keyword,
                                                          @Query("pageIndex") Integer pageIndex,
                                                          @Query("pageSize") Integer pageSize);


    //=======================================圈子相关====================================================
    @GET("/circle/getCirclePostData")
    Flowable<BaseBean<CircleContentDataBean>> getCirclePostData(@Query("circleId") Long circleId);

    //获取圈子信息
    @GET("/circle/get")
    Flowable<BaseBean<CircleBean>> getCircleDetail(@Query("circleId") Long circleId, @Query("discountTag") String discountTag);


    /**
     * keyword may be null. For example, getCircleMember(5L, null, 1, 20) sends
     * ?circleId=5&pageIndex=1&pageSize=20, because Retrofit drops the null keyword.
     */
    @GET("/circle/getCircleMember")
    Flowable<BaseArrayBean<CircleMemberBean>> getCircleMember(@Query("circleId") Long circleId,
                                                              @Query("keyword") String keyword,
                                                              @Query("pageIndex") Integer pageIndex,
                                                              @Query("pageSize") Integer pageSize);

    /**
     * The circle is named by the form field id here, while most circle calls use circleId.
     */
    @FormUrlEncoded
    @POST("/circle/exitCircle")
    Flowable<BaseBean<Object>> exitCircle(@Field("id") Long id);


    /**
     * circleId, message and inviterCode are posted in that order. A null message or inviterCode is
     * left out of the body rather than sent blank.
     */
    @FormUrlEncoded
    @POST("/circle/applyJoinCircle")
    Flowable<BaseBean<Object>> applyJoinCircle(@Field("circleId") Long circleId, @Field("message") String message, @Field("inviterCode") String inviterCode);

    /**
     * Like exitCircle, this names the circle by the field id.
     */
    @FormUrlEncoded
    @POST("/circle/visitCircle")
    Flowable<BaseBean<Object>> visitCircle(@Field("id") Long id);


    /**
     * Lists circles for a given userId. orderType picks the sort by an Integer code, followed by
     * the usual paging pair.
     */
    @GET("/circle/getCircleListByUserId")
    Flowable<BaseArrayBean<CircleBean>> getCircleListByUserId(@Query("userId") Long userId,
                                                              @Query("orderType") Integer orderType,
                                                              @Query("pageIndex") Integer pageIndex,
                                                              @Query("pageSize") Integer pageSize);

    /**
     * Takes no arguments and returns a bare Integer count inside BaseBean.
     */
    @GET("/circle/getUserCircleCount")
    Flowable<BaseBean<Integer>> getUserCircleCount();


    /**
     * The Java name getCircleAdmin differs from the path /circle/getAdmin. Search by the path when
     * tracing server behaviour.
     */
    @GET("/circle/getAdmin")
    Flowable<BaseArrayBean<SimpleUserBean>> getCircleAdmin(@Query("circleId") Long id);


    /**
     * Creation answers with the new CircleBean, while updateCircle below answers with an untyped
     * Object payload.
     */
    @POST("/circle/create")
    Flowable<BaseBean<CircleBean>> createCircle(@Body RequestCircleBean requestCircle);


    /**
     * A PUT whose Object payload means no typed circle comes back from an update.
     */
    @PUT("/circle/update")
    Flowable<BaseBean<Object>> updateCircle(@Body RequestUpdateCircleBean circleBean);

    /**
     * Pending join requests for one circle, paged as ApprovalBean.
     */
    @GET("/circle/getJoinCircleApproval")
    Flowable<BaseArrayBean<ApprovalBean>> getJoinCircleApproval(@Query("circleId") Long circleId,
                                                                @Query("pageIndex") Integer pageIndex,
                                                                @Query("pageSize") Integer pageSize);

    /**
     * The decision travels in a CircleSettingRequest body rather than as form fields.
     */
    @POST("/circle/approvalJoinCircle")
    Flowable<BaseBean<Object>> approvalJoinCircle(@Body CircleSettingRequest request);


    /**
     * The parameter is named response, but it is the request body. Like getCircleSetting below,
     * the call is typed to return the list of CircleSwitchSettingBean.
     */
    @POST("/circle/setCircleSetting")
    Flowable<BaseArrayBean<CircleSwitchSettingBean>> setCircleSetting(@Body RequestCircleSwitchSettingBean response);

    /**
     * Reads the same CircleSwitchSettingBean list shape that setCircleSetting returns.
     */
    @GET("/circle/getCircleSetting")
    Flowable<BaseArrayBean<CircleSwitchSettingBean>> getCircleSetting(@Query("circleId") Long id);

    /**
     * discountedPrice is a String field, so its exact text is what the server receives; nothing is
     * parsed on this side. It is sent together with discountedTag and circleId.
     */
    @FormUrlEncoded
    @POST("/circle/joinCircleByZZCAndroid")
    Flowable<BaseBean<Object>> joinCircleByZZCAndroid(@Field("circleId") Long circleId,
                                                      @Field("discountedPrice") String discountedPrice,
                                                      @Field("discountedTag") String discountedTag);

    /**
     * Argument order differs from joinCircleByZZCAndroid: discountedTag comes first, and the
     * circle is named by id rather than circleId. Swapping the arguments still compiles only if
     * the types line up, which they do not here.
     */
    @FormUrlEncoded
    @POST("/circle/joinCircleByFree")
    Flowable<BaseBean<Object>> joinCircleByFree(@Field("discountedTag") String discountedTag,
                                                @Field("id") Long id);


    /**
     * An invitation id plus an Integer type code go out as two form fields.
     */
    @FormUrlEncoded
    @POST("/circle/dealInviteAdmin")
    Flowable<BaseBean<Object>> dealInviteAdmin(@Field("id") Long id,
                                               @Field("type") Integer type);

    /**
     * A POST that returns a Boolean for the (circleId, targetUserId) pair. banToPost further below
     * changes that state.
     */
    @FormUrlEncoded
    @POST("/circle/checkIsBanToPost")
    Flowable<BaseBean<Boolean>> checkIsBanToPost(@Field("circleId") Long circleId,
                                                 @Field("targetUserId") Long targetUserId);


    /**
     * The payload is Object, so any result of the title check reaches the caller only through the
     * BaseBean wrapper.
     */
    @FormUrlEncoded
    @POST("/circle/checkoutCircleTitle")
    Flowable<BaseBean<Object>> checkoutCircleTitle(@Field("title") String title);

    /**
     * Looks a circle up by its exact title, returned as CircleBean.
     */
    @GET("/circle/getCircleByTitle")
    Flowable<BaseBean<CircleBean>> getCircleByTitle(@Query("title") String title);


    /**
     * Reads the limit-free setting of one circle, returned as CircleLimitFreeSettingBean.
     */
    @GET("/circle/getLimitFreeSetting")
    Flowable<BaseBean<CircleLimitFreeSettingBean>> getLimitFreeSetting(@Query("circleId") Long circleId);


    /**
     * Four values go out as form fields. For example, (3, 10, 1, 1) posts
     * circleId=3&limitCount=10&limitMonth=1&type=1. A null Integer is omitted rather than sent as
     * zero.
     */
    @FormUrlEncoded
    @POST("/circle/setCircleLimitFreeSetting")
    Flowable<BaseBean<Object>> setCircleLimitFreeSetting(@Field("circleId") Long circleId,
                                                         @Field("limitCount") Integer limitCount,
                                                         @Field("limitMonth") Integer limitMonth,
                                                         @Field("type") Integer type);

    /**
     * Names the circle by the field id, like joinCircleByFree.
     */
    @FormUrlEncoded
    @POST("/circle/joinCircleByLimitFree")
    Flowable<BaseBean<Object>> joinCircleByLimitFree(@Field("id") Long id);

    /**
     * Inviting names the member by userId, while releaseAdmin below names them by adminId.
     */
    @FormUrlEncoded
    @POST("/circle/inviteAdmin")
    Flowable<BaseBean<Object>> inviteAdmin(@Field("circleId") Long circleId,
                                           @Field("userId") Long userId);

    /**
     * Both ids are required by this signature, but a null one is dropped from the body rather than
     * rejected here.
     */
    @FormUrlEncoded
    @POST("/circle/releaseAdmin")
    Flowable<BaseBean<Object>> releaseAdmin(@Field("circleId") Long circleId,
                                            @Field("adminId") Long adminId);

    /**
     * Posts the circle id as id, with an Integer type code.
     */
    @FormUrlEncoded
    @POST("/circle/specialFollow")
    Flowable<BaseBean<Object>> specialFollow(@Field("id") Long id,
                                             @Field("type") Integer type);

    /**
     * Uses circleId and an Integer type code, in contrast with the id field of specialFollow.
     */
    @FormUrlEncoded
    @POST("/circle/shieldCircleNewPost")
    Flowable<BaseBean<Object>> shieldCircleNewPost(@Field("circleId") Long circleId,
                                                   @Field("type") Integer type);


    //=======================================动态相关====================================================
    @GET("/post/get")
    Flowable<BaseBean<DynamicDetailBean>> getDynamicDetail(@Query("postId") Long postId);

    /**
     * Five query parameters in declaration order. For example, (2, 0, 1, 1, 20) gives
     * ?circleId=2&listType=0&orderType=1&pageIndex=1&pageSize=20.
     */
    @GET("/post/getCirclePost")
    Flowable<BaseArrayBean<DynamicDetailBean>> getCirclePost(@Query("circleId") Long circleId,
                                                             @Query("listType") Integer listType,
                                                             @Query("orderType") Integer orderType,
                                                             @Query("pageIndex") Integer pageIndex,
                                                             @Query("pageSize") Integer pageSize);

    /**
     * Creation and updateDynamic below share RequestDynamicBean. They differ only in POST versus
     * PUT and in path.
     */
    @POST("/post/create")
    Flowable<BaseBean<Object>> createDynamic(@Body RequestDynamicBean requestDynamic);

    /**
     * A PUT with the same body type as createDynamic; the payload comes back as Object.
     */
    @PUT("/post/update")
    Flowable<BaseBean<Object>> updateDynamic(@Body RequestDynamicBean requestDynamic);


    /**
     * Deletes by postId passed in the query string.
     */
    @DELETE("/post/delete")
    Flowable<BaseBean<Object>> deleteDynamic(@Query("postId") Long postId);


    /**
     * Posts the post id as id and returns no typed payload.
     */
    @FormUrlEncoded
    @POST("/post/viewPost")
    Flowable<BaseBean<Object>> viewPost(@Field("id") Long id);


    /**
     * likePost and dislikeDynamic each pair the post id with an Integer type code.
     */
    @FormUrlEncoded
    @POST("/post/likePost")
    Flowable<BaseBean<Object>> likePost(@Field("id") Long id,
                                        @Field("type") Integer type);


    /**
     * The Java name dislikeDynamic maps to /post/dislike.
     */
    @FormUrlEncoded
    @POST("/post/dislike")
    Flowable<BaseBean<Object>> dislikeDynamic(@Field("id") Long id,
                                              @Field("type") Integer type);

    /**
     * pickDynamic and stickTopDynamic take the same triple of circleId, postId and type, posted in
     * that order.
     */
    @FormUrlEncoded
    @POST("/post/pick")
    Flowable<BaseBean<Object>> pickDynamic(@Field("circleId") Long circleId,
                                           @Field("postId") Long postId,
                                           @Field("type") Integer type);


    /**
     * The method name and the path differ: visitPost posts to /post/unlockPost.
     */
    @FormUrlEncoded
    @POST("/post/unlockPost")
    Flowable<BaseBean<Object>> visitPost(@Field("id") Long id);


    /**
     * Same three fields as pickDynamic, sent to /post/stickTop.
     */
    @FormUrlEncoded
    @POST("/post/stickTop")
    Flowable<BaseBean<Object>> stickTopDynamic(@Field("circleId") Long circleId,
                                               @Field("postId") Long postId,
                                               @Field("type") Integer type);


    /**
     * Posts the post id with an Integer type code, like likePost.
     */
    @FormUrlEncoded
    @POST("/post/collectPost")
    Flowable<BaseBean<Object>> collectPost(@Field("id") Long id, @Field("type") Integer type);


    /**
     * Paged list of collected posts as DynamicDetailBean.
     */
    @GET("/post/getCollectPost")
    Flowable<BaseArrayBean<DynamicDetailBean>> getCollectPost(@Query("pageIndex") Integer pageIndex,
                                                              @Query("pageSize") Integer pageSize);

    /**
     * Paged viewing history. deleteViewPost below removes an entry from it by postId.
     */
    @GET("/post/getViewPost")
    Flowable<BaseArrayBean<DynamicDetailBean>> getViewPost(@Query("pageIndex") Integer pageIndex,
                                                           @Query("pageSize") Integer pageSize);

    /**
     * Removes a post from the viewing history, keyed by postId in the query.
     */
    @DELETE("/post/deleteViewPost")
    Flowable<BaseBean<Object>> deleteViewPost(@Query("postId") Long postId);


    /**
     * The reply content travels as a serialized ReplyRequestBean body.
     */
    @POST("/post/reply")
    Flowable<BaseBean<Object>> reply(@Body ReplyRequestBean bean);

    /**
     * videoId is a String here and in the other video calls, unlike the numeric Long ids used for
     * posts.
     */
    @GET("/vod/getPlayAddressByVideoId")
    Flowable<BaseBean<VideoBean>> getPlayAddressByVideoId(@Query("videoId") String videoId);


    /**
     * Deletes a reply by replyId in the query string.
     */
    @DELETE("/post/deleteReply")
    Flowable<BaseBean<Object>> deleteReply(@Query("replyId") Long replyId);


    /**
     * Pairs the reply id with an Integer type code, like likePost.
     */
    @FormUrlEncoded
    @POST("/post/likeReply")
    Flowable<BaseBean<Object>> likeReply(@Field("id") Long id, @Field("type") Integer type);

    /**
     * Posts postId, replyId and type, in that order.
     */
    @FormUrlEncoded
    @POST("/post/stickTopReply")
    Flowable<BaseBean<Object>> stickTopReply(@Field("postId") Long postId,
                                             @Field("replyId") Long replyId,
                                             @Field("type") Integer type);


    /**
     * The path spells getTabByPostId, yet the elements are TagBean. The name must match the
     * server, not the element type.
     */
    @GET("/tag/getTabByPostId")
    Flowable<BaseArrayBean<TagBean>> getTabByPostId(@Query("postId") Long postId);

    /**
     * The same path /rec/getRecTag is also used by getRecommendCollection, which sends no paging
     * parameters.
     */
    @GET("/rec/getRecTag")
    Flowable<BaseArrayBean<TagBean>> getRecTag(@Query("pageIndex") Integer pageIndex,
                                               @Query("pageSize") Integer pageSize);


    /**
     * The field is named tagIdList, but a single Long is sent, so the body holds one value, for
     * example tagIdList=42. dislike below uses tagId instead.
     */
    @FormUrlEncoded
    @POST("/tag/like")
    Flowable<BaseBean<TagBean>> like(@Field("tagIdList") Long ids);


    /**
     * Uses the field tagId, unlike like above, and also answers with a TagBean.
     */
    @FormUrlEncoded
    @POST("/tag/dislike")
    Flowable<BaseBean<TagBean>> dislike(@Field("tagId") Long id);


    /**
     * Returns all drafts as DraftBean, with no paging.
     */
    @GET("/post/getPostDraft")
    Flowable<BaseArrayBean<DraftBean>> getPostDraft();

    /**
     * A single draft is addressed by postId and comes back as DynamicDetailBean, the same type as
     * a published post.
     */
    @GET("/post/getDraft")
    Flowable<BaseBean<DynamicDetailBean>> getDraft(@Query("postId") Long postId);


    /**
     * Removes a draft, keyed by postId in the query.
     */
    @DELETE("/post/deleteDraft")
    Flowable<BaseBean<Object>> deleteDraft(@Query("postId") Long postId);


    /**
     * Posts the post id as id.
     */
    @FormUrlEncoded
    @POST("/post/sharePost")
    Flowable<BaseBean<Object>> sharePost(@Field("id") Long id);


    /**
     * Upload credentials are requested for a filename. refreshUploadVideo below returns the same
     * VODUploadCredentialsBean type, but is keyed by an existing videoId.
     */
    @FormUrlEncoded
    @POST("/vod/getVODUploadCredentials")
    Flowable<BaseBean<VODUploadCredentialsBean>> getVODUploadCredentials(@Field("filename") String filename);

    /**
     * Keyed by a videoId that already exists rather than a filename, and returns the same
     * credential type.
     */
    @FormUrlEncoded
    @POST("/vod/refreshUploadVideo")
    Flowable<BaseBean<VODUploadCredentialsBean>> refreshUploadVideo(@Field("videoId") String videoId);


    /**
     * Deletes a video by its String videoId as a form field.
     */
    @FormUrlEncoded
    @POST("/vod/deleteVideo")
    Flowable<BaseBean<Object>> deleteVideo(@Field("videoId") String videoId);

    /**
     * Posts the post id under the field name postId.
     */
    @FormUrlEncoded
    @POST("/post/shield")
    Flowable<BaseBean<Object>> shieldDynamic(@Field("postId") Long id);

    /**
     * Shielding a user answers with a UserDto, unlike shieldDynamic, which answers with Object.
     */
    @FormUrlEncoded
    @POST("/user/shield")
    Flowable<BaseBean<UserDto>> shieldUser(@Field("userId") Long id);


    /**
     * getFirstReplyList and getSecondReply both hit /post/getReplyList. Here postId is sent last:
     * ?pageIndex=1&pageSize=20&postId=4.
     */
    @GET("/post/getReplyList")
    Flowable<BaseArrayBean<CommentBean>> getFirstReplyList(@Query("pageIndex") Integer pageIndex,
                                                           @Query("pageSize") Integer pageSize,
                                                           @Query("postId") Long postId);

    /**
     * Adds commentId and places it first. For example, (9, 4, 1, 20) gives
     * ?commentId=9&postId=4&pageIndex=1&pageSize=20, and the results are parsed as
     * SecondCommentBean.
     */
    @GET("/post/getReplyList")
    Flowable<BaseArrayBean<SecondCommentBean>> getSecondReply(@Query("commentId") Long commentId,
                                                              @Query("postId") Long postId,
                                                              @Query("pageIndex") Integer pageIndex,
                                                              @Query("pageSize") Integer pageSize);


    /**
     * Exchanges a uuid form field for an OSSTokenBean.
     */
    @FormUrlEncoded
    @POST("/oss/ossAuth")
    Flowable<BaseBean<OSSTokenBean>> getOSS(@Field("uuid") String uuid);

    /**
     * Posts an image URL as a form field. The payload comes back as Object.
     */
    @FormUrlEncoded
    @POST("/oss/auditImgUrl")
    Flowable<BaseBean<Object>> auditImgUrl(@Field("url") String url);

    /**
     * The full index returns a list of MessageBoardBean, with no arguments.
     */
    @GET("/message/getMessageBoardFullIndex")
    Flowable<BaseArrayBean<MessageBoardBean>> getMessageBoardFull();

    /**
     * The incremental call returns one MessageBoardBean for a single (msgType, relatedId) pair.
     */
    @GET("/message/getMessageBoardIncremental")
    Flowable<BaseBean<MessageBoardBean>> getMessageBoardIncremental(@Query("msgType") Integer msgType,
                                                                    @Query("relatedId") Long relatedId);


    /**
     * The (msgType, relatedId) pair is the key for setReadMessage, stickTopMessage,
     * setMessageDisturb and cleanMessage.
     */
    @FormUrlEncoded
    @POST("/message/setReadMessage")
    Flowable<BaseBean<Object>> setReadMessage(@Field("msgType") Integer msgType,
                                              @Field("relatedId") Long relatedId);

    /**
     * The text is posted as a form field, so it is percent-encoded into the body. The server's
     * answer is typed as String.
     */
    @FormUrlEncoded
    @POST("/message/messageSend")
    Flowable<BaseBean<String>> messageSend(@Field("content") String content, @Field("targetUserId") Long targetUserId);

    /**
     * Adds an Integer type code to the (msgType, relatedId) key.
     */
    @FormUrlEncoded
    @POST("/message/stickTopMessage")
    Flowable<BaseBean<Object>> stickTopMessage(@Field("msgType") Integer msgType,
                                               @Field("relatedId") Long relatedId,
                                               @Field("type") Integer type);

    /**
     * Same three fields as stickTopMessage, sent to a different path.
     */
    @FormUrlEncoded
    @POST("/message/setMessageDisturb")
    Flowable<BaseBean<Object>> setMessageDisturb(@Field("msgType") Integer msgType,
                                                 @Field("relatedId") Long relatedId,
                                                 @Field("type") Integer type);


    /**
     * Uses the same key pair and answers with a String payload, like messageSend.
     */
    @FormUrlEncoded
    @POST("/message/cleanMessage")
    Flowable<BaseBean<String>> cleanMessage(@Field("msgType") Integer msgType,
                                            @Field("relatedId") Long relatedId);


    /**
     * The notice lists below all take the same paging pair and return MessageListBean. Each list
     * is chosen by its path.
     */
    @GET("/notice/getReplyNotice")
    Flowable<BaseArrayBean<MessageListBean>> getReplyNotice(@Query("pageIndex") Integer pageIndex,
                                                            @Query("pageSize") Integer pageSize);

    @GET("/notice/getInteractionNotice")
    Flowable<BaseArrayBean<MessageListBean>> getInteractionNotice(@Query("pageIndex") Integer pageIndex,
                                                                  @Query("pageSize") Integer pageSize);


    @GET("/notice/getLikeNotice")
    Flowable<BaseArrayBean<MessageListBean>> getLikeNotice(@Query("pageIndex") Integer pageIndex,
                                                           @Query("pageSize") Integer pageSize);

    @GET("/notice/getPostNotice")
    Flowable<BaseArrayBean<MessageListBean>> getPostNotice(@Query("pageIndex") Integer pageIndex,
                                                           @Query("pageSize") Integer pageSize);

    @GET("/notice/getSystemNotice")
    Flowable<BaseArrayBean<MessageListBean>> getSystemNotice(@Query("pageIndex") Integer pageIndex,
                                                             @Query("pageSize") Integer pageSize);

    @GET("/notice/getAccountNotice")
    Flowable<BaseArrayBean<MessageListBean>> getAccountNotice(@Query("pageIndex") Integer pageIndex,
                                                              @Query("pageSize") Integer pageSize);

    @GET("/notice/getCircleNotice")
    Flowable<BaseArrayBean<MessageListBean>> getCircleNotice(@Query("pageIndex") Integer pageIndex,
                                                             @Query("pageSize") Integer pageSize);

    /**
     * The only notice list with a scope: circleId comes before the paging pair.
     */
    @GET("/notice/getCircleHelperNotice")
    Flowable<BaseArrayBean<MessageListBean>> getCircleHelperNotice(@Query("circleId") Long circleId,
                                                                   @Query("pageIndex") Integer pageIndex,
                                                                   @Query("pageSize") Integer pageSize);

    @GET("/notice/getCollectNotice")
    Flowable<BaseArrayBean<MessageListBean>> getCollectNotice(@Query("pageIndex") Integer pageIndex,
                                                              @Query("pageSize") Integer pageSize);

    @GET("/notice/getShareNotice")
    Flowable<BaseArrayBean<MessageListBean>> getShareNotice(@Query("pageIndex") Integer pageIndex,
                                                            @Query("pageSize") Integer pageSize);

    @GET("/notice/getPushNotice")
    Flowable<BaseArrayBean<MessageListBean>> getPushNotice(@Query("pageIndex") Integer pageIndex,
                                                           @Query("pageSize") Integer pageSize);

    /**
     * Returns push settings as a list of PushSwitchSettingBean. setPushSetting below returns the
     * same shape.
     */
    @GET("/notice/getPushSetting")
    Flowable<BaseArrayBean<PushSwitchSettingBean>> getPushSetting();

    /**
     * Posts one PushSwitchSettingBean and receives the setting list back.
     */
    @POST("/notice/setPushSetting")
    Flowable<BaseArrayBean<PushSwitchSettingBean>> setPushSetting(@Body PushSwitchSettingBean bean);


    /**
     * Deletes a notice by noticeId in the query string.
     */
    @DELETE("/notice/deleteNotice")
    Flowable<BaseBean<Object>> deleteNotice(@Query("noticeId") Long noticeId);


    @GET("/notice/getNoticeBoard")
    Flowable<BaseBean<NoticeBoardBean>> getNoticeBoard();


    /**
     * IM session actions are keyed by targetUserId and a type code, unlike the message calls,
     * which are keyed by (msgType, relatedId).
     */
    @FormUrlEncoded
    @POST("/notice/stickTopImSession")
    Flowable<BaseBean<Object>> stickTopImSession(@Field("targetUserId") Long targetUserId,
                                                 @Field("type") Integer type);

    /**
     * Same two fields as stickTopImSession, sent to a different path.
     */
    @FormUrlEncoded
    @POST("/notice/setImSessionDisturb")
    Flowable<BaseBean<Object>> setImSessionDisturb(@Field("targetUserId") Long targetUserId,
                                                   @Field("type") Integer type);

    /**
     * platformType is an Integer code passed in the query string.
     */
    @GET("/device/getNewVersion")
    Flowable<BaseBean<VersionBean>> getNewVersion(@Query("platformType") Integer platformType);

    /**
     * Paged activity list of ActivityCenterBean.
     */
    @GET("/activity/get")
    Flowable<BaseArrayBean<ActivityCenterBean>> getActivityList(@Query("pageIndex") Integer pageIndex,
                                                                @Query("pageSize") Integer pageSize);

    @GET("/activity/getDetail")
    Flowable<BaseBean<ActivityCenterBean>> getDetail(@Query("activityId") Long activityId);

    /**
     * Uses GET with the id in the query, unlike visitCircle and viewPost, which POST a form field.
     */
    @GET("/activity/visitActivity")
    Flowable<BaseBean<Object>> visitActivity(@Query("id") Long id);


    /**
     * A GET whose payload type is RequestAccountBoardBean.
     */
    @GET("/account/getAccountBoard")
    Flowable<BaseBean<RequestAccountBoardBean>> getAccountBoard();


    /**
     * amount is typed Number and is sent through its string form. An Integer 6 posts amount=6
     * while a Double 6.0 posts amount=6.0, so the value on the wire depends on the boxed type
     * passed.
     */
    @FormUrlEncoded
    @POST("/account/rechargeZZCByWeChatGetOrder")
    Flowable<BaseBean<WXBean>> rechargeZZCByWeChatGetOrder(@Field("amount") Number amount,
                                                           @Field("userId") Long userId);


    /**
     * Same Number rule as the WeChat call, but the order comes back as ZFBBean.
     */
    @FormUrlEncoded
    @POST("/account/rechargeZZCByAliPayGetOrder")
    Flowable<BaseBean<ZFBBean>> rechargeZZCByAliPayGetOrder(@Field("amount") Number amount,
                                                            @Field("userId") Long userId);

    /**
     * timeType and type are Integer codes, sent before the paging pair.
     */
    @GET("/account/getBill")
    Flowable<BaseArrayBean<BillBean>> getBill(@Query("timeType") Integer timeType,
                                              @Query("type") Integer type,
                                              @Query("pageIndex") Integer pageIndex,
                                              @Query("pageSize") Integer pageSize);


    /**
     * Fetches one bill by billId.
     */
    @GET("/account/getBillById")
    Flowable<BaseBean<BillBean>> getBillById(@Query("billId") Long billId);


    @GET("/account/getBankCardList")
    Flowable<BaseArrayBean<BankCardBean>> getBankCardList();

    /**
     * The card details go as a serialized RequestBankCardBean body.
     */
    @POST("/account/bindBankCard")
    Flowable<BaseBean<Object>> bindBankCard(@Body RequestBankCardBean bean);

    /**
     * Deletes a card by cardId in the query string.
     */
    @DELETE("/account/deleteBankCard")
    Flowable<BaseBean<Object>> deleteBankCard(@Query("cardId") Long cardId);


    /**
     * Paid joins send a RequestWeiXinPayBean body. joinCircleByAliPayGetOrder below reuses the
     * same request type and returns ZFBBean instead of WXBean.
     */
    @POST("/circle/joinCircleByWeChatGetOrder")
    Flowable<BaseBean<WXBean>> joinCircleByWeChatGetOrder(@Body RequestWeiXinPayBean bean);


    /**
     * Blocking takes targetUserId with an Integer type code.
     */
    @FormUrlEncoded
    @POST("/user/block")
    Flowable<BaseBean<Object>> block(@Field("targetUserId") Long targetUserId,
                                     @Field("type") Integer type);

    @GET("/user/getBlacklist")
    Flowable<BaseArrayBean<SimpleUserBean>> getBlacklist(@Query("pageIndex") Integer pageIndex,
                                                         @Query("pageSize") Integer pageSize);

    /**
     * Uses the same request bean as the WeChat join, with a different path and response type.
     */
    @POST("/circle/joinCircleByAliPayGetOrder")
    Flowable<BaseBean<ZFBBean>> joinCircleByAliPayGetOrder(@Body RequestWeiXinPayBean bean);

    /**
     * getAtUserList and getAtAdminList share the same four parameters in the same order, including
     * a nullable keyword. Only the path differs.
     */
    @GET("/post/getAtUserList")
    Flowable<BaseArrayBean<AtUserBean>> getAtUserList(@Query("circleId") Long id,
                                                      @Query("keyword") String keyword,
                                                      @Query("pageIndex") Integer pageIndex,
                                                      @Query("pageSize") Integer pageSize);

    @GET("/post/getAtAdminList")
    Flowable<BaseArrayBean<AtUserBean>> getAtAdminList(@Query("circleId") Long id,
                                                       @Query("keyword") String keyword,
                                                       @Query("pageIndex") Integer pageIndex,
                                                       @Query("pageSize") Integer pageSize);


    /**
     * The complaint travels as a RequestComplainBean body.
     */
    @POST("/user/complaint")
    Flowable<BaseBean<Object>> complaint(@Body RequestComplainBean bean);

    /**
     * Fetches the feedback for one complaint by complaintId.
     */
    @GET("/user/getComplaintFeedback")
    Flowable<BaseBean<ComplaintDetailBean>> getComplaintFeedback(@Query("complaintId") Long complaintId);


    /**
     * The url value is percent-encoded as a query parameter, so a URL containing & or ? stays
     * inside the one url parameter.
     */
    @GET("/post/getUrlTitleAndImg")
    Flowable<BaseBean<TitleAndImgBean>> getUrlTitleAndImg(@Query("url") String url);


    /**
     * Returns browsed circles with no paging parameters.
     */
    @GET("/circle/getBrowsedCircle")
    Flowable<BaseArrayBean<CircleBean>> getBrowsedCircle();

    /**
     * type selects the ranking, followed by the paging pair.
     */
    @GET("/rec/getRankList")
    Flowable<BaseArrayBean<SimpleCircleBean>> getRankList(@Query("type") Integer type,
                                                          @Query("pageIndex") Integer pageIndex,
                                                          @Query("pageSize") Integer pageSize);

    /**
     * Takes no arguments and returns one CircleRankListBean.
     */
    @GET("/rec/getRankDashboard")
    Flowable<BaseBean<CircleRankListBean>> getRankDashboard();

    /**
     * Same path as getRecTag, but with no paging parameters, so pageIndex and pageSize are absent
     * from the query.
     */
    @GET("/rec/getRecTag")
    Flowable<BaseArrayBean<TagBean>> getRecommendCollection();

    /**
     * Related posts come back as SimpleDynamicBean, keyed by postId.
     */
    @GET("/rec/getPostRelatedPost")
    Flowable<BaseArrayBean<SimpleDynamicBean>> getPostRelatedPost(@Query("postId") Long postId);

    /**
     * Changes the state that checkIsBanToPost reads. This call takes a RequestCircleUserBean body
     * instead of form fields.
     */
    @POST("/circle/banToPost")
    Flowable<BaseBean<Object>> banToPost(@Body RequestCircleUserBean bean);

    /**
     * Takes no arguments and returns a list of SpecialFollowCircleBannerBean.
     */
    @GET("/rec/getSpecialFollowCircleBanner")
    Flowable<BaseArrayBean<SpecialFollowCircleBannerBean>> getSpecialFollowCircleBanner();

    /**
     * Paged rank recommendations as SearchCircleBean.
     */
    @GET("/rec/getRankRecCircle")
    Flowable<BaseArrayBean<SearchCircleBean>> getRankRecCircle(@Query("pageIndex") Integer pageIndex,
                                                               @Query("pageSize") Integer pageSize);

    /**
     * The Java name and the path both spell getSearchRacCircle. The call takes no arguments.
     */
    @GET("/rec/getSearchRacCircle")
    Flowable<BaseArrayBean<SearchCircleBean>> getSearchRacCircle();


    /**
     * Unlike getCircleListByUserId, this call has no orderType and no paging, and returns
     * CircleSimpleBean.
     */
    @GET("/circle/getAllCircleListByUserId")
    Flowable<BaseArrayBean<CircleSimpleBean>> getAllCircleListByUserId(@Query("userId") Long userId);

    /**
     * Returns member data for one circle.
     */
    @GET("/circle/getCircleMemberData")
    Flowable<BaseBean<CircleMemberDataBean>> getCircleMemberData(@Query("circleId") Long circleId);


    /**
     * Resolves an inviteKey string to an InviteKeyCircleBean. The key is percent-encoded in the
     * query.
     */
    @GET("/circle/getCircleByInviteKey")
    Flowable<BaseBean<InviteKeyCircleBean>> getCircleByInviteKey(@Query("inviteKey") String inviteKey);

    /**
     * Reads the award-invitation setting of one circle.
     */
    @GET("/circle/getCircleAwardInvitationSetting")
    Flowable<BaseBean<CircleAwardInvitationSettingBean>> getCircleAwardInvitationSetting(@Query("circleId") Long circleId);

    @GET("/circle/getCircleAwardInvitation")
    Flowable<BaseBean<CircleAwardInvitationBean>> getCircleAwardInvitation(@Query("circleId") Long circleId);

    /**
     * A POST that answers with a Boolean for one circle, named by id.
     */
    @FormUrlEncoded
    @POST("/circle/checkOpenAwardInvitation")
    Flowable<BaseBean<Boolean>> checkOpenAwardInvitation(@Field("id") Long id);

    /**
     * Sends circleId, limitCount, price and priceType as form fields. price is an Integer, so only
     * whole values can be sent.
     */
    @FormUrlEncoded
    @POST("/circle/setCircleOwnerInvitation")
    Flowable<BaseBean<CircleAwardInvitationBean>> setCircleOwnerInvitation(@Field("circleId") Long circleId,
                                                                           @Field("limitCount") Integer limitCount,
                                                                           @Field("price") Integer price,
                                                                           @Field("priceType") Integer priceType);


    /**
     * The reward amounts are posted as Strings, so their exact text reaches the server unchanged,
     * together with circleId and type.
     */
    @FormUrlEncoded
    @POST("/circle/setCircleAwardInvitation")
    Flowable<BaseBean<Object>> setCircleAwardInvitation(@Field("circleId") Long circleId,
                                                        @Field("inviteesRewards") String inviteesRewards,
                                                        @Field("inviterRewards") String inviterRewards,
                                                        @Field("type") Integer type);

    /**
     * Records are paged as CircleAwardInvitationForUserBean. The owner-side list below uses
     * CircleAwardInvitationBean instead.
     */
    @GET("/circle/getCircleAwardInvitationRecordList")
    Flowable<BaseArrayBean<CircleAwardInvitationForUserBean>> getCircleAwardInvitationRecordList(@Query("circleId") Long circleId,
                                                                                                 @Query("pageIndex") Integer pageIndex,
                                                                                                 @Query("pageSize") Integer pageSize);

    @GET("/circle/getCircleOwnerInvitationRecordList")
    Flowable<BaseArrayBean<CircleAwardInvitationBean>> getCircleOwnerInvitationRecordList(@Query("circleId") Long circleId,
                                                                                          @Query("pageIndex") Integer pageIndex,
                                                                                          @Query("pageSize") Integer pageSize);

    /**
     * Returns one dashboard bean for the circle.
     */
    @GET("/circle/getCircleInvitationRecordDashBoard")
    Flowable<BaseBean<CircleInvitationRecordBoardBean>> getCircleInvitationRecordDashBoard(@Query("circleId") Long circleId);


    /**
     * Paged CircleInvitationRecordBean list for one circle.
     */
    @GET("/circle/getCircleInvitationRecordList")
    Flowable<BaseArrayBean<CircleInvitationRecordBean>> getCircleInvitationRecordList(@Query("circleId") Long circleId,
                                                                                      @Query("pageIndex") Integer pageIndex,
                                                                                      @Query("pageSize") Integer pageSize);

    /**
     * The only invitation list without a circleId: it is filtered by an Integer type code plus the
     * paging pair.
     */
    @GET("/circle/getCircleAwardInvitationList")
    Flowable<BaseArrayBean<CircleAwardInvitationBean>> getCircleAwardInvitationList(@Query("type") Integer type,
                                                                                    @Query("pageIndex") Integer pageIndex,
                                                                                    @Query("pageSize") Integer pageSize);


}
