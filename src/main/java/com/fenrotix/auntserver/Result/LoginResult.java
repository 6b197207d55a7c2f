/*
 * Adds no members, so its data is only what the inherited BaseResult fields hold.
 */
package com.fenrotix.auntserver.Result;

public class LoginResult extends BaseResult {
}
