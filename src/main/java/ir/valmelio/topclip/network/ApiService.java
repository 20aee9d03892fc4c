package ir.valmelio.topclip.network;

import c.b.f;
import c.b.t;
import c.b_2;

import ir.valmelio.topclip.model.ActionModel;
import ir.valmelio.topclip.model.HelpModel;
import ir.valmelio.topclip.model.InfoModel;
import ir.valmelio.topclip.model.LoginModel;
import ir.valmelio.topclip.model.MainVideoModel;
import ir.valmelio.topclip.model.SMSModel;
import ir.valmelio.topclip.model.VideoModel;

public interface ApiService {

    @f(a = "authenticationSMS/")
    b_2<SMSModel> requestSms(@t(a = "phonenumber") String phone);

    @f(a = "authenticationPass/")
    b_2<LoginModel> loginWithPassword(@t(a = "phonenumber") String phone,
                                      @t(a = "pass") String password);

    @f(a = "showdata/")
    b_2<VideoModel> getVideo(@t(a = "uid") String userId,
                             @t(a = "id") String videoId,
                             @t(a = "t") String type);

    @f(a = "data/")
    b_2<VideoModel> getVideoList(@t(a = "uid") String userId,
                                 @t(a = "cat") String category,
                                 @t(a = "lmt") String limit,
                                 @t(a = "pg") String page,
                                 @t(a = "sort") String sort);

    @f(a = "mdata/")
    b_2<MainVideoModel> getMainVideos(@t(a = "uid") String userId);

    @f(a = "data/")
    b_2<VideoModel> getVideoById(@t(a = "uid") String userId,
                                 @t(a = "id") String videoId);

    @f(a = "data/")
    b_2<VideoModel> getFilteredVideos(@t(a = "uid") String userId,
                                      @t(a = "cat") String category,
                                      @t(a = "s") String sort,
                                      @t(a = "lmt") String limit,
                                      @t(a = "pg") String page);

    @f(a = "wdata/")
    b_2<VideoModel> getWatchedVideos(@t(a = "uid") String userId);

    @f(a = "updatedata/")
    b_2<ActionModel> recordView(@t(a = "uid") String userId,
                                @t(a = "viewid") String videoId);

    @f(a = "updatedata/")
    b_2<ActionModel> recordLike(@t(a = "uid") String userId,
                                @t(a = "likeid") String videoId);

    @f(a = "updatedata/")
    b_2<ActionModel> recordWishlist(@t(a = "uid") String userId,
                                    @t(a = "wishlistid") String videoId);

    @f(a = "authenticationExit/")
    b_2<ActionModel> logout(@t(a = "uid") String userId,
                            @t(a = "phonenumber") String phone);

    @f(a = "help/")
    b_2<HelpModel> getHelp(@t(a = "uid") String userId,
                           @t(a = "phonenumber") String phone);

    @f(a = "contact/")
    b_2<InfoModel> getContact(@t(a = "uid") String userId,
                              @t(a = "phonenumber") String phone);

    @f(a = "about/")
    b_2<InfoModel> getAbout(@t(a = "uid") String userId,
                            @t(a = "phonenumber") String phone);
}
