/*
 * Lists, adds and removes the user's videos on the backend with OkGo and passes the replies to the
 * caller's DataCallBack. The listing is a paged GET whose reply fastjson maps into the nested
 * VideoPage. Add and delete are POSTs keyed by a video id string. Each request carries the
 * constructor token and the User-Group read from UserToken at call time.
 */
package xyz.zenrino.xiaole.modle.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.List;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.DataResponse;
import xyz.zenrino.xiaole.modle.IVideoModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.Video;

public class VideoModleImpl implements IVideoModle {

    /**
     * Token fixed at construction and sent on each call.
     */
    private String token;

    public VideoModleImpl(String token) {
        this.token = token;
    }

    @Override
    public void videoList(int page, int pageSize, DataCallBack<VideoPage> callBack) {
        // page and pageSize are sent only when positive; if neither is positive, the query carries
        // no paging parameters. When the request fails, the cached page for the same request is
        // returned instead.
        HttpParams params = new HttpParams();
        if (page > 0) {
            params.put("page", page);
        }
        if (pageSize > 0) {
            params.put("pagesize", pageSize);
        }
        OkGo.<DataResponse<VideoPage>>get(ModleUtil.host + "/api/video/index")
                .params(params)
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    @Override
    public void saveVideo(String videoId, String coverlUrl, String videoName, String songName, DataCallBack callBack) {
        // All four fields are put without checks, and the coverlUrl argument travels as cover_url.
        HttpParams params = new HttpParams();
        params.put("videoid", videoId);
        params.put("videoname", videoName);
        params.put("songname", songName);
        params.put("cover_url", coverlUrl);
        OkGo.post(ModleUtil.host + "/api/video/add")
                .params(params)
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .execute(callBack);
    }

    @Override
    public void deleteVideo(String videoId, DataCallBack callBack) {
        HttpParams params = new HttpParams();
        // Deletion is identified by videoid alone, and no cache mode is set for this POST.
        params.put("videoid", videoId);
        OkGo.post(ModleUtil.host + "/api/video/del")
                .params(params)
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .execute(callBack);
    }

    /**
     * Paging envelope of the video list reply. JSONField maps the server's snake_case keys onto
     * the fields, for example last_page onto lastPage, and data holds the videos of the returned
     * page.
     */
    public static class VideoPage implements Serializable {


        @JSONField(name = "current_page")
        private int currentPage;
        @JSONField(name = "data")
        private List<Video> data;
        @JSONField(name = "last_page")
        private int lastPage;
        @JSONField(name = "per_page")
        private int perPage;
        @JSONField(name = "total")
        private int total;

        public List<Video> getData() {
            return data;
        }

        public void setData(List<Video> data) {
            this.data = data;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPerPage() {
            return perPage;
        }

        public void setPerPage(int perPage) {
            this.perPage = perPage;
        }

        public int getLastPage() {
            return lastPage;
        }

        public void setLastPage(int lastPage) {
            this.lastPage = lastPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }
    }
}
