/*
 * Lists the languages from LanguageViewModel and applies the one the user taps. The click handler
 * moves the push topic subscription, sets the app locale through LocaleManager and saves the
 * choice with DataUtils. It then either finishes the host activity or pops this fragment and
 * recreates the activity, as chosen by the flag passed to newInstance.
 */
package origami.manuals.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import origami.manuals.R;
import origami.manuals.data.viewmodel.LanguageViewModel;
import origami.manuals.fragments.adapters.LanguageAdapter;
import origami.manuals.util.DataUtils;
import origami.manuals.util.LocaleManager;

/**
 * A fragment that shows list of supported app languages.
 */
public class LanguageFragment extends Fragment {

    /**
     * Argument key read by the click handler; when true, the host activity is finished after a
     * language is chosen.
     */
    public static String ARG_FINISH_PARENT_ACTIVITY = "FINISH_PARENT_ACTIVITY_AFTER_SELECT";

    private final LanguageAdapter adapter = new LanguageAdapter(selectedLanguage -> {
        String currentLanguage = LocaleManager.getInstance().getLocale().getLanguage();

        // Move the push topic subscription from the old language to the new one
        if (DataUtils.isPushNotificationsEnabled(getContext())) {
            // Topics are named by language code. For example, switching from "en" to "de" leaves
            // topic "en" and joins "de". When push notifications are disabled, neither call is
            // made.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(currentLanguage);
            FirebaseMessaging.getInstance().subscribeToTopic(selectedLanguage.getCode());
        }
        LocaleManager.getInstance().setLocale(getActivity(), new Locale(selectedLanguage.getCode(), "", ""));
        DataUtils.saveLanguage(selectedLanguage.getCode(), getActivity());

        // Only newInstance sets the arguments, so the fragment must be created through it or
        // getArguments() returns null here.
        if (getArguments().getBoolean(ARG_FINISH_PARENT_ACTIVITY, false)) {
            getActivity().finish();
        } else {
            // Popping first removes this fragment, then recreate() rebuilds the activity so its
            // screens are drawn again after the locale has been set.
            getFragmentManager().popBackStack();
            getActivity().recreate();
        }
    });

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LanguageFragment.
     */
    public static LanguageFragment newInstance(boolean finishParentActivityAfterSelect) {
        LanguageFragment fragment = new LanguageFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FINISH_PARENT_ACTIVITY, finishParentActivityAfterSelect);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set the adapter
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        LanguageViewModel languageViewModel = ViewModelProviders.of(this).get(LanguageViewModel.class);
        languageViewModel.getLanguages().observe(this, languages -> {
            adapter.setItems(languages);
        });

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
