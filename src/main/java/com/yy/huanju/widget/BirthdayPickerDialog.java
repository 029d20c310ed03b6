/*
 * A date picker for birthdays that clamps each change the user makes. Years below 1900 move up to
 * 1900, and dates after today move back to today, and a toast is shown for any clamped date. Only
 * the six-argument constructor sets these bounds. The five-argument constructor leaves mNow null
 * and mMinYear zero, so no clamping happens.
 */
package com.yy.huanju.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.yy.huanju.R;

import java.util.Calendar;

import sg.bigo.common.ToastUtils;

public class BirthdayPickerDialog extends DatePickerDialog {
    private Calendar mNow;
    private int mMinYear;
    private Calendar mMin;
    public BirthdayPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, int nowYear) {
        this(context, callBack, year, monthOfYear, dayOfMonth);
        mNow = Calendar.getInstance();
        mMinYear = 1900;
        // Also caps the picker widget itself at the current time.
        getDatePicker().setMaxDate(mNow.getTimeInMillis());
    }

    public BirthdayPickerDialog(Context context,
                                OnDateSetListener callBack,
                                int year,
                                int monthOfYear,
                                int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        boolean invalide = false;
        // A zero mMinYear disables the lower bound.
        if (mMinYear != 0 && year < mMinYear) {
            year = mMinYear;
            invalide = true;
        }
        if (mNow != null) {
            if (year > mNow.get(Calendar.YEAR)) {
                year = mNow.get(Calendar.YEAR);
                invalide = true;
            }
            // The month is checked only once the year equals this year. For example, picking a
            // later month of this year moves the month back to this month.
            if (year == mNow.get(Calendar.YEAR) && month > mNow.get(Calendar.MONTH)) {
                month = mNow.get(Calendar.MONTH);
                invalide = true;
            }
            // The day is checked only when both the year and the month are the current ones.
            if (year == mNow.get(Calendar.YEAR) && month == mNow.get(Calendar.MONTH) && day > mNow.get(Calendar.DAY_OF_MONTH)) {
                day = mNow.get(Calendar.DAY_OF_MONTH);
                invalide = true;
            }
        }
        // A clamped date is applied with updateDate instead of being passed to the superclass.
        if (invalide) {
            updateDate(year, month, day);
            ToastUtils.show(R.string.contact_info_invalid_birthday, 0);
        } else {
            super.onDateChanged(view, year, month, day);
        }
    }
}
