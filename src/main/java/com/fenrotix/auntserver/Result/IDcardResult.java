/*
 * Empty class that does not extend BaseResult, so it holds no status fields.
 */
package com.fenrotix.auntserver.Result;

public class IDcardResult {

}
