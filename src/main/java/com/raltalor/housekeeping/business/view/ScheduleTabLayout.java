/*
 * Tab view for one schedule day: a date line, a weekday line and a thin bottom bar, stacked
 * vertically. initData fills the two texts from the day's yyyyMMdd string. setSelected recolors
 * all three parts, pink when selected and gray otherwise, and the constructor ends by calling it
 * so the view starts unselected.
 */
package com.raltalor.housekeeping.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalor.housekeeping.business.R;
import com.raltalor.housekeeping.business.model.ScheduleDayInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 排班日期Tab: the day "MM-dd", its weekday and a bottom line shown when selected.
 */
public class ScheduleTabLayout extends LinearLayout {
    private TextView mTvDate;
    private TextView mTvWeek;
    private View mLine;

    public ScheduleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Six density-independent pixels: at density 2.0, pad is 12 px and the bar is 12 / 3 = 4
        // px high.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        mTvDate = new TextView(context);
        mTvDate.setPadding(0, pad, 0, 0);
        mTvWeek = new TextView(context);
        mTvWeek.setPadding(0, 0, 0, pad);
        mLine = new View(context);
        addView(mTvDate, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTvWeek, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mLine, new LayoutParams(LayoutParams.MATCH_PARENT, pad / 3));
        setSelected(false);
    }

    /**
     * day "yyyyMMdd" -> "MM-dd" and "周一".."周日"
     */
    public void initData(ScheduleDayInfo info) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(info.day));
            mTvDate.setText(new SimpleDateFormat("MM-dd", Locale.CHINA).format(cal.getTime()));
            String[] weeks = getResources().getStringArray(R.array.orders_weekdays);
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the index is 0 to 6 and the
            // array needs seven names in that order.
            mTvWeek.setText(weeks[cal.get(Calendar.DAY_OF_WEEK) - 1]);
        } catch (Exception e) {
            // A null or unparsable day, or a weekday array that is too short, ends here: the raw
            // text shows and the weekday is left blank.
            mTvDate.setText(info.day);
            mTvWeek.setText("");
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Guards calls made before the constructor has created the child views.
        if (mLine == null) {
            return;
        }
        int color = getResources().getColor(selected ? R.color.pink : R.color.gray_text);
        mTvDate.setTextColor(color);
        mTvWeek.setTextColor(color);
        mLine.setBackgroundColor(getResources().getColor(selected ? R.color.pink : R.color.line_gray));
    }
}
