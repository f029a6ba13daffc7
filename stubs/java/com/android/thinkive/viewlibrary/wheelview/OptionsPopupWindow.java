package com.android.thinkive.viewlibrary.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the thinkive view library's wheel picker popup, which no registry serves: one to three
 * platform NumberPickers (the second and third follow the columns before them) and a confirm button.
 */
public class OptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker[] mPickers = new NumberPicker[3];
    private ArrayList<ArrayList<String>> mOptions2;
    private ArrayList<ArrayList<ArrayList<String>>> mOptions3;
    private OnOptionsSelectListener mListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOptionsSelect(mPickers[0].getValue(), mPickers[1].getValue(), mPickers[2].getValue());
                }
                dismiss();
            }
        });
        root.addView(ok);
        LinearLayout row = new LinearLayout(context);
        NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == mPickers[0]) {
                    fillColumn2();
                }
                fillColumn3();
            }
        };
        for (int i = 0; i < 3; i++) {
            mPickers[i] = new NumberPicker(context);
            if (i < 2) {
                mPickers[i].setOnValueChangedListener(follow);
            }
            row.addView(mPickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    /** options2 / options3 null: fewer columns. linkage: the deeper columns always follow here. */
    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2,
                          ArrayList<ArrayList<ArrayList<String>>> options3, boolean linkage) {
        mOptions2 = options2;
        mOptions3 = options3;
        setValues(mPickers[0], options1);
        mPickers[1].setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        mPickers[2].setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        fillColumn2();
        fillColumn3();
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    /** A row the lists do not have (an entry without children) shows one empty item. */
    private void fillColumn2() {
        int i = mPickers[0].getValue();
        setValues(mPickers[1], mOptions2 == null || i >= mOptions2.size() ? null : mOptions2.get(i));
    }

    private void fillColumn3() {
        int i = mPickers[0].getValue(), j = mPickers[1].getValue();
        setValues(mPickers[2], mOptions3 == null || i >= mOptions3.size() || j >= mOptions3.get(i).size()
                ? null : mOptions3.get(i).get(j));
    }

    private static void setValues(NumberPicker picker, List<String> values) {
        if (values == null) {
            values = Collections.singletonList("");
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        picker.setValue(0);
    }
}
