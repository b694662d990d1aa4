package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text that shows a slider's level, e.g. "55%". */
public class PercentView extends AppCompatTextView {
    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
