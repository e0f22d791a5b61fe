/*
 * Binds each StudentMain to a row with the student's photo, name, a slash-joined details line and
 * a count badge. getView reuses a recycled row when one is given, otherwise it inflates
 * student_main_item, then fills every view from the item at that position.
 */
package com.evnefen.educationclub.student.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnefen.educationclub.R;
import com.evnefen.educationclub.entity.StudentMain;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StudentMainAdapter extends ArrayAdapter<StudentMain> {

    Context myContext;
    Typeface typeface;

    public StudentMainAdapter(Context context, List<StudentMain> studentMains, Typeface typeface) {

        // Resource id 0 is passed because getView inflates its own layout instead of using
        // ArrayAdapter's default TextView binding.
        super(context, 0, studentMains);

        myContext = context;
        this.typeface = typeface;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StudentMain studentMain = getItem(position);

        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.student_main_item, parent, false);
        }

        TextView txtNameSmi = (TextView) listItemView.findViewById(R.id.txtNameSmi);
        TextView txtDetailsSmi = (TextView) listItemView.findViewById(R.id.txtDetailsSmi);
        TextView txtCountSmi = (TextView) listItemView.findViewById(R.id.txtCountSmi);


        CircleImageView stuImage = (CircleImageView) listItemView.findViewById(R.id.crlUsrImgSmi);
        String image_url = "https://campus-portal.example/master/academic/student/studentphoto/";
        // The item's image value is appended to the photo folder URL, and Picasso loads the result
        // into the circular view asynchronously.
        Picasso.with(myContext).load(
                image_url + studentMain.getImage()
        ).into(stuImage);

        int count = studentMain.getCount();

        // Only a zero count hides the badge. It must be set back to VISIBLE otherwise, because a
        // recycled row may arrive hidden.
        if (count == 0) {
            txtCountSmi.setVisibility(View.GONE);
        } else {
            txtCountSmi.setVisibility(View.VISIBLE);
        }

        txtNameSmi.setText(studentMain.getName());
        // For class Six, shift Day, section B and id 12 this yields Six/Day/B/ID:-12.
        String details = studentMain.getClasss() + "/" +
                studentMain.getShift() + "/" +
                studentMain.getSection() + "/ID:-" +
                studentMain.getId();
        txtDetailsSmi.setText(details);
        // Appending an empty string turns the int into text; setText(int) would read it as a
        // string resource id.
        txtCountSmi.setText(count + "");

        return listItemView;
    }
}
