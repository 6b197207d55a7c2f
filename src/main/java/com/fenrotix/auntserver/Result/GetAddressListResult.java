/*
 * Declares nothing of its own, so it exposes only the inherited BaseResult status fields.
 */
package com.fenrotix.auntserver.Result;

public class GetAddressListResult extends BaseResult {

}
