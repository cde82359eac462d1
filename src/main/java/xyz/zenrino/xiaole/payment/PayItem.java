/*
 * A selectable row for one payment method, inflated from item_paytype, that shows a name and a
 * check icon. A click can only select the row. setSelected mirrors the state onto the icon and
 * reports it to the OnItemSelectedListener, which the owning screen uses to deselect the previous
 * row. The key string names the payment type the row stands for.
 */
package xyz.zenrino.xiaole.payment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.view.OnItemSelectedListener;

public class PayItem extends FrameLayout {

    private TextView typeName;
    private ImageView checkIcon;
    private OnItemSelectedListener<PayItem> onItemSelectedListener;
    /**
     * Payment type code the owner reads back on selection, for example PayUtil.PAYTYPE_ALI.
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<PayItem> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }



    public PayItem(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PayItem(@NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayItem(@NonNull Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so typeName and checkIcon exist before any setter runs.
     */
    private void init(Context context){
        inflate(context, R.layout.item_paytype,this);
        typeName = findViewById(R.id.name);
        checkIcon = findViewById(R.id.icon);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a row that is already selected does nothing, so a row cannot be
                // unchecked by tapping it; only another row's selection clears it.
                if (!isSelected()){
                    setSelected(true);
                }
            }
        });
    }

    public void setTypeName(String typeNameStr){
        typeName.setText(typeNameStr);
    }

    /**
     * Deselection is also reported, as onItemUnSelected. The listener must be set before this is
     * called, or the change goes unreported.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        checkIcon.setSelected(selected);
        if (onItemSelectedListener!=null){
            if (selected){
                onItemSelectedListener.onItemSelected(this);
            }else {
                onItemSelectedListener.onItemUnSelected(this);
            }
        }
    }
}
