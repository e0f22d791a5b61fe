/*
 * Binds each EmployeeMain in a list to a row showing name, contact, id and an unread-count badge.
 * getView reuses a recycled row when the list supplies one and otherwise inflates the row layout.
 * It then rewrites every field and the badge's visibility, so nothing from the row's earlier item
 * remains.
 */
package com.evnefen.educationclub.employee.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnefen.educationclub.R;
import com.evnefen.educationclub.entity.EmployeeMain;

import java.util.List;

public class EmployeeMainAdapter extends ArrayAdapter<EmployeeMain> {
    Context myContext;
    Typeface typeface;

    public EmployeeMainAdapter(Context context, List<EmployeeMain> users, Typeface typeface) {
        // Resource 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, users);
        myContext=context;
        this.typeface=typeface;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeMain user = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.employee_main_item, parent, false);
        }
        TextView txtNameEmi=(TextView)convertView.findViewById(R.id.txtNameEmi);
        TextView txtContactEmi=(TextView)convertView.findViewById(R.id.txtContactEmi);
        TextView txtAccountEmi=(TextView)convertView.findViewById(R.id.txtAccountEmi);
        TextView txtCountEmi=(TextView)convertView.findViewById(R.id.txtCountEmi);

        // Both branches set visibility because rows are recycled; a count of 0 or less hides the
        // badge.
        if(user.getCount()>0){
            txtCountEmi.setVisibility(View.VISIBLE);
        }
        else {
            txtCountEmi.setVisibility(View.GONE);
        }
        txtNameEmi.setText(user.getName());
        txtContactEmi.setText(user.getContact());
        // Adding "" makes setText receive a string; setText(int) would look the number up as a
        // string resource instead.
        txtAccountEmi.setText(user.getId()+"");
        txtCountEmi.setText(user.getCount()+"");
        return convertView;
    }
}
