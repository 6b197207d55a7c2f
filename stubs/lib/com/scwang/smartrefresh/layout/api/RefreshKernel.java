// Stand-in for SmartRefreshLayout 1.x RefreshKernel: the handle a header gets from its layout (no operations used here).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
