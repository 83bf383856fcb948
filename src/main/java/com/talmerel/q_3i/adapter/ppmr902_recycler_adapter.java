/*
 * Shows one panel per dtoPPMR902 record in a RecyclerView. onCreateViewHolder inflates the
 * w_ppmr902_panel layout, and ViewHolder looks up its text views once. onBindViewHolder then
 * copies the record at the given position into those views: names and codes as text, quantities
 * with thousands formatting, rates with two decimals, and text and background colours chosen from
 * the status code and each inspection decision. The adapter reads the list it was given and holds
 * no state of its own besides it, and getItemCount reports that list's size.
 */
package com.talmerel.q_3i.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmerel.core.system.dtoPPMR902;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.util.Utils;

import java.util.ArrayList;

/**
 * Every view the panel shows is set on every bind, because a holder is reused for many positions.
 * A property that is skipped for one record would keep the value from whichever record the holder
 * showed before.
 */
public class ppmr902_recycler_adapter extends RecyclerView.Adapter<ppmr902_recycler_adapter.ViewHolder> {
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * There is one TextView for each value shown on the panel. Of the fourth inspection's
         * views, only inspnm4 is a label, and it is filled just when that inspection exists.
         */
        public TextView w_ppmr902_panel_mchnm,
                w_ppmr902_panel_status,
                w_ppmr902_panel_itemcd,
                w_ppmr902_panel_itemdesc,
                w_ppmr902_panel_planqty,
                w_ppmr902_panel_goalqty,
                w_ppmr902_panel_workqty,
                w_ppmr902_panel_efficienty,
                w_ppmr902_panel_baddata,
                w_ppmr902_panel_moldremark,
                w_ppmr902_panel_inspdecision1,
                w_ppmr902_panel_insptime1,
                w_ppmr902_panel_inspdecision2,
                w_ppmr902_panel_insptime2,
                w_ppmr902_panel_inspdecision3,
                w_ppmr902_panel_insptime3,
                w_ppmr902_panel_inspnm4,
                w_ppmr902_panel_inspdecision4,
                w_ppmr902_panel_insptime4;

        /**
         * Each view is looked up by id once, here, so binding does no searching. If the layout
         * lacks one of these ids, the field stays null and onBindViewHolder throws when it sets
         * that view.
         */
        public ViewHolder(View view) {
            super(view);
            w_ppmr902_panel_mchnm = (TextView) view.findViewById(R.id.w_ppmr902_panel_mchnm);
            w_ppmr902_panel_status = (TextView) view.findViewById(R.id.w_ppmr902_panel_status);
            w_ppmr902_panel_itemcd = (TextView) view.findViewById(R.id.w_ppmr902_panel_itemcd);
            w_ppmr902_panel_itemdesc = (TextView) view.findViewById(R.id.w_ppmr902_panel_itemdesc);
            w_ppmr902_panel_planqty = (TextView) view.findViewById(R.id.w_ppmr902_panel_planqty);
            w_ppmr902_panel_goalqty = (TextView) view.findViewById(R.id.w_ppmr902_panel_goalqty);
            w_ppmr902_panel_workqty = (TextView) view.findViewById(R.id.w_ppmr902_panel_workqty);
            w_ppmr902_panel_efficienty = (TextView) view.findViewById(R.id.w_ppmr902_panel_efficienty);
            w_ppmr902_panel_baddata = (TextView) view.findViewById(R.id.w_ppmr902_panel_baddata);
            w_ppmr902_panel_moldremark = (TextView) view.findViewById(R.id.w_ppmr902_panel_moldremark);

            w_ppmr902_panel_inspdecision1 = (TextView) view.findViewById(R.id.w_ppmr902_panel_inspdecision1) ;
            w_ppmr902_panel_inspdecision2 = (TextView) view.findViewById(R.id.w_ppmr902_panel_inspdecision2) ;
            w_ppmr902_panel_inspdecision3 = (TextView) view.findViewById(R.id.w_ppmr902_panel_inspdecision3) ;
            w_ppmr902_panel_inspdecision4 = (TextView) view.findViewById(R.id.w_ppmr902_panel_inspdecision4) ;

            w_ppmr902_panel_insptime1 = (TextView) view.findViewById(R.id.w_ppmr902_panel_insptime1) ;
            w_ppmr902_panel_insptime2 = (TextView) view.findViewById(R.id.w_ppmr902_panel_insptime2) ;
            w_ppmr902_panel_insptime3 = (TextView) view.findViewById(R.id.w_ppmr902_panel_insptime3) ;
            w_ppmr902_panel_insptime4 = (TextView) view.findViewById(R.id.w_ppmr902_panel_insptime4) ;

            w_ppmr902_panel_inspnm4 = (TextView) view.findViewById(R.id.w_ppmr902_panel_inspnm4) ;
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    private ArrayList<dtoPPMR902> mDataset;
    /**
     * The adapter keeps the caller's list itself, so the caller's later edits to it are what gets
     * bound. A null list makes getItemCount throw.
     */
    public ppmr902_recycler_adapter(ArrayList<dtoPPMR902> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ppmr902_recycler_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.w_ppmr902_panel, parent, false);
        // The inflate call passes the parent only for layout parameters (attachToRoot is false),
        // because RecyclerView attaches the item view itself.
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.w_ppmr902_panel_mchnm.setText(mDataset.get(position).getMchnm());
        // Only the status name is set here. Its colour comes from the numeric status code in the
        // switch further down.
        holder.w_ppmr902_panel_status.setText(mDataset.get(position).getStatusnm());
        holder.w_ppmr902_panel_itemcd.setText(mDataset.get(position).getItemcd());
        holder.w_ppmr902_panel_itemdesc.setText(mDataset.get(position).getItemdesc());
        // The cast drops any fraction, so a plan quantity of 12345.7 becomes "12345" before
        // Utils.makeStringComma formats it. The same conversion is used for the goal and work
        // quantities below.
        holder.w_ppmr902_panel_planqty.setText(Utils.makeStringComma(Integer.toString((int) mDataset.get(position).getPlanqty()).replace(",", "")));
        holder.w_ppmr902_panel_goalqty.setText(Utils.makeStringComma(Integer.toString((int) mDataset.get(position).getGoalqty()).replace(",", "")));
        holder.w_ppmr902_panel_workqty.setText(Utils.makeStringComma(Integer.toString((int) mDataset.get(position).getWorkqty()).replace(",", "")));
        // "%.2f" rounds to two decimals in the default locale, so 87.456 is shown as "87.46%".
        holder.w_ppmr902_panel_efficienty.setText(String.format("%.2f", mDataset.get(position).getEfficienty()) + "%");
        // The bad quantity and the bad rate share one view. For a quantity of 12 and a rate of
        // 1.5, the view shows the formatted "12", then " / ", then "1.50%".
        holder.w_ppmr902_panel_baddata.setText(Utils.makeStringComma(Integer.toString((int)mDataset.get(position).getBadqty()).replace(",", "")) + " / " + String.format("%.2f", mDataset.get(position).getBadrate()) + "%");
        holder.w_ppmr902_panel_moldremark.setText(mDataset.get(position).getMoldremark());
        // Decisions 1 to 3 are set without a null check. The switches below run on these same
        // values, and a switch on a null String throws NullPointerException, so each of these
        // three must be non-null.
        holder.w_ppmr902_panel_inspdecision1.setText(mDataset.get(position).getInspdecision1());
        holder.w_ppmr902_panel_inspdecision2.setText(mDataset.get(position).getInspdecision2());
        holder.w_ppmr902_panel_inspdecision3.setText(mDataset.get(position).getInspdecision3());
        // The times are shown exactly as the record holds them, with no formatting.
        holder.w_ppmr902_panel_insptime1.setText(mDataset.get(position).getInsptime1());
        holder.w_ppmr902_panel_insptime2.setText(mDataset.get(position).getInsptime2());
        holder.w_ppmr902_panel_insptime3.setText(mDataset.get(position).getInsptime3());
        // The fourth inspection is optional. When its decision is null, these three views are
        // emptied and the decision's background cleared, so a recycled view shows no other
        // order's row.
        if(mDataset.get(position).getInspdecision4() != null){
            // The label is filled only when a fourth decision exists, so panels without one show
            // no label.
            holder.w_ppmr902_panel_inspnm4.setText("기타");
            holder.w_ppmr902_panel_inspdecision4.setText(mDataset.get(position).getInspdecision4());
            holder.w_ppmr902_panel_insptime4.setText(mDataset.get(position).getInsptime4());
        } else {
            holder.w_ppmr902_panel_inspnm4.setText("");
            holder.w_ppmr902_panel_inspdecision4.setText("");
            holder.w_ppmr902_panel_insptime4.setText("");
            holder.w_ppmr902_panel_inspdecision4.setBackgroundColor(Color.TRANSPARENT);
        }

        // The status code picks the status text colour. Codes 1 to 5 and 9 each have their own
        // colour, and any other code, 0 included, falls to white. Code 4 uses a custom ARGB value,
        // not a named constant.
        switch (mDataset.get(position).getStatus()) {
            case 1:
                holder.w_ppmr902_panel_status.setTextColor(Color.GREEN);
                break;
            case 2:
                holder.w_ppmr902_panel_status.setTextColor(Color.RED);
                break;
            case 3:
                holder.w_ppmr902_panel_status.setTextColor(Color.YELLOW);
                break;
            case 4:
                holder.w_ppmr902_panel_status.setTextColor(Color.argb(255, 255, 153, 0));
                break;
            case 5:
                holder.w_ppmr902_panel_status.setTextColor(Color.CYAN);
                break;
            case 9:
                holder.w_ppmr902_panel_status.setTextColor(Color.GRAY);
                break;
            default:
                holder.w_ppmr902_panel_status.setTextColor(Color.WHITE);
                break;
        }

        // Each decision switch sets both the text colour and the background, so a reused view
        // never keeps the previous record's colours. The default branch gives the same colours as
        // the first case, so an unmatched string, the empty one included, looks like that case.
        switch(mDataset.get(position).getInspdecision1()){
            case "미검":
                holder.w_ppmr902_panel_inspdecision1.setTextColor(Color.BLACK);
                holder.w_ppmr902_panel_inspdecision1.setBackgroundColor(Color.argb(255, 211, 211, 211));
                break;
            case "합격":
                holder.w_ppmr902_panel_inspdecision1.setTextColor(Color.WHITE);
                holder.w_ppmr902_panel_inspdecision1.setBackgroundColor(Color.argb(255, 135, 206, 250));
                break;
            case "불합격":
                holder.w_ppmr902_panel_inspdecision1.setTextColor(Color.BLACK);
                holder.w_ppmr902_panel_inspdecision1.setBackgroundColor(Color.argb(255, 255, 105, 180));
                break;
            default:
                holder.w_ppmr902_panel_inspdecision1.setTextColor(Color.BLACK);
                holder.w_ppmr902_panel_inspdecision1.setBackgroundColor(Color.argb(255, 211, 211, 211));
                break;
        }

        // The second decision uses the same mapping as the first.
        switch(mDataset.get(position).getInspdecision2()){
            case "미검":
                holder.w_ppmr902_panel_inspdecision2.setTextColor(Color.BLACK);
                holder.w_ppmr902_panel_inspdecision2.setBackgroundColor(Color.argb(255, 211, 211, 211));
                break;
            case "합격":
                holder.w_ppmr902_panel_inspdecision2.setTextColor(Color.WHITE);
                holder.w_ppmr902_panel_inspdecision2.setBackgroundColor(Color.argb(255, 135, 206, 250));
                break;
            case "불합격":
                holder.w_ppmr902_panel_inspdecision2.setTextColor(Color.BLACK);
                holder.w_ppmr902_panel_inspdecision2.setBackgroundColor(Color.argb(255, 255, 105, 180));
                break;
            default:
                holder.w_ppmr902_panel_inspdecision2.setTextColor(Color.BLACK);
                holder.w_ppmr902_panel_inspdecision2.setBackgroundColor(Color.argb(255, 211, 211, 211));
                break;
        }

        // The third decision uses the same mapping as the first.
        switch(mDataset.get(position).getInspdecision3()){
            case "미검":
                holder.w_ppmr902_panel_inspdecision3.setTextColor(Color.BLACK);
                holder.w_ppmr902_panel_inspdecision3.setBackgroundColor(Color.argb(255, 211, 211, 211));
                break;
            case "합격":
                holder.w_ppmr902_panel_inspdecision3.setTextColor(Color.WHITE);
                holder.w_ppmr902_panel_inspdecision3.setBackgroundColor(Color.argb(255, 135, 206, 250));
                break;
            case "불합격":
                holder.w_ppmr902_panel_inspdecision3.setTextColor(Color.BLACK);
                holder.w_ppmr902_panel_inspdecision3.setBackgroundColor(Color.argb(255, 255, 105, 180));
                break;
            default:
                holder.w_ppmr902_panel_inspdecision3.setTextColor(Color.BLACK);
                holder.w_ppmr902_panel_inspdecision3.setBackgroundColor(Color.argb(255, 211, 211, 211));
                break;
        }

        // This guard is needed because the switch below would throw on a null decision. A null
        // decision's background was cleared above.
        if(mDataset.get(position).getInspdecision4() != null){
            // The fourth decision uses the same mapping, and runs only for a non-null decision.
            switch(mDataset.get(position).getInspdecision4()){
                case "미검":
                    holder.w_ppmr902_panel_inspdecision4.setTextColor(Color.BLACK);
                    holder.w_ppmr902_panel_inspdecision4.setBackgroundColor(Color.argb(255, 211, 211, 211));
                    break;
                case "합격":
                    holder.w_ppmr902_panel_inspdecision4.setTextColor(Color.WHITE);
                    holder.w_ppmr902_panel_inspdecision4.setBackgroundColor(Color.argb(255, 135, 206, 250));
                    break;
                case "불합격":
                    holder.w_ppmr902_panel_inspdecision4.setTextColor(Color.BLACK);
                    holder.w_ppmr902_panel_inspdecision4.setBackgroundColor(Color.argb(255, 255, 105, 180));
                    break;
                default:
                    holder.w_ppmr902_panel_inspdecision4.setTextColor(Color.BLACK);
                    holder.w_ppmr902_panel_inspdecision4.setBackgroundColor(Color.argb(255, 211, 211, 211));
                    break;
            }
        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count is read live from the shared list. If the caller changes that list, it has to
        // tell the adapter through RecyclerView's notify methods, or positions passed to
        // onBindViewHolder can run past the end of the list.
        return mDataset.size();
    }

}
