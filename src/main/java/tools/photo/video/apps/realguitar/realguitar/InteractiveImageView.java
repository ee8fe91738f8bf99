/*
 * Gives an image view a pressed look and its own tap callback. A touch listener installed in the
 * constructor darkens the image on press and clears the tint on lift or cancel. On lift it also
 * calls the listener stored by setOnClickListener, if one is set.
 */
package tools.photo.video.apps.realguitar.realguitar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class InteractiveImageView extends ImageView {
    /**
     * Null until setOnClickListener is called. With no listener, a lift only clears the tint.
     */
    private OnClickListener onClickListener = null;

    public InteractiveImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == InteractiveImageView.this.getId()) {
                    ImageView view = (ImageView) v;
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            view.setColorFilter(Color.argb(100, 0, 0, 0));
                            //overlay is black with an alpha of 100
                            break;

                        case MotionEvent.ACTION_UP:
                            view.setColorFilter(0);
                            //clear the overlay
                            if (onClickListener != null)
                                onClickListener.onClick(v);
                            break;

                        // A cancelled gesture clears the tint but fires no click.
                        case MotionEvent.ACTION_CANCEL:
                            view.setColorFilter(0);
                            break;
                        default:
                            break;
                    }
                }
                // Every event is consumed, whatever its action. Consuming ACTION_DOWN is what
                // makes the later UP or CANCEL come back to this listener.
                return true;
            }
        });
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * This is a separate type from View's own click listener, and setOnClickListener in this class
     * takes only this interface.
     */
    public interface OnClickListener {
        void onClick(View view);
    }
}
