// Stand-in for FitGridView, which no registry serves here: only the members this app calls.
package co.ceryle.fitgridview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteto.welfareassistant.R;

/**
 * Adapter of a FitGridView: count tiles, each a coloured box (R.id.linOne) holding an icon
 * (R.id.imageView) over a title (R.id.txtOne), bound by a(position, view).
 */
public abstract class a_2 extends BaseAdapter {
    private final Context context;
    private final int count;

    public a_2(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    /** Binds the tile at position. */
    public abstract void a(int position, View view);

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tile = convertView != null ? convertView : newTile();
        int columns = Math.max(1, ((GridView) parent).getNumColumns());
        int rows = (count + columns - 1) / columns;
        int height = parent.getHeight() > 0 && rows > 0 ? parent.getHeight() / rows : ViewGroup.LayoutParams.WRAP_CONTENT;
        tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        a(position, tile);
        return tile;
    }

    private View newTile() {
        float dp = context.getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(context);
        frame.setPadding((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
        LinearLayout box = new LinearLayout(context);
        box.setId(R.id.linOne);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        frame.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView icon = new ImageView(context);
        icon.setId(R.id.imageView);
        box.addView(icon, new LinearLayout.LayoutParams((int) (64 * dp), (int) (64 * dp)));
        TextView title = new TextView(context);
        title.setId(R.id.txtOne);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, (int) (8 * dp), 0, 0);
        box.addView(title);
        return frame;
    }
}
