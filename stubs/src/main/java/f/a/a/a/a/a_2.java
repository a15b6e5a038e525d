package f.a.a.a.a;

import android.animation.Animator;

/**
 * Stand-in for the list-animation library's AnimatorUtil, which the first commit holds only under
 * this obfuscated name (f.a.a.a.a.a_2) and no registry serves under it: a(...) puts the extra
 * animator after the given ones.
 */
public class a_2 {
    public static Animator[] a(Animator[] animators, Animator extra) {
        Animator[] all = new Animator[animators.length + 1];
        System.arraycopy(animators, 0, all, 0, animators.length);
        all[animators.length] = extra;
        return all;
    }
}
