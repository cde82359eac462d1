/*
 * Lets the user draw on each image of a task and send the marked-up pages back as a reply.
 * initData builds one ImageReplayFragment per image URL of the task and puts them all in a
 * ViewPager. The pen, text, eraser, delete and undo buttons in onClick act only on the page at
 * mCurPage; a colour choice goes to every page. Sending renders each page to tmp<i>.png in the
 * external cache and uploads those files one at a time through startUpload, which fetches an STS
 * token first if no FileUpload exists yet. The collected URLs then go to HomeWorkPresenter.reply,
 * which answers through reportOk or onFail.
 */
package xyz.zenrino.xiaole.teacher.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.event.HomeworkEvent;
import xyz.zenrino.xiaole.homework.HomeWorkPresenter;
import xyz.zenrino.xiaole.homework.IHomeWorkView;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.ShareBean;
import xyz.zenrino.xiaole.modle.bean.StsToken;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;
import xyz.zenrino.xiaole.modle.upload.FileUpload;
import xyz.zenrino.xiaole.modle.upload.StsTokenListener;
import xyz.zenrino.xiaole.modle.upload.StsTokenProvider;
import xyz.zenrino.xiaole.teacher.R;

public class ImageReplyActivity extends BaseActivity implements View.OnClickListener, IHomeWorkView {
    private ViewPager         mViewPage;
    private ImageView         mPenBtn;
    private ImageView         mColorBtn;
    private ImageView         mTextBtn;
    private ImageView         mRubberBtn;
    private ImageView         mDelBtn;
    private ImageView         mLastBtn;
    private ImageView         mBackBtn;
    private TextView          mSendBtn;
    private LinearLayout      mTextll;
    private EditText          mTextEt;
    private TextView          mCancelBtn;
    private TextView          mOkBtn;
    private LinearLayout      mTabll;
    private ImageView         mSaveBtn;
    private int               mTabHeight;
    private View              mPopView;
    /**
     * Current tool: 0 is none, 1 is the pen (set by the pen button) and 2 is text (set by the text
     * button).
     */
    private int type = 0;
    /**
     * Mirrors whether the eraser was last switched on by the rubber button; the pen button reads
     * it and then clears it.
     */
    private boolean isRubber=false;
    /**
     * The adapter is given this same list, so a page's index here is its ViewPager position and
     * also the i in its tmp<i>.png file.
     */
    private List<ImageReplayFragment> mList =new ArrayList<>();
    private PagerAdapter mAdapter;
    /**
     * Non-null only while the colour popup is showing; the colour button creates it to open it and
     * sets it back to null to close it.
     */
    private PopupWindow mColorPop=null;
    /**
     * Kept up to date by onPageSelected; it starts at 0, which matches setCurrentItem(0).
     */
    private int mCurPage;
    private HomeWorkPresenter mHomeWorkPresenter;
    /**
     * Built on the first token answer in startUpload and reused for later uploads, so the token is
     * fetched only once per activity.
     */
    private FileUpload fileUpload;
    /**
     * Upload URLs in page order; upLoadImage clears it so a second send does not carry URLs from
     * the first.
     */
    private List<String> mSendUrl = new ArrayList<>();
    private Task task;
    private int mNeedSend;
    /**
     * Set once the user saves, so the send button writes and uploads the PNGs without asking again.
     */
    private boolean mIsSaved =false;
    private ProgressBar mPb;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup so its window does not outlive the activity.
        if(mColorPop!=null){
            mColorPop.dismiss();
        }
    }


    @Override
    protected void initView() {
        // 初始化homeworkpresenter
        if(mHomeWorkPresenter==null){
            mHomeWorkPresenter = new HomeWorkPresenter(this);
        }

        mPb = findViewById(R.id.image_reply_pb);
        // Stays hidden until a send starts; the save dialog shows it, and reportOk, onFail or an
        // upload failure hide it again.
        mPb.setVisibility(View.GONE);
        // 初始化控件
        mViewPage = findViewById(R.id.image_reply_vp);
        mTextll = findViewById(R.id.image_reply_text_ll);
        mTextEt = findViewById(R.id.image_reply_text_et);
        mPenBtn = findViewById(R.id.image_reply_pen_btn);
        mColorBtn = findViewById(R.id.image_reply_color_btn);
        mTextBtn = findViewById(R.id.image_reply_text_btn);
        mRubberBtn = findViewById(R.id.image_reply_rubber_btn);
        mDelBtn = findViewById(R.id.image_reply_del_btn);
        mLastBtn = findViewById(R.id.image_reply_last_btn);
        mSaveBtn = findViewById(R.id.image_reply_save_btn);

        mBackBtn = findViewById(R.id.image_reply_btn_back);
        mSendBtn = findViewById(R.id.image_reply_btn_send);
        mCancelBtn = findViewById(R.id.image_reply_text_cancel);
        mOkBtn = findViewById(R.id.image_reply_text_finish);
        mTabll = findViewById(R.id.image_reply_tab_ll);


        mPenBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mTextBtn.setOnClickListener(this);
        mRubberBtn.setOnClickListener(this);
        mLastBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mDelBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        // Inflates the popup content once here; the PopupWindow itself is created anew each time
        // the colour button opens it.
        initColorPop();
        mTextEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit passes the trimmed text to the page on screen. Because the cancel
                // button calls setText(null), this also runs then and passes "" before textCancel.
                getFragmentByIndex(mCurPage).setText(s.toString().trim());
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        try {
            task = (Task)intent.getSerializableExtra("task");
        } catch (Exception e) {
        }

        // 初始化fragment列表
        List<String> imageUrls = task.getSong().getImages();
        mList.clear();
        for(final String url:imageUrls){
            ImageReplayFragment fragment =  new ImageReplayFragment();
            // The fragment gets the shared EditText and text bar. The callback only puts the text
            // button back to its unselected icon when the page removes its text.
            fragment.init(this,url,mTextEt,mTextll,new ImageReplayFragment.OnViewCallback() {
                @Override
                public void OnDelText() {
                    mTextBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_text));
                }
            });
            mList.add(fragment);
        }


        if(mAdapter==null){
            // The adapter is created only once and wraps mList itself, so the clear-and-refill
            // above is what it shows.
            mAdapter = new MyFragmentAdapter(getSupportFragmentManager(),mList);
            mViewPage.setAdapter(mAdapter);
        }
        // Every page is kept alive: setAllColor and save2File walk all of them.
        mViewPage.setOffscreenPageLimit(mList.size());

        // 设置ViewPage
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPage.setCurrentItem(0);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_image_reply;
    }

    @Override
    public void showTask(List<Task> tasks) {

    }

    @Override
    public void reportOk(TaskReply taskReply) {
        mPb.setVisibility(View.GONE);
        Toast.makeText(this,"发送成功",Toast.LENGTH_SHORT).show();
        // As TextReplyActivity does, so the homework lists reload with the new reply.
        HomeworkEvent homeworkEvent = new HomeworkEvent();
        homeworkEvent.reply = taskReply;
        EventBus.getDefault().post(homeworkEvent);
    }

    @Override
    public void addHomeWorkOk(Task task) {

    }

    @Override
    public void showShare(ShareBean sb) {

    }

    @Override
    public void deleteSuccess(int action) {

    }

    @Override
    public void onFail(int code, String errorMessage) {
        mPb.setVisibility(View.GONE);
        ToastManager.getInstance().showToast(errorMessage);
    }

    @Override
    public void showErrorPage() {

    }


    /**
     * Serves the fragments from the list it is given. With the one-argument constructor the list
     * stays null, and getCount then reports 0 pages.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        private List<ImageReplayFragment> mList;
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        public MyFragmentAdapter(FragmentManager fm,List<ImageReplayFragment> list) {
            super(fm);
            mList = list;
        }
        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }
        @Override
        public int getCount() {
            return mList==null? 0 : mList.size();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 方法栏
            case R.id.image_reply_pen_btn:
                // All three tool icons are reset before one is marked. Example: with type 1 and
                // the eraser on, isRubber forces type to 0, so the pen is switched on again
                // instead of off. Without the eraser, a second press with type 1 turns the pen
                // off.
                initFunBtn();
                if(isRubber){
                    type=0;
                }
                if(type==1){
                    type =0;
                    getFragmentByIndex(mCurPage).setPenEnable(false);
                    isRubber=false;
                }else{
                    type = 1;
                    getFragmentByIndex(mCurPage).setPenEnable(true);
                    isRubber=false;
                    mPenBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_pen_selected));
                }
                break;
            case R.id.image_reply_color_btn:
                if(mColorPop==null){
                    mColorPop = new PopupWindow();
                    mColorPop.setContentView(mPopView);
                    mColorPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mColorPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // measure(0,0) measures the content with no size limits, so its measured
                    // height is known before it is shown. Example: a 48px button and a 120px popup
                    // give a y offset of -168. This lifts the popup from below the button to just
                    // above it.
                    mColorPop.getContentView().measure(0,0);
                    mColorPop.setOutsideTouchable(false);
                    mColorPop.showAsDropDown(mColorBtn, 0, -mColorBtn.getHeight() - mColorPop.getContentView().getMeasuredHeight());
                }else{
                    mColorPop.dismiss();
                    mColorPop=null;
                }
                break;
            case R.id.image_reply_text_btn:
                initFunBtn();
                // Pressing this a second time in text mode switches text off and brings back send
                // and back. Opening text mode hides them, shows the text bar and raises the
                // keyboard.
                if(type==2){
                    type=0;
                    getFragmentByIndex(mCurPage).setTextEnable(false);
                    mSendBtn.setVisibility(View.VISIBLE);
                    mBackBtn.setVisibility(View.VISIBLE);
                }else{
                    type=2;
                    getFragmentByIndex(mCurPage).setTextEnable(true);
                    showKeyboard(true);
                    mTextBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_text_selected));
                    mSendBtn.setVisibility(View.GONE);
                    mBackBtn.setVisibility(View.GONE);
                    mTextll.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.image_reply_rubber_btn:
                initFunBtn();
                // The toggle follows the current page's own eraser state, not isRubber. Switching
                // pages can therefore make one press turn the eraser on for that page.
                if(getFragmentByIndex(mCurPage).getEraser()){
                    getFragmentByIndex(mCurPage).setRubberEnable(false);
                    isRubber = false;
                }else{
                    getFragmentByIndex(mCurPage).setRubberEnable(true);
                    mRubberBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_eraser_selected));
                    isRubber=true;
                }
                break;
            case R.id.image_reply_del_btn:
                // Only the visible page is cleared; the other pages keep their drawing.
                getFragmentByIndex(mCurPage).reset();
                break;
            case R.id.image_reply_save_btn:
                try{
                    // The flag is set only once every page is written.
                    save2File();
                    mIsSaved = true;
                    Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
                }catch(Exception e){
                    Toast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.image_reply_last_btn:
                getFragmentByIndex(mCurPage).lastStep();
                break;

            // 颜色编辑
            case R.id.image_reply_color_orange:
                // Each colour case changes every page, not just the current one, and shows the
                // chosen colour on the button.
                setAllColor(getResources().getColor(R.color.color_orange));
                mColorBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_color_orange));
                break;
            case R.id.image_reply_color_red:
                setAllColor(getResources().getColor(R.color.color_red));
                mColorBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_color_red));
                break;
            case R.id.image_reply_color_black:
                setAllColor(getResources().getColor(R.color.color_black));
                mColorBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_color_black));
                break;
            case R.id.image_reply_color_blue:
                setAllColor(getResources().getColor(R.color.color_blue));
                mColorBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_color_blue));
                break;
            case R.id.image_reply_color_purple:
                setAllColor(getResources().getColor(R.color.color_purple));
                mColorBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_color_purple));
                break;
            case R.id.image_reply_btn_send:
                //先保存，在发送
                if(!mIsSaved){
                    // The dialog's no-save button only closes it; nothing is written or sent.
                    sendDialog();

                }else{
                    // The pages may have been drawn on since the save, so they are written again.
                    try{
                        save2File();
                        upLoadImage();
                    }catch(Exception e){
                        Toast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.image_reply_btn_back:
                // Leaves without saving or sending anything.
                finish();
                break;
            case R.id.image_reply_text_cancel:
                /**
                 * 初始化按钮
                 */
                mSendBtn.setVisibility(View.VISIBLE);
                mBackBtn.setVisibility(View.VISIBLE);
                mTextll.setVisibility(View.GONE);
                /**
                 * 关闭键盘
                 * 清空text
                 *
                 */
                mTextEt.setText(null);
                // Asks the page to drop the text it was placing. type is then reset, so the next
                // text press opens text mode again.
                getFragmentByIndex(mCurPage).textCancel();
                type = 0;
                mTextBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_text));
                showKeyboard(false);

                break;
            case R.id.image_reply_text_finish:
                /**
                 * 初始化按钮
                 */
                mSendBtn.setVisibility(View.VISIBLE);
                mBackBtn.setVisibility(View.VISIBLE);
                mTextll.setVisibility(View.GONE);

                /**
                 * 关闭键盘
                 */
                showKeyboard(false);
                break;
            default:
                break;
        }
    }

    private void setAllColor(int color){
        for(int i=0;i<mList.size();i++){
            // Every page in mList is set, including pages not on screen.
            getFragmentByIndex(i).setColor(color);
        }
    }

    /**
     * Asks whether to save the current edits before sending. Only the save button goes on to write
     * the pages and upload them.
     */
    private void sendDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否保存当前编辑");
        builder.setCancelable(true);

        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
                // The bar is shown before the save, so it covers the whole upload; a failed save
                // hides it again here.
                mPb.setVisibility(View.VISIBLE);
                // Only pages written in full are uploaded; a failed write is shown instead.
                try {
                    save2File();
                    mIsSaved = true;
                    upLoadImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    mPb.setVisibility(View.GONE);
                    Toast.makeText(ImageReplyActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Puts the pen, text and eraser icons back to unselected; each tool case then marks its own
     * icon if it turns on.
     */
    private void initFunBtn(){
        mPenBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_pen));
        mTextBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_text));
        mRubberBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_eraser));
    }


    private void initColorPop(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.view_color,null);
        mPopView.findViewById(R.id.image_reply_color_orange).setOnClickListener(this);
        mPopView.findViewById(R.id.image_reply_color_red).setOnClickListener(this);
        mPopView.findViewById(R.id.image_reply_color_blue).setOnClickListener(this);
        mPopView.findViewById(R.id.image_reply_color_purple).setOnClickListener(this);
        mPopView.findViewById(R.id.image_reply_color_black).setOnClickListener(this);
    }
    // 控制键盘弹出,输入法
    private void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        if (show) {
            mTextEt.requestFocus();
            // The EditText gets focus first so the forced keyboard types into it. Hiding uses the
            // same field's window token.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(mTextEt.getWindowToken(), 0);
        }
    }
    private void save2File() throws IOException {
        // The pages are written in order. An IOException stops the loop and reaches the caller,
        // and files written before it stay on disk.
        for(int i = 0;i<mList.size();i++){
            // 保存到文件
            Bitmap bit = getFragmentByIndex(i).saveImage();
            // Example: with three pages this writes tmp0.png, tmp1.png and tmp2.png, replacing the
            // files from any earlier save.
            String path = getExternalCacheDir().getAbsolutePath()+File.separator+"tmp"+i+".png";
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
            if (!file.exists()){
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bit.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        }


    }

    private Bitmap loadFile(String path){
        // 以缩小采样解码本地文件
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 5;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        return bitmap;
    }

    private void upLoadImage(){
        mNeedSend = mList.size();
        mSendUrl.clear();
        List<String> paths = new ArrayList<>();
        for(int i=0;i<mList.size();i++){
            // Must build the same names as save2File, since these files are what gets uploaded.
            String path = getExternalCacheDir().getAbsolutePath()+File.separator+"tmp"+i+".png";
            paths.add(path);
        }
        // Uploads start at page 0; startUpload moves on to the next page only after each success.
        startUpload(paths,0);
    }
    private ImageReplayFragment getFragmentByIndex(int index){
        // index must lie between 0 and mList.size()-1, or List.get throws.
        return mList==null? null : mList.get(index);
    }




    /**
     * Uploads paths[index]; on success it calls itself for index+1, so the files go up one after
     * another and the URLs stay in page order.
     */
    private void startUpload(final List<String> paths, final int index){
        final String localPath = paths.get(index);
        if(fileUpload==null){
            StsTokenProvider stsTokenProvider = new StsTokenProvider(UserToken.getDefault().getToken(), new StsTokenListener() {
                @Override
                public void onTokenFresh(StsToken stsToken) {
                    // Once the token arrives, this retries the same index with the new FileUpload,
                    // so no page is skipped.
                    fileUpload = new FileUpload(ImageReplyActivity.this,stsToken.getOss().getBucket(),stsToken.getOss().getEndPoint());
                    startUpload(paths,index);
                }

                @Override
                public void onTokenFailed(int code, String errorMessage) {
                    mPb.setVisibility(View.GONE);
                    ToastManager.getInstance().showToast(errorMessage);
                }
            });
            stsTokenProvider.getToken();
        }else{
            fileUpload.upload(localPath, new FileUpload.FileUploadListener() {
                @Override
                public void onProgress(long currentSize, long totalSize) {

                }

                @Override
                public void onSuccess(String url) {
                    // Example with three pages: index 0 and 1 add their URL and upload the next
                    // file. Index 2 adds the last URL and sends all three to the presenter.
                    if(index<mList.size()-1){
                        mSendUrl.add(url);
                        startUpload(paths,index+1);
                    }else if(index == mList.size()-1){
                        mSendUrl.add(url);
                        mHomeWorkPresenter.reply(task.getId(),null,null,mSendUrl);
                        // The bar stays visible while the reply is pending; reportOk or onFail
                        // hides it.
                        mPb.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail(String message) {
                    // A failed upload ends the chain, so the presenter is never called and no
                    // reply is sent.
                    mPb.setVisibility(View.GONE);
                    ToastManager.getInstance().showToast(message);
                }
            });
        }

    }
}
