/*
 * Adds nothing to BaseResult; it exists only as a distinct result type.
 */
package com.fenrotix.auntserver.params;

import com.fenrotix.auntserver.Result.BaseResult;

public class GetVcodeResult extends BaseResult {
}
