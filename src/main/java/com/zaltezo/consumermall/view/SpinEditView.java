/*
 * A number stepper made of a subtract button, an editable number box and an add button, inflated
 * from layout_spin_edit. currentNumber holds the value. A button click first rereads it from the
 * box, moves it by step, checks min or max only after setMin or setMax has been called, and then
 * calls updateNumber. updateNumber sets whether subtract is enabled, notifies
 * OnNumberChangeListener and writes the box. When the box loses focus it also reports its value,
 * turning empty text into 0. The limits, the step and currentNumber are carried through
 * instance-state saving by SavedState.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltezo.consumerstore.R;

/**
 * 类描述：输入数字视图
 */

public class SpinEditView extends LinearLayout {

    private ImageView tvSubtract;  //减
    private EditText etNumber;     //数字
    private ImageView tvAdd;       //加

    private int step = 1;          //步长
    /**
     * The max value has no effect until setMax sets isMaxEnable.
     */
    private int max = 0;           //最大值
    /**
     * updateNumber uses min to enable the subtract button even before setMin is called, but
     * subtract clicks are clamped only after setMin.
     */
    private int min = 1;           //最小值
    private int currentNumber = 1; //当前数字
    private boolean isMaxEnable = false;
    private boolean isMinEnable = false;


    private OnNumberChangeListener onNumberChangeListener;

    public SpinEditView(Context context) {
        this(context, null);
    }

    public SpinEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_spin_edit, this);
        tvSubtract = (ImageView)findViewById(R.id.tv_subtract);
        etNumber = (EditText)findViewById(R.id.spin_et_number);
        tvAdd = (ImageView)findViewById(R.id.tv_add);
        etNumber.setFocusable(true);
        etNumber.setFocusableInTouchMode(true);
        etNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    if(TextUtils.isEmpty(etNumber.getText().toString())){
                        // Writing "0" into an empty box keeps Integer.valueOf from receiving empty
                        // text. currentNumber is not changed here; the next button click reads it
                        // back from the box.
                        etNumber.setText("0");
                    }
                    if(onNumberChangeListener != null){
                        onNumberChangeListener.onNumberChange(Integer.valueOf(etNumber.getText().toString()));
                    }
                }
            }
        });
        // The starting text matches the default currentNumber of 1.
        etNumber.setText("1");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The click handlers are attached in onFinishInflate, which the framework calls after it
        // inflates this view from XML.
        setOnSubtractClickListener();
        setOnAddClickListener();
    }

    /**
     * 设置数字改变监听
     * @param onNumberChangeListener
     */
    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener){
        this.onNumberChangeListener = onNumberChangeListener;
    }

    /**
     * 设置步长
     * @param step
     */
    public void setStep(int step){
        this.step = step;
    }

    /**
     * 设置最大值
     * @param max
     */
    public void setMax(int max){
        this.max = max;
        // Setting any max, including 0, turns on the upper bound for add clicks.
        isMaxEnable = true;
    }

    /**
     * 设置最小值
     * @param min
     */
    public void setMin(int min){
        this.min = min;
        isMinEnable = true;
    }

    /**
     * 设置当前数量
     * @param currentNumber
     */
    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
        // Going through updateNumber fires the listener and rewrites the box.
        // setCurrentNumberNoUpdate leaves both alone, so the next click rereads the box and
        // overwrites that value.
        updateNumber();
    }
    /**
     * 设置当前数量，但是不刷新
     * @param currentNumber
     */
    public void setCurrentNumberNoUpdate(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    private void updateNumber(){

        // With step 1 and min 1, a value of 2 keeps subtract enabled because 1 >= 1. A value of 1
        // disables it because 0 < 1.
        if(currentNumber - step >= min){
            tvSubtract.setEnabled(true);
        } else {
            tvSubtract.setEnabled(false);
        }

        // The listener runs before setText, so any TextWatchers added through addNumberWatcher see
        // the new text only after the listener has run.
        if(onNumberChangeListener != null){
            onNumberChangeListener.onNumberChange(currentNumber);
        }
        etNumber.setText(currentNumber + "");
    }

    /**
     * 设置TextWatcher监听
     * @param textWatcher
     */
    public void addNumberWatcher(TextWatcher textWatcher){
        etNumber.addTextChangedListener(textWatcher);
    }

    /**
     * 获取当前数量
     * @return
     */
    public int getCurrentNumber() {
        return currentNumber;
    }

    public interface OnNumberChangeListener{
        void onNumberChange(int currentNumber);
    }

    /**
     * 获得EditText的值
     * @return
     */
    public int getEditTextStr(){
        int number;
        // Reads the box text directly and not currentNumber, so a typed value that no click has
        // confirmed is returned.
        if (!etNumber.getText().toString().equals("")){
            number =  Integer.valueOf(etNumber.getText().toString());
        }else{
            etNumber.setText("1");
            number = 0;
        }
        return number;

    }
    private void setOnSubtractClickListener(){
        tvSubtract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base is whatever is typed, or the stored number when the box is empty. For
                // example, with min 1, step 1 and "1" in the box, nothing happens.
                if(!TextUtils.isEmpty(etNumber.getText().toString())){
                    currentNumber = Integer.valueOf(etNumber.getText().toString());
                }
                if(isMinEnable){
                    if(currentNumber - step >= min){
                        currentNumber = currentNumber - step;
                        updateNumber();
                    }
                } else {
                    // Without setMin there is no lower bound, so repeated taps can take the value
                    // below zero.
                    currentNumber = currentNumber - step;
                    updateNumber();
                }
            }
        });

    }

    private void setOnAddClickListener(){
        tvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with subtract, a non-empty box overrides the stored value. With max 10, step
                // 3 and "8" in the box, 11 > 10, so currentNumber becomes 8 and the display stays
                // the same.
                if(!TextUtils.isEmpty(etNumber.getText().toString())){
                    currentNumber = Integer.valueOf(etNumber.getText().toString());
                }
                if(isMaxEnable){
                    if(currentNumber + step <= max){
                        currentNumber = currentNumber + step;
                        updateNumber();
                    }
                } else {
                    // Without setMax, add has no upper bound.
                    currentNumber = currentNumber + step;
                    updateNumber();
                }
            }
        });
    }

    //----------------------------------状态保存-------------------------------//
    static class SavedState extends BaseSavedState {

        private int step;
        private int max;           //最大值
        private int min;           //最小值
        private int currentNumber; //当前数字
        private boolean isMaxEnable;
        private boolean isMinEnable;
        
        public SavedState(Parcelable superState) {

            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Fields must be read in exactly the order writeToParcel writes them.
            this.step = in.readInt();
            this.max = in.readInt();
            this.min = in.readInt();
            this.currentNumber = in.readInt();
            // The two flags are packed into one boolean array with isMaxEnable first, matching
            // writeToParcel.
            boolean[] boolArray = new boolean[2];
            in.readBooleanArray(boolArray);
            this.isMaxEnable = boolArray[0];
            this.isMinEnable = boolArray[1];

        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.step);
            out.writeInt(this.max);
            out.writeInt(this.min);
            out.writeInt(this.currentNumber);
            out.writeBooleanArray(new boolean[]{this.isMaxEnable , this.isMinEnable});
        }

        /**
         * The framework uses CREATOR to rebuild SavedState from a parcel when the view is
         * restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.step = this.step;
        savedState.max = this.max;
        savedState.min = this.min;
        savedState.currentNumber = this.currentNumber;
        savedState.isMaxEnable = this.isMaxEnable;
        savedState.isMinEnable = this.isMinEnable;
        
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // The cast expects the state produced by this class's onSaveInstanceState. The box text is
        // not rewritten here.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.step = savedState.step;
        this.max = savedState.max;
        this.min = savedState.min;
        this.currentNumber = savedState.currentNumber;
        this.isMaxEnable = savedState.isMaxEnable;
        this.isMinEnable = savedState.isMinEnable;

    }
}
