package cn.pelnevik.cailianshe.framework.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker that shows itself on construction. It opens on the given date (month 0-based, as
 * Calendar.MONTH) and reports the picked date with a 1-based month.
 */
public class YXDateView {

    public interface DateListener {
        void onDateChange(int year, int month, int day);
    }

    public YXDateView(Context context, final DateListener listener, int year, int month, int day) {
        new DatePickerDialog(DialogView.host(context), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                listener.onDateChange(y, m + 1, d);
            }
        }, year, month, day).show();
    }
}
