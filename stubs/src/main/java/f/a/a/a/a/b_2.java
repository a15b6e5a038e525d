package f.a.a.a.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the list-animation library's ViewAnimator, which the first commit holds only under
 * this obfuscated name (f.a.a.a.a.b_2) and no registry serves under it. a(View) ends the
 * animation still running on a view that is bound again; a(position, view, animators) plays the
 * animators on a view the first time its position appears, not when the list scrolls back.
 */
public class b_2 {
    private static final long DURATION_MS = 300;
    private final Map<View, Animator> running = new WeakHashMap<>();
    private int lastAnimatedPosition = -1;

    public b_2(RecyclerView recyclerView) {
    }

    public void a(View view) {
        Animator animator = running.remove(view);
        if (animator != null) {
            animator.end();
        }
    }

    public void a(int position, View view, Animator[] animators) {
        if (position <= lastAnimatedPosition) {
            return;
        }
        lastAnimatedPosition = position;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(DURATION_MS);
        set.start();
        running.put(view, set);
    }
}
