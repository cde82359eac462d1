/*
 * Reads the song library: categories, books in a category, the songs of a book, one song's detail,
 * task songs and recent songs, and deletes a song entry. Every request sends the token given to
 * the constructor and a User-Group header read from UserToken.getDefault() at call time. Each call
 * hands the parsed result directly to the caller's callback.
 */
package xyz.zenrino.xiaole.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.DataResponse;
import xyz.zenrino.xiaole.modle.IPuKuModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.Music;
import xyz.zenrino.xiaole.modle.bean.MusicBook;
import xyz.zenrino.xiaole.modle.bean.MusicCategory;

public class PuKuModleImpl implements IPuKuModle {

    /**
     * Fixed for the life of the instance, so sending a changed token needs a new instance, while
     * User-Group is re-read on every call.
     */
    private String token;

    public PuKuModleImpl(String token) {
        this.token = token;
    }

    /**
     * All read calls here use REQUEST_FAILED_READ_CACHE: the network result is used when it
     * arrives, and OkGo's cached copy is returned only when the request fails.
     */
    @Override
    public void songCategories(DataCallBack<List<MusicCategory>> callBack) {
        OkGo.<DataResponse<List<MusicCategory>>>get(ModleUtil.host + "/api/song/categories")
                .headers("token",token)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    /**
     * category_id is left out when categoryId is 0 or negative, e.g. 0 sends the request with no
     * parameters at all.
     */
    @Override
    public void songBooks(int categoryId, DataCallBack<List<MusicBook>> callBack) {
        HttpParams params = new HttpParams();
        if (categoryId>0)
            params.put("category_id", categoryId);
        OkGo.<DataResponse<List<MusicBook>>>get(ModleUtil.host + "/api/song/books")
                .params(params)
                .headers("token",token)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    /**
     * book_id is sent as given, with no check on its value.
     */
    @Override
    public void songMusicList(int bookId, DataCallBack<List<Music>> callBack) {
        HttpParams params = new HttpParams();
        params.put("book_id", bookId);
        OkGo.<DataResponse<List<Music>>>get(ModleUtil.host + "/api/song/index")
                .params(params)
                .headers("token",token)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }


    @Override
    public void musicDetail(int id, DataCallBack<Music> callBack) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        OkGo.<DataResponse<Music>>get(ModleUtil.host + "/api/song/get")
                .params(params)
                .headers("token",token)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    @Override
    public void songTasks(DataCallBack<List<Music>> callBack) {
        OkGo.<DataResponse<List<Music>>>get(ModleUtil.host + "/api/song/tasks")
                .headers("token",token)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    @Override
    public void songRecently(DataCallBack<List<Music>> callback) {
        OkGo.<DataResponse<List<Music>>>get(ModleUtil.host + "/api/song/recently")
                .headers("token",token)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callback);
    }

    /**
     * Posts song_id and source with NO_CACHE, so a delete is never answered from the cache; the
     * callback is raw, so its data type is not checked by the compiler.
     */
    @Override
    public void songDel(long id, String source, DataCallBack callback) {
        HttpParams params = new HttpParams();
        params.put("song_id",id);
        params.put("source",source);
        OkGo.post(ModleUtil.host + "/api/song/del")
                .params(params)
                .headers("token",token)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callback);
    }
}
