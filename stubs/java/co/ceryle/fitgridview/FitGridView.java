// Stand-in for FitGridView, which no registry serves here: only the members this app calls.
package co.ceryle.fitgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid whose tiles share out its whole height (android:numColumns columns, 2 if not given). */
public class FitGridView extends GridView {

    public FitGridView(Context context) {
        this(context, null);
    }

    public FitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int columns = attrs == null ? 2
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", 2);
        setNumColumns(columns > 0 ? columns : 2);
    }

    public void setFitGridAdapter(a_2 adapter) {
        setAdapter(adapter);
    }
}
