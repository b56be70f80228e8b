// Stand-in for SwipeDismissDialog, which no registry serves here: only the members this app calls.
package com.github.andreilisun.swipedismissdialog;

import android.content.Context;

/** SwipeDismissDialog under the short name some callers use, with its builder a_2. */
public class b extends SwipeDismissDialog {
    b(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    public static class a_2 extends Builder {
        public a_2(Context context) {
            super(context);
        }

        @Override
        public a_2 a(int layoutRes) {
            super.a(layoutRes);
            return this;
        }

        @Override
        public b a() {
            return new b(context, layoutRes);
        }
    }
}
