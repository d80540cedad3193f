/*
 * Butter Knife view binder for IntroFragment. Both bind and bindFragment return a new
 * IntroFragment_ViewBinding built from the target, finder and source.
 */
package com.calvelix.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IntroFragment_ViewBinder implements ViewBinder<com.calvelix.app.ui.fragment.IntroFragment> {
    @Override public Unbinder bind(final Finder finder, final com.calvelix.app.ui.fragment.IntroFragment target,
        Object source) {
        return bindFragment(finder, target, source);
    }

    public Unbinder bindFragment(final Finder finder, final com.calvelix.app.ui.fragment.IntroFragment target,
        Object source) {
        return new IntroFragment_ViewBinding<>(target, finder, source);
    }
}
