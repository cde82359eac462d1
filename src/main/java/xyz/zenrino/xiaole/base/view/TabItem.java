/*
 * Compound tab view that inflates layout_tab into itself and holds an icon, a label and a red-dot
 * badge. The XML constructors read the img and txt attributes before calling init, so init can
 * apply them. The code-only constructor skips that and keeps the layout's defaults. The badge
 * starts hidden, and the public setters change the icon, label, text colour and badge visibility
 * afterwards.
 */
package xyz.zenrino.xiaole.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.zenrino.xiaole.base.R;

public class TabItem extends FrameLayout {
    private TextView redotV;
    private ImageView img;
    private TextView txt;
    private Drawable imgD;
    private String txtS;

    public TabItem(Context context) {
        super(context);
        init(context);
    }

    public TabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // defStyleAttr is passed through with 0 as the default style resource. recycle must follow
        // to release the TypedArray.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabItem, defStyleAttr, 0);
        imgD = typedArray.getDrawable(R.styleable.TabItem_img);
        txtS = typedArray.getString(R.styleable.TabItem_txt);

        typedArray.recycle();

        init(context);

    }

    private void init(Context context) {
        inflate(context, R.layout.layout_tab, this);
        redotV = findViewById(R.id.tab_redot);
        img = findViewById(R.id.tab_img);
        txt = findViewById(R.id.tab_txt);

        if (imgD != null){
            img.setImageDrawable(imgD);
        }

        // An empty or missing txt attribute keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(txtS)){
            txt.setText(txtS);
        }

        showRedot(false);
    }

    public void setTextColor(int textColorRes){
        // Takes a colour resource id rather than a colour value, and loads it as a ColorStateList
        // so the label colour can follow view states such as selected.
        txt.setTextColor(getResources().getColorStateList(textColorRes));
    }

    public void setImg(int drawableResource){
        img.setImageResource(drawableResource);
    }

    public void setTxt(String txtStr){
        txt.setText(txtStr);
    }

    public void showRedot(boolean isShow){
        // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
        redotV.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
