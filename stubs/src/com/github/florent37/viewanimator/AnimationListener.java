// Stand-in for florent37's ViewAnimator (not served): callbacks of an animation chain.
package com.github.florent37.viewanimator;

/** Callbacks of a {@link ViewAnimator} step. */
public interface AnimationListener {

    /** Called when the step (and the chain up to it) has finished. */
    interface Stop {
        void onStop();
    }
}
