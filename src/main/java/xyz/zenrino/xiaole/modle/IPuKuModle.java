/*
 * Sheet-music library contract: browse categories, the books in a category and the pieces in a
 * book, list recent and task pieces, fetch one piece and delete one. Each result arrives through a
 * DataCallBack typed for that call.
 */
package xyz.zenrino.xiaole.modle;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.bean.Music;
import xyz.zenrino.xiaole.modle.bean.MusicBook;
import xyz.zenrino.xiaole.modle.bean.MusicCategory;

public interface IPuKuModle extends IModle {


    void songCategories(DataCallBack<List<MusicCategory>> callBack);

    void songBooks(int categoryId, DataCallBack<List<MusicBook>> callBack);

    void songMusicList(int bookId, DataCallBack<List<Music>> callBack);

    void songRecently(DataCallBack<List<Music>> callBack);

    void songTasks(DataCallBack<List<Music>> callBack);

    void musicDetail(int musicId, DataCallBack<Music> callBack);

    /**
     * source is a String naming which list the piece is removed from.
     */
    void songDel(long musicId, String source, DataCallBack callBack);


}
