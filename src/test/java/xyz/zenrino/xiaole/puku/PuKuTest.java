/*
 * Walks the teacher's score library through a real MainActivity and the test backend. It covers
 * the category grid, a category's books, a book's music, and the score page with its demo video.
 * It also checks the recent and homework music lists and deleting from them through the confirm
 * dialog. A separate test checks that the restored recent page still loads after the screen is
 * recreated. The helpers wait on the main looper and the adapters because the lists fill
 * asynchronously: page finds a pager page's list, list waits for an item count, item waits for a
 * bound row, and names reads the row titles.
 */
package xyz.zenrino.xiaole.puku;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.teacher.MainActivity;
import xyz.zenrino.xiaole.video.AliyunPlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Score library (categories, books, music, score page; its select mode runs in the homework
 * assignment test) and recent and homework music (tiles, delete).
 */
public class PuKuTest extends JobTest {

    @Test
    public void library() throws Exception {
        // The library fragment has three tabs, and the third one, 曲集, holds the category grid with
        // two entries.
        PuKuFragment puku = libraryTab();
        TabLayout tabs = (TabLayout) puku.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("曲集", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        RecyclerView grid = list(page(puku, 2), 2);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("钢琴", "小提琴"), names(grid));

        // Tapping the first category, 钢琴, opens its books with the category name in the title.
        item(grid, 0).performClick();
        PuKuActivity books = next(PuKuActivity.class);
        assertEquals("钢琴谱库", text(books, R.id.title));
        RecyclerView bookList = list(books.findViewById(R.id.recycleview), 2);
        assertEquals(Arrays.asList("拜厄钢琴基本教程", "车尔尼钢琴初级练习曲"), names(bookList));

        item(bookList, 0).performClick();
        MusicListActivity musics = next(MusicListActivity.class);
        assertEquals("拜厄钢琴基本教程", text(musics, R.id.title));
        RecyclerView musicList = list(musics.findViewById(R.id.recycleview), 2);
        item(musicList, 0).performClick();

        PuziInfoActivity score = next(PuziInfoActivity.class);
        // Tapping the first music item loads the score page for song id 1 from the backend host.
        assertEquals(host + "/index/index/song/id/1", shadowOf((WebView) score.findViewById(R.id.quzi_webview)).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, score.findViewById(R.id.jiepa).getVisibility());
        assertEquals(View.INVISIBLE, score.findViewById(R.id.tiaoyin).getVisibility());
        // The demo button opens the player for the video id carried in the intent.
        click(score, R.id.video_demo);
        AliyunPlayerActivity demo = next(AliyunPlayerActivity.class);
        assertEquals("demo-video-1", demo.getIntent().getStringExtra("video_id"));
        // the player found the video under its id and started it
        waitUntil(() -> demo.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void recentAndHomeworkMusic() throws Exception {
        PuKuFragment puku = libraryTab();
        // Page 0 lists homework music (one item) and page 1 lists recent music (two items). Both
        // show 练习曲 第一首.
        RecyclerView tasks = list(page(puku, 0), 1);
        assertEquals(Arrays.asList("练习曲 第一首"), names(tasks));
        RecyclerView recent = list(page(puku, 1), 2);
        assertEquals(Arrays.asList("练习曲 第一首", "车尔尼 599 第一首"), names(recent));
        // The second tile's background image loads asynchronously, so the test waits until the
        // ImageView has a drawable.
        waitUntil(() -> ((ImageView) item(recent, 1).findViewById(R.id.background_img)).getDrawable() != null);

        // cancelled: nothing is sent
        item(recent, 0).performLongClick();
        // After cancel, the looper runs for 500 ms so any request would have gone out. The user's
        // recent list must still be [1, 3].
        dialogButton(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[1, 3]", String.valueOf(row("users", 1).get("recent")));

        item(recent, 0).performLongClick();
        // Confirming removes the first recent item, which is id 1, both from the list and from the
        // server row, leaving [3].
        dialogButton(R.id.ok).performClick();
        waitUntil(() -> recent.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("车尔尼 599 第一首"), names(recent));
        assertEquals("[3]", String.valueOf(row("users", 1).get("recent")));

        item(tasks, 0).performLongClick();
        // Deleting a homework item does not remove it from recent. Instead, id 1 is added to the
        // user's hidden list.
        dialogButton(R.id.ok).performClick();
        waitUntil(() -> tasks.getAdapter().getItemCount() == 0);
        assertEquals("[1]", String.valueOf(row("users", 1).get("hidden")));
    }

    @Test
    public void recentTabStaysRecentWhenTheScreenIsRecreated() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // recreate destroys the activity and builds it again from its saved state, so the
        // fragments come back restored instead of newly added.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        main.getSupportFragmentManager().executePendingTransactions();
        // the library page the system restored, not one the screen adds anew
        PuKuFragment puku = (PuKuFragment) main.getSupportFragmentManager().getFragments().get(0);
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>. Position
        // 1 is the recent page the system restored.
        Fragment recentPage = puku.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        waitUntil(() -> recentPage.getView() != null);
        RecyclerView recent = list(recentPage.getView().findViewById(R.id.recycleview), 2);
        assertEquals(Arrays.asList("练习曲 第一首", "车尔尼 599 第一首"), names(recent));
    }

    /** The signed-in teacher's main screen, on its first tab. */
    private static PuKuFragment libraryTab() throws Exception {
        // Signs in, then opens the main screen. executePendingTransactions makes the fragment
        // added on start findable by its container id.
        signIn();
        MainActivity main = main();
        main.getSupportFragmentManager().executePendingTransactions();
        return (PuKuFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Asks the pager's adapter for the page fragment at index, waits until it has a view, and
     * returns that view's list. This may be a view rather than a RecyclerView if the page lays out
     * differently.
     */
    private static View page(PuKuFragment puku, int index) throws Exception {
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) puku.findViewById(R.id.viewpager)).getAdapter()).getItem(index);
        waitUntil(() -> page.getView() != null);
        return page.getView().findViewById(R.id.recycleview);
    }

    /** The list, once it holds the given number of items. */
    private static RecyclerView list(View view, int count) throws Exception {
        // The wait is for an exact count, so a list that overshoots the count keeps the test
        // waiting.
        RecyclerView list = (RecyclerView) view;
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /**
     * A row's holder exists only after layout. Each poll advances the main looper by 20 ms so
     * layout and binding can run, and the holder is looked up again once it is there.
     */
    private static View item(RecyclerView list, int position) throws Exception {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the name text of every row in adapter order. It goes through item so that rows not yet
     * laid out are waited for.
     */
    private static List<String> names(RecyclerView list) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(list, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * Every delete goes through the same confirm dialog. This checks that the latest dialog is
     * showing and asks 确定要删除吗？ before returning the button with the given id.
     */
    private static View dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要删除吗？", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        return dialog.findViewById(id);
    }
}
