/*
 * Gives fragments their host activity as a MainActivity; if the cast of getActivity throws, the
 * stack trace is printed and null is returned.
 */
package tools.photo.video.apps.realguitar.realguitar.fragments;

import android.app.Fragment;

import tools.photo.video.apps.realguitar.realguitar.MainActivity;

public class BaseFragment extends Fragment {

    public MainActivity getBaseActivity() {
        MainActivity baseActivity = null;
        try {
            baseActivity = (MainActivity) getActivity();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return baseActivity;
    }
}
