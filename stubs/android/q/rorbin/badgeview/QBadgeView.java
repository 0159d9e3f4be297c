// Stand-in for QBadgeView (not served) under its own name, which ProfileFragment imports: the badge View of
// q.rorbin.badgeview.e.
package q.rorbin.badgeview;

import android.content.Context;

public class QBadgeView extends e {
    public QBadgeView(Context context) {
        super(context);
    }
}
