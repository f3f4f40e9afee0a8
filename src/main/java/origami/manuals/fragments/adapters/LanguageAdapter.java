/*
 * Lists languages by their own names in text rows built by IngredientAdapter; tapping a row
 * reports that Language to the listener given at construction. setItems swaps in the whole list
 * and redraws it; until then no rows show.
 */
package origami.manuals.fragments.adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import origami.manuals.data.model.Language;

/**
 * A row a language, by its name; a click hands the language to the listener.
 */
public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(Language language);
    }

    private final OnLanguageSelectedListener listener;
    private List<Language> items = Collections.emptyList();

    public LanguageAdapter(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Language> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row as IngredientAdapter, so each row view is itself the TextView cast below.
        return IngredientAdapter.textRow(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Language language = items.get(position);

        ((TextView) holder.itemView).setText(language.getName());
        // Set again on every bind, so a reused row reports the language it now shows, not the one
        // it was first bound to.
        holder.itemView.setOnClickListener(v -> listener.onLanguageSelected(language));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
