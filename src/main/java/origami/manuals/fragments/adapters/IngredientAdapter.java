/*
 * Shows a list of strings as plain text rows in their order; setItems replaces the whole list and
 * redraws every row, and the list starts empty. textRow is package-visible so LanguageAdapter
 * builds the same row.
 */
package origami.manuals.fragments.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import origami.manuals.R;

/**
 * A text row for each item, in order.
 */
public class IngredientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> items = Collections.emptyList();

    public void setItems(List<String> items) {
        // The list is held as given, not copied, so the caller should not change it afterwards.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A row whose view is a single TextView.
     */
    static RecyclerView.ViewHolder textRow(ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; inflating with
        // the parent but without attaching gives the row the parent's layout params while the
        // RecyclerView adds it itself.
        return new RecyclerView.ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false)) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder casts the row view to TextView, so the item_text layout's root must be
        // one.
        return textRow(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
