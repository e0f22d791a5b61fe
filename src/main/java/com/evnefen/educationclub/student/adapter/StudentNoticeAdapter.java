/*
 * Binds each StudentNotice to a row with its title and formatted time, and marks unread notices
 * with their own background and bold text. A notice counts as read only when getShowed() returns
 * exactly 1. Reused rows are given both background and text style again, so one notice's styling
 * does not carry over to another.
 */
package com.evnefen.educationclub.student.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evnefen.educationclub.R;
import com.evnefen.educationclub.entity.StudentNotice;

import java.text.SimpleDateFormat;
import java.util.List;

public class StudentNoticeAdapter extends ArrayAdapter<StudentNotice> {

    Context myContext;
    Typeface typeface;

    public StudentNoticeAdapter(Context context, List<StudentNotice> studentNotices, Typeface typeface) {

        super(context, 0, studentNotices);

        myContext = context;
        this.typeface = typeface;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StudentNotice studentNotice = getItem(position);

        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.student_notice_item, parent, false);
        }

        LinearLayout lnlSni = (LinearLayout) listItemView.findViewById(R.id.lnlSni);

        TextView txtTitleSni = (TextView) listItemView.findViewById(R.id.txtTitleSni);
        TextView txtDateTimeSni = (TextView) listItemView.findViewById(R.id.txtDateTimeSni);

        System.out.println("Showed Value" + studentNotice.getShowed());
        // Any showed value other than 1, such as 0, gets the unread background and a bold title
        // and time.
        if (studentNotice.getShowed() != 1) {
            lnlSni.setBackground(ContextCompat.getDrawable(myContext, R.drawable.background_shape_no_unread));
            txtTitleSni.setTypeface(Typeface.createFromAsset(myContext.getAssets(),"Serif.ttf"), Typeface.BOLD);
            txtDateTimeSni.setTypeface(txtDateTimeSni.getTypeface(), Typeface.BOLD);
        }else{
            lnlSni.setBackground(ContextCompat.getDrawable(myContext, R.drawable.background_shape_no_read));
        }

        txtTitleSni.setText(studentNotice.getTitle()+"");

        // The pattern gives day, short month name and four-digit year, then 12-hour time with
        // seconds and an AM/PM marker, in the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
        String datetime = simpleDateFormat.format(studentNotice.getDatetime());

        txtDateTimeSni.setText(datetime+"");

        // These two calls run for read and unread notices alike. The read branch above only swaps
        // the background, so this is where a reused row loses the bold left by an earlier unread
        // notice.
        txtTitleSni.setTypeface(Typeface.createFromAsset(myContext.getAssets(),"Serif.ttf"), studentNotice.getShowed() != 1 ? Typeface.BOLD : Typeface.NORMAL);
        txtDateTimeSni.setTypeface(txtDateTimeSni.getTypeface(), studentNotice.getShowed() != 1 ? Typeface.BOLD : Typeface.NORMAL);
        
        return listItemView;
    }
}
