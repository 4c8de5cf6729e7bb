/*
 * Shows a list of material items in a RecyclerView, each as a single image cover. The list is
 * handed over through setData and the click listener through setOnItemSelectListener. The adapter
 * inflates one row layout per holder and binds the item at each position. The holder keeps the
 * bound item and stores the position as the row's tag. A click then passes the view, that item and
 * that tag position to the listener.
 */
package com.torbedor.k12spare2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.listener.ItemSelectCallback;
import com.torbedor.k12spare2.dimens.AppUtils;
import com.torbedor.k12spare2.model.MeterialItem;
import com.torbedor.k12spare2.widget.AdapterImageView;

import java.util.List;

public final class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder> {

    private final Context context;
    /**
     * May be null until setData is called; getItemCount then reports 0 rows.
     */
    private List<MeterialItem> items;
    private ItemSelectCallback<MeterialItem> itemSelectListener;

    public MaterialAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference: it does not call a notify method, so the caller must refresh the
     * adapter after replacing the list.
     */
    public final void setData(List<MeterialItem> items) {
        this.items = items;
    }

    public final void setOnItemSelectListener(ItemSelectCallback<MeterialItem> itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public final MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView;

        // Inflating with a null parent drops any layout params from the XML, so full-width,
        // wrap-height params are set by hand on the next line.
        contentView = View.inflate(context, R.layout.layout_item_material, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new MaterialViewHolder(contentView);
    }

    @Override
    public final void onBindViewHolder(MaterialViewHolder holder, int position) {
        MeterialItem meterialItem;

        meterialItem = items.get(position);
        // A null entry still takes a position but is hidden with GONE, so the list indices stay
        // aligned with the data.
        if (meterialItem == null) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.updateView(meterialItem, position);
        }
    }

    @Override
    public final int getItemCount() {
        return (items == null ? 0 : items.size());
    }

    public final class MaterialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AdapterImageView image;
        private final View rootView;
        /**
         * Set by each updateView call, so after recycling it always refers to the item most
         * recently bound to this row.
         */
        private MeterialItem item;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (AdapterImageView) itemView.findViewById(R.id.material_item_image);
            image.setWH(1, 1);
            image.setRoundRadius(0);
        }

        public final void updateView(MeterialItem item, int position) {
            this.item = item;
            // The tag keeps the bind-time position for onClick, which casts it back to int.
            rootView.setTag(position);
            rootView.setOnClickListener(this);
            AppUtils.setCover(image, item.pic);
        }

        @Override
        public final void onClick(View v) {
            int position;

            // With no listener set, clicks are silently ignored.
            if (itemSelectListener != null) {
                position = (int) v.getTag();
                itemSelectListener.onItemSelect(v, item, position);
            }
        }
    }
}
