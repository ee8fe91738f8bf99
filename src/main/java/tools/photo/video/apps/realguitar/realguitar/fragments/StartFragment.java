package tools.photo.video.apps.realguitar.realguitar.fragments;

/**
 * Start screen that MainActivity can show in R.id.fragment; it has no content of its own.
 */
public class StartFragment extends BaseFragment {
}
