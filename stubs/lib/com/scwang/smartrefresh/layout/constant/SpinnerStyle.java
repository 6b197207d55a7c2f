// Stand-in for SmartRefreshLayout 1.x SpinnerStyle: how a header is shown while pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header grows with the pull above the content. */
    Scale
}
