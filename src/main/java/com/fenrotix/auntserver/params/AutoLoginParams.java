/*
 * Adds no fields or methods; an instance carries only what BaseParam defines.
 */
package com.fenrotix.auntserver.params;

public class AutoLoginParams extends BaseParam {
}
