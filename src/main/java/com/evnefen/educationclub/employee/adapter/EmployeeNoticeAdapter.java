/*
 * Binds each EmployeeNotice to a row whose look depends on whether it has been read. getView
 * recycles or inflates the row, picks the read or unread background from the showed flag, then
 * sets the title, the formatted date and the typeface style. The background and both typeface
 * styles are set on every call, so a recycled row carries no look over from its previous notice.
 */
package com.evnefen.educationclub.employee.adapter;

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
import com.evnefen.educationclub.entity.EmployeeNotice;

import java.text.SimpleDateFormat;
import java.util.List;

public class EmployeeNoticeAdapter extends ArrayAdapter<EmployeeNotice> {
    Context myContext;
    Typeface typeface;

    public EmployeeNoticeAdapter(Context context, List<EmployeeNotice> employeeNotices, Typeface typeface) {
        super(context, 0, employeeNotices);
        myContext=context;
        this.typeface=typeface;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeNotice employeeNotice = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.employee_notice_item, parent, false);
        }
        LinearLayout lnlEni=(LinearLayout)convertView.findViewById(R.id.lnlEni);
        TextView txtTitleEni=(TextView)convertView.findViewById(R.id.txtTitleEni);
        TextView txtDateTimeEni=(TextView)convertView.findViewById(R.id.txtDateTimeEni);

        System.out.println("Showed Value"+employeeNotice.getShowed());
        // Unread notices get a distinct background
        if (employeeNotice.getShowed()!=1) {
            lnlEni.setBackground( ContextCompat.getDrawable(myContext, R.drawable.background_shape_no_unread));
            txtTitleEni.setTypeface(Typeface.createFromAsset(myContext.getAssets(), "Serif.ttf"), Typeface.BOLD);
            txtDateTimeEni.setTypeface(txtDateTimeEni.getTypeface(), Typeface.BOLD);
        }
        else {
            lnlEni.setBackground( ContextCompat.getDrawable(myContext, R.drawable.background_shape_no_read));
        }
        // Concatenating with "" shows a null title as the text "null" instead of throwing.
        txtTitleEni.setText(""+employeeNotice.getTitle());
        // The pattern gives a two-digit day, abbreviated month, four-digit year and 12-hour time
        // with an AM/PM marker in the device's default locale. A new formatter is built for each
        // row.
        txtDateTimeEni.setText(""+new SimpleDateFormat("dd MMM yyyy hh:mm:ss a").format(employeeNotice.getDatetime()));
        // These lines run after the branch and set both typefaces again with a style chosen from
        // the same flag, so unread rows end bold and read rows end with normal style.
        txtTitleEni.setTypeface(Typeface.createFromAsset(myContext.getAssets(), "Serif.ttf"),employeeNotice.getShowed()!=1 ? Typeface.BOLD : Typeface.NORMAL);
        txtDateTimeEni.setTypeface(txtDateTimeEni.getTypeface(), employeeNotice.getShowed()!=1 ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }
}
