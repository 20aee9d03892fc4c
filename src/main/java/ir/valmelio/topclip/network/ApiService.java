/*
 * Retrofit interface for the server's GET endpoints: authentication, video lists and details,
 * view, like and wishlist updates, logout, and the help, contact and about pages. Each method
 * returns an unexecuted Call whose JSON body Gson maps onto a model class, and every argument
 * becomes a query parameter. Paths have no leading slash, so they resolve under the base URL's
 * path.
 */
package ir.valmelio.topclip.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ir.valmelio.topclip.model.ActionModel;
import ir.valmelio.topclip.model.HelpModel;
import ir.valmelio.topclip.model.InfoModel;
import ir.valmelio.topclip.model.LoginModel;
import ir.valmelio.topclip.model.MainVideoModel;
import ir.valmelio.topclip.model.SMSModel;
import ir.valmelio.topclip.model.VideoModel;

public interface ApiService {

    @GET("authenticationSMS/")
    Call<SMSModel> requestSms(@Query("phonenumber") String phone);

    @GET("authenticationPass/")
    Call<LoginModel> loginWithPassword(@Query("phonenumber") String phone,
                                      @Query("pass") String password);

    @GET("showdata/")
    Call<VideoModel> getVideo(@Query("uid") String userId,
                             @Query("id") String videoId,
                             @Query("t") String type);

    /**
     * Shares the data/ path with getVideoById and getFilteredVideos; the requests differ only in
     * which query parameters they send. Retrofit omits any parameter passed as null, so a null
     * sort drops that parameter from the URL. Limit and page are strings, so callers format
     * numbers themselves, for example page 2 passed as "2".
     */
    @GET("data/")
    Call<VideoModel> getVideoList(@Query("uid") String userId,
                                 @Query("cat") String category,
                                 @Query("lmt") String limit,
                                 @Query("pg") String page,
                                 @Query("sort") String sort);

    @GET("mdata/")
    Call<MainVideoModel> getMainVideos(@Query("uid") String userId);

    @GET("data/")
    Call<VideoModel> getVideoById(@Query("uid") String userId,
                                 @Query("id") String videoId);

    @GET("data/")
    Call<VideoModel> getFilteredVideos(@Query("uid") String userId,
                                      @Query("cat") String category,
                                      @Query("s") String search,
                                      @Query("lmt") String limit,
                                      @Query("pg") String page);

    @GET("wdata/")
    Call<VideoModel> getWatchedVideos(@Query("uid") String userId);

    /**
     * The three update calls hit the same path and differ only in the key that names the video:
     * viewid, likeid or wishlistid.
     */
    @GET("updatedata/")
    Call<ActionModel> recordView(@Query("uid") String userId,
                                @Query("viewid") String videoId);

    @GET("updatedata/")
    Call<ActionModel> recordLike(@Query("uid") String userId,
                                @Query("likeid") String videoId);

    @GET("updatedata/")
    Call<ActionModel> recordWishlist(@Query("uid") String userId,
                                    @Query("wishlistid") String videoId);

    @GET("authenticationExit/")
    Call<ActionModel> logout(@Query("uid") String userId,
                            @Query("phonenumber") String phone);

    @GET("help/")
    Call<HelpModel> getHelp(@Query("uid") String userId,
                           @Query("phonenumber") String phone);

    @GET("contact/")
    Call<InfoModel> getContact(@Query("uid") String userId,
                              @Query("phonenumber") String phone);

    @GET("about/")
    Call<InfoModel> getAbout(@Query("uid") String userId,
                            @Query("phonenumber") String phone);
}
