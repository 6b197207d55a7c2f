/*
 * Adds nothing to BaseResult, so only the inherited code, result, message and havemore are
 * available.
 */
package com.fenrotix.auntserver.Result;

public class CompanyLoginResult extends BaseResult {

}
