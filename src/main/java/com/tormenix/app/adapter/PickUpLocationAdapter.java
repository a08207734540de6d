/*
 * Binds each location name to a row and tracks a single chosen row. A tap stores the row's index,
 * sets the shared IS_SELECTED flag and rebinds every row, so only the chosen one shows the yellow
 * icon. Binding the chosen row copies its name into KEY_SELECTED_RC, which the pickup screen sends
 * with its request.
 */
package com.tormenix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormenix.app.R;
import com.tormenix.app.appconstants.AppConstantStrings;

public class PickUpLocationAdapter extends RecyclerView.Adapter<PickUpLocationAdapter.ViewHolder> {
    String items[];
    /**
     * -1 matches no position, so no row is highlighted until one is tapped.
     */
    int SelectedPostion = -1;
    Context mContext;

    public PickUpLocationAdapter(Context mContext, String items[]) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public PickUpLocationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View ItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listrow_pickuplocation, parent, false);
        ViewHolder viewHolder = new ViewHolder(ItemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PickUpLocationAdapter.ViewHolder holder, final int position) {

        holder.textView.setText(items[position]);
        // Both must hold. After the screen clears IS_SELECTED, the old index remains, but no row
        // shows as chosen.
        if (SelectedPostion == position && AppConstantStrings.IS_SELECTED) {
            holder.myellowicon_img.setVisibility(View.VISIBLE);
            holder.mfrontarrow_img.setVisibility(View.GONE);
            // The name reaches the shared field only when this row is bound, which the rebind
            // after a tap brings about.
            AppConstantStrings.KEY_SELECTED_RC = items[position];
        } else {
            holder.myellowicon_img.setVisibility(View.GONE);
            holder.mfrontarrow_img.setVisibility(View.VISIBLE);
        }

        holder.mparent_ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps the position from this bind. The array is not changed
                // anywhere in this file.
                SelectedPostion = position;
                AppConstantStrings.IS_SELECTED = true;
                // A full rebind, so the previously chosen row also loses its icon.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView myellowicon_img;
        private ImageView mfrontarrow_img;
        private LinearLayout mparent_ln;

        public ViewHolder(View itemView) {

            super(itemView);
            mparent_ln = itemView.findViewById(R.id.parent_ln);
            myellowicon_img = itemView.findViewById(R.id.yellowicon_img);
            mfrontarrow_img = itemView.findViewById(R.id.frontarrow_img);
            textView = itemView.findViewById(R.id.items_tv);

        }
    }
}
