/*
 * Loads app content from a REST API with Retrofit and writes the results into static views and
 * lists of several activities and fragments, with an integer mode choosing both the request and
 * the screen. loadContent starts one or two asynchronous calls. Their callbacks fill this loader's
 * lists and fields, then call showContent once a shared counter reaches two, or set status to 1
 * and call showError. Mode 0 runs a main-videos request and a video-list request side by side.
 * Modes 6, 7 and 9 send a view, like or wishlist action whose result goes to DetailActivity, and
 * the other modes fetch one list or record. The Realm instance opened with the loader takes the
 * mode 4 writes and is closed in the callbacks of the action or video-list request.
 */
package ir.valmelio.topclip.ref;

import android.content.Context;
import android.util.Log;
import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.realm.Realm;

import ir.valmelio.topclip.DetailActivity;
import ir.valmelio.topclip.ExpandableMenuFragment;
import ir.valmelio.topclip.MainActivity;
import ir.valmelio.topclip.MenuGridFragment;
import ir.valmelio.topclip.PartActivity;
import ir.valmelio.topclip.R;
import ir.valmelio.topclip.RealmVideoFragment;
import ir.valmelio.topclip.SearchActivity;
import ir.valmelio.topclip.VideoRefreshFragment;
import ir.valmelio.topclip.database.VideoRecord;
import ir.valmelio.topclip.model.ActionModel;
import ir.valmelio.topclip.model.ListVideoObj;
import ir.valmelio.topclip.model.MainVideoModel;
import ir.valmelio.topclip.model.MenuObj;
import ir.valmelio.topclip.model.VideoModel;
import ir.valmelio.topclip.network.ApiFactory;
import ir.valmelio.topclip.network.ApiService;
import ir.valmelio.topclip.view.MenuExpandableAdapter;

import java.util.ArrayList;

//Content loader class

public class ContentLoader {
    //setup variables
    int mode;//mode wich defines the call type
    /**
     * Reset to 0 at the start of each load and set to 1 on every failure path. showError does
     * nothing unless it is 1.
     */
    int status;//Error status
    /**
     * Filled from a string resource just before showError runs. showError shows it in a snackbar
     * for modes 0, 1, 2, 3, 5 and 8.
     */
    String errorMessage = "";//display error messages

    //Video data for normal content
    Context context;
    /**
     * Menu entries from the main-videos response. showContent copies them into
     * ExpandableMenuFragment.menuItems in mode 0.
     */
    ArrayList<MenuObj> menuItems = new ArrayList<>();
    ArrayList<ListVideoObj> recentVideos = new ArrayList<>();
    ArrayList<ListVideoObj> favoriteVideos = new ArrayList<>();
    /**
     * Hot items from the main-videos response. Unlike the list results, they keep their thumbnail
     * and new-tag values.
     */
    ArrayList<ListVideoObj> hotVideos = new ArrayList<>();
    /**
     * List results for modes 0, 1, 2 and 5. The video-list callback appends each item here, and
     * showContent then copies or appends the list into the target screen's list.
     */
    ArrayList<ListVideoObj> videos = new ArrayList<>();
    ArrayList<ListVideoObj> searchVideos = new ArrayList<>();
    /**
     * Becomes true when the first setting entry has update "1" and a version number above the
     * installed version code.
     */
    Boolean hasUpdate = false;

    //Variables for pending requests control
    int pendingRequests;

    //Variables for requesting single video data
    String videoId;
    /**
     * Together with videoId above, videoTitle and videoUrl hold the mode 8 result that showContent
     * hands to DetailActivity.openVideoPlayer.
     */
    String videoTitle;
    String videoUrl;
    /**
     * The description and the three count strings below hold the mode 3 result. If the response
     * has several items, the last item's values are the ones kept.
     */
    String description;
    String userLike;
    String likeCount;
    String viewCount;

    /**
     * Opened when the loader is constructed. It is written to only in mode 4 and closed at the end
     * of the action or video-list callbacks, on success and on failure alike.
     */
    Realm realm = Realm.getDefaultInstance();
    /**
     * When true, showContent clears the target list in modes 1, 2 and 5 before adding the new
     * page. The field is only ever set to true, in loadContent.
     */
    Boolean clearExisting = false;

    /**
     * Starts the request for requestMode. Results arrive later through the callbacks and
     * showContent or showError, never as a return value. params must hold at least six strings:
     * user id, category, search text, limit, page, and a sort key or video id. Fewer entries throw
     * from the array access before any request starts.
     */
    public void loadContent(Context ctx, int requestMode, String... params)
    {
        //Define important variables
        this.context = ctx;
        this.mode = requestMode;
        status = 0;
        // showContent runs when the counter reaches 2. Mode 0 makes two requests, so it starts at
        // 0. Every other mode makes one, so it starts at 1 and the single successful callback
        // lifts it to 2.
        if(this.mode == 0)
        {
            pendingRequests = 0;
        }
        else
        {
            pendingRequests = 1;
        }

        //get passed call parameters from array
        String userId = params[0];
        String category = params[1];
        String searchText = params[2];
        String limit = params[3];
        String page = params[4];
        String sortOrVideoId = params[5];
        // The category slot doubles as the video type passed to the mode 8 request.
        String videoType = params[1];
        // Page "" or "0" marks a first page, so the screen's list is cleared. For example, page
        // "3" leaves clearExisting as it was, and the new items are appended after the ones
        // already shown.
        if(page.equals("") || page.equals("0")) clearExisting = true;

        // Any exception from these static view calls is swallowed, so the network requests below
        // still start.
        try
        {
            //Control loadings
            if(mode == 0)
            {
                // Mode 0 hides the menu list, the grid and the video list behind their loading
                // indicators until showContent or showError swaps them back.
                ExpandableMenuFragment.progressBar.setVisibility(View.VISIBLE);
                ExpandableMenuFragment.cnBox.setVisibility(View.GONE);
                ExpandableMenuFragment.expandableListView.setVisibility(View.GONE);
                MenuGridFragment.loadingBox.setVisibility(View.VISIBLE);
                MenuGridFragment.cnBox.setVisibility(View.GONE);
                MenuGridFragment.dataBox.setVisibility(View.GONE);
                VideoRefreshFragment.progressBar.setVisibility(View.VISIBLE);
                VideoRefreshFragment.cnBox.setVisibility(View.GONE);
                VideoRefreshFragment.refreshRecyclerView.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {
        }

        // Any exception while creating the service or enqueuing a call ends in the no-connection
        // message and showError with status 1.
        try
        {
            //Prepare servive call
            ApiService service = ApiFactory.createApi("https://api.example/app/topclip/");
            //get user menu
            if (mode == 0 && status == 0)
            {

                // The main-videos request runs only for mode 0. It supplies the update setting,
                // the menu and the hot list, and counts as one of the two results mode 0 waits
                // for.
                service.getMainVideos(userId).enqueue(new Callback<MainVideoModel>() {
                    @Override
                    public void onResponse(Call<MainVideoModel> call, Response<MainVideoModel> response) {
                        if (response.isSuccessful())
                        {
                            // Any exception while reading the body, such as a missing list, is
                            // reported as a generic error through showError.
                            try
                            {
                                //Handle setting object
                                if(response.body().setting.size() > 0)
                                {
                                    try
                                    {
                                        // The server version must parse as an integer, and a parse
                                        // failure is swallowed, leaving hasUpdate false. For
                                        // example, update "1" with version "12" against an
                                        // installed version code of 10 sets hasUpdate to true.
                                        if(response.body().setting.get(0).update.equals("1"))
                                        {
                                            if(Integer.valueOf(response.body().setting.get(0).version) > AppVersion.getVersionCode(context)) hasUpdate = true;
                                        }
                                    }
                                    catch (Exception e){
                                    }
                                }
                                //add items to menu items array
                                if(response.body().menu.size() > 0)
                                {
                                    // Clearing happens inside the size check. An empty menu in the
                                    // response therefore leaves the previous menuItems in place,
                                    // and the same holds for hotVideos below.
                                    menuItems.clear();
                                    for(int x = 0; x < response.body().menu.size(); x++)
                                    {
                                        menuItems.add(new MenuObj(
                                                response.body().menu.get(x).id,
                                                response.body().menu.get(x).title,
                                                response.body().menu.get(x).cat,
                                                response.body().menu.get(x).sub_title,
                                                response.body().menu.get(x).sub_cat,
                                                response.body().menu.get(x).sub_image,
                                                response.body().menu.get(x).image
                                        ));
                                    }
                                }
                                //add items to hot video items array
                                if(response.body().hot.size() > 0)
                                {
                                    hotVideos.clear();
                                    for(int x = 0; x < response.body().hot.size(); x++)
                                    {
                                        // The third argument, 0, is the item type used for
                                        // server-backed list items. The mode 4 Realm records use 1
                                        // instead.
                                        hotVideos.add(new ListVideoObj(
                                                response.body().hot.get(x).id,
                                                response.body().hot.get(x).title,
                                                0,
                                                response.body().hot.get(x).image,
                                                response.body().hot.get(x).video,
                                                response.body().hot.get(x).author,
                                                response.body().hot.get(x).time,
                                                response.body().hot.get(x).like,
                                                response.body().hot.get(x).view,
                                                response.body().hot.get(x).userlike,
                                                response.body().hot.get(x).free,
                                                response.body().hot.get(x).price,
                                                response.body().hot.get(x).thumbnail,
                                                response.body().hot.get(x).newtag
                                        ));
                                    }
                                }
                                //increase pending requests
                                pendingRequests++;
                                // Whichever mode 0 request finishes second triggers showContent.
                                // For example, the video list finishes first (0 to 1) and then
                                // this response (1 to 2), so showContent runs with pos 0. If
                                // either request fails, the counter never reaches 2 and the
                                // content is not shown.
                                if(pendingRequests == 2)
                                {
                                    showContent(context,0,pendingRequests);
                                }
                            }
                            catch (Exception e)
                            {
                                //return error info
                                errorMessage = context.getString(R.string.some_thing_wrong);
                                status = 1;
                                // Any failure sets status to 1 before showError, because showError
                                // ignores calls while status is 0.
                                showError(context,0);
                            }
                        }
                        else
                        {
                            //return error info
                            errorMessage = context.getString(R.string.some_thing_wrong);
                            status = 1;
                            showError(context,0);
                        }
                    }

                    @Override
                    public void onFailure(Call<MainVideoModel> call, Throwable t) {
                        // A cancelled call gets its own message. Every other failure gets the
                        // generic one.
                        if (call.isCanceled())
                        {
                            //return error info
                            errorMessage = context.getString(R.string.cancel_read_data);
                        }
                        else
                        {
                            //return error info
                            errorMessage = context.getString(R.string.some_thing_wrong);
                        }
                        status = 1;
                        showError(context,1);
                    }
                });
            }
            //get video list or other operations only if there is no error
            if(status == 0)
            {
                // enqueue returns without waiting, so the status check above sees only this
                // method's own value, not the main-videos result. Both call variables are final so
                // the anonymous callbacks can use them.
                final Call<VideoModel> modelCall;
                final Call<ActionModel> actionCall;
                // Modes 6, 7 and 9 post a user action for one video instead of fetching videos.
                // sortOrVideoId carries the video id here.
                if(mode == 6 || mode == 7 || mode == 9)
                {
                    //Choose call to make call
                    switch (mode){
                        case 6: actionCall = service.recordView(userId,sortOrVideoId);break;
                        case 7: actionCall = service.recordLike(userId,sortOrVideoId);break;
                        case 9: actionCall = service.recordWishlist(userId,sortOrVideoId);break;
                        // This branch admits only 6, 7 and 9. The default case only guarantees the
                        // final variable is assigned on every path.
                        default: actionCall = service.recordView(userId,sortOrVideoId);break;
                    }

                    //Active call to enqueue
                    actionCall.enqueue(new Callback<ActionModel>() {
                        @Override
                        public void onResponse(Call<ActionModel> call, Response<ActionModel> response) {
                            if (response.isSuccessful())
                            {
                                //get action request state
                                Boolean requestState = false;
                                // Success needs just one action entry equal to "true". An empty
                                // action list leaves the request counted as failed.
                                for(int q = 0; q < response.body().action.size(); q++)
                                {
                                    if(response.body().action.get(q).action.equals("true"))
                                    {
                                        requestState = true;
                                    }
                                }
                                //return result
                                if(requestState)
                                {
                                    // A successful view record (mode 6) is not reported. Only
                                    // likes and wishlist changes tell DetailActivity they
                                    // succeeded, with result 0.
                                    if(mode == 7) DetailActivity.handleRequestResult(context,mode,0);
                                    if(mode == 9) DetailActivity.handleRequestResult(context,mode,0);
                                }
                                else
                                {
                                    // Result 1 reports failure to DetailActivity for all three
                                    // action modes, including views.
                                    DetailActivity.handleRequestResult(context,mode,1);
                                }

                            }
                            else
                            {
                                //return error info
                                DetailActivity.handleRequestResult(context,mode,1);
                            }
                            // The Realm instance is closed once the action outcome is handled, on
                            // this path and in onFailure.
                            realm.close();
                        }

                        @Override
                        public void onFailure(Call<ActionModel> call, Throwable t) {
                            DetailActivity.handleRequestResult(context,mode,1);
                            realm.close();
                        }
                    });
                }
                else
                {
                    //choose and enqueue call
                    switch (mode){
                        // Modes 0, 5 and the default case request the list with sort "0". Mode 1
                        // passes the caller's sort key, and mode 2 sends the search text to the
                        // filtered endpoint.
                        case 0: modelCall = service.getVideoList(userId,category,limit,page,"0");break;
                        case 1: modelCall = service.getVideoList(userId,category,limit,page,sortOrVideoId);break;
                        case 2: modelCall = service.getFilteredVideos(userId,category,searchText,limit,page);break;
                        case 3: modelCall = service.getVideoById(userId,sortOrVideoId);break;
                        case 4: modelCall = service.getWatchedVideos(userId);break;
                        case 5: modelCall = service.getVideoList(userId,category,limit,page,"0");break;
                        // Mode 8 looks up a single video by id and by the type taken from the
                        // category slot.
                        case 8: modelCall = service.getVideo(userId,sortOrVideoId,videoType);break;
                        default: modelCall = service.getVideoList(userId,category,limit,page,"0");break;
                    }

                    //handle enqueue call
                    modelCall.enqueue(new Callback<VideoModel>() {
                        @Override
                        public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                            if (response.isSuccessful())
                            {
                                // A missing data list is treated as "no more items" rather than as
                                // an error.
                                if(response.body().data != null)
                                {
                                    for(int x = 0; x < response.body().data.size(); x++)
                                    {
                                        // Modes 0, 1, 2 and 5 all build the same list item, with
                                        // type 0 and empty thumbnail and new-tag values. Only
                                        // showContent treats the four modes differently.
                                        if(mode == 0)
                                        {
                                            videos.add(new ListVideoObj(
                                                    response.body().data.get(x).id,
                                                    response.body().data.get(x).title,
                                                    0,
                                                    response.body().data.get(x).image,
                                                    response.body().data.get(x).video,
                                                    response.body().data.get(x).author,
                                                    response.body().data.get(x).time,
                                                    response.body().data.get(x).like,
                                                    response.body().data.get(x).view,
                                                    response.body().data.get(x).userlike,
                                                    response.body().data.get(x).free,
                                                    response.body().data.get(x).price,
                                                    "",
                                                    ""
                                            ));
                                        }
                                        if(mode == 1)
                                        {
                                            videos.add(new ListVideoObj(
                                                    response.body().data.get(x).id,
                                                    response.body().data.get(x).title,
                                                    0,
                                                    response.body().data.get(x).image,
                                                    response.body().data.get(x).video,
                                                    response.body().data.get(x).author,
                                                    response.body().data.get(x).time,
                                                    response.body().data.get(x).like,
                                                    response.body().data.get(x).view,
                                                    response.body().data.get(x).userlike,
                                                    response.body().data.get(x).free,
                                                    response.body().data.get(x).price,
                                                    "",
                                                    ""
                                            ));
                                        }
                                        if(mode == 2)
                                        {
                                            videos.add(new ListVideoObj(
                                                    response.body().data.get(x).id,
                                                    response.body().data.get(x).title,
                                                    0,
                                                    response.body().data.get(x).image,
                                                    response.body().data.get(x).video,
                                                    response.body().data.get(x).author,
                                                    response.body().data.get(x).time,
                                                    response.body().data.get(x).like,
                                                    response.body().data.get(x).view,
                                                    response.body().data.get(x).userlike,
                                                    response.body().data.get(x).free,
                                                    response.body().data.get(x).price,
                                                    "",
                                                    ""
                                            ));
                                        }
                                        if(mode == 3)
                                        {
                                            // Mode 3 keeps only the detail fields of the item.
                                            // Each loop pass overwrites them.
                                            description = response.body().data.get(x).desc;
                                            userLike = response.body().data.get(x).userlike;
                                            viewCount = response.body().data.get(x).view;
                                            likeCount = response.body().data.get(x).like;
                                        }
                                        if(mode == 4)
                                        {
                                            // Each item is written to Realm in its own transaction
                                            // as a type 1 record. Earlier records are not removed,
                                            // and showContent later reloads the fragment from
                                            // Realm.
                                            realm.beginTransaction();
                                            VideoRecord videoRecord = realm.createObject(VideoRecord.class);
                                            videoRecord.setId(response.body().data.get(x).id);
                                            videoRecord.setTitle(response.body().data.get(x).title);
                                            videoRecord.setType(1);
                                            videoRecord.setImage(response.body().data.get(x).image);
                                            videoRecord.setVideo(response.body().data.get(x).video);
                                            videoRecord.setAuthor(response.body().data.get(x).author);
                                            videoRecord.setTime(response.body().data.get(x).time);
                                            videoRecord.setLike(response.body().data.get(x).like);
                                            videoRecord.setView(response.body().data.get(x).view);
                                            videoRecord.setUserlike(response.body().data.get(x).userlike);
                                            videoRecord.setFree(response.body().data.get(x).free);
                                            videoRecord.setPrice(response.body().data.get(x).price);
                                            realm.commitTransaction();
                                        }
                                        if(mode == 5)
                                        {
                                            videos.add(new ListVideoObj(
                                                    response.body().data.get(x).id,
                                                    response.body().data.get(x).title,
                                                    0,
                                                    response.body().data.get(x).image,
                                                    response.body().data.get(x).video,
                                                    response.body().data.get(x).author,
                                                    response.body().data.get(x).time,
                                                    response.body().data.get(x).like,
                                                    response.body().data.get(x).view,
                                                    response.body().data.get(x).userlike,
                                                    response.body().data.get(x).free,
                                                    response.body().data.get(x).price,
                                                    "",
                                                    ""
                                            ));
                                        }
                                        if(mode == 8)
                                        {
                                            // Mode 8 keeps the id, title and stream URL that
                                            // showContent needs to open the player.
                                            videoId = response.body().data.get(x).id;
                                            videoTitle = response.body().data.get(x).title;
                                            videoUrl = response.body().data.get(x).video;
                                        }
                                    }
                                    //increase pending requests
                                    pendingRequests++;
                                    // For modes other than 0, this is the only request, so the
                                    // counter goes from 1 to 2 and showContent runs with pos 1.
                                    // For mode 0, it waits for the main-videos result as well.
                                    if(pendingRequests == 2)
                                    {
                                        showContent(context,1,pendingRequests);
                                    }
                                }
                                else
                                {
                                    // pos 9 tells showContent the list has ended, so paged screens
                                    // stop asking for further pages.
                                    if(mode != 0)
                                    {
                                        showContent(context,9,pendingRequests);
                                    }
                                    else
                                    {
                                        // In mode 0, a missing list still counts toward the two
                                        // results, so the home screen can appear with only the
                                        // menu data.
                                        pendingRequests++;
                                        if(pendingRequests == 2)
                                        {
                                            showContent(context,1,pendingRequests);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                //return error info
                                errorMessage = context.getString(R.string.some_thing_wrong);
                                status = 1;
                                showError(context, 2);
                            }
                            // The Realm instance is closed after every response, whatever the
                            // outcome.
                            realm.close();
                        }

                        @Override
                        public void onFailure(Call<VideoModel> call, Throwable t) {
                            if (call.isCanceled())
                            {
                                //return error info
                                errorMessage = context.getString(R.string.cancel_read_data);
                            }
                            else
                            {
                                //return error info
                                errorMessage = context.getString(R.string.some_thing_wrong);
                            }
                            status = 1;
                            // The second argument only tells which call site reported the error.
                            // showError chooses what to update by mode.
                            showError(context,3);
                            // The Realm instance is also closed when the call fails or is
                            // cancelled.
                            realm.close();
                        }
                    });
                }

            }

        }
        catch (Exception e)
        {
            //return error info
            errorMessage = context.getString(R.string.internet_connection_not_available);
            // This catch only covers the service and enqueue setup. Errors inside the callbacks
            // are handled there.
            status = 1;
            showError(context,4);
        }
    }

    //Error handler
    public void showError(final Context context, int pos)
    {
        // The method does nothing unless status is 1. It then stops the loading indicators of the
        // screen that mode belongs to and shows its connection-error box or snackbar. Modes 6, 7
        // and 9 have no branch here, so an error in them changes no view.
        if(status == 1)
        {
            try
            {
                //refresh gridview, while the home grid is shown
                if(MenuGridFragment.gridAdapter != null) MenuGridFragment.gridAdapter.notifyDataSetChanged();
                //Control loadings
                if(mode == 0)
                {
                    // The mode 0 error shows the connection box on all three home fragments, so
                    // each can offer a retry.
                    MainActivity.showSnackbar(context,errorMessage);
                    ExpandableMenuFragment.progressBar.setVisibility(View.GONE);
                    ExpandableMenuFragment.cnBox.setVisibility(View.VISIBLE);
                    MenuGridFragment.loadingBox.setVisibility(View.GONE);
                    MenuGridFragment.cnBox.setVisibility(View.VISIBLE);
                    VideoRefreshFragment.progressBar.setVisibility(View.GONE);
                    VideoRefreshFragment.cnBox.setVisibility(View.VISIBLE);
                    VideoRefreshFragment.swipeRefreshLayout.setRefreshing(false);
                }
                //Control loadings
                if(mode == 1)
                {
                    // Mode 1 is the category list screen in PartActivity. Stopping the swipe
                    // refresh ends a pull-to-refresh that is still spinning.
                    PartActivity.showSnackbar(context,errorMessage);
                    PartActivity.progressBar.setVisibility(View.GONE);
                    PartActivity.connectionBox.setVisibility(View.VISIBLE);
                    PartActivity.swipeRefreshLayout.setRefreshing(false);
                }

                if(mode == 2)
                {
                    SearchActivity.showSnackbar(context,errorMessage);
                    SearchActivity.loadingProgress.setVisibility(View.GONE);
                    SearchActivity.cnBox.setVisibility(View.VISIBLE);
                    SearchActivity.swipeRefreshLayout.setRefreshing(false);
                }

                if(mode == 3)
                {
                    DetailActivity.showSnackbar(context,errorMessage);
                    DetailActivity.loadingBar.setVisibility(View.GONE);
                    // The detail screen swaps its loading bar for a refresh button instead of a
                    // connection box.
                    DetailActivity.refreshButton.setVisibility(View.VISIBLE);
                }

                if(mode == 4)
                {
                    // Mode 4 shows only the connection box, with no snackbar.
                    RealmVideoFragment.progressBar.setVisibility(View.GONE);
                    RealmVideoFragment.cnBox.setVisibility(View.VISIBLE);
                }

                if(mode == 5)
                {
                    MainActivity.showSnackbar(context,errorMessage);
                    VideoRefreshFragment.progressBar.setVisibility(View.GONE);
                    VideoRefreshFragment.cnBox.setVisibility(View.VISIBLE);
                    VideoRefreshFragment.swipeRefreshLayout.setRefreshing(false);
                }

                if(mode == 8)
                {
                    // The loading dialog is dismissed before the snackbar, so the message is not
                    // hidden behind it.
                    DetailActivity.loadingDialog.dismiss();
                    DetailActivity.showSnackbar(context,errorMessage);
                }
            }
            catch (Exception e){
                // A failure while updating the views, such as a screen whose static views are not
                // set, is only logged.
                Log.e("Error: " ,"" + e);
            }
        }
    }

    //Show content handler
    public void showContent(Context context,int pos, int pending)
    {
        // pos is 0 when the main-videos request finished last in mode 0, 1 when a list request
        // finished, and 9 when the list came back empty. The mode still decides which screen is
        // updated.
        try
        {
            // The mode 0 null-list path passes pos 1, so this check admits every mode 0 call that
            // comes from the two callbacks.
            if(mode == 0 && pos != 9)
            {
                //Control loadings
                ExpandableMenuFragment.progressBar.setVisibility(View.GONE);
                ExpandableMenuFragment.cnBox.setVisibility(View.GONE);
                ExpandableMenuFragment.expandableListView.setVisibility(View.VISIBLE);
                MenuGridFragment.loadingBox.setVisibility(View.GONE);
                MenuGridFragment.cnBox.setVisibility(View.GONE);
                VideoRefreshFragment.progressBar.setVisibility(View.GONE);
                VideoRefreshFragment.cnBox.setVisibility(View.GONE);
                VideoRefreshFragment.refreshRecyclerView.setVisibility(View.VISIBLE);
                //populate menu list and grid
                if(hasUpdate)
                {
                }
                // The fragment's list is replaced rather than merged. A fresh adapter is built
                // over the filled list, so the expandable view shows the new menu at once.
                ExpandableMenuFragment.menuItems.clear();
                ExpandableMenuFragment.menuItems.addAll(menuItems);
                try
                {
                    ExpandableMenuFragment.expandableListView.setAdapter(new MenuExpandableAdapter(context,ExpandableMenuFragment.menuItems));
                }
                catch (Exception e)
                {
                    // An adapter failure is only logged, so the grid and video list below are
                    // still filled.
                    Log.e("part error: ","" + e);
                }
                // The grid fills itself from its own data. Only the context is passed here.
                MenuGridFragment.populateGrid(context);
                VideoRefreshFragment.videoItems.clear();
                // The home video list is fully replaced on every mode 0 load, whatever the page
                // value.
                VideoRefreshFragment.videoItems.addAll(videos);
                VideoRefreshFragment.videoAdapter.notifyDataSetChanged();
            }
            if(mode == 1)
            {
                // Clearing happens before the pos 9 check. An empty first page therefore leaves
                // the list empty and also sets noMoreItems.
                if(clearExisting)PartActivity.videoList.clear();
                PartActivity.progressBar.setVisibility(View.GONE);
                PartActivity.connectionBox.setVisibility(View.GONE);
                PartActivity.recyclerView.setVisibility(View.VISIBLE);

                if(pos == 9)
                {
                    // noMoreItems tells PartActivity that paging has ended, and no new items are
                    // added.
                    PartActivity.noMoreItems = true;
                    PartActivity.recyclerView.onRefreshCompleted();
                    PartActivity.videoAdapter.notifyDataSetChanged();
                }
                else
                {
                    PartActivity.videoList.addAll(videos);
                    PartActivity.recyclerView.onRefreshCompleted();
                    PartActivity.videoAdapter.notifyDataSetChanged();
                }
                PartActivity.swipeRefreshLayout.setRefreshing(false);

            }

            // The search screen follows the same page-and-end rules as mode 1, using noMorePages
            // as its end flag.
            if(mode == 2)
            {
                if(clearExisting)SearchActivity.videos.clear();
                SearchActivity.loadingProgress.setVisibility(View.GONE);
                SearchActivity.cnBox.setVisibility(View.GONE);
                SearchActivity.recyclerView.setVisibility(View.VISIBLE);

                if(pos == 9)
                {
                    SearchActivity.noMorePages = true;
                    SearchActivity.recyclerView.onRefreshCompleted();
                    SearchActivity.adapter.notifyDataSetChanged();
                }
                else
                {
                    SearchActivity.videos.addAll(videos);
                    SearchActivity.recyclerView.onRefreshCompleted();
                    SearchActivity.adapter.notifyDataSetChanged();
                }
                SearchActivity.swipeRefreshLayout.setRefreshing(false);
            }

            if(mode == 3)
            {
                // The detail screen hides both its loading bar and its refresh button, then shows
                // the fetched description and counts. These stay null if the response list was
                // empty.
                DetailActivity.loadingBar.setVisibility(View.GONE);
                DetailActivity.refreshButton.setVisibility(View.GONE);
                DetailActivity.descText.setText(description);
                DetailActivity.updateCounts(context,userLike,likeCount,viewCount);
            }

            if(mode == 4)
            {
                RealmVideoFragment.progressBar.setVisibility(View.GONE);
                RealmVideoFragment.cnBox.setVisibility(View.GONE);
                RealmVideoFragment.recyclerView.setVisibility(View.VISIBLE);
                // The watched list is not built from the response here. The fragment reloads it
                // from the records the callback wrote to Realm.
                RealmVideoFragment.reloadVideosFromRealm(context);
            }
            if(mode == 5)
            {
                // Mode 5 pages the home video list. A first page replaces it, later pages append,
                // and pos 9 sets endReached to stop further paging.
                if(clearExisting)VideoRefreshFragment.videoItems.clear();
                if(pos == 9)
                {
                    VideoRefreshFragment.endReached = true;
                    VideoRefreshFragment.refreshRecyclerView.onRefreshCompleted();
                    VideoRefreshFragment.videoAdapter.notifyDataSetChanged();
                }
                else
                {
                    VideoRefreshFragment.videoItems.addAll(videos);
                    VideoRefreshFragment.refreshRecyclerView.onRefreshCompleted();
                    VideoRefreshFragment.videoAdapter.notifyDataSetChanged();
                }
                VideoRefreshFragment.swipeRefreshLayout.setRefreshing(false);
            }
            if(mode == 8)
            {
                // The player opens with the id, title and URL saved by the mode 8 callback.
                DetailActivity.loadingDialog.dismiss();
                DetailActivity.openVideoPlayer(context,videoId,videoTitle,videoUrl);
            }

        }
        catch (Exception e)
        {
            // Any exception while updating views is logged and not rethrown, so the network
            // callback that called this method finishes normally.
            Log.e("Error Json: ","" + e);
        }
    }
}
