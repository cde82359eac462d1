/*
 * Callbacks a screen implements to receive results: lists of categories, books, music, tasks or
 * recent items, one music's details, an error page, and the outcome of a delete.
 */
package xyz.zenrino.xiaole.puku;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IView;
import xyz.zenrino.xiaole.modle.bean.Music;
import xyz.zenrino.xiaole.modle.bean.MusicBook;
import xyz.zenrino.xiaole.modle.bean.MusicCategory;

public interface IPuKuView extends IView {
	void showCategory(List<MusicCategory> musicCategories);

	void showBook(List<MusicBook> musicBooks);

	void showMusic(List<Music> musicList);

	void showMusicDetail(Music music);

	void showTask(List<Music> taskList);

	void showRecently(List<Music> recently);

	void deleteOK(Music music);

	void deleteFail(String errorMsg);

}
