/*
 * Lists Listing records as employee rows to choose from. onCreateViewHolder inflates
 * adapter_employee_select, and each holder saves the name and status TextViews' colours and status
 * text from the layout once, when it is created. Every bind applies fonts, shows thirdValue and
 * fourthValue as the name, and restores the saved defaults. It then switches to red with a fixed
 * status text when sixthValue is "9", and picks a father or mother icon from fifthValue.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.Listing;

import java.util.ArrayList;

public final class EmployeeSelectAdapter extends RecyclerView.Adapter<EmployeeSelectAdapter.EmployeeViewHolder> {

    private ArrayList<Listing> employees;
    private LayoutInflater inflater;
    private Context context;
    private FontApplier fontHelper;
    private NumberFormatter textFormatter;

    public EmployeeSelectAdapter(Context context, ArrayList<Listing> employees) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.employees = employees;
        // One FontApplier and one inflater, made here, serve every row.
        this.fontHelper = new FontApplier(context);
        this.textFormatter = new NumberFormatter();
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_employee_select,parent,false);

        return new EmployeeViewHolder(view);
    }

    public final class EmployeeViewHolder extends RecyclerView.ViewHolder{

        /**
         * Taken from the freshly inflated layout before any bind changes the views, so a recycled
         * row can be put back to its original look.
         */
        private final ColorStateList nameColors;
        private final ColorStateList statusColors;
        private final CharSequence statusText;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView txtName = itemView.findViewById(R.id.adapterEmployeeSelect_txtName);
            TextView txtStatus = itemView.findViewById(R.id.adapterEmployeeSelect_txtStatus);
            nameColors = txtName.getTextColors();
            statusColors = txtStatus.getTextColors();
            statusText = txtStatus.getText();
        }


    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {

        // Fonts are applied again to the layout_font_root subtree on every bind.
        ViewGroup layRoot = holder.itemView.findViewById(R.id.layout_font_root);
        fontHelper.applyFonts(layRoot);

        // The views are looked up again on every bind rather than kept in the holder.
        TextView txtName = holder.itemView.findViewById(R.id.adapterEmployeeSelect_txtName);
        TextView txtStatus =  holder.itemView.findViewById(R.id.adapterEmployeeSelect_txtStatus);
        ImageView imgEmployee = holder.itemView.findViewById(R.id.adapterEmployeeSelect_img);

       Listing record = employees.get(position);

       // Example: thirdValue "A" and fourthValue "B" show "A B"; a null part prints as "null".
       txtName.setText(record.thirdValue + " " + record.fourthValue);
        // Only a sixthValue of "9" sets the red colours and the status text. Null or any other
        // value restores the layout's original colours and status text.
        txtName.setTextColor(holder.nameColors);
        txtStatus.setTextColor(holder.statusColors);
        txtStatus.setText(holder.statusText);
        if(record.sixthValue!=null){
            if(record.sixthValue.equals("9")){
                txtName.setTextColor(Color.parseColor("#ff002f"));
                txtStatus.setTextColor(Color.parseColor("#ff002f"));
                txtStatus.setText("( خارج از تکفل )");
            }
        }

        // Only a fifthValue equal to the fixed literal picks ic_father; any other value picks
        // ic_mother, and a null fifthValue throws NullPointerException.
        imgEmployee.setImageResource(record.fifthValue.equals("مرد") ? R.drawable.ic_father : R.drawable.ic_mother);

    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

}
