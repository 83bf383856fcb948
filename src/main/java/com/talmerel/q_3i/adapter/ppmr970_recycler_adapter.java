/*
 * Shows one machine card per dtoPPMR951 record. Each card has a name, status, lower and upper
 * temperature limits with their midpoint, a gauge for the current temperature, the filter-change
 * countdown as text and as a progress value, hopper images for material presence, and a title
 * colour taken from a result code. onCreateViewHolder inflates the w_ppmr970_panel layout and also
 * stores the parent's Context in a field. onBindViewHolder needs that field to load drawables, so
 * binding depends on a holder having been created first, which RecyclerView does before any bind.
 */
package com.talmerel.q_3i.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmerel.core.system.dtoPPMR951;
import com.talmerel.q_3i.R;
import com.github.anastr.speedviewlib.SpeedView;

import java.util.ArrayList;

/**
 * Every bind sets the title colour, the gauge range and needle, the filter text colour, and both
 * hopper images on each branch, so a reused card shows nothing left over from the previous record.
 */
public class ppmr970_recycler_adapter extends RecyclerView.Adapter<ppmr970_recycler_adapter.ViewHolder> {
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The card root receives the bound record as its tag, so code that holds the view can get
         * the record back.
         */
        private RelativeLayout w_ppmr970_panel_cardview;
        private LinearLayout w_ppmr970_panel_title;
        private TextView
                w_ppmr970_panel_mchnm,
                w_ppmr970_panel_status,
                w_ppmr970_panel_tempminsl,
                w_ppmr970_panel_tempmid,
                w_ppmr970_panel_tempmaxsl ;
        /**
         * This is the gauge from speedviewlib. Its range is set on each bind before the needle is
         * moved.
         */
        private SpeedView w_ppmr970_panel_speedview;
        /**
         * The two images show the hopper. The top one is hidden and the bottom one swapped when
         * the record reports no material.
         */
        private ImageView w_ppmr970_panel_resin_amt_top, w_ppmr970_panel_resin_amt_bottom;
        /**
         * The progress bar gets the remaining filter days as its progress value.
         */
        private ProgressBar w_ppmr970_panel_circular_progressbar;
        private TextView w_ppmr970_panel_filter_term;

        public ViewHolder(View view) {
            super(view);
            w_ppmr970_panel_cardview = (RelativeLayout) view.findViewById(R.id.w_ppmr970_panel_cardview);
            w_ppmr970_panel_title = (LinearLayout) view.findViewById(R.id.w_ppmr970_panel_title);

            w_ppmr970_panel_mchnm = (TextView) view.findViewById(R.id.w_ppmr970_panel_mchnm);
            w_ppmr970_panel_status = (TextView) view.findViewById(R.id.w_ppmr970_panel_status);
            w_ppmr970_panel_tempminsl = (TextView) view.findViewById(R.id.w_ppmr970_panel_tempminsl);
            w_ppmr970_panel_tempmid = (TextView) view.findViewById(R.id.w_ppmr970_panel_tempmid);

            w_ppmr970_panel_tempmaxsl = (TextView) view.findViewById(R.id.w_ppmr970_panel_tempmaxsl);

            w_ppmr970_panel_speedview = (SpeedView) view.findViewById(R.id.w_ppmr970_panel_speedview);

            w_ppmr970_panel_resin_amt_top = (ImageView) view.findViewById(R.id.w_ppmr970_panel_resin_amt_top);
            w_ppmr970_panel_resin_amt_bottom = (ImageView) view.findViewById(R.id.w_ppmr970_panel_resin_amt_bottom);
            w_ppmr970_panel_circular_progressbar = (ProgressBar) view.findViewById(R.id.w_ppmr970_panel_circular_progressbar);
            w_ppmr970_panel_filter_term = (TextView) view.findViewById(R.id.w_ppmr970_panel_filter_term);

        }
    }



    // Provide a suitable constructor (depends on the kind of dataset)
    private ArrayList<dtoPPMR951> mDataset;
    /**
     * The adapter keeps the caller's list itself, so later edits to it are seen on the next bind.
     */
    public ppmr970_recycler_adapter(ArrayList<dtoPPMR951> myDataset) {
        mDataset = myDataset;
    }

    /**
     * This field is null until the first onCreateViewHolder call. After that it holds the Context
     * of the most recent parent.
     */
    private Context context;

    // Create new views (invoked by the layout manager)
    @Override
    public ppmr970_recycler_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.w_ppmr970_panel, parent, false);
        // The holder is built before the context is stored, but both happen before the holder is
        // returned, so any later bind finds the context set.
        ViewHolder vh = new ViewHolder(v);
        context = parent.getContext();
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        //메인화면 별별 카드 뷰에 데이터 추가
        holder.w_ppmr970_panel_cardview.setTag(mDataset.get(position));

        holder.w_ppmr970_panel_mchnm.setText(mDataset.get(position).getMchnm());
        holder.w_ppmr970_panel_status.setText(mDataset.get(position).getStatusnm());
        // The limits are cast to int, which drops any fraction, so 180.9 is shown as "180".
        holder.w_ppmr970_panel_tempminsl.setText(Integer.toString((int) mDataset.get(position).getTempMinsl()));
        holder.w_ppmr970_panel_tempmaxsl.setText(Integer.toString((int) mDataset.get(position).getTempMaxsl()));
        // The midpoint casts the sum to int before dividing. For a lower limit of 180.6 and an
        // upper limit of 220.3: 180.6 + 220 = 400.6, which becomes 400, then 400 / 2 = 200.
        // Integer division also drops a half, so 181 + 220 = 401 gives 200.
        holder.w_ppmr970_panel_tempmid.setText(Integer.toString((int)(mDataset.get(position).getTempMinsl() + (int) mDataset.get(position).getTempMaxsl()) / 2));

        // The day count is stored as a string and parsed here and again below. A non-numeric value
        // throws NumberFormatException, and ProgressBar clamps the parsed number to its own range.
        holder.w_ppmr970_panel_circular_progressbar.setProgress(Integer.parseInt(mDataset.get(position).getFilterChgDd()));
        // The raw day string is shown, followed by the unit suffix.
        holder.w_ppmr970_panel_filter_term.setText(mDataset.get(position).getFilterChgDd() + "일");

        // The result code picks the title background. Codes 0 and 4 to 8 share one colour, 3 has
        // its own, and 1 shares its colour with the default, so code 2 or any other unlisted code
        // looks like 1.
        switch (mDataset.get(position).getResult()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                holder.w_ppmr970_panel_title.setBackgroundColor(Color.rgb(229, 74, 74));
                break;
            case 1:
                holder.w_ppmr970_panel_title.setBackgroundColor(Color.rgb(75, 138, 127));
                break;
            case 3:
                holder.w_ppmr970_panel_title.setBackgroundColor(Color.rgb(61, 114, 193));
                break;
            default:
                holder.w_ppmr970_panel_title.setBackgroundColor(Color.rgb(75, 138, 127));
                break;
        }

        // When the two limits sum to zero or less, the gauge is reset to the range and needle of a
        // new gauge, so a recycled card shows no other machine's reading.
        if((mDataset.get(position).getTempMinsl() + mDataset.get(position).getTempMaxsl()) > 0){
            // fMinGap is the width of the allowed band. The gauge normally spans one band beyond
            // each limit, so limits of 180 and 220 give a gap of 40 and a range of 140 to 260.
            float fMinGap = mDataset.get(position).getTempMaxsl() - mDataset.get(position).getTempMinsl();
            // A reading past the upper end of that range becomes the new top, so the needle stays
            // on the dial. With the example above, a reading of 270 gives a range of 140 to 270.
            if(mDataset.get(position).getTempCur() > mDataset.get(position).getTempMaxsl() + fMinGap){
                holder.w_ppmr970_panel_speedview.setMinMaxSpeed(mDataset.get(position).getTempMinsl() - fMinGap,  mDataset.get(position).getTempCur());
            } else if(mDataset.get(position).getTempCur() < mDataset.get(position).getTempMinsl() - fMinGap){
                // A reading below the lower end becomes the new bottom. With the same limits, a
                // reading of 130 gives a range of 130 to 260.
                holder.w_ppmr970_panel_speedview.setMinMaxSpeed(mDataset.get(position).getTempCur(),  mDataset.get(position).getTempMaxsl() + fMinGap);
            } else{
                holder.w_ppmr970_panel_speedview.setMinMaxSpeed(mDataset.get(position).getTempMinsl() - fMinGap,  mDataset.get(position).getTempMaxsl() + fMinGap);
            }
            // The needle moves only after the range is set, so the reading always falls inside the
            // range that was just chosen.
            holder.w_ppmr970_panel_speedview.speedTo(mDataset.get(position).getTempCur());
        } else {
            holder.w_ppmr970_panel_speedview.setMinMaxSpeed(0, 100);
            holder.w_ppmr970_panel_speedview.speedTo(0);
        }

        // The remaining time is converted to hours as days × 24 + hours and compared with 168,
        // that is 7 × 24. So 6 days and 23 hours (167 hours) takes the first colour, and 7 days
        // and 0 hours (168 hours) takes the second. Both fields must parse as integers.
        if((Integer.parseInt(mDataset.get(position).getFilterChgDd()) * 24 + Integer.parseInt(mDataset.get(position).getFilterChgHh())) < 168) {
            holder.w_ppmr970_panel_filter_term.setTextColor(Color.rgb(229, 74, 74));
        } else {
            holder.w_ppmr970_panel_filter_term.setTextColor(Color.rgb(224, 185, 0));
        }

        // Only the exact string "N" counts as having no material, and any other value takes the
        // second branch. A null value throws here. Both branches load their drawable through the
        // context stored in onCreateViewHolder.
        if(mDataset.get(position).getHasMatYn().equals("N")) {
            holder.w_ppmr970_panel_resin_amt_top.setVisibility(View.INVISIBLE);
            holder.w_ppmr970_panel_resin_amt_bottom.setImageDrawable(context.getResources().getDrawable(R.drawable.hoper_material_block_red));
        } else{
            holder.w_ppmr970_panel_resin_amt_top.setVisibility(View.VISIBLE);
            holder.w_ppmr970_panel_resin_amt_bottom.setImageDrawable(context.getResources().getDrawable(R.drawable.hopper_material_block_tab));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        // The count is read live from the shared list. If the caller changes that list, it has to
        // tell the adapter through RecyclerView's notify methods, or positions passed to
        // onBindViewHolder can run past the end of the list.
        return mDataset.size();
    }
}
