/*
 * Shows one score page in a web view for the music_id passed in the Intent. It adds buttons that
 * open the metronome, the tuner, and a demo video for the video_id also passed in. initData uses
 * webView, so it depends on initView having run first.
 */
package xyz.zenrino.xiaole.puku;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.utils.Util;
import xyz.zenrino.xiaole.base.view.MyWebView;
import xyz.zenrino.xiaole.metronome.MetronomeActivity;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.tuner.TunerActivity;
import xyz.zenrino.xiaole.video.AliyunPlayerActivity;

public class PuziInfoActivity extends BaseActivity {

    private MyWebView webView;
    private ImageView back;
    private ImageView metr;
    private ImageView tuner;
    private ImageView demo;

    private int musicId;
    private String videoId;

    @Override
    protected void initData(Intent inputDta) {
        // A missing music_id yields -1, and any id of 0 or below skips loading, leaving the web
        // view empty.
        musicId = inputDta.getIntExtra("music_id", -1);
        videoId = inputDta.getStringExtra("video_id");
        if (musicId > 0) {
            String url = ModleUtil.host + "/index/index/song/id/" + musicId;
            // Util.syncCookie runs before loadUrl so that whatever it sets for this url with the
            // current token is already in place for the first page request.
            Util.syncCookie(this, url, UserToken.getDefault().getToken());
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.quzi_webview);
        back = findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        metr = findViewById(R.id.jiepa);
        metr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MetronomeActivity.toActivity(PuziInfoActivity.this);
            }
        });

        tuner = findViewById(R.id.tiaoyin);
        tuner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TunerActivity.toActivity(PuziInfoActivity.this);
            }
        });

        demo = findViewById(R.id.video_demo);
        demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // videoId is passed on as read, so it is null when the Intent carried no video_id;
                // the player always gets the same fixed title.
                Intent intent = new Intent(PuziInfoActivity.this, AliyunPlayerActivity.class);
                intent.putExtra("video_id", videoId);
                intent.putExtra("title", "示范视频");
                startActivity(intent);
            }
        });

        // User group 1 does not get the metronome and tuner shortcuts
        if (UserToken.getDefault().getUserGroup() == 1){
            // INVISIBLE rather than GONE keeps the space of both icons, so the rest of the title
            // bar does not shift.
            metr.setVisibility(View.INVISIBLE);
            tuner.setVisibility(View.INVISIBLE);
        } else {
            // Both branches set visibility explicitly, so every other group sees both shortcuts
            // whatever the layout default is.
            metr.setVisibility(View.VISIBLE);
            tuner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_puzi_information;
    }
}
