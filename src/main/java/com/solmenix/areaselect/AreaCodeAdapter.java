/*
 * Shows area/code pairs in a RecyclerView and narrows them with a prefix filter on the area name.
 * The adapter keeps two lists: the full list it was built with, and the shown list that item
 * count, binding and getData all read. Filtering always starts again from the full list.
 * publishResults then swaps in the new shown list and rebinds every row. Row clicks go to the
 * registered listener with the AreaCode bound to the tapped view.
 */
package com.solmenix.areaselect;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.solmenix.keji.R;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.ViewHolder> {
    /**
     * Full source list, kept by reference (the constructor does not copy it); filtering only reads
     * it.
     */
    private List<AreaCode> mAreaCodeList;
    /**
     * Shown list. It starts as a copy of the full list and is replaced as a whole, never edited in
     * place, each time publishResults runs.
     */
    private List<AreaCode> filteredList;
    private CustomFilter mFilter;

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(AreaCode areaCode, int position);
    }

    public AreaCodeAdapter(List<AreaCode> areaCodeList) {
        this.mAreaCodeList = areaCodeList;
        filteredList = new ArrayList<>();
        filteredList.addAll(mAreaCodeList);
        mFilter = new CustomFilter(this);
    }

    public CustomFilter getFilter() {
        return mFilter;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_country_code, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The handler reads the AreaCode from the view tag set below, so it reports whatever item
        // was last bound to this view; position is the value captured at bind time.
        viewHolder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.onItemClick((AreaCode) v.getTag(), position);
        });
        AreaCode areaCode = filteredList.get(position);
        viewHolder.textArea.setText(areaCode.getArea());
        viewHolder.textCode.setText(areaCode.getCode());
        // Read back by the click handler above.
        viewHolder.itemView.setTag(areaCode);
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textArea, textCode;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textArea = itemView.findViewById(R.id.text_area);
            textCode = itemView.findViewById(R.id.text_code);
        }
    }

    /**
     * Returns the shown list itself, so an index into it is also an adapter position, which is
     * what selectedIndex scrolls to.
     */
    public List<AreaCode> getData() {
        return filteredList;
    }

    public class CustomFilter extends Filter {

        private AreaCodeAdapter mAdapter;

        private CustomFilter(AreaCodeAdapter mAdapter) {
            super();
            this.mAdapter = mAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each run builds a new list from the full list rather than narrowing the previous
            // result, leaving the shown list alone until publishResults. An empty constraint
            // restores everything.
            final List<AreaCode> list = new ArrayList<>();
            final FilterResults results = new FilterResults();
            if (constraint.length() == 0) {
                list.addAll(mAreaCodeList);
            } else {
                // Lowercases and trims the query, then keeps areas whose lowercased text starts
                // with it; for example, the query " Ch " becomes "ch" and matches "Chad" but not
                // "Rich".
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final AreaCode areaCode : mAreaCodeList) {
                    if (areaCode.getArea().toLowerCase().startsWith(filterPattern)) {
                        list.add(areaCode);
                    }
                }
            }
            System.out.println("Count Number " + list.size());
            // values is the new list, which publishResults puts in place on the UI thread.
            results.values = list;
            results.count = list.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            System.out.println("Count Number 2 " + ((List<AreaCode>) results.values).size());
            // Only this step changes what the RecyclerView sees; notifyDataSetChanged makes every
            // visible row bind again against the new list.
            filteredList = (List<AreaCode>) results.values;
            mAdapter.notifyDataSetChanged();
        }
    }
}
