/*
 * Lays two channel lists and two header rows out as one flat range of adapter positions, so each
 * list index is worked out from a position: my tiles sit at position minus 1, other tiles at
 * position minus my size minus 2. Click handlers are attached once per holder and read the
 * holder's adapter position when the click happens, so they stay right after rows shift. A channel
 * moving between lists rebuilds the whole grid; a drag reported through onItemMove shifts one row.
 * Long presses start drags through the ItemTouchHelper passed in.
 */
package com.eldaren.prints.news.module.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaren.prints.news.R;
import com.eldaren.prints.news.module.home.entity.Channel;
import com.eldaren.prints.news.module.home.itemtouch.DragStateListener;
import com.eldaren.prints.news.module.home.itemtouch.OnItemMoveListener;

import java.util.List;

/**
 * Channel editor grid. Rows: the "my" header (type 0), my tiles (type 1), the "other" header
 * (type 2), other tiles (type 3). A tap on a my tile reports its index in the my list; a long
 * press drags it; its remove mark moves it to the other list. A tap on an other tile appends it to
 * the my list. Fixed channels are never dragged or removed. Both lists are edited in place.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    private static final int TYPE_MY_HEADER = 0;
    private static final int TYPE_MY = 1;
    private static final int TYPE_OTHER_HEADER = 2;
    private static final int TYPE_OTHER = 3;

    private Context context;
    private ItemTouchHelper helper;
    /**
     * The caller's own list, changed in place by removes, appends and drags, so the caller sees
     * each edit.
     */
    private List<Channel> myChannels;
    /**
     * The caller's own list, changed in place as channels move in and out of it.
     */
    private List<Channel> otherChannels;
    /**
     * May stay null; taps on my tiles are then ignored.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<Channel> myChannels, List<Channel> otherChannels) {
        this.context = context;
        this.helper = helper;
        this.myChannels = myChannels;
        this.otherChannels = otherChannels;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * With 3 my and 2 other channels: position 0 is the my header, 1 to 3 my tiles, 4 the other
     * header, 5 and 6 other tiles.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MY_HEADER;
        } else if (position <= myChannels.size()) {
            return TYPE_MY;
        } else if (position == myChannels.size() + 1) {
            return TYPE_OTHER_HEADER;
        }
        return TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        // The two header rows are always there, so two empty lists still give 2 items.
        return myChannels.size() + otherChannels.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Header rows get no listeners and cannot be tapped or dragged.
        if (viewType == TYPE_MY_HEADER || viewType == TYPE_OTHER_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_channel_header, parent, false));
        }
        final TileHolder holder = new TileHolder(inflater.inflate(R.layout.item_channel_tile, parent, false));
        if (viewType == TYPE_MY) {
            holder.itemView.setOnClickListener(v -> {
                // Read at click time rather than at bind time, because drags and moves between
                // lists change it; NO_POSITION while changes are pending, and such clicks are
                // dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    // Reports the index in myChannels, not the adapter position.
                    listener.onItemClick(v, position - 1);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                // Returning false leaves the long press unconsumed, so fixed channels never start
                // a drag.
                if (position == RecyclerView.NO_POSITION || !myChannels.get(position - 1).canChange()) {
                    return false;
                }
                // Once the drag starts, ItemTouchHelper reports each swap back through onItemMove.
                helper.startDrag(holder);
                return true;
            });
            holder.removeView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && myChannels.get(position - 1).canChange()) {
                    // The channel goes to the front of the other list. With 3 my and 2 other
                    // channels, removing position 2 takes myChannels[1]; it then sits at position
                    // 4, right after the other header at 3. Both sections shift, hence the full
                    // refresh.
                    otherChannels.add(0, myChannels.remove(position - 1));
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // With 3 my channels, position 5 is otherChannels[0]; the channel is added to
                    // the end of the my list.
                    myChannels.add(otherChannels.remove(position - myChannels.size() - 2));
                    notifyDataSetChanged();
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the current list sizes, so it matches the index arithmetic below.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_MY_HEADER) {
            ((HeaderHolder) holder).titleView.setText(R.string.channel_header_mine);
        } else if (viewType == TYPE_OTHER_HEADER) {
            ((HeaderHolder) holder).titleView.setText(R.string.channel_header_other);
        } else {
            TileHolder tile = (TileHolder) holder;
            Channel channel = viewType == TYPE_MY ? myChannels.get(position - 1)
                    : otherChannels.get(position - myChannels.size() - 2);
            tile.nameView.setText(channel.getName());
            // The current-channel colour is used only in the my section.
            tile.nameView.setTextColor(ContextCompat.getColor(context, viewType == TYPE_MY && channel.isCurrent()
                    ? R.color.col_137cdd : R.color.col_333333));
            // Only movable my tiles show the remove mark.
            tile.removeView.setVisibility(viewType == TYPE_MY && channel.canChange() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called by DragCallback with the adapter positions of two my tiles.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Subtracting 1 turns adapter positions into myChannels indices. Removing and then
        // inserting at the target gives the order notifyItemMoved describes: moving from 1 to 3
        // takes myChannels[0] and leaves it at index 2.
        Channel channel = myChannels.remove(fromPosition - 1);
        myChannels.add(toPosition - 1, channel);
        notifyItemMoved(fromPosition, toPosition);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.channel_header_title);
        }
    }

    static class TileHolder extends RecyclerView.ViewHolder implements DragStateListener {
        TextView nameView;
        View removeView;

        TileHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.channel_tile_name);
            removeView = itemView.findViewById(R.id.channel_tile_remove);
        }

        @Override
        public void onItemSelected() {
            // Enlarges the tile by 10% on both axes; onItemClear sets the scale back to 1.
            itemView.setScaleX(1.1f);
            itemView.setScaleY(1.1f);
        }

        @Override
        public void onItemClear() {
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
        }
    }
}
