/*
 * Bridges an IPuKuView and a PuKuModleImpl: each public method asks the model for one kind of
 * sheet-music data and passes an anonymous DataCallBack that hands the result to the matching show
 * method on the view. The model is built once in the constructor with the login token read at that
 * moment, so a later change of token is not seen by this presenter. Each failure ends in
 * showErrorPage, except deletion, which reports its message through deleteFail instead. Every
 * callback calls its super method first, so the DataCallBack base behaviour runs before the view
 * is touched.
 */
package xyz.zenrino.xiaole.puku;

import java.util.List;

import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.IPuKuModle;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.Music;
import xyz.zenrino.xiaole.modle.bean.MusicBook;
import xyz.zenrino.xiaole.modle.bean.MusicCategory;
import xyz.zenrino.xiaole.modle.impl.PuKuModleImpl;

public class PuKuPresenter extends BasePresenter {

    private IPuKuView puKuView;
    private IPuKuModle puKuModle;

    public PuKuPresenter(IPuKuView puKuView) {
        super(puKuView);
        this.puKuView = puKuView;
        // The token is read only here; setModle hands this same model instance to BasePresenter,
        // so the base class and this class work with one object.
        puKuModle = new PuKuModleImpl(UserToken.getDefault().getToken());
        setModle(puKuModle);
    }

    public void getCategory(){
        puKuModle.songCategories(new DataCallBack<List<MusicCategory>>() {
            @Override
            public void onGetData(List<MusicCategory> data) {
                // The list goes to the view exactly as the model delivered it, so an empty list
                // reaches showCategory rather than the error page.
                super.onGetData(data);
                puKuView.showCategory(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                puKuView.showErrorPage();
            }
        });
    }

    public void getBooks(int categoryId){
        puKuModle.songBooks(categoryId, new DataCallBack<List<MusicBook>>() {
            @Override
            public void onGetData(List<MusicBook> data) {
                super.onGetData(data);
                puKuView.showBook(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                puKuView.showErrorPage();
            }
        });
    }

    /**
     * Same pattern as getBooks, keyed by a book id, with the result going to showMusic.
     */
    public void getMusicList(int bookId){
        puKuModle.songMusicList(bookId, new DataCallBack<List<Music>>() {
            @Override
            public void onGetData(List<Music> data) {
                super.onGetData(data);
                puKuView.showMusic(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                puKuView.showErrorPage();
            }
        });
    }

    public void getMusicDetail(int musicId){
        puKuModle.musicDetail(musicId, new DataCallBack<Music>() {
            @Override
            public void onGetData(Music data) {
                super.onGetData(data);
                puKuView.showMusicDetail(data);

            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                puKuView.showErrorPage();
            }
        });
    }

    public void getTask(){
        puKuModle.songTasks(new DataCallBack<List<Music>>() {
            @Override
            public void onGetData(List<Music> data) {
                super.onGetData(data);
                puKuView.showTask(data);

            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                puKuView.showErrorPage();
            }
        });
    }

    public void getRecently(){
        puKuModle.songRecently(new DataCallBack<List<Music>>() {
            @Override
            public void onGetData(List<Music> data) {
                super.onGetData(data);
                puKuView.showRecently(data);

            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                puKuView.showErrorPage();
            }
        });
    }


    /**
     * music is final so the callback can hand the same object back to deleteOK, letting the view
     * remove that exact entry. Only its id and the source string go to the model, and the data the
     * untyped callback receives is not used.
     */
    public void deleteSong(final Music music, String source){
        puKuModle.songDel(music.getId(), source, new DataCallBack() {
            @Override
            public void onGetData(Object data) {
                super.onGetData(data);
                puKuView.deleteOK(music);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                puKuView.deleteFail(errorMessage);
            }
        });
    }
}
