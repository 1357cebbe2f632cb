// Stand-in for the RongCloud IM SDK's conversation list (io.rong.imkit.fragment): an empty list.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/** No IM server here, so there are no conversations to list. */
public class ConversationListFragment extends Fragment {

    public ConversationListFragment() {
    }

    /** The URI names the conversation types to list; with none to list it changes nothing. */
    public void setUri(Uri uri) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(inflater.getContext());
    }
}
