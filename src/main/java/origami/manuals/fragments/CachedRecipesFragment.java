/*
 * Fills a list screen with recipes parsed from JSON. The saved JSON from DataUtils is used, or the
 * default JSON when nothing is saved. It is parsed into a JSONArray and handed to
 * CachedRecipesAdapter.
 */
package origami.manuals.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import origami.manuals.R;
import origami.manuals.fragments.adapters.CachedRecipesAdapter;
import origami.manuals.util.DataUtils;

/**
 * This class represents the fragment that shows recipes read from stored JSON data.
 */
public class CachedRecipesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        try {
            String json = DataUtils.getSavedRecipesJson(getActivity());
            // isEmpty covers both null and "", so a missing or blank saved value falls back to the
            // defaults.
            if (TextUtils.isEmpty(json)) {
                json = DataUtils.getDefaultRecipesJson(getActivity());
            }

            // If the JSON fails to parse, the catch below prints the stack trace and the view is
            // returned without an adapter, so the list shows nothing.
            JSONArray array = new JSONArray(json);
            RecyclerView.Adapter adapter = new CachedRecipesAdapter(this, array);
            RecyclerView recyclerView = view.findViewById(R.id.list);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
