/*
 * Butter Knife view binder for HtmlFragment. Both bind and bindFragment return a new
 * HtmlFragment_ViewBinding built from the target, finder and source.
 */
package com.calvelix.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HtmlFragment_ViewBinder implements ViewBinder<com.calvelix.app.ui.fragment.HtmlFragment> {
    @Override public Unbinder bind(final Finder finder, final com.calvelix.app.ui.fragment.HtmlFragment target,
        Object source) {
        return bindFragment(finder, target, source);
    }

    public Unbinder bindFragment(final Finder finder, final com.calvelix.app.ui.fragment.HtmlFragment target,
        Object source) {
        return new HtmlFragment_ViewBinding<>(target, finder, source);
    }
}
